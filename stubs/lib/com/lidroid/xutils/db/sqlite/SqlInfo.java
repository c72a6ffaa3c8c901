// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.db.sqlite;

/** 一条带 ? 参数的 SQL 及其参数 */
public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}

	/** 查询用:参数都转成字符串 */
	public String[] getBindArgsAsStrArray() {
		String[] strings = new String[bindArgs.length];
		for (int i = 0; i < bindArgs.length; i++) {
			strings[i] = bindArgs[i] == null ? null : bindArgs[i].toString();
		}
		return strings;
	}
}
