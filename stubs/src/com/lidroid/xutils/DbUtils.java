// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: a small ORM over
// android.database.sqlite. An entity class names its table with @Table, each of its fields is a
// column of the same name, and the field marked @Id is the primary key (generated when an int).
// All values are bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private static final String TAG = "DbUtils";
	private static DbUtils instance;

	private final Context app;
	private final SQLiteDatabase database;
	private final Set<Class<?>> tables = Collections.synchronizedSet(new HashSet<Class<?>>());
	private boolean debug;
	private boolean allowTransaction;

	private DbUtils(Context app) {
		this.app = app;
		this.database = app.openOrCreateDatabase("xutils.db", Context.MODE_PRIVATE, null);
	}

	/** Every caller of one application shares one database. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (tables.contains(entityType)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
		for (Field f : columns(entityType)) {
			sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ").append(f.getName()).append(isInteger(f) ? " INTEGER" : " TEXT");
			if (f.isAnnotationPresent(Id.class)) {
				sql.append(isInteger(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		exec(new SqlInfo(sql.append(')').toString()), false);
		tables.add(entityType);
	}

	/** Inserts the entity and writes its generated id back into it. */
	public void saveBindingId(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, "INSERT");
	}

	/** Inserts the entities, each replacing the row with its id; an int id of 0 is left to the database. */
	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		createTableIfNotExist(entities.get(0).getClass());
		if (allowTransaction) {
			database.beginTransaction();
		}
		try {
			for (Object entity : entities) {
				insert(entity, "REPLACE");
			}
			if (allowTransaction) {
				database.setTransactionSuccessful();
			}
		} finally {
			if (allowTransaction) {
				database.endTransaction();
			}
		}
	}

	/** Sets the named columns of the rows matching where. */
	public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
		createTableIfNotExist(entity.getClass());
		// An empty list of names leaves the SET clause empty, so SQLite rejects the statement and
		// a DbException is thrown, where xUtils 2 then updates every column.
		List<String> names = Arrays.asList(updateColumnNames);
		StringBuilder sql = new StringBuilder("UPDATE ").append(table(entity.getClass())).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (Field f : columns(entity.getClass())) {
			if (!names.contains(f.getName())) {
				continue;
			}
			sql.append(args.isEmpty() ? "" : ", ").append(f.getName()).append("=?");
			args.add(get(f, entity));
		}
		sql.append(" WHERE ").append(where);
		args.addAll(where.getArgs());
		exec(new SqlInfo(sql.toString(), args.toArray()), false);
	}

	/**
	 * Creates a missing table and returns an empty list for it, where xUtils 2 returns null when
	 * the entity's table does not exist.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		createTableIfNotExist(type);
		Cursor cursor = execQuery(selector.toSqlInfo("*"));
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				Object entity = type.newInstance();
				for (Field f : columns(type)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					f.set(entity, isInteger(f) ? (Object) cursor.getInt(i) : cursor.getString(i));
				}
				list.add((T) entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public long count(Selector selector) throws DbException {
		createTableIfNotExist(selector.getEntityType());
		Cursor cursor = execQuery(selector.toSqlInfo("COUNT(*)"));
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		log(sqlInfo);
		Object[] bindArgs = sqlInfo.getBindArgs();
		String[] args = new String[bindArgs.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(bindArgs[i]);
		}
		try {
			return database.rawQuery(sqlInfo.getSql(), args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		exec(sqlInfo, false);
	}

	private void insert(Object entity, String verb) throws DbException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		Field generated = null;
		for (Field f : columns(entity.getClass())) {
			Object value = get(f, entity);
			if (f.isAnnotationPresent(Id.class) && isInteger(f) && (Integer) value == 0) {
				generated = f;
				continue;
			}
			cols.append(args.isEmpty() ? "" : ",").append(f.getName());
			marks.append(args.isEmpty() ? "?" : ",?");
			args.add(value);
		}
		long rowId = exec(new SqlInfo(verb + " INTO " + table(entity.getClass()) + " (" + cols + ") VALUES (" + marks + ")",
				args.toArray()), true);
		if (generated != null) {
			try {
				generated.setInt(entity, (int) rowId);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	/** Runs one statement with its values bound; returns the new row id of an insert. */
	private long exec(SqlInfo sqlInfo, boolean insert) throws DbException {
		log(sqlInfo);
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sqlInfo.getSql());
			Object[] args = sqlInfo.getBindArgs();
			for (int i = 0; i < args.length; i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
			}
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private void log(SqlInfo sqlInfo) {
		if (debug) {
			Log.d(TAG, sqlInfo.getSql());
		}
	}

	private static String table(Class<?> entityType) {
		return entityType.getAnnotation(Table.class).name();
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			if (!f.isSynthetic() && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	/**
	 * Only int fields become INTEGER columns and are read back with getInt; every other field is
	 * stored as TEXT and set from getString, where xUtils 2 converts long, boolean, Date and other
	 * types through its column converters.
	 */
	private static boolean isInteger(Field f) {
		return f.getType() == int.class;
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}
}
