// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: a query over the
// table of one entity class.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy = "";
	private String limit = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		// Each call replaces the earlier order in this stub, while xUtils 2 keeps every orderBy
		// call as a further sort key.
		orderBy = " ORDER BY " + column + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = " LIMIT " + limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The query selecting what (for example "*") with its bound values. */
	public SqlInfo toSqlInfo(String what) {
		String sql = "SELECT " + what + " FROM " + entityType.getAnnotation(Table.class).name();
		if (where == null) {
			return new SqlInfo(sql + orderBy + limit);
		}
		return new SqlInfo(sql + " WHERE " + where + orderBy + limit, where.getArgs().toArray());
	}
}
