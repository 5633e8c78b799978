/*
 * Looks up a pooled DataSource by JNDI name and opens a Connection from it. Both the naming
 * context and the connection are kept in fields so that close can release them later.
 */
package jo.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jo.util.Log;

public class Connector
{
	private InitialContext context = null;
	private Connection conn = null;
	
	/**
	 * 取得資料庫連接
	 * @param dsn connection pool name
	 * @return Connection or null
	 */
	public Connection getConnection(String dsn)
	{
		try
   		{
			context = new InitialContext();
			DataSource ds = (DataSource)context.lookup(dsn);
			conn = ds.getConnection();
		}
		catch ( Exception e )
		{
			Log.log(this,"Connection(): " + e);
		}
		// On any lookup or connection failure the error is logged and the field is returned as it
		// stands, which is null unless an earlier call on this instance set it.
		return conn;
	}
	
	/**
	 * 關閉連接
	 */
	public void close()
	{
		try
		{
			if ( conn != null ) conn.close();
			if ( context != null) context.close();
		}
		catch ( SQLException ex )
		{
			Log.log(this,"Connector.java close Connection:Error:"+ ex.toString());
		}
		catch (NamingException ne)
		{
			Log.log(this,"Connector.java close Context:Error:"+ ne.toString());
		}
		
	}
}
