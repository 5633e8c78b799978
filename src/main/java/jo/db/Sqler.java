/*
 * Wraps one JDBC Connection with up to three reusable statements: a default statement for updates
 * and queries, a scrollable read-only statement, and a batch statement, plus the last result set
 * of each query statement. The connection comes either from DriverManager with an explicit driver
 * class or from a Connector by data source name, and every createConnection calls close first.
 * initBatch must run before a batch submit, because it switches auto-commit off and creates the
 * batch statement that the submit methods use. Errors are logged through Log and reported as false
 * or null rather than thrown.
 */
package jo.db;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import jo.util.Log;

/**
 * 普通的可单次运行的SQL 数据库操作工具
 * <p>
 * <i>可以操作多个资源</i>
 */
public class Sqler implements Sqlable {

	/**
	 * Driver class loaded only by the url/user/password createConnection.
	 */
	private String MyDriver = "com.sybase.jdbc2.jdbc.SybDriver";

	private Connection conn = null;
	private Connector connector = null;
	/**
	 * Created lazily and shared by executeUpdate and executeQuery; under JDBC, executing on it
	 * again closes the result set previously returned by executeQuery.
	 */
	private Statement defStmt = null;  
	private Statement readonlyStmt = null;
	/**
	 * Created by initBatch and cleared between chunks.
	 */
	private Statement batchStmt = null;
	private ResultSet defRs = null;
	private ResultSet readonlyRs = null;

	/**
	 * Data source name for the no-argument createConnection; the one-argument constructor replaces
	 * it.
	 */
	private String dsn_default = "Sybase";
	private int default_batch_top = 200;

	public Sqler() {
		super();
	}

	public Sqler(String dsn) {
		super();
		dsn_default = dsn;
	}

	/**
	 * 创建非缺省的数据库链接
	 * 
	 * @param url
	 *            数据库名称
	 * @param user
	 *            用户名
	 * @param pwd
	 *            口令
	 */
	public void createConnection(String url, String user, String pwd) {

		try {
			close();
			// Loading the class lets drivers that register themselves with DriverManager be found
			// by getConnection.
			Class.forName(MyDriver);
			conn = DriverManager.getConnection(url, user, pwd);
			// close nulls a field only when its own close succeeded, so this reset makes every
			// statement be recreated on the new connection.
			defStmt = null;
			defRs = null;
			readonlyStmt = null;
			readonlyRs = null;
			batchStmt = null;
		} catch (java.lang.ClassNotFoundException e) {
			// conn is not assigned when loading or connecting fails; callers see this only through
			// isConnected or later false/null results.
			Log.log(this, "createConnection() CLassNotFound Error: " + e.getMessage());
		} catch (java.sql.SQLException se) {
			Log.log(this, "createConnection() Error : " + se.getMessage());
		}
	}

	/**
	 * 创建非缺省的数据库链接
	 * 
	 * @param dsn
	 *            数据库名称
	 */
	public void createConnection(String dsn) {

		close();

		// The Connector is kept so that close releases the connection through it rather than
		// calling conn.close directly.
		connector = new Connector();
		conn = connector.getConnection(dsn);

		defStmt = null;
		defRs = null;
		readonlyStmt = null;
		readonlyRs = null;
		batchStmt = null;
	}

	/**
	 * 创建缺省的数据库链接
	 */
	public void createConnection() {
		close();

		connector = new Connector();
		conn = connector.getConnection(dsn_default);

		defStmt = null;
		defRs = null;
		readonlyStmt = null;
		readonlyRs = null;
		batchStmt = null;
	}

	/**
	 * Insert/Update/Delete 变更数据库的操作
	 * 
	 * @param strSQL
	 *            SQL语句
	 * @return boolean 操作成功/失败
	 */
	public boolean executeUpdate(String strSQL) {

		try {
			if (conn == null) {
				return false;
			}
			if (defStmt == null) {
				defStmt = conn.createStatement();
			}
			// The update count is ignored: true means no SQLException, even when no row was
			// affected.
			defStmt.executeUpdate(strSQL);
			return true;
		} catch (java.sql.SQLException e) {
			Log.log(this, "executeUpdate(): " + e + strSQL);
			return false;
		}
	}

	/**
	 * Select 查询
	 * 
	 * @param strSQL
	 *            SQL语句
	 * @return ResultSet
	 */
	public ResultSet executeQuery(String strSQL) {

		try {
			if (conn == null) {
				return null;
			}
			if (defStmt == null) {
				defStmt = conn.createStatement();
			}
			// Cleared first so that if the query throws, defRs no longer refers to the earlier
			// result set.
			defRs = null;
			defRs = defStmt.executeQuery(strSQL);
			return defRs;
		} catch (java.sql.SQLException e) {
			Log.log(this, "executeQuery(): " + e + strSQL);
			return null;
		}
	}

	/**
	 * Runs on its own scroll-insensitive, read-only statement, so the result can be moved in both
	 * directions and is not closed by executeQuery or executeUpdate; only the next call here or
	 * close ends it.
	 */
	public ResultSet executeQueryReadOnly(String strSQL) {

		try {
			if (conn == null) {
				return null;
			}

			if (readonlyStmt == null) {
				readonlyStmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
			}
			readonlyRs = null;
			readonlyRs = readonlyStmt.executeQuery(strSQL);
			return readonlyRs;
		} catch (java.sql.SQLException e) {
			Log.log(this, "executeQueryReadonly(): " + e + strSQL);
			return null;
		}
	}

	/**
	 * 批处理操作初始化
	 * 
	 * @return boolean 操作成功/失败
	 */
	public boolean initBatch() {

		try {
			if (conn == null) {
				return false;
			}

			// With auto-commit off, the submit methods can commit or roll back each batch as one
			// unit.
			conn.setAutoCommit(false);

			if (batchStmt == null) {
				batchStmt = conn.createStatement();
			}

			// Discards any SQL left queued from an earlier batch on the reused statement.
			batchStmt.clearBatch();

			return true;
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "initBatch(): " + e);
			return false;
		}
	}

	/**
	 * 批处理操作提交，所有SQL语句一次性提交到数据库处理。
	 * 
	 * @param sqlList
	 *            SQL语句ArrayList对象
	 * @return boolean 操作成功/失败
	 */
	public boolean submitBatchBase(final ArrayList sqlList) {
		// Sends the whole list as one batch and commits only when the driver returns one count per
		// string, otherwise rolls back. A string rejected by addBatch is logged and skipped, so
		// with 3 strings and one rejected, 2 counts do not match 3 and everything is rolled back.
		boolean ok = false;
		int[] updateCount = null;

		for (int i = 0; i < sqlList.size(); i++) {
			try {
				batchStmt.addBatch(sqlList.get(i).toString());
			}
			catch (BatchUpdateException bue) {
				Log.log(this, "addBatch Error :" + bue.getMessage());
			}
			catch (SQLException e) {
				Log.log(this, "addBatch Error :" + e.getMessage());
			}
		}
		if (batchStmt != null) {
			try {
				 // If executeBatch throws, updateCount stays null and the rollback branch runs.
				 updateCount = batchStmt.executeBatch();
			}
			catch (BatchUpdateException bue) {
				Log.log(this, "executeBatch Error :" + bue.getMessage());
			}
			catch (SQLException e) {
				Log.log(this, "executeBatch Error:" + e.getMessage());
			}

			if (updateCount != null && updateCount.length == sqlList.size()) {
				try {
					conn.commit();
					ok = true;
				}
				catch (BatchUpdateException bue) {
					Log.log(this, "commit BatchUpdateException :" + bue.getMessage());
				}
				catch (SQLException e) {
					Log.log(this, "commit SQLException:" + e.getMessage());
				}
				finally {
					try {
						// Restored after commit or rollback alike, so initBatch must run again
						// before the next batch.
						conn.setAutoCommit(true);
					}
					catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
			}
			else {
				try {
					conn.rollback();
					ok = false;
				}
				catch (BatchUpdateException bue) {
					Log.log(this, " rollback BatchUpdateException:" + bue.getMessage());
				}
				catch (SQLException e) {
					Log.log(this, "rollback SQLException:" + e.getMessage());
				}
				finally {
					try {
						conn.setAutoCommit(true);
					}
					catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return ok;
	}

	/**
	 * 		public boolean submitBatch(final ArrayList sqlList) 
	 * 批处理操作提交
	 * 内部自动设置为缺省200条为一次
	 * @param sqlList
	 *            SQL语句ArrayList对象
	 * @return boolean 操作成功/失败
	 */
	public boolean submitBatch(final ArrayList sqlList)
	{
		// Uses the chunk size held in default_batch_top.
		return submitBatch(sqlList , default_batch_top);
	}
	
	/**
	 * 		public boolean submitBatch(final ArrayList sqlList, int batch_top) 
	 * 批处理操作提交
	 * 内部自动设置为缺省值为一次，由调用者指定值
	 * @param sqlList
	 *            SQL语句ArrayList对象
	 * @param batch_top
	 *            每次提交的SQL语句条数
	 * @return boolean 操作成功/失败
	 */
	public boolean submitBatch(final ArrayList sqlList, int batch_top) {

		boolean ok = false;
		int[] updateCount = null;

		try {
			int batch_counter = 0;

			for (int i = 0; i < sqlList.size(); i++) {
				batchStmt.addBatch(sqlList.get(i).toString());
				batch_counter++;
				// A chunk runs when it reaches batch_top or at the last string, so batch_top 3
				// with 7 strings gives chunks of 3, 3 and 1. With batch_top zero or negative the
				// count never matches, so the whole list is one chunk. Committed chunks stay
				// committed, and ok reflects only the last chunk run; an empty list leaves ok
				// false.
				if (batch_counter == batch_top || i == (sqlList.size() -1)) {
					if (batchStmt != null) {
						updateCount = batchStmt.executeBatch();
						if (updateCount != null && updateCount.length == batch_counter) {
							conn.commit();
							ok = true;
							// Prints one progress mark per chunk to standard output: t for commit,
							// f for rollback.
							System.out.print("t");
						}
						else {
							conn.rollback();
							ok = false;
							System.out.print("f");
						}
					}
					// Emptied after each chunk so the next executeBatch sends only new strings.
					batchStmt.clearBatch();
					batch_counter = 0;
				}
			}
		}
		catch (BatchUpdateException bue) {
			// An exception stops the remaining chunks and makes the result false.
			ok = false;
			Log.log(this, " rollback BatchUpdateException:" + bue.getMessage());
		}
		catch (SQLException e) {
			ok = false;
			Log.log(this, "rollback SQLException:" + e.getMessage());
		}
		finally {
			try {
				// A chunk that failed is rolled back (after a commit nothing is left). Auto-commit
				// is restored in every case, undoing initBatch, so initBatch is needed again
				// before the next submit.
				if (!conn.getAutoCommit())
					conn.rollback();
				conn.setAutoCommit(true);
			}
			catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * 释放数据库链接
	 */
	@Override
	public void close() {
		// Releases result sets, then statements, then the connection, each in its own try, so one
		// failure does not stop the rest; a field is set to null only after its close succeeds.
		// Repeated calls do nothing once all fields are null.
		try {
			if (defRs != null) {
				defRs.close();
				defRs = null;
			}
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "defRs close(): " + e);
		}
		catch (java.lang.NullPointerException ne) {
			Log.log(this, "defRs close(): " + ne);
		}
		try {
			if (defStmt != null) {
				defStmt.close();
				defStmt = null;
			}
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "defStmt close(): " + e);
		}

		try {
			if (readonlyRs != null) {
				readonlyRs.close();
				readonlyRs = null;
			}
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "readonlyRs close(): " + e);
		}
		catch (java.lang.NullPointerException ne) {
			Log.log(this, "readonlyRs close(): " + ne);
		}
		try {
			if (readonlyStmt != null) {
				readonlyStmt.close();
				readonlyStmt = null;
			}
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "readonlyStmt close(): " + e);
		}

		try {
			if (batchStmt != null) {
				batchStmt.close();
				batchStmt = null;
			}
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "batchStmt close(): " + e);
		}

		try {
			// A connection obtained through a Connector is closed by it; one from DriverManager is
			// closed directly.
			if (conn != null) {
				if (connector != null) {
					connector.close();
					connector = null;
					conn = null;
				}
				else {
					conn.close();
					conn = null;
				}
			}
		}
		catch (java.sql.SQLException e) {
			Log.log(this, "conn close(): " + e);
		}
	}

	@Override
	public boolean isConnected() {
		// Checks only that a connection object is held, not that it is still open.
		if (conn != null)
			return true;
		return false;
	}

	@Override
	public String getDbType() {
		try {
			// Needs a connection; returns the driver's product name in lower case, or null after
			// logging when the metadata lookup fails.
			return conn.getMetaData().getDatabaseProductName().toLowerCase();
		}
		catch (SQLException e) {
			Log.log(this, "getDbType(): " + e);
			return null;
		}
	}
}
