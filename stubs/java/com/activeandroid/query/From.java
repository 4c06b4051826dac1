// Stand-in for ActiveAndroid's From: the where/orderBy part of a Select or Delete, with values bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {

	private final Class<?> type;
	private final boolean delete;
	private String where;
	private final List<Object> args = new ArrayList<Object>();
	private String orderBy;

	From(Class<?> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	public From where(String clause, Object... values) {
		where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
		Collections.addAll(args, values);
		return this;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	/** Rows of the query as models; a Delete returns null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		String table = TableInfo.of(type).name;
		if (delete) {
			// Unlike ActiveAndroid's From.execute, a delete here notifies no content observers of
			// the table.
			db.delete(table, where, bindArgs(args));
			return null;
		}
		List<T> rows = new ArrayList<T>();
		Cursor c = db.query(table, null, where, bindArgs(args), null, null, orderBy);
		try {
			while (c.moveToNext()) {
				rows.add((T) TableInfo.load((Class<? extends Model>) type, c));
			}
		} finally {
			c.close();
		}
		return rows;
	}

	static String[] bindArgs(List<Object> values) {
		String[] out = new String[values.size()];
		for (int i = 0; i < out.length; i++) {
			Object v = values.get(i);
			out[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
		}
		return out;
	}
}
