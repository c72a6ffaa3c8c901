// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注解实体的 SQLite 存取。
 * 表在第一次写入时按实体类建立:表名取 @Table,没有时为类名("."换成"_");
 * 主键取 @Id 字段,没有时取名为 id 或 _id 的字段,int/long 主键自增长;
 * 其余非 static、非 @Transient 的简单类型字段(数字、布尔、字符串)为列,列名取 @Column,没有时为字段名;
 * @Foreign 字段保存关联对象 foreign 列的值,@Finder 字段读取时查出关联的对象列表。
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	/** 默认数据库名 */
	private static final String DEFAULT_DB_NAME = "xUtils.db";

	/** 每个数据库文件一个实例 */
	private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private volatile boolean allowTransaction = false;
	private volatile boolean debug = false;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** 默认数据库 xUtils.db */
	public static DbUtils create(Context context) {
		return create(context, DEFAULT_DB_NAME);
	}

	/** 指定名字的数据库 */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dao = daoMap.get(path);
		if (dao == null || !dao.database.isOpen()) {
			// The database is opened without a version here, so no upgrade step ever runs, whereas
			// the library's creation also takes a database version and an upgrade listener.
			dao = new DbUtils(context.openOrCreateDatabase(dbName, 0, null));
			daoMap.put(path, dao);
		}
		return dao;
	}

	/** 写操作是否包在事务里 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** 是否打印执行的 SQL */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** 实体类对应的表名 */
	public static String getTableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		if (table != null && table.name().length() > 0) {
			return table.name();
		}
		return entityType.getName().replace('.', '_');
	}

	// ---------------------------------------------------------------- 保存

	/** 插入一条,自增长主键不写入 */
	public void save(Object entity) throws DbException {
		eachInTransaction(Collections.singletonList(entity), true, this::insert);
	}

	/** 插入多条,并把新的自增长 id 写回实体 */
	public void saveBindingIdAll(List<?> entities) throws DbException {
		if (entities == null || entities.size() == 0) {
			return;
		}
		eachInTransaction(entities, true, this::saveBindingId);
	}

	/** 没有 id 时插入并写回 id,有 id 时按 id 更新(主键不自增长时 REPLACE) */
	public void saveOrUpdate(Object entity) throws DbException {
		eachInTransaction(Collections.singletonList(entity), true, this::saveOrUpdateWithoutTransaction);
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.size() == 0) {
			return;
		}
		eachInTransaction(entities, true, this::saveOrUpdateWithoutTransaction);
	}

	private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
		EntityTable table = EntityTable.get(entity.getClass());
		if (!table.id.autoIncrement) {
			execInsert(table, entity, "REPLACE");
		} else if (table.id.idValue(entity) != null) {
			updateWithoutCheck(table, entity);
		} else {
			saveBindingId(entity);
		}
	}

	private void saveBindingId(Object entity) throws DbException {
		EntityTable table = EntityTable.get(entity.getClass());
		long rowId = insert(entity);
		if (table.id.autoIncrement) {
			table.id.setAutoIncrementId(entity, rowId);
		}
	}

	private long insert(Object entity) throws DbException {
		return execInsert(EntityTable.get(entity.getClass()), entity, "INSERT");
	}

	/** INSERT/REPLACE 一行,返回 rowid */
	private long execInsert(EntityTable table, Object entity, String verb) throws DbException {
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		if (!table.id.autoIncrement) {
			names.add(table.id.name);
			values.add(table.id.get(entity));
		}
		for (EntityColumn column : table.columns) {
			names.add(column.name);
			values.add(column.get(entity));
		}
		for (EntityColumn column : table.foreigns) {
			names.add(column.name);
			values.add(foreignValue(column, entity));
		}
		StringBuilder sql = new StringBuilder(verb).append(" INTO ").append(table.name);
		if (names.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < names.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(names.get(i));
				marks.append(i == 0 ? "?" : ",?");
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		SQLiteStatement statement = compile(sql.toString(), values.toArray());
		try {
			return statement.executeInsert();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			statement.close();
		}
	}

	/** 外键列的值:关联对象 foreign 列的值,关联对象还没有 id 时先保存它 */
	private Object foreignValue(EntityColumn column, Object entity) throws DbException {
		Object foreignEntity = column.get(entity);
		if (foreignEntity == null) {
			return null;
		}
		EntityTable foreignTable = EntityTable.get(foreignEntity.getClass());
		EntityColumn foreignColumn = foreignTable.columnOrId(column.foreignColumn);
		Object value = foreignColumn.get(foreignEntity);
		if (foreignColumn == foreignTable.id && foreignColumn.idValue(foreignEntity) == null) {
			saveOrUpdate(foreignEntity);
			value = foreignColumn.get(foreignEntity);
		}
		return value;
	}

	// ---------------------------------------------------------------- 更新

	/** 按 id 更新,只更新给出的列(不给时更新全部列) */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		updateWithoutCheck(EntityTable.get(entity.getClass()), entity, updateColumnNames);
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		if (entities == null || entities.size() == 0 || !tableIsExist(entities.get(0).getClass())) {
			return;
		}
		eachInTransaction(entities, false,
				entity -> updateWithoutCheck(EntityTable.get(entity.getClass()), entity, updateColumnNames));
	}

	private void updateWithoutCheck(EntityTable table, Object entity, String... updateColumnNames)
			throws DbException {
		Object idValue = table.id.idValue(entity);
		if (idValue == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		List<String> only = updateColumnNames == null || updateColumnNames.length == 0 ? null
				: Arrays.asList(updateColumnNames);
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ");
		List<Object> values = new ArrayList<Object>();
		for (EntityColumn column : table.columns) {
			if (only == null || only.contains(column.name)) {
				sql.append(values.isEmpty() ? "" : ",").append(column.name).append("=?");
				values.add(column.get(entity));
			}
		}
		for (EntityColumn column : table.foreigns) {
			if (only == null || only.contains(column.name)) {
				sql.append(values.isEmpty() ? "" : ",").append(column.name).append("=?");
				values.add(foreignValue(column, entity));
			}
		}
		if (values.isEmpty()) {
			throw new DbException("no column to update in " + table.name + ": "
					+ Arrays.toString(updateColumnNames));
		}
		sql.append(" WHERE ").append(table.id.name).append("=?");
		values.add(idValue);
		execUpdateDelete(sql.toString(), values.toArray());
	}

	// ---------------------------------------------------------------- 删除

	/** 按 id 删除这个实体的行 */
	public void delete(Object entity) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		deleteWithoutCheck(entity);
	}

	/** 删除满足条件的行,whereBuilder 为 null 时删除全部 */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (!tableIsExist(entityType)) {
			return;
		}
		String sql = "DELETE FROM " + getTableName(entityType);
		if (whereBuilder != null && whereBuilder.toString().length() > 0) {
			sql += " WHERE " + whereBuilder;
		}
		execNonQuery(sql);
	}

	/** 逐个按 id 删除 */
	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.size() == 0 || !tableIsExist(entities.get(0).getClass())) {
			return;
		}
		eachInTransaction(entities, false, this::deleteWithoutCheck);
	}

	/** 清空表 */
	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	private void deleteWithoutCheck(Object entity) throws DbException {
		EntityTable table = EntityTable.get(entity.getClass());
		Object idValue = table.id.idValue(entity);
		if (idValue == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		execUpdateDelete("DELETE FROM " + table.name + " WHERE " + table.id.name + "=?",
				new Object[] { idValue });
	}

	// ---------------------------------------------------------------- 查询

	/** 按主键查一条,没有时返回 null */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		if (!tableIsExist(entityType)) {
			return null;
		}
		EntityTable table = EntityTable.get(entityType);
		List<T> list = findAll(Selector.from(entityType).where(table.id.name, "=", idValue).limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** 全部行;表不存在时返回 null */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** 按条件查询;表不存在时返回 null */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> entityType = (Class<T>) selector.getEntityType();
		if (!tableIsExist(entityType)) {
			return null;
		}
		EntityTable table = EntityTable.get(entityType);
		List<T> result = new ArrayList<T>();
		Cursor cursor = execQuery(selector.toString());
		try {
			while (cursor.moveToNext()) {
				result.add((T) toEntity(table, cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/** 一行转成实体,外键和 Finder 字段再查关联表 */
	private Object toEntity(EntityTable table, Cursor cursor) throws DbException {
		Object entity = table.newInstance();
		table.id.setFromCursor(entity, cursor);
		for (EntityColumn column : table.columns) {
			column.setFromCursor(entity, cursor);
		}
		for (EntityColumn column : table.foreigns) {
			int index = cursor.getColumnIndex(column.name);
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> foreignType = column.field.getType();
			EntityColumn foreignColumn = EntityTable.get(foreignType).columnOrId(column.foreignColumn);
			List<Object> list = findAll(Selector.from(foreignType)
					.where(column.foreignColumn, "=", foreignColumn.read(cursor, index)).limit(1));
			column.set(entity, list == null || list.isEmpty() ? null : list.get(0));
		}
		for (EntityColumn column : table.finders) {
			Object value = table.columnOrId(column.valueColumn).get(entity);
			if (value == null) {
				continue;
			}
			List<Object> list = findAll(Selector.from(column.finderType)
					.where(column.targetColumn, "=", value));
			if (list != null) {
				column.set(entity, list);
			}
		}
		return entity;
	}

	// ---------------------------------------------------------------- 建表和原始 SQL

	/** 按实体类建表(已存在时不做事) */
	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (tableIsExist(entityType)) {
			return;
		}
		EntityTable table = EntityTable.get(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
				.append(" ( ").append(table.id.name);
		if (table.id.autoIncrement) {
			sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(' ').append(table.id.dbType).append(" PRIMARY KEY");
		}
		for (EntityColumn column : table.columns) {
			sql.append(", ").append(column.name).append(' ').append(column.dbType);
		}
		for (EntityColumn column : table.foreigns) {
			EntityColumn foreignColumn = EntityTable.get(column.field.getType())
					.columnOrId(column.foreignColumn);
			sql.append(", ").append(column.name).append(' ').append(foreignColumn.dbType);
		}
		// Only the key, the column names and the column types go into this statement here. The
		// library also adds the constraints from its column annotations (unique, not null, check),
		// and then runs any statement that @Table names for after the table is created.
		sql.append(" )");
		execNonQuery(sql.toString());
	}

	private boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = execQuery(new SqlInfo(
				"SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				getTableName(entityType)));
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public void execNonQuery(String sql) throws DbException {
		debugSql(sql);
		try {
			database.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		debugSql(sqlInfo.getSql());
		try {
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		debugSql(sql);
		try {
			return database.rawQuery(sql, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		debugSql(sqlInfo.getSql());
		try {
			return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void execUpdateDelete(String sql, Object[] bindArgs) throws DbException {
		SQLiteStatement statement = compile(sql, bindArgs);
		try {
			statement.executeUpdateDelete();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			statement.close();
		}
	}

	/** 编译语句并按类型绑定参数 */
	private SQLiteStatement compile(String sql, Object[] bindArgs) throws DbException {
		debugSql(sql);
		SQLiteStatement statement;
		try {
			statement = database.compileStatement(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
		for (int i = 0; i < bindArgs.length; i++) {
			Object value = bindArgs[i];
			if (value == null) {
				statement.bindNull(i + 1);
			} else if (value instanceof Boolean) {
				statement.bindLong(i + 1, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				statement.bindDouble(i + 1, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				statement.bindLong(i + 1, ((Number) value).longValue());
			} else {
				statement.bindString(i + 1, value.toString());
			}
		}
		return statement;
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	// ---------------------------------------------------------------- 事务

	/** 对一个实体的写操作 */
	private interface EntityAction {
		void apply(Object entity) throws DbException;
	}

	/** 在一个事务里(允许事务时)对每个实体做 action; createTable 时先按第一个实体建表 */
	private void eachInTransaction(List<?> entities, boolean createTable, EntityAction action) throws DbException {
		boolean transaction = beginTransaction();
		try {
			if (createTable) {
				createTableIfNotExist(entities.get(0).getClass());
			}
			for (Object entity : entities) {
				action.apply(entity);
			}
			setTransactionSuccessful(transaction);
		} finally {
			endTransaction(transaction);
		}
	}

	private boolean beginTransaction() {
		boolean transaction = allowTransaction;
		if (transaction) {
			database.beginTransaction();
		}
		return transaction;
	}

	private void setTransactionSuccessful(boolean transaction) {
		if (transaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction(boolean transaction) {
		if (transaction) {
			database.endTransaction();
		}
	}

	// ---------------------------------------------------------------- 实体类的表结构

	/** 实体类对应的表:主键、普通列、外键列、Finder 字段 */
	private static class EntityTable {
		private static final ConcurrentHashMap<Class<?>, EntityTable> tableMap = new ConcurrentHashMap<Class<?>, EntityTable>();

		final Class<?> entityType;
		final String name;
		final EntityColumn id;
		final List<EntityColumn> columns = new ArrayList<EntityColumn>();
		final List<EntityColumn> foreigns = new ArrayList<EntityColumn>();
		final List<EntityColumn> finders = new ArrayList<EntityColumn>();

		static EntityTable get(Class<?> entityType) throws DbException {
			EntityTable table = tableMap.get(entityType);
			if (table == null) {
				table = new EntityTable(entityType);
				tableMap.put(entityType, table);
			}
			return table;
		}

		private EntityTable(Class<?> entityType) throws DbException {
			this.entityType = entityType;
			this.name = getTableName(entityType);
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
							&& field.getAnnotation(Transient.class) == null) {
						fields.add(field);
					}
				}
			}
			// 主键:@Id 字段,没有时取名为 id 或 _id 的字段
			Field idField = null;
			for (Field field : fields) {
				if (field.getAnnotation(Id.class) != null) {
					idField = field;
					break;
				}
			}
			if (idField == null) {
				for (Field field : fields) {
					if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
						idField = field;
						break;
					}
				}
			}
			if (idField == null || dbType(idField.getType()) == null) {
				throw new DbException("the entity " + entityType.getName() + " has no id field");
			}
			Id idAnnotation = idField.getAnnotation(Id.class);
			id = new EntityColumn(idField, idAnnotation != null ? idAnnotation.column() : "");
			for (Field field : fields) {
				if (field == idField) {
					continue;
				}
				Foreign foreign = field.getAnnotation(Foreign.class);
				Finder finder = field.getAnnotation(Finder.class);
				if (foreign != null) {
					EntityColumn column = new EntityColumn(field, foreign.column());
					column.foreignColumn = foreign.foreign();
					foreigns.add(column);
				} else if (finder != null) {
					EntityColumn column = new EntityColumn(field, field.getName());
					column.valueColumn = finder.valueColumn();
					column.targetColumn = finder.targetColumn();
					column.finderType = finderType(field);
					finders.add(column);
				} else if (dbType(field.getType()) != null) {
					Column annotation = field.getAnnotation(Column.class);
					columns.add(new EntityColumn(field, annotation != null ? annotation.column() : ""));
				}
			}
		}

		/** List<X> 字段的 X,其它字段为字段类型 */
		private static Class<?> finderType(Field field) {
			Type type = field.getGenericType();
			if (List.class.isAssignableFrom(field.getType()) && type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<?>) arg;
				}
			}
			return field.getType();
		}

		/** 按列名找列(含主键) */
		EntityColumn columnOrId(String columnName) throws DbException {
			if (id.name.equals(columnName)) {
				return id;
			}
			for (EntityColumn column : columns) {
				if (column.name.equals(columnName)) {
					return column;
				}
			}
			throw new DbException("no column " + columnName + " in " + entityType.getName());
		}

		Object newInstance() throws DbException {
			try {
				Constructor<?> constructor = entityType.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}

	/** 一个字段对应的列 */
	private static class EntityColumn {
		final Field field;
		final String name;
		/** 列类型,外键和 Finder 字段为 null */
		final String dbType;
		final boolean autoIncrement;
		String foreignColumn;
		String valueColumn;
		String targetColumn;
		Class<?> finderType;

		EntityColumn(Field field, String columnName) {
			field.setAccessible(true);
			this.field = field;
			this.name = columnName == null || columnName.length() == 0 ? field.getName() : columnName;
			this.dbType = dbType(field.getType());
			Class<?> type = field.getType();
			// Every int or long key counts as auto-incrementing here. The library lets its
			// @NoAutoIncrement annotation turn that off, so in this stub such a key is never
			// written on insert.
			this.autoIncrement = type == int.class || type == Integer.class || type == long.class
					|| type == Long.class;
		}

		Object get(Object entity) throws DbException {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void set(Object entity, Object value) throws DbException {
			try {
				field.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		/** 主键值,自增长主键为 0 时算没有 id(返回 null) */
		Object idValue(Object entity) throws DbException {
			Object value = get(entity);
			if (autoIncrement && value != null && ((Number) value).longValue() == 0) {
				return null;
			}
			return value;
		}

		void setAutoIncrementId(Object entity, long rowId) throws DbException {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				set(entity, Integer.valueOf((int) rowId));
			} else {
				set(entity, Long.valueOf(rowId));
			}
		}

		/** 从游标读出本列的值写进实体,库里为 NULL 时不动字段 */
		void setFromCursor(Object entity, Cursor cursor) throws DbException {
			int index = cursor.getColumnIndex(name);
			if (index < 0 || cursor.isNull(index)) {
				return;
			}
			set(entity, read(cursor, index));
		}

		/** 按字段类型读游标里的值 */
		Object read(Cursor cursor, int index) {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				return cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				return cursor.getLong(index);
			} else if (type == boolean.class || type == Boolean.class) {
				return cursor.getInt(index) == 1;
			} else if (type == short.class || type == Short.class) {
				return cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				return (byte) cursor.getInt(index);
			} else if (type == float.class || type == Float.class) {
				return cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				return cursor.getDouble(index);
			}
			return cursor.getString(index);
		}
	}

	/** 字段类型对应的列类型,不能存的类型为 null */
	private static String dbType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class || type == short.class
				|| type == Short.class || type == byte.class || type == Byte.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		}
		// Date, byte array and char fields get null here, so they are silently left out of the
		// table. The library stores these types through its column converters.
		return null;
	}
}
