/*
 * Integration tests for the database-backed jo.web classes: Authority and Permis check user and
 * role permissions against the BASE_* tables, and PagingMan splits a query's rows into pages. A
 * one-time setup clears and refills those tables and T_PAGE through DbTest.exec. Each test opens
 * its own SqlMan from DbTest.open and closes it at the end. The Oracle test instead builds an
 * in-memory H2 database in Oracle mode and overrides getDbType, so PagingMan takes its oracle
 * branch against real SQL.
 */
package jo.web;

import static jo.db.DbTest.exec;
import static org.junit.Assert.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import jo.db.DbTest;
import jo.db.SqlMan;

/** Authority, Permis and PagingMan on the Sybase stand-in, and PagingMan's oracle branch on H2. */
public class WebDbTest
{
	/**
	 * NAME runs opposite to ID (1 is g, 7 is a) over four departments, so ordering by ID or by
	 * NAME gives visibly different pages and grouping by DEPT yields four groups.
	 */
	static final Object[][] PAGE_ROWS = { { 1, "g", "A" }, { 2, "f", "A" }, { 3, "e", "B" }, { 4, "d", "B" },
			{ 5, "c", "C" }, { 6, "b", "D" }, { 7, "a", "D" } };

	@BeforeClass
	public static void data() throws SQLException
	{
		// Rows are deleted rather than tables dropped, so these tables must already exist;
		// clearing them first makes the inserts repeatable on a database that was used before.
		for (String t : new String[] { "BASE_ROLES", "BASE_USERS", "BASE_PERMISSIONS", "BASE_ROLE_PERMIS",
				"BASE_USER_ROLE", "BASE_ROLE_MAINTENS" })
		{
			exec("delete from " + t);
		}
		// sql[i] is paired with rows[i], and each inner array fills that statement's placeholders
		// in column order.
		String[] sql = { "insert into BASE_ROLES (ID, AUTHORITY) values (?, ?)",
				"insert into BASE_USERS (ID, AUTHORITY, ROLE_ID) values (?, ?, ?)",
				"insert into BASE_PERMISSIONS (ID, SYMBOL, DELETED) values (?, ?, ?)",
				"insert into BASE_USER_ROLE (USER_ID, ROLE_ID) values (?, ?)",
				"insert into BASE_ROLE_PERMIS (ROLE_ID, PERMIS_ID, PCREATE, PREAD, PUPDATE, PDELETE) values (?, ?, ?, ?, ?, ?)" };
		// Role 1 carries authority 4 and role 2 none. User 1 has no own authority and role 1, user
		// 2 has authority 2, and user 3 has none with role 2. GONE is marked deleted. Role 1 may
		// read and update READ_DOC and holds every flag on GONE; role 2 may create and read EDIT.
		Object[][][] rows = { { { 1, 4 }, { 2, null } }, { { 1, null, 1 }, { 2, 2, 2 }, { 3, null, 2 } },
				{ { 1, "READ_DOC", 0 }, { 2, "EDIT", 0 }, { 3, "ADMIN", 0 }, { 4, "GONE", 1 } },
				{ { 1, 1 }, { 1, 2 } },
				{ { 1, 1, 0, 1, 1, 0 }, { 2, 2, 1, 1, 0, 0 }, { 1, 4, 1, 1, 1, 1 } } };
		for (int i = 0; i < sql.length; i++)
		{
			for (Object[] r : rows[i])
			{
				exec(sql[i], r);
			}
		}
		exec("drop table if exists T_PAGE");
		exec("create table T_PAGE (ID int primary key, NAME varchar(8), DEPT varchar(8))");
		for (Object[] r : PAGE_ROWS)
		{
			exec("insert into T_PAGE values (?, ?, ?)", r);
		}
	}

	@Test
	public void authorityChecksTheUsersOrTheRolesMask()
	{
		SqlMan m = DbTest.open();
		Authority a = new Authority(m, "BASE_USERS", "ID", "BASE_PERMISSIONS", "ID");
		// User 1 has no mask of its own, so its role's 4 is used, while user 2 uses its own 2. The
		// expectations fit permission ID n being granted by bit value 2^(n-1): ADMIN (3) needs 4
		// and EDIT (2) needs 2.
		assertTrue(a.checkFor("ADMIN", "1"));
		// The user id is trimmed, so " 2 " finds user 2.
		assertTrue(a.checkFor("EDIT", " 2 "));
		assertFalse(a.checkFor("ADMIN", "2"));
		// User 3 has no mask and neither has its role 2, so nothing is granted.
		assertFalse(a.checkFor("EDIT", "3"));
		// An unknown symbol, a non-numeric user id, a blank symbol and a missing user table all
		// give false rather than an exception.
		assertFalse(a.checkFor("NO_SUCH", "1"));
		assertFalse(a.checkFor("ADMIN", "x"));
		assertFalse(a.checkFor(" ", "1"));
		assertFalse(new Authority(m, "NO_SUCH_TABLE", "ID", "BASE_PERMISSIONS", "ID").checkFor("ADMIN", "1"));
		m.close();
	}

	private static List<String> sorted(List<String> l)
	{
		// Sorts in place and returns the same list, so results of unordered queries compare
		// against a fixed order.
		Collections.sort(l);
		return l;
	}

	@Test
	public void permisChecksPermissionsRolesAndMaintainedRoles()
	{
		SqlMan m = DbTest.open();
		Permis p = new Permis(m);
		String[] read = { "READ_DOC" }, edit = { "EDIT" }, both = { "READ_DOC", "EDIT" }, gone = { "GONE" };
		// Grants come from every role linked to the user in BASE_USER_ROLE: user 1 has roles 1 and
		// 2, and user 2 has none.
		assertTrue(p.checkRead(read, "1"));
		assertTrue(p.checkRead(both, "1"));
		assertFalse(p.checkRead(read, "2"));
		// GONE holds every flag for role 1 but is marked deleted, so it never passes.
		assertFalse(p.checkRead(gone, "1"));
		assertFalse(p.checkCreate(read, "1"));
		assertTrue(p.checkCreate(edit, "1"));
		// With several symbols every one must pass: user 1 may create EDIT but not READ_DOC, and
		// may update READ_DOC but not EDIT.
		assertFalse(p.checkCreate(both, "1"));
		assertTrue(p.checkUpdate(read, "1"));
		assertFalse(p.checkUpdate(both, "1"));
		assertFalse(p.checkDelete(read, "1"));
		assertFalse(p.checkDelete(both, "1"));
		// getPermis lists the granted permission IDs including the deleted 4, and getRoles lists
		// the user's role IDs.
		assertEquals(Arrays.asList("1", "2", "4"), sorted(p.getPermis("1")));
		assertEquals(Arrays.asList("1", "2"), sorted(p.getRoles("1")));
		assertTrue(p.getRoles("2").isEmpty());

		// setMaintenRoles replaces the stored list instead of adding to it: after {2, 3} and then
		// {3} only 3 remains, and user 2 is untouched.
		assertTrue(p.setMaintenRoles(new String[] { "2", "3" }, "1"));
		assertEquals(Arrays.asList("2", "3"), sorted(p.getMaintenRoles("1")));
		assertTrue(p.setMaintenRoles(new String[] { "3" }, "1"));
		assertEquals(Arrays.asList("3"), p.getMaintenRoles("1"));
		assertTrue(p.getMaintenRoles("2").isEmpty());
		// a role id too large for the column: the insert fails, is rolled back and is reported
		assertFalse(p.setMaintenRoles(new String[] { "3", "12345678901" }, "1"));
		// After the failed call user 1 keeps no maintained roles at all; neither the earlier 3 nor
		// this call's 3 remains.
		assertTrue(p.getMaintenRoles("1").isEmpty());
		m.close();
	}

	static List<String> col(ResultSet rs, int col) throws SQLException
	{
		// Collects one column of every remaining row as strings, consuming the ResultSet.
		List<String> l = new ArrayList<String>();
		while (rs.next())
		{
			l.add(rs.getString(col));
		}
		return l;
	}

	@Test
	public void pagingManPagesThroughMysql() throws Exception
	{
		SqlMan m = DbTest.open();
		PagingMan pm = new PagingMan(m);
		String sql = "select ID, NAME from T_PAGE order by ID";
		// With three rows per page, seven rows split 3, 3 and 1, giving ceil(7 / 3) = 3 pages.
		assertEquals(Arrays.asList("1", "2", "3"), col(pm.getPage(1, sql), 1));
		assertEquals(Arrays.asList("4", "5", "6"), col(pm.getPage(2, sql), 1));
		assertEquals(Arrays.asList("7"), col(pm.getPage(3, sql), 1));
		assertEquals(3, pm.getPageCount());
		assertEquals(7, pm.getRowCount());
		pm.setParameter("q", "x");
		// The line holds the paging values pageIndex, totalPages and pageSize as well as q, with
		// an extra & that yields an empty element on split; the Except variant leaves out the
		// listed names.
		assertEquals(new HashSet<String>(Arrays.asList("", "pageIndex=3", "totalPages=3", "pageSize=3", "q=x")),
				new HashSet<String>(Arrays.asList(pm.getParameterLine().split("&"))));
		assertEquals(new HashSet<String>(Arrays.asList("", "pageIndex=3", "q=x")),
				new HashSet<String>(Arrays.asList(pm.getParameterLineExcept(new String[] { "pageSize", "totalPages" }).split("&"))));

		// Once NAME is a system URL parameter set to desc, the unordered query comes back sorted
		// by NAME descending, so page 1 is g, f, e.
		pm.addSysUrlParam("NAME");
		pm.setParameter("NAME", "desc");
		assertEquals(Arrays.asList("g", "f", "e"), col(pm.getPage(1, "select ID, NAME from T_PAGE"), 2));
		pm.resetSysParam();
		// resetSysParam clears ordinary parameters such as q, which is why NAME is set again next.
		assertNull(pm.getParameter("q"));
		pm.setParameter("NAME", "desc");
		pm.setPageSize(2);
		// Page 2 of size 2 is c, d, the ascending order the query's own order by gives, and seven
		// rows make ceil(7 / 2) = 4 pages.
		assertEquals(Arrays.asList("c", "d"), col(pm.getPage(2, "select P~ID, P~NAME from T_PAGE P order by P~NAME"), 2));
		assertEquals(4, pm.getPageCount());

		String grouped = "select DEPT, count(*) from T_PAGE group by DEPT order by DEPT";
		pm.setPageSize(3);
		// A grouped query is paged by groups: four departments give A, B, C on page 1 and D, with
		// its count of 2, on page 2.
		ResultSet rs = pm.getPage(1, grouped);
		assertEquals(Arrays.asList("A", "B", "C"), col(rs, 1));
		assertEquals(Arrays.asList("2"), col(pm.getPage(2, grouped), 2));
		// The all-upper-case statement gives the same page, and the row count is the number of
		// groups, 4.
		assertEquals(Arrays.asList("D"), col(pm.getPage(2, grouped.toUpperCase()), 1));
		assertEquals(4, pm.getRowCount());
		pm.setUrl("list.jsp");
		assertEquals("list.jsp", pm.getUrl());
		m.close();
	}

	@Test
	public void pagingManOracleBranchOnH2() throws Exception
	{
		// Only getDbType is overridden, so every other SqlMan call runs on the H2 connection while
		// PagingMan builds its oracle SQL.
		SqlMan m = new SqlMan()
		{
			@Override
			public String getDbType()
			{
				return "oracle";
			}
		};
		m.setDriver("org.h2.Driver");
		m.createConnection("jdbc:h2:mem:paging;MODE=Oracle", "sa", "");
		m.executeUpdate2("create table T_PAGE (ID int primary key, NAME varchar(8), DEPT varchar(8))");
		PreparedStatement ps = m.prepareStatement("insert into T_PAGE values (?, ?, ?)");
		for (Object[] r : PAGE_ROWS)
		{
			for (int i = 0; i < 3; i++)
			{
				ps.setObject(i + 1, r[i]);
			}
			ps.executeUpdate();
		}

		PagingMan pm = new PagingMan(m);
		String byName = "select ID, NAME from T_PAGE order by NAME";
		// Pages follow the query's order by NAME: a b c, then d e f, then g.
		assertEquals(Arrays.asList("a", "b", "c"), col(pm.getPage(1, byName), 2));
		assertEquals(Arrays.asList("d", "e", "f"), col(pm.getPage(2, byName), 2));
		assertEquals(Arrays.asList("g"), col(pm.getPage(3, byName), 2));
		assertEquals(Arrays.asList("D"), col(pm.getPage(2, "select DEPT, count(*) from T_PAGE group by DEPT order by DEPT"), 1));

		pm.setParameter("ID", "");
		String plain = "select ID, NAME from T_PAGE";
		// With an empty ID parameter set, the overload taking a key column pages the unordered
		// query by ID: 1 to 3, 4 to 6, then 7.
		assertEquals(Arrays.asList("1", "2", "3"), col(pm.getPage(1, plain, "ID"), 1));
		assertEquals(Arrays.asList("4", "5", "6"), col(pm.getPage(2, plain, "ID"), 1));
		assertEquals(Arrays.asList("7"), col(pm.getPage(3, plain, "ID"), 1));
		pm.setParameter("NAME", "");
		// string ids: a page of rows whose names are not among the first page's (a, b, c)
		List<String> names = col(pm.getPage(2, plain, "NAME", PagingMan.IDT_STRING), 2);
		// Only the size and the absence of page 1's names are checked, since the query fixes no
		// order for which three names come back.
		assertEquals(3, names.size());
		assertTrue(Collections.disjoint(names, Arrays.asList("a", "b", "c")));
		m.close();
	}
}
