/*
 * Decides whether a user may use a function. It finds the function's number by SYMBOL in the
 * configured function table, then reads the user's AUTHORITY and the AUTHORITY of the user's role
 * from BASE_ROLES, and tests bit number minus one in the OR of the two masks. The table and column
 * names given to the constructor are written into the SQL text. Blank or non-numeric input, a
 * missing row and any exception all give false.
 */
package jo.web;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;

import jo.db.Sqlable;
import jo.util.Log;

public class Authority
{
    //----------------------------------------------------------------
    // private fields
    //----------------------------------------------------------------	
	private Sqlable m_sqler = null;
	private String m_userTable = null;
	private String m_userIdField = null;	
	private String m_funTable = null;
	private String m_funIdField = null;	
	
	public Authority(Sqlable sqler, String userTbl, String userId, String funTbl, String funId )
	{
		m_sqler = sqler;		
		m_userTable = userTbl;
		m_userIdField = userId;		
		m_funTable = funTbl;
		m_funIdField = funId;
	}

	/**
	 * Checks whether the function bit of the given symbol is set in the
	 * user's own authority mask or in the authority mask of the user's role.
	 */
	public boolean checkFor( String symbol, String userId ) 
    {	
		if ((symbol == null) || (symbol.trim().length() == 0)) 
        { 
			return false; 
		}			
		
        if ((userId == null) || (userId.trim().length() == 0)) 
        { 
			return false; 
		}	

        String userIdValue = null;
        try
        {
            // The id is normalised through BigDecimal before it is placed unquoted in the SQL, so
            // " 007 " becomes 7 and 1E3 becomes 1000; text that is not a number returns false.
            userIdValue = new BigDecimal( userId.trim()).toPlainString();
        }
        catch ( NumberFormatException ne )
        {
            return false;
        }

        ResultSet rs = null;
        String strSQL = null;
        BigInteger userMask = new BigInteger("0");
        BigInteger roleMask = new BigInteger("0");
        BigInteger funBit = new BigInteger("0");
        boolean valid = false;

        int function_id = 0;

        try 
        {			
            // Single quotes in the symbol are doubled, so O'K is written as 'O''K'; only the first
            // matching row is used.
            strSQL = new StringBuilder( "select ").append( m_funIdField).append( " from "
                ).append( m_funTable).append( " where SYMBOL='").append( symbol.replace( "'", "''")).append( "'").toString();
          
			rs = m_sqler.executeQueryReadOnly( strSQL );

            if( rs.next()) 
            {
                function_id 	= rs.getInt( 1);
                
                // get userid and authority 
                strSQL = new StringBuilder( "select aut.AUTHORITY, (select raut.AUTHORITY from BASE_ROLES raut where raut.ID=aut.ROLE_ID) as ROLE_AUTHORITY from " 
                    ).append( m_userTable).append( " aut where aut."
                    ).append( m_userIdField).append( "=" ).append( userIdValue).toString();
                
				rs = m_sqler.executeQuery( strSQL );

                // the user's mask or the role's: either may be NULL
                if( rs.next())
                {
                    if (rs.getString( 1) != null)
                    {
                        userMask = new BigInteger( rs.getString( 1));
                    }
                    if (rs.getString( 2) != null)
                    {
                        roleMask = new BigInteger( rs.getString( 2));
                    }
                    funBit = new BigInteger( "2");
                    // Function numbers count from 1, so number 3 gives 2^2 = 4. With userMask 1
                    // and roleMask 4 the OR is 5, and 5 AND 4 = 4, so access is granted. A number
                    // of 0 or less makes pow throw, which ends in false.
                    funBit = funBit.pow( function_id-1);
                    valid = funBit.and( userMask.or(roleMask)).equals( funBit);
                }
            } 		
        } 
        catch ( Exception se ) 
        {
            // SQL errors and mask text that BigInteger cannot parse land here and leave valid
            // false.
            Log.log(this,"readonlyStmt close(): " + se );
        } 
		
        return valid;       	
	}
}
