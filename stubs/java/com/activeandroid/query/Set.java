// Stand-in for ActiveAndroid's Set: the SET and WHERE parts of an UPDATE, with values bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {

	private final Class<?> type;
	private final String set;
	private String where;
	private final List<Object> args = new ArrayList<Object>();
	private final List<Object> whereArgs = new ArrayList<Object>();

	Set(Class<?> type, String set, Object[] values) {
		this.type = type;
		this.set = set;
		Collections.addAll(args, values);
	}

	public Set where(String clause, Object... values) {
		where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
		Collections.addAll(whereArgs, values);
		return this;
	}

	public void execute() {
		List<Object> all = new ArrayList<Object>(args);
		all.addAll(whereArgs);
		String sql = "UPDATE " + TableInfo.of(type).name + " SET " + set + (where == null ? "" : " WHERE " + where);
		ActiveAndroid.getDatabase().execSQL(sql, all.toArray());
	}
}
