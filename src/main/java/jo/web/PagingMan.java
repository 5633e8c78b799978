/*
 * Turns a full SELECT into the query for one page and keeps the paging figures. getPage calls
 * parseSQL to split the statement into select list, from part (which keeps any WHERE), group-by
 * and order-by. It counts distinct group-by values to set the row and page counts, records
 * pageIndex, totalPages and pageSize in the parameter table, and rebuilds the query with an ORDER
 * BY and a limit: nested ROWNUM for Oracle, LIMIT for MySQL. The parameter table also supplies
 * ORDER BY directions for names in the system list and the URL strings of getParameterLine. A
 * Sqlable must be set before getPage.
 */
package jo.web;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import jo.db.Sqlable;
import jo.util.Log;

/**
 * <p> 分页面管理器 </p>
 */
public class PagingMan 
{
    public static final int IDT_NUMERIC = 1;
    public static final int IDT_STRING = 2;

    /**
     * Page size starts at 3 in init; each getPage recomputes the two counts.
     */
    private int m_pageSize;
    private int m_pageCount;
    private int m_rowCount;
   
    private String m_strSQL;
    private Sqlable m_sqler;
    private String m_select;
    private String m_from;
    private String m_orderBy;
    private String m_groupBy;

    /**
     * Holds the extra WHERE or AND clause that processScope builds and appends to m_from.
     */
    private StringBuilder m_sbPageIdenSet;
    private String m_pageUrl;
    private Hashtable<String,String> m_parameterTable;
    /**
     * Names listed here become ORDER BY columns, with the direction taken from their value in the
     * parameter table, and processScope skips them.
     */
    private ArrayList<String> m_sysParamList;


    public PagingMan()
    {
        this.init();
    }


    public PagingMan(Sqlable sqler)
    {
        this.init();
        this.setSqler(sqler);
    }


    private void init()
    {
        this.m_pageSize = 3;		   // default value
        this.m_pageCount = 0;
        this.m_rowCount = 0;

        this.m_parameterTable = new Hashtable<String,String>();
        this.m_sysParamList = new ArrayList<String>();
        this.m_sqler = null;
        
        m_sbPageIdenSet = new StringBuilder(64);
    }


    public ResultSet getPage( int pageIndex, String sqls )
    {
        return this.getPage( pageIndex, sqls, null, IDT_NUMERIC );  
    }


    public ResultSet getPage( int pageIndex, String sqls, int idType )
    {
        return this.getPage( pageIndex, sqls, null, idType );
    }


    public ResultSet getPage( int pageIndex, String sqls, String idName )
    {
        return this.getPage( pageIndex, sqls, idName, IDT_NUMERIC );
    }


    /**
     * For a database type other than oracle or mysql, the SQL passed in is run unchanged with no
     * paging. Returns null when the page query fails.
     */
    public ResultSet getPage( int pageIndex, String sqls, String idName, int idType )
    {
        ResultSet rs = null;
        int start_pos = 1;
        int end_pos = this.m_pageSize;
		
		// analyze SQL string, parse it
		this.parseSQL( sqls );
        // read from database
            
        ResultSet rsCount = null;
        try
        {
            // Counts rows by iterating a distinct query. Without GROUP BY, m_groupBy holds the
            // select list, so "select ID,NAME from T where X=1" is counted as "select distinct
            // ID,NAME from T where X=1". If this query throws, m_rowCount keeps its previous
            // value.
            rsCount = this.m_sqler.executeQueryReadOnly( "select distinct " + this.m_groupBy + " from " + this.m_from );
            m_rowCount = 0;

            while(rsCount.next())
            {
                m_rowCount ++;
            }
            
            rsCount.close();
        }
        catch (Exception e)
        {
            Log.alert(this, "Failed to count RowCount ! SQL=" + this.m_strSQL);
        }

        // count page number
        this.m_pageCount = m_rowCount / this.m_pageSize;
        if (m_rowCount % this.m_pageSize != 0)
        {  
        	this.m_pageCount = this.m_pageCount + 1;
        }
        
        // establish the URL parameter indexes
        this.m_parameterTable.put( "pageIndex", String.valueOf(pageIndex));
        this.m_parameterTable.put( "totalPages", String.valueOf(this.m_pageCount));
        this.m_parameterTable.put( "pageSize", String.valueOf(this.m_pageSize));        

        // add order by fields; 
        StringBuilder orderby = new StringBuilder( " order by ");
        // With NAME in the system list and NAME=desc in the table, this builds " order by NAME
        // desc, "; names without a value are skipped.
        for (int i=0; i<this.m_sysParamList.size(); i++)
        {
            String parameter = this.m_sysParamList.get(i);
            String value = this.m_parameterTable.get(parameter); 
            if (value != null)
            {
                orderby.append(parameter).append(" ").append(value).append(", ");                
            }
        }

        // The statement's own ORDER BY follows the system columns, using their trailing ", " as
        // separator. Otherwise that ", " is cut, and with no columns at all the clause is dropped.
        if (this.m_orderBy.length() > 0)
        {
            orderby.append(this.m_orderBy);
        }
        else if (orderby.length() > " order by ".length())
        {
            orderby.delete( orderby.length()-2, orderby.length());
        }
        else
        {
            // no order fields at all
            orderby.setLength(0);
        }
        // GROUP BY is put back, from the parsed group-by text, only when it appears after the
        // first character of the original statement.
        String groupby = this.m_strSQL.toLowerCase().indexOf( "group by") > 0 ? " group by " + this.m_groupBy : "";
        

        try
        {
            // add limit for oracle
            if (this.m_sqler.getSqlManager().getDbType().equals( "oracle"))
            {
                // processScope extends m_from before the query text below is built from it; this
                // happens only for Oracle.
                processScope( pageIndex, idName, idType );

                // For string ids there is no ROWNUM window, so the page rests only on the scope
                // that processScope added.
                if (idType == IDT_STRING)
                {
                    sqls = "select "+ this.m_select + " from " + this.m_from + groupby + orderby.toString();
                }
                else
                {
                    // without an id scope the page is picked by row numbers
                    if (this.m_sbPageIdenSet.length() == 0)
                    {
                        // Page 2 at size 3 selects rows 4 to 6. When a scope was added the window
                        // stays 1 to pageSize, since the scope has already skipped the earlier
                        // pages.
                        start_pos = (pageIndex-1)*this.m_pageSize + 1;
                        end_pos = pageIndex*this.m_pageSize;
                    }
                    // rownum is taken after the order by of the inner query
                    sqls = "select * from (select PG.*, rownum as RN from (select "+ this.m_select + " from " + this.m_from + groupby + orderby.toString() + ") PG) where RN between " + start_pos + " and " + end_pos;
                } 
            }
            
            // add limit for mysql
            else if (this.m_sqler.getSqlManager().getDbType().equals("mysql"))
            {
                // LIMIT takes offset and count, so page 2 at size 3 gives "limit 3,3".
                start_pos = (pageIndex-1)*this.m_pageSize;
                end_pos = this.m_pageSize;
                sqls = "select "+ this.m_select + " from " + this.m_from + groupby + orderby.toString() + " limit " + start_pos + "," + end_pos + " ";
            }

            // read page from database
            rs = this.m_sqler.executeQuery(sqls);
        }
        catch (Exception e)
        {
            Log.alert(this, " NUMBER LIMITTED in sql DB=" + this.m_sqler.getSqlManager().getDbType() + " SQL=" + sqls);
        }       
        return rs;
    }
 
    
    /**
     * Keyword positions are found once on the lower-cased text, and the first occurrence of each
     * counts, including inside longer names or subqueries. ORDER BY is cut before GROUP BY so that
     * pos_groupby, which lies earlier, still points into the shortened string.
     */
    public void parseSQL( String sqls )
    {
        int pos_groupby, pos_orderby, pos_sel, pos_from;
        
        this.m_strSQL = sqls;
        this.m_select = "";
        this.m_from   = "";
        // "*" marks a statement with no GROUP BY; it is replaced by the select list below.
        this.m_groupBy = "*";
        this.m_orderBy = "";

        // recover the A. style table alias        
        for( int i=0; i<sqls.length(); i++)
        {
            // '~' is rewritten as '.', so A~ID becomes A.ID; the length does not change, so i
            // stays valid while scanning.
            if (sqls.charAt(i) == '~')
            {
                sqls = sqls.substring(0,i) + "." + sqls.substring(i + 1);
            }
        }

        // keywords are found in upper or lower case
        String lower = sqls.toLowerCase();
        pos_sel      = lower.indexOf( "select");
        pos_from     = lower.indexOf( "from");
        
        pos_groupby = lower.indexOf( "group by");
        pos_orderby = lower.indexOf( "order by");

        // analyze orderby clause, which follows the groupby clause: cut it off first
        if (pos_orderby > 0)
        {
           // Adding 9 skips "order by" and the character after it.
           String order_strimmed = sqls.substring( pos_orderby+9, sqls.length());
           this.m_orderBy = order_strimmed.trim();  
           sqls = sqls.substring( 0, pos_orderby);
           sqls = sqls.trim();
           sqls = sqls.substring(0,sqls.length());
        }


        // analyze groupby clause
        if (pos_groupby > 0)
        {
           String group_strimmed = sqls.substring( pos_groupby+9, sqls.length());
           this.m_groupBy = group_strimmed.trim();  
           sqls = sqls.substring( 0, pos_groupby);
           sqls = sqls.trim();
           sqls = sqls.substring(0,sqls.length());
        }

        // parse select clause
        if (pos_sel >= 0)
        {
            // A statement without "from" makes substring throw here, and getPage calls parseSQL
            // outside its try.
            String sel_strimmed = sqls.substring( pos_sel + 6, pos_from);
            this.m_select = sel_strimmed.trim();    
            
        }
        // parse from clause     
        if (pos_from >= 0)
        {
            // The from part runs to the end of what is left, WHERE included. "select A from T
            // where X=1 group by A order by A desc" gives select A, from "T where X=1", group-by A
            // and order-by "A desc".
            String from_strimmed = sqls.substring( pos_from + 4, sqls.length());
            this.m_from = from_strimmed.trim();  
            
            if (this.m_groupBy.equals("*")) 
            {	
            	this.m_groupBy = this.m_select;
            } 
        }


    } // end parseSQL


    /**
     * Builds a scope only when idName is a key of the parameter table outside the system list, and
     * only for Oracle. The scope is idName NOT IN the first (pageIndex-1)*pageSize distinct ids in
     * id order, AND ROWNUM below pageSize+1. Otherwise m_from just gains a space.
     */
    public void processScope( int pageIndex, String idName, int idType )
    {
        // make a value adjustment according to current page value
        ArrayList<String> keysList = new ArrayList<String>(); 
        Enumeration keysEnum = this.m_parameterTable.keys();

        while(keysEnum.hasMoreElements())
        {
            String temp = (String)keysEnum.nextElement();
            if (!this.m_sysParamList.contains(temp))
            {
                keysList.add( temp );
            }
        }

        // This is the number of ids on earlier pages: page 3 at size 3 gives 6, written as ROWNUM
        // < 7 in the inner query.
        int index_increase = ((pageIndex-1)*this.m_pageSize);        
        
        Iterator iter = keysList.iterator();
        
        // Cleared so that only this call's scope is appended; parseSQL resets m_from on the next
        // getPage, so scopes do not pile up.
        this.m_sbPageIdenSet.setLength( 0);
        // attach user defined global variables
        for (int i=0; iter.hasNext(); i++)
        {
        	String key = (String) iter.next();
        	
            if (key.equals( idName))
            {               
                // The original statement is searched for WHERE in upper case to choose between
                // starting a WHERE and adding an AND.
                this.m_sbPageIdenSet.append(" ").append(this.m_strSQL.toUpperCase().indexOf("WHERE")==-1?" where ":" and ");
                
                if (this.m_sqler.getSqlManager().getDbType().equals( "oracle") == true)
                {
                    this.m_sbPageIdenSet.append(" ( ").append(idName).append(" NOT IN ");
                    // the ids of the earlier pages are left out, then one page of rows is taken
                    if(idType == IDT_NUMERIC || idType == IDT_STRING)
                    {
                        this.m_sbPageIdenSet.append(" ( select ").append(idName).append(" from ").append(" ( select distinct "
                            ).append(idName).append( " from "
                            ).append( this.m_from).append(" order by ").append( idName).append( " )"
                            ).append( " WHERE ROWNUM < ").append(index_increase+1 ).append( ") AND ROWNUM<" 
                            ).append( this.m_pageSize + 1).append( ") ");
                    }
                }
            }
        }

        this.m_from = this.m_from + ' ' + this.m_sbPageIdenSet.toString();
    }
   

    /**
     * 
     * @return m_pageUrl
     */
    public String getUrl()
    {
        return this.m_pageUrl;   
    }
    
    
    public void setUrl( String url )
    {
        this.m_pageUrl = url;
    }
    
    
    /**
     * Gives "&key=value" for every entry, in the table's unspecified order and without
     * URL-encoding the values, e.g. "&pageSize=3&pageIndex=2".
     */
    public String getParameterLine()
    {
        StringBuilder urlString = new StringBuilder();
        ArrayList<String> keysList = new ArrayList<String>(); 
        Enumeration keysEnum = this.m_parameterTable.keys();
        
        while(keysEnum.hasMoreElements())
        {
            String temp = (String)keysEnum.nextElement();
            keysList.add( temp );
        }
        
         Iterator iter = keysList.iterator();
       
        while (iter.hasNext())
        {
        	String key = (String) iter.next();
            String value = this.m_parameterTable.get(key);
            urlString.append("&").append(key).append("=").append(value);
        }
        
        return urlString.toString();
    }
    
    
    /**
     * Works like getParameterLine but leaves out keys equal to any string in the array; pushflag
     * is reset for each key.
     */
    public String getParameterLineExcept( String[] exception )
    {
        StringBuilder urlString = new StringBuilder();
        ArrayList<String> keysList = new ArrayList<String>(); 
        Enumeration keysEnum = this.m_parameterTable.keys();		
		boolean pushflag = true;
        
        while( keysEnum.hasMoreElements())
        {
            String temp = (String)keysEnum.nextElement();

			for(int i=0; i<exception.length; i++)
			{
				String no_cpy_str = exception[i];
				
				if (temp.equals( no_cpy_str) == true)
				{
					pushflag = false;
				}
			}

			if (pushflag == true)
			{
				keysList.add( temp );
			}
            pushflag = true;
        }
        
         Iterator iter = keysList.iterator();
       
        while( iter.hasNext())
        {
        	String key = (String) iter.next();
            String value = this.m_parameterTable.get(key);
            urlString.append("&").append(key).append("=").append(value);
        }
        
        return urlString.toString();
    }
   

    /**
     * 
     * @param key
     * @return value
     */
    public String getParameter( String key )
    {
        return this.m_parameterTable.get( key );
    }
    
    
    /**
     * 
     * @param param
     */
    public void addSysUrlParam( String param)
    {
        this.m_sysParamList.add(param);
    }
    
    
    public void resetSysParam()
    {
        // Also drops pageIndex, totalPages and pageSize until the next getPage.
        this.m_parameterTable.clear();
        this.m_sysParamList.clear();
    }
    
    
    /**
     * 
     * @param sqler
     */
    public void setSqler( Sqlable sqler) 
    {
        this.m_sqler = sqler;
    }


    /**
     * 
     * @return m_pageCount
     */
    public int getPageCount()
    {
        return this.m_pageCount;
    }


    /**
     * 
     * @return m_pageSize
     */
    public int getPageSize()
    {
        return this.m_pageSize;      
    }


    /**
     * 
     * @return m_rowCount
     */
    public int getRowCount()
    {
        return this.m_rowCount;
    }


    /**
     * 
     * @param size
     */
    public void setPageSize( int size )
    {
        // Takes effect on the next getPage; a size of 0 makes its page-count division throw.
        this.m_pageSize = size;
    }


    /**
     * 
     * @param key
     * @param value
     */
    public void setParameter( String key, String value )
    {
        this.m_parameterTable.put( key, value );
    }

}
