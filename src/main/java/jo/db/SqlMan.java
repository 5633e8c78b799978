/*
 * Wraps one JDBC Connection, opened either through DriverManager or through a JNDI Connector, and
 * caches Statements on it. One statement serves updates and batches. Two arrays of m_deep query
 * statements are created lazily and addressed by a 1-based slot. Statements from prepareStatement
 * and prepareCall are kept in a list so close can release them too. Query methods return null, and
 * update methods false, when there is no connection or a SQLException occurs. Every
 * createConnection variant calls close first, so reconnecting closes all cached statements.
 */
package jo.db;

import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import jo.db.info.JDBCInfo;
import jo.util.Log;

public class SqlMan implements Sqlable {
	/**
	 * Number of statements sent per commit when submitBatch is called without a size.
	 */
	private int m_defBatchTop=200;
	/**
	 * Size of each query statement array; query methods accept index 1 to m_deep.
	 */
	private int m_deep=3;
	private Connection m_conn = null;
	private Connector m_connector = null;
	private Statement m_updateStatement = null;
	/**
	 * Filled lazily; slot i-1 backs query index i.
	 */
	private Statement[] m_statements = null;
	private Statement[] m_roStatements = null;
	private ArrayList<Statement> m_dyStatementList = null;
	private String m_driver = null;
	private String m_dsn = null;

	public SqlMan() {
	    this(3);
	}

	public SqlMan(String dsn) {
	    this(dsn, 3);
	}

	public SqlMan(int deep) {
	    this(null, deep);
	}

	public SqlMan(String dsn, int deep) {
	    this.m_dsn = dsn;
	    this.m_deep = deep;
	    this.m_dyStatementList = new ArrayList<Statement>();
	    this.m_statements = new Statement[m_deep];
	    this.m_roStatements = new Statement[m_deep];
	    m_driver = "com.sybase.jdbc2.jdbc.SybDriver";
	}

	public void setDeep(int value) {
	    this.m_deep = value;
	    // Arrays.copyOf keeps the statements in slots below the new size and pads with null when
	    // growing.
	    this.m_statements = Arrays.copyOf(this.m_statements, value);
	    this.m_roStatements = Arrays.copyOf(this.m_roStatements, value);
	}

	public void setDriver(String name) {
	    m_driver = name;
	}

	public void createConnection(String url, String user, String pwd) {
	    try {
		    close();
		    // Loads the class named by m_driver, which setDriver or createConnection(JDBCInfo) may
		    // have changed from the constructor's default.
		    Class.forName(m_driver);
		    m_conn = DriverManager.getConnection(url, user, pwd);
	    }
	    catch (ClassNotFoundException e) {
		    Log.log(this, "createConnection() CLassNotFound Error: " + e.getMessage());
	    } catch (SQLException se) {
	    	Log.log(this, "createConnection() Error : " + se.getMessage());
	    }
	}

	public void createConnection(String dsn) {
	    close();
	    m_connector = new Connector();
	    // m_conn stays null if the Connector lookup failed, and later calls then return null or
	    // false.
	    m_conn = m_connector.getConnection(dsn);
	}

	public void createConnection()  {
	    close();
	    m_connector = new Connector();
	    m_conn = m_connector.getConnection(m_dsn);
	}

	public void createConnection(JDBCInfo info) {
	    setDriver(info.getDriver());
	    createConnection(info.getConnectionURL(), info.getUser(), info.getPassword());
	}

	public PreparedStatement prepareStatement(String sql) {
	    PreparedStatement stmt = null;
	    try {
		    stmt = m_conn.prepareStatement(sql);
		    m_dyStatementList.add(stmt);
	    } catch (SQLException e) {
	    	e.printStackTrace();		
	    }
	    return stmt;
	}

	public CallableStatement prepareCall(String sql) {
	    CallableStatement stmt = null;
	    try {
	    	stmt = m_conn.prepareCall(sql);
	    	m_dyStatementList.add(stmt);
	    } catch (SQLException e) {
	    	e.printStackTrace();
	    }
	    return stmt;
	}

	public boolean executeUpdate(String strSQL) {
	    try {
		    if (m_conn == null) return false;
		    // Created once and reused by executeUpdate, executeUpdate2 and submitBatch.
		    if (this.m_updateStatement == null)
		    	this.m_updateStatement = m_conn.createStatement();
		    // True only when at least one row was affected, so a statement that changes no rows
		    // gives false.
		    if (this.m_updateStatement.executeUpdate(strSQL) > 0)
		    	return true;
		    else
		    	return false;
		} catch (SQLException e) {
		    Log.log(this, "executeUpdate(): " + e + strSQL);
		    return false;
		}
	}

	// same as executeUpdate, but the SQLException is passed on to the caller
	public boolean executeUpdate2(String strSQL) throws SQLException {

	    if (m_conn == null) return false;
	    if (this.m_updateStatement == null)
	    	this.m_updateStatement = m_conn.createStatement();
	    if (this.m_updateStatement.executeUpdate(strSQL) > 0)
	    	return true;
	    else
	    	return false;

	}

	public ResultSet executeQuery(String strSQL) {
	    return executeQuery(1, strSQL);
	}

	public ResultSet executeQueryReadOnly(String strSQL) {
	    return executeQueryReadOnly(1, strSQL);
	}

	public ResultSet executeQuery(int index, String strSQL) {
	    try {
		    if (m_conn == null) return null;
		    // Example: executeQuery(2, sql) uses m_statements[1]. Running a slot again closes the
		    // ResultSet it returned before, so nested queries need distinct indexes. An index of
		    // 0, or one above m_deep, throws ArrayIndexOutOfBoundsException, which is not caught.
		    if (this.m_statements[index - 1] == null)
		    	this.m_statements[index - 1] = m_conn.createStatement();
		    return this.m_statements[index - 1].executeQuery(strSQL);
		} catch (SQLException e) {
		    Log.log(this, "executeQuery(): " + e + strSQL);
		    return null;
		}
	}

	public ResultSet executeQueryReadOnly(int index, String strSQL) {
	    try {
		    if (m_conn == null) return null;
		    // Has its own array, so these queries never close a ResultSet returned by
		    // executeQuery; the statement comes from the same plain createStatement call.
		    if (this.m_roStatements[index - 1] == null)
		    	this.m_roStatements[index - 1] = m_conn.createStatement();
		    return this.m_roStatements[index - 1].executeQuery(strSQL);
		} catch (SQLException e) {
			Log.log(this, "executeQueryReadOnly(): " + e + strSQL);
		    return null;
		}
	}

	public boolean initBatch()
	{
		try
		{
			if ( m_conn == null) return false;
			// submitBatch calls commit and rollback, which JDBC rejects in auto-commit mode, so
			// initBatch must come first. submitBatch turns auto-commit back on when it ends, so
			// each batch needs a fresh initBatch.
			m_conn.setAutoCommit(false);
			return true;
		}
		catch ( SQLException e )
		{
			Log.log(this, "initBatch(): " + e);
			return false;
		}
	}

	public boolean submitBatch(ArrayList sqlList) {
	    return submitBatch(sqlList, m_defBatchTop);
	}

	/**
	 * Statements go out in chunks of batch_top. A chunk is committed if the driver returns one
	 * count per statement, and rolled back otherwise. Example: 450 statements with batch_top 200
	 * are sent as 200, 200 and 50, the last chunk triggered by the final index. Each chunk
	 * overwrites result, so it reports the last one. An empty list sends nothing and returns
	 * false.
	 */
	public boolean submitBatch(ArrayList sqlList, int batch_top) {
	    boolean result = false;
	    int updateCount[] = null;
	    if (m_conn == null) return false;

	    try {
	    	if (m_updateStatement == null) m_updateStatement = m_conn.createStatement();
	    	m_updateStatement.clearBatch();
	    } catch (SQLException e) {
	    	Log.log(this, "submitBatchBase():begin:" + e);
	    }

	    try {
	    	int batch_counter = 0;
			// Without a statement nothing is sent and the result stays false.
			for (int i = 0; m_updateStatement != null && i < sqlList.size(); i++) {
				m_updateStatement.addBatch(sqlList.get(i).toString());
				batch_counter++;
	
				if (batch_counter == batch_top || (i == sqlList.size() -1)) {
					if (m_updateStatement != null) {
						updateCount = m_updateStatement.executeBatch();
	
						if (updateCount != null	&& updateCount.length == batch_counter) {
							m_conn.commit();
							result = true;
						} else {
							m_conn.rollback();
							result = false;
						}
					}
					m_updateStatement.clearBatch();
					batch_counter = 0;
				}
			}
	    } catch (BatchUpdateException bue) {
	    	result = false;
	    	Log.log(this," rollback BatchUpdateException:" + bue.getMessage());
	    } catch (SQLException e) {
	    	result = false;
	    	Log.log(this, "rollback SQLException:" + e.getMessage());
	    } finally {
	    	try {
	    		// A chunk that failed is rolled back (after a commit nothing is left), and
	    		// auto-commit, which initBatch turned off, comes back.
	    		if (!m_conn.getAutoCommit()) m_conn.rollback();
	    		m_conn.setAutoCommit(true);
	    	} catch (SQLException e) {
	    		Log.log(this, "submitBatch():end:" + e);
	    	}
	    }
	    return result;
	}

	/**
	 * Closes the update statement, every query slot, the tracked prepared statements and then the
	 * connection. Each failure is caught on its own so the rest still close.
	 */
	public void close() {
		try {
		    // Close statements
			if (m_updateStatement != null) m_updateStatement.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			m_updateStatement = null;
		}
	
		Statement stmt = null;
		for (int i = m_statements.length - 1; i >= 0; i--) {
		    try {
		    	stmt = m_statements[i];
		    	if (stmt != null) stmt.close();
		    	stmt = null;
		    } catch (SQLException e) {
		    	Log.log(this, "defStmt close(): " + e);
				stmt = null;
		    } finally {
		    	stmt = null; // 是否為null, 及時回收
		    	m_statements[i] = null;
		    }
		}
	
		for (int i = m_roStatements.length - 1; i >= 0; i--) {
		    try {
		    	stmt = m_roStatements[i];
		    	if (stmt != null) stmt.close();
		    	stmt = null;
		    } catch (SQLException e) {
		    	Log.log(this,"defStmt close(): " + e);
		    	stmt = null;
		    } finally {
		    	stmt = null;
		    	m_roStatements[i] = null;
		    }
		}
	
		for (int i = 0; i < m_dyStatementList.size(); i++) {
		    stmt = m_dyStatementList.get(i);
		    try {
		    	if (stmt != null) stmt.close();
		    	stmt = null;
		    } catch (SQLException e) {
		    	e.printStackTrace();
		    	stmt = null;
		    } finally {
		    	stmt = null;
		    }
		}
	
		try {
		    // Close the connection
		    if (m_conn != null) {
		    	// A connection obtained through a Connector is closed by it, together with its
		    	// naming context.
		    	if (m_connector != null) {
		    		m_connector.close();
		    		m_connector = null;
		    		
		    	} else {
		    		m_conn.close();
		    		m_conn = null;
		    	}
		    }
		} catch (SQLException e) {
		    Log.log(this, "conn close(): " + e);
		}
	}

    public boolean isConnected() {
	boolean result = false;
	try {
	    // Checks isClosed as well as null, since close can leave m_conn set after closing it.
	    result = (m_conn != null && !m_conn.isClosed());
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return result;
    }

    public Connection getConnection() {
	return m_conn;
    }

    public String getDbType() {
	try {
	    // Needs a connection: with m_conn null this throws NullPointerException, since only
	    // SQLException is caught.
	    return m_conn.getMetaData().getDatabaseProductName().toLowerCase();
	} catch (SQLException e) {
	    Log.log(this, "getDbType(): " + e);
	    return null;
	}
    }
}
