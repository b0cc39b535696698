// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: a WHERE clause of
// "column op value" terms joined by AND; values are bound as parameters, and an "in" term takes an
// array of values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append(column).append(' ').append(op).append(' ');
		// Only an Object[] expands here; xUtils 2 also expands Iterables and primitive arrays,
		// which this stub binds as one value.
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			sql.append('(');
			for (int i = 0; i < values.length; i++) {
				sql.append(i == 0 ? "?" : ",?");
				args.add(values[i]);
			}
			sql.append(')');
		} else {
			sql.append('?');
			args.add(value);
		}
		return this;
	}

	public List<Object> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
