// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: one SQL statement
// with the values bound to its '?' parameters.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {

	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}
}
