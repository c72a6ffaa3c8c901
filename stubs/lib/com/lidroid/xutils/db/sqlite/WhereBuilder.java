// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.db.sqlite;

/** WHERE 条件:列 op 值,多个条件用 AND 连接,值直接写进 SQL */
public class WhereBuilder {
	private final StringBuilder where = new StringBuilder();

	private WhereBuilder() {
	}

	/** 第一个条件 */
	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	/** 再加一个 AND 条件 */
	WhereBuilder and(String columnName, String op, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(columnName).append(' ');
		if (value == null && "=".equals(op)) {
			where.append("IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			where.append("IS NOT NULL");
		} else {
			where.append(op).append(' ').append(literal(value));
		}
		return this;
	}

	/** 值转成 SQL 字面量:数字原样,布尔为 1/0,其它为加引号的字符串 */
	private static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	/** 条件部分(不含 WHERE) */
	@Override
	public String toString() {
		return where.toString();
	}
}
