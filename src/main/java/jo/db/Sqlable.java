/*
 * Contract for an object that holds a connection and runs SQL text: connect, update, query, batch
 * and close. DbTool uses it and SqlMan implements it.
 */
package jo.db;

import java.sql.ResultSet;
import java.util.ArrayList;

public interface Sqlable
{
	public void createConnection(String src,String user, String password );
	public void createConnection(String dsn);
	public void createConnection();
	public boolean executeUpdate(String sql);
	public ResultSet executeQuery(String sql);
	public ResultSet executeQueryReadOnly(String strSQL);
	public boolean initBatch();
	public boolean submitBatch(ArrayList sqlList);
	public boolean submitBatch(ArrayList sqlList, int batch_top);
	public void close();
	public boolean isConnected();
	// lower-cased database product name of the open connection, e.g. "mysql" or "oracle"
	public String getDbType();
	/**
	 * By default returns the implementing object itself.
	 */
	default public Sqlable getSqlManager() { return this; }
}
