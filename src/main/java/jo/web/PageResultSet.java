/*
 * Holds a public SqlMan that only the second constructor sets.
 */
package jo.web;

import jo.db.SqlMan;

public class PageResultSet {
	public SqlMan m_sqlman = null;
	public PageResultSet() {
		this.init();
	}

	public PageResultSet(SqlMan sqlman) {
		m_sqlman = sqlman;
	}

	private void init() {

	}

}
