/*
 * Integration tests for the jo.db classes against a database reached through the db.* system
 * properties. Before every test, tree() rebuilds T_JO as a four-row tree, and each test then
 * drives one connection wrapper, helper or logger against that table. The helpers open, exec and
 * ids each use a connection of their own. Their checks therefore see what the connection under
 * test has committed, not what is still pending on it. Several tests also connect through a data
 * source name instead of a URL, and one reads back rows from SYS_LOG.
 */
package jo.db;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jo.db.info.MsSQLJDBCInfo;
import jo.db.info.SybaseJDBCInfo;
import jo.util.Log;
import jo.util.OpLogger;
import jo.util.Utils;

/** The jo.db classes on the Sybase stand-in (stubs/): settings db.host, db.port, db.name, db.user, db.password. */
public class DbTest
{
	/**
	 * Each setting falls back to a default when its property is absent.
	 */
	public static final String HOST = System.getProperty("db.host", "127.0.0.1");
	public static final String PORT = System.getProperty("db.port", "3306");
	public static final String NAME = System.getProperty("db.name", "jo");
	public static final String USER = System.getProperty("db.user", "jo");
	public static final String PASS = System.getProperty("db.password", "jo");
	/**
	 * Built once, when the class loads, so the properties must be set before DbTest is first used.
	 * The parts are joined as host:port/name.
	 */
	public static final String URL = "jdbc:sybase:Tds:" + HOST + ":" + PORT + "/" + NAME;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns a SqlMan already connected by URL. The caller owns it and must close it.
	 */
	public static SqlMan open()
	{
		SqlMan m = new SqlMan();
		m.createConnection(URL, USER, PASS);
		return m;
	}

	/** Runs sql with the given parameters on a connection of its own. */
	public static void exec(String sql, Object... params) throws SQLException
	{
		SqlMan m = open();
		try
		{
			PreparedStatement ps = m.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
			{
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
		finally
		{
			m.close();
		}
	}

	/**
	 * The where text is pasted right after the table name, so an empty string selects every row.
	 * IDs come back in ascending order.
	 */
	private static List<Integer> ids(String where) throws SQLException
	{
		SqlMan m = open();
		List<Integer> ids = new ArrayList<Integer>();
		ResultSet rs = m.executeQuery("select ID from T_JO " + where + " order by ID");
		while (rs.next())
		{
			ids.add(rs.getInt(1));
		}
		m.close();
		return ids;
	}

	/**
	 * Runs before every test. The table is dropped and recreated, then filled so that 1 is the
	 * root (PARENT 0), 2 and 3 are its children, and 4 is a child of 2. The tests rely on these
	 * exact IDs and names.
	 */
	@Before
	public void tree() throws SQLException
	{
		exec("drop table if exists T_JO");
		exec("create table T_JO (ID int primary key, NAME varchar(32), PARENT int)");
		Object[][] rows = { { 1, "root", 0 }, { 2, "a", 1 }, { 3, "b", 1 }, { 4, "a1", 2 } };
		for (Object[] r : rows)
		{
			exec("insert into T_JO values (?, ?, ?)", r);
		}
	}

	@Test
	public void sqlerByUrlAndByDsn() throws Exception
	{
		Sqler s = new Sqler();
		s.createConnection(URL, USER, PASS);
		assertTrue(s.isConnected());
		assertEquals("mysql", s.getSqlManager().getDbType());
		// A bad statement makes executeUpdate answer false instead of throwing.
		assertTrue(s.executeUpdate("update T_JO set NAME = upper(NAME)"));
		assertFalse(s.executeUpdate("update NO_SUCH_TABLE set X = 1"));
		ResultSet rs = s.executeQuery("select NAME from T_JO where PARENT = 0");
		assertTrue(rs.next());
		assertEquals("ROOT", rs.getString(1));
		// last() followed by getRow() counts the four rows, which needs a scrollable result set
		// from executeQueryReadOnly.
		rs = s.executeQueryReadOnly("select ID from T_JO");
		assertTrue(rs.last());
		assertEquals(4, rs.getRow());
		s.close();
		assertFalse(s.isConnected());

		// The same Sqler is reopened, this time through its no-argument form, which shows that
		// close leaves the object reusable.
		s.createConnection();
		assertTrue(s.isConnected());
		assertNotNull(s.executeQuery("select ID from T_JO"));
		s.close();
		assertFalse(s.isConnected());
	}

	@Test
	public void sqlerBatchesCommitInChunks() throws Exception
	{
		Sqler s = new Sqler("Sybase");
		s.createConnection("Sybase");
		assertTrue(s.initBatch());
		// With a chunk size of 2, the three inserts are submitted as chunks of two and one. All
		// three must be committed.
		assertTrue(s.submitBatch(new ArrayList<String>(Arrays.asList("insert into T_JO (ID) values (10)",
				"insert into T_JO (ID) values (11)", "insert into T_JO (ID) values (12)")), 2));
		assertTrue(s.initBatch());
		assertTrue(s.submitBatchBase(new ArrayList<String>(Arrays.asList("insert into T_JO (ID) values (13)",
				"insert into T_JO (ID) values (14)"))));
		// Runs after the second batch, on the same connection, so executeUpdate still works and
		// commits there. This leaves rows 10 to 13.
		assertTrue(s.executeUpdate("delete from T_JO where ID = 14"));
		s.close();
		assertEquals(Arrays.asList(10, 11, 12, 13), ids("where ID >= 10"));
	}

	@Test
	public void failedBatchIsRolledBackAndAutoCommitComesBack() throws Exception
	{
		for (Sqlable s : new Sqlable[] { new Sqler(), new Sqlerx(), new SqlMan() })
		{
			s.createConnection(URL, USER, PASS);
			assertTrue(s.initBatch());
			// The second 12 breaks the batch. With chunks of 2, the chunk of 10 and 11 has already
			// committed, the chunk of 12 and 12 fails, and 13 never lands. Only 10 and 11 survive,
			// as the check below shows.
			assertFalse(s.submitBatch(new ArrayList<String>(Arrays.asList("insert into T_JO (ID) values (10)",
					"insert into T_JO (ID) values (11)", "insert into T_JO (ID) values (12)",
					"insert into T_JO (ID) values (12)", "insert into T_JO (ID) values (13)")), 2));
			assertTrue(s.initBatch());
			// After a failure, a fresh initBatch and a one-statement batch must still succeed on
			// the same connection.
			assertTrue(s.submitBatch(new ArrayList<String>(Arrays.asList("insert into T_JO (ID) values (20)"))));
			// No commit is issued for this update, so it only reaches other connections if the
			// failed batch restored auto-commit.
			assertTrue(s.executeUpdate("update T_JO set NAME = 'after' where ID = 20"));
			s.close();
			// The class name is the failure message, so a failing run names the implementation.
			assertEquals(s.getClass().getName(), Arrays.asList(10, 11, 20), ids("where ID >= 10"));
			assertEquals(Arrays.asList(20), ids("where NAME = 'after'"));
			// Removes the rows added here so the next implementation in the loop starts again from
			// the four-row tree.
			exec("delete from T_JO where ID >= ?", 10);
		}
	}

	@Test
	public void batchWithoutAWorkingConnectionAnswersFalse() throws Exception
	{
		ArrayList<String> one = new ArrayList<String>(Arrays.asList("insert into T_JO (ID) values (10)"));
		for (Sqlable s : new Sqlable[] { new Sqlerx(), new SqlMan() })
		{
			// Without any connection, submitBatch answers false rather than throwing.
			assertFalse(s.submitBatch(one));
			s.createConnection(URL, USER, PASS);
			// Closes the JDBC connection underneath, reached through a result set's statement, so
			// the next batch meets a closed connection.
			s.executeQuery("select 1").getStatement().getConnection().close();
			assertFalse(s.submitBatch(one));
		}
	}

	@Test
	public void sqlerxKeepsSeveralResultSetsOpen() throws Exception
	{
		Sqlerx s = new Sqlerx();
		s.createConnection();
		assertEquals("mysql", s.getDbType());
		ResultSet ids = s.executeQuery("select ID from T_JO order by ID");
		// Two result sets from one Sqlerx are read in step, so its queries must not close each
		// other's results.
		ResultSet names = s.executeQueryReadOnly("select NAME from T_JO order by ID");
		StringBuilder sb = new StringBuilder();
		while (ids.next() && names.next())
		{
			sb.append(ids.getInt(1)).append(names.getString(1)).append(' ');
		}
		assertEquals("1root 2a 3b 4a1 ", sb.toString());
		assertTrue(s.executeUpdate("delete from T_JO where ID = 4"));
		s.close();
		assertFalse(s.isConnected());
		// close() also closes result sets it handed out earlier.
		assertTrue(ids.isClosed());
		s.createConnection(URL, USER, PASS);
		// A query naming a missing column answers null instead of throwing.
		assertNull(s.executeQuery("select nothing from T_JO"));
		s.close();
		// Only row 4 was deleted, so a separate connection sees 1, 2 and 3.
		assertEquals(Arrays.asList(1, 2, 3), ids(""));
	}

	@Test
	public void sqlManByUrlDsnAndJdbcInfo() throws Exception
	{
		SybaseJDBCInfo info = new SybaseJDBCInfo();
		info.setServer(HOST);
		info.setPort(Integer.parseInt(PORT));
		info.setDatabase(NAME);
		info.setUser(USER);
		info.setPassword(PASS);
		info.setApplication("jo");
		// Three ways to the same database: by URL, by data source name, and built with 2 and then
		// given the JDBCInfo. The last two connect on the next lines.
		SqlMan[] men = { open(), new SqlMan("Sybase"), new SqlMan(2) };
		men[1].createConnection();
		men[2].createConnection(info);
		for (SqlMan m : men)
		{
			assertTrue(m.isConnected());
			ResultSet a = m.executeQuery("select ID from T_JO where PARENT = 1 order by ID");
			ResultSet b = m.executeQueryReadOnly(2, "select count(*) from T_JO");
			assertTrue(a.next() && b.next());
			// Rows with PARENT 1 are 2 and 3, so the first ID in order is 2. The count covers all
			// four rows.
			assertEquals(2, a.getInt(1));
			assertEquals(4, b.getInt(1));
			assertTrue(m.executeUpdate("update T_JO set NAME = NAME where ID = 1"));
			m.close();
			assertFalse(m.isConnected());
		}
		SqlMan m = men[1];
		// After its own close, men[1] is reconnected through a data source name given in the call.
		m.createConnection("Sybase");
		assertNotNull(m.executeQuery("select ID from T_JO"));
		assertNotNull(m.executeQueryReadOnly("select ID from T_JO"));
		m.setDeep(5);
		// After setDeep(5), executeQuery with a leading 4 must still return rows.
		assertTrue(m.executeQuery(4, "select ID from T_JO").next());
		m.close();
	}

	@Test
	public void connectorLooksUpTheDataSource() throws Exception
	{
		Connector c = new Connector();
		Connection conn = c.getConnection("Sybase");
		assertTrue(conn.isValid(5));
		c.close();
		// Closing the Connector closes the connection it handed out.
		assertTrue(conn.isClosed());
		// An unknown data source name gives null, not an exception.
		assertNull(new Connector().getConnection("NoSuchDsn"));
	}

	@Test
	public void dbToolWalksTreesAndCounts() throws Exception
	{
		SqlMan m = open();
		DbTool t = new DbTool(m);
		// Both lists follow a walk from node 1 that puts children before their parent: 4, 2, 3, 1.
		// With true, only the leaves are kept, giving 4 and 3, and the order is checked.
		assertEquals(Arrays.asList("4", "3"), t.transTreeBy("T_JO", "ID", "PARENT", "1", true));
		assertEquals(Arrays.asList("4", "2", "3", "1"), t.transTreeBy("T_JO", "ID", "PARENT", "1", false));
		assertEquals(4, t.getMaxId("T_JO", "ID"));
		assertEquals("4", t.getMaxIdStr("T_JO", "ID"));
		// A failing query makes getMaxId answer -1 and getMaxIdStr answer null.
		assertEquals(-1, t.getMaxId("NO_SUCH_TABLE", "ID"));
		assertNull(t.getMaxIdStr("NO_SUCH_TABLE", "ID"));
		// Only 'a' and 'a1' can match 'a%', so the value is used as a LIKE pattern.
		assertTrue(t.existsRecord("T_JO", "NAME", "a%"));
		// A value containing a single quote must answer false without throwing.
		assertFalse(t.existsRecord("T_JO", "NAME", "O'Brien"));
		assertTrue(t.existsRecord("T_JO", "ID", 3));
		// This form takes a raw condition. No row has PARENT above 2.
		assertFalse(t.existsRecord("T_JO", "PARENT > 2"));
		m.close();
	}

	@Test
	public void sqlExecuterRunsTheStatementsOfItsConfig() throws Exception
	{
		File cfg = tmp.newFile("x.ini");
		// A GBK ini file with CRLF lines. The [ase] section gives the connection, and in [sql],
		// count says how many numbered statements follow.
		String text = "[ase]\r\nserver=" + HOST + "\r\nport=" + PORT + "\r\ndb=" + NAME + "\r\nuser=" + USER
				+ "\r\npasswd=" + PASS + "\r\n[sql]\r\ncount=2\r\n1=delete from T_JO where PARENT = 1\r\n"
				+ "2=update T_JO set NAME = 'done'\r\n";
		Files.write(cfg.toPath(), text.getBytes("GBK"));
		SqlExecuter.main(new String[] { cfg.getPath() });
		// Rows 2 and 3 are deleted first, then every remaining row becomes 'done', leaving 1 and
		// 4. This only holds if the statements run in their numbered order.
		assertEquals(Arrays.asList(1, 4), ids("where NAME = 'done'"));
	}

	@Test
	public void jdbcInfoUrls()
	{
		SybaseJDBCInfo syb = new SybaseJDBCInfo();
		syb.setServer("ase1");
		syb.setDatabase("jo");
		assertEquals("com.sybase.jdbc2.jdbc.SybDriver", syb.getDriver());
		// No port was set, so the URL carries 5000.
		assertEquals("jdbc:sybase:Tds:ase1:5000/jo", syb.getConnectionURL());
		syb.setCharset("cp936");
		assertEquals("jdbc:sybase:Tds:ase1:5000/jo?charset=cp936", syb.getConnectionURL());
		syb.setApplication("app");
		// applicationname comes before charset, and the two are joined by &.
		assertEquals("jdbc:sybase:Tds:ase1:5000/jo?applicationname=app&charset=cp936", syb.getConnectionURL());
		assertEquals("com.sybase.jdbc3.jdbc.SybDriver", new SybaseJDBCInfo(3).getDriver());
		try
		{
			// Version 3 is accepted above, and 4 must be refused by the constructor.
			new SybaseJDBCInfo(4);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}

		MsSQLJDBCInfo ms = new MsSQLJDBCInfo();
		ms.setServer("sql1");
		ms.setDatabase("jo");
		assertEquals("com.microsoft.jdbc.sqlserver.SQLServerDriver", ms.getDriver());
		// Port 1433 stands in for the unset port, and SelectMethod=cursor is appended in both URLs
		// tested here.
		assertEquals("jdbc:microsoft:sqlserver://sql1:1433;DatabaseName=jo;SelectMethod=cursor", ms.getConnectionURL());
		// Version 2005 switches both the driver class and the URL prefix. The application name
		// then goes last as applicationName.
		ms.setVersion(2005);
		ms.setApplication("app");
		assertEquals("com.microsoft.sqlserver.jdbc.SQLServerDriver", ms.getDriver());
		assertEquals("jdbc:sqlserver://sql1:1433;DatabaseName=jo;SelectMethod=cursor;applicationName=app",
				ms.getConnectionURL());
	}

	@Test
	public void opLoggerWritesToSysLogAndToAFile() throws Exception
	{
		// tree() does not rebuild SYS_LOG, so rows of this type left by earlier runs are removed
		// first.
		exec("delete from SYS_LOG where TYPE = ?", "test");
		SqlMan m = open();
		// The user name contains a single quote and must be stored intact.
		new OpLogger(m).log("test", OpLogger.WARNING, "O'Brien", "plain", "10.0.0.1");
		// With CODE_GBK, content passed in the ISO-8859-1 form made by Utils.toISO_8859_1 must
		// read back from the database as the original text.
		new OpLogger(m, OpLogger.CODE_GBK).log("test", OpLogger.INFO, "u", Utils.toISO_8859_1("中文"), "ip");
		// Ordering by level puts the WARNING row first. The file lines below show ERROR stored as
		// 0 and INFO as 2.
		ResultSet rs = m.executeQuery("select INFO_LEVEL, USER_NAME, CONTENT, STIME from SYS_LOG where TYPE = 'test' order by INFO_LEVEL");
		assertTrue(rs.next());
		assertEquals("O'Brien plain", rs.getString(2) + " " + rs.getString(3));
		// STIME must be within a minute of now, so it is filled in when the row is written.
		assertTrue(Math.abs(rs.getTimestamp(4).getTime() - System.currentTimeMillis()) < 60000);
		assertTrue(rs.next());
		assertEquals("中文", rs.getString(3));
		m.close();

		File f = new File(tmp.getRoot(), "op.log");
		// Through a Log file instead of the database. Each line ends with type, level, user, ip
		// and content separated by ' | ', after the timestamp that Log adds.
		new OpLogger(new Log(f.getPath()), OpLogger.CODE_GBK).log("t", OpLogger.ERROR, "u", Utils.toISO_8859_1("内容"), "ip");
		new OpLogger(new Log(f.getPath())).log("t", OpLogger.INFO, "u2", "c'2", "ip2");
		List<String> lines = Files.readAllLines(f.toPath(), Charset.forName("GBK"));
		assertTrue(lines.get(0).endsWith(" t | 0 | u | ip | 内容 | "));
		assertTrue(lines.get(1).endsWith(" t | 2 | u2 | ip2 | c'2 | "));
	}
}
