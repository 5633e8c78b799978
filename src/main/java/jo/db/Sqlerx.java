/*
 * Offers the same connection, query, update and batch operations as Sqler, but each execute call
 * creates a new Statement, and each successful query also records its ResultSet, in lists owned by
 * this object. Several result sets can therefore stay open at once, and close releases everything
 * the lists hold, then the connection. Each submit makes its own statement and needs initBatch to
 * have switched auto-commit off; auto-commit is restored afterwards. Statements accumulate until
 * close, so a long-lived instance keeps every one of them open.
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
 * 同时可运行多个活动的SQL 
 * 数据库操作工具
 * <p>
 * <i>可以操作多个资源</i>
 * 改为每次执行进行ResultSet Statement的记录，
 * 合并进行管理
 *
 */
public class Sqlerx implements Sqlable{

    /**
     * Shared default data source name used by the no-argument constructor.
     */
    private static String m_defDSN = "Sybase";
    private String m_defDriver = "com.sybase.jdbc2.jdbc.SybDriver";
	private int  m_defBatchTop= 200;

	private Connection m_conn = null;
	private Connector  m_connector = null;

	/**
	 * Holds every statement created since the last close, including ones whose execution failed.
	 */
	private ArrayList<Statement> m_statementList = null;
	private ArrayList<ResultSet> m_resultSetList = null;
    
    /**
     * Data source name used by the no-argument createConnection.
     */
    private String m_dsn = null;

    public Sqlerx() {
    	this(m_defDSN);
    }

    public Sqlerx(String dsn) {
        super();
        m_dsn = dsn;
        m_statementList = new ArrayList<Statement>();
        m_resultSetList = new ArrayList<ResultSet>();
    }

    /**
     * 创建非缺省的数据库链接
     * @param url   数据库名称
     * @param user  用户名
     * @param pwd   口令
     */
    public void createConnection(String url, String user, String pwd) {

        try {
            // Also closes every recorded statement and result set of the previous connection.
            close();
            Class.forName(m_defDriver);
            m_conn = DriverManager.getConnection(url, user, pwd);
        }
        catch (java.lang.ClassNotFoundException e) {
            Log.log(this, "createConnection() CLassNotFound Error: " + e.getMessage());
        }
        catch (java.sql.SQLException se) {
            Log.log(this, "createConnection() Error : " + se.getMessage());
        }
    }

	/**
	 * 创建非缺省的数据库链接
	 * @param dsn   数据库名称
	 */
    @Override
	public void createConnection(String dsn) {
        close();
        m_connector = new Connector();
        m_conn = m_connector.getConnection(dsn);
	}

    /**
     * 创建缺省的数据库链接
     */
    @Override
	public void createConnection() {
        close();
        m_connector = new Connector();
        m_conn = m_connector.getConnection(m_dsn);
	}

	/**
	 * Insert/Update/Delete  变更数据库的操作
	 * @param strSQL SQL语句
	 * @return       boolean 操作成功/失败
	 */
    @Override
	public boolean executeUpdate(String strSQL) {
		
        try {
            if (m_conn == null) return false;
            // A fresh statement per call leaves earlier result sets open.
            Statement stmt = m_conn.createStatement();
            // Recorded before executing so close releases it even when the SQL fails.
            m_statementList.add(stmt);
            stmt.executeUpdate(strSQL);
            return true;
        }
        catch (java.sql.SQLException e) {
            Log.log(this, "executeUpdate(): " + e + strSQL);
            return false;
        }
	}

	/**
	 * Select   查询
	 * @param strSQL SQL语句
	 * @return       ResultSet
	 */
    @Override
	public ResultSet executeQuery(String strSQL) {
        try {
            if (m_conn == null) return null;
            Statement stmt = m_conn.createStatement();
            m_statementList.add(stmt);
            ResultSet rs = stmt.executeQuery(strSQL);
            // Only a result set that was actually produced is recorded.
            m_resultSetList.add(rs);
            return rs;
        }
        catch (java.sql.SQLException e) {
            Log.log(this, "executeQuery(): " + e + strSQL);
            return null;
        }
	}

	/**
	 * Select   只读查询
	 * @param strSQL SQL语句
	 * @return       ResultSet
	 */
    @Override
	public ResultSet executeQueryReadOnly(String strSQL) {
        try {
            if (m_conn == null) return null;
            // Scroll-insensitive and read-only, so the caller can move back and forth through the
            // rows.
            Statement stmt = m_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                        ResultSet.CONCUR_READ_ONLY);
            m_statementList.add(stmt);
            ResultSet rs = stmt.executeQuery(strSQL);
            m_resultSetList.add(rs);
            return rs;
        }
        catch (java.sql.SQLException e) {
            Log.log(this, "executeQueryReadonly(): " + e + strSQL);
            return null;
        }
	}
	
    /**
     * 批处理操作初始化
     * @return  boolean 操作成功/失败
     */
    @Override
	public boolean initBatch() {

        try {
            if (m_conn == null) return false;
            // Unlike Sqler, no statement is prepared here; submitBatch creates its own.
            m_conn.setAutoCommit(false);
            return true;
        }
        catch (java.sql.SQLException e) {
            Log.log(this, "initBatch(): " + e);
            return false;
        }
	}

	/**
	 * 批处理操作提交
	 * @param sqlList SQL语句ArrayList对象
	 * @return        boolean 操作成功/失败
	 */
	@Override
	public boolean submitBatch(final ArrayList sqlList) {
		return submitBatch(sqlList, m_defBatchTop);
	}

	/**
	 * 批处理操作提交
	 * @param sqlList   SQL语句ArrayList对象
	 * @param batch_top 每次提交的SQL语句条数
	 * @return          boolean 操作成功/失败
	 */
    @Override
	public boolean submitBatch(final ArrayList sqlList, int batch_top) {
		
		boolean ok = false;
    	int[] updateCount = null;
    	Statement stmt = null;
        // Without a connection it returns false at once, logging nothing and leaving auto-commit
        // untouched.
        if (m_conn == null) return false;
        try {
        	stmt = m_conn.createStatement();
            stmt.clearBatch();
            // Recorded so close releases it after the batch.
            m_statementList.add(stmt);
        }
        catch (SQLException e) {
        	Log.log(this, "submitBatchBase():begin:" + e);
        }
    
        try {
			
        	// Chunking as in Sqler: with batch_top 200, 450 strings execute and commit after 200,
        	// 400 and 450; a chunk that fails makes the result false.
        	int batch_counter = 0;
	        // Without a statement nothing is sent and the result stays false.
	        for (int i = 0; stmt != null && i < sqlList.size(); i++) {
	        	
	        	stmt.addBatch(sqlList.get(i).toString());
	        	batch_counter++;
	        	// With batch_top zero or negative the count never matches, so the list runs as one
	        	// chunk at its last string.
	        	if (batch_counter == batch_top || i == (sqlList.size() -1)) {
	        	
		        	if (stmt != null) {
		        		updateCount = stmt.executeBatch();
		        		// Commits only when the driver returns one count per string in this chunk.
		        		if (updateCount != null && updateCount.length == batch_counter) {
		        			m_conn.commit();
		        			ok = true;
		        		}
		        		else {
		        			m_conn.rollback();
		        			ok = false;
		        		}
		        	}
		        	stmt.clearBatch();
		        	batch_counter = 0;
	        	}
	        }
        }
        catch (BatchUpdateException bue) {
        	ok = false;
        	Log.log(this, " rollback BatchUpdateException:" + bue.getMessage());
        }
        catch (SQLException e) {
        	ok = false;
	        	Log.log(this, "rollback SQLException:" + e.getMessage());
        }
        finally {
	        try {
				// Rolls back a chunk that failed (after a commit nothing is left) and restores
				// auto-commit whatever happened, so initBatch must be called before the next submit.
				if (!m_conn.getAutoCommit())
					m_conn.rollback();
				m_conn.setAutoCommit(true);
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
    	ResultSet rs = null;
        // Walks backwards so remove(i) does not shift entries not yet visited; an entry whose
        // close throws stays in the list and is tried again on the next close. Result sets are
        // closed before the statements that own them.
        for (int i = m_resultSetList.size() -1 ; i >= 0 ; i--) {
	        try {
	        	rs = m_resultSetList.get(i);
	            if (rs != null) {
	        		rs.close();
	        		rs = null;
	        		m_resultSetList.remove(i);
	        	}
	        }
	        catch (java.sql.SQLException e) {
	            Log.log(this, "defRs close(): " + e);
	        }
        }
    	
    	Statement stmt = null;
        for (int i = m_statementList.size()-1 ; i >= 0 ; i--) {
        	try {
	        	stmt = m_statementList.get(i);
	            if (stmt != null) {
	            	stmt.close();
	                stmt = null;
	            	m_statementList.remove(i);
	            }
	        }
	        catch (java.sql.SQLException e) {
	            Log.log(this, "defStmt close(): " + e);
	        }
        }

        try {
            if (m_conn != null) {
            	// A connection from a Connector is released through it; one from DriverManager is
            	// closed directly.
            	if (m_connector != null) {
            		m_connector.close();
            		m_connector = null;	
            		m_conn = null;
            	}
            	else {
            		m_conn.close();
            		m_conn = null;
            	}
            }
        }
        catch (java.sql.SQLException e) {
            Log.log(this, "conn close(): " + e);
        }
	}

    @Override
    public boolean isConnected() {
        // True only while a connection object is held; it is not checked for being open.
        if (m_conn != null) return true;
        return false;
    }

    @Override
    public String getDbType() {
        try {
            // Needs a connection; lower-cases the driver's product name, or returns null after
            // logging a metadata error.
            return m_conn.getMetaData().getDatabaseProductName().toLowerCase();
        }
        catch (SQLException e) {
            Log.log(this, "getDbType(): " + e);
            return null;
        }
    }
}
