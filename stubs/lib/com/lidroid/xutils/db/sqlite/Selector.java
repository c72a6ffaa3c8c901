// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;

/** 查询条件,由 DbUtils.findAll(Selector) 执行 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private String orderBy;
	private int limit = 0;
	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		// With no where clause yet, this starts one; xUtils 2 would call and on a null builder.
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.and(columnName, op, value);
		return this;
	}

	/** 排序,desc 为 true 时倒序 */
	public Selector orderBy(String columnName, boolean desc) {
		// A second call replaces the ordering here; xUtils 2 keeps both.
		orderBy = columnName + (desc ? " DESC" : "");
		return this;
	}

	/** 最多取几条,0 表示不限 */
	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** 完整的 SELECT 语句 */
	@Override
	public String toString() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ")
				.append(DbUtils.getTableName(entityType));
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		}
		return sql.toString();
	}
}
