// Part of the ActiveAndroid stand-in: the table name and @Column fields of a Model class, and the row <-> field copying.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {

	public static final String ID = "Id";

	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	/** the table name, quoted for SQL */
	public final String name;
	private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

	private TableInfo(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		if (table == null) {
			throw new IllegalArgumentException(type.getName() + " has no @Table");
		}
		name = "\"" + table.name() + "\"";
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					// An unnamed @Column gets an empty column name here, whereas ActiveAndroid
					// uses the field's name.
					columns.put(column.name(), field);
				}
			}
		}
	}

	public static synchronized TableInfo of(Class<?> type) {
		TableInfo info = CACHE.get(type);
		if (info == null) {
			info = new TableInfo(type);
			CACHE.put(type, info);
		}
		return info;
	}

	String createSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			sql.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
		}
		return sql.append(')').toString();
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		// Enums, Model references and serialized types such as Date, which ActiveAndroid stores,
		// throw here.
		throw new IllegalArgumentException("unsupported column type " + t.getName());
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> e : columns.entrySet()) {
				Object v = e.getValue().get(model);
				String col = e.getKey();
				if (v == null) {
					values.putNull(col);
				} else if (v instanceof Boolean) {
					values.put(col, (Boolean) v);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(col, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(col, ((Number) v).longValue());
				} else if (v instanceof byte[]) {
					values.put(col, (byte[]) v);
				} else {
					values.put(col, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	public static <T extends Model> T load(Class<T> type, Cursor c) {
		try {
			T model = type.getDeclaredConstructor().newInstance();
			model.mId = c.getLong(c.getColumnIndexOrThrow(ID));
			of(type).fill(model, c);
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load " + type.getName(), e);
		}
	}

	private void fill(Model model, Cursor c) throws IllegalAccessException {
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			int i = c.getColumnIndex(e.getKey());
			if (i < 0) {
				continue;
			}
			Field f = e.getValue();
			Class<?> t = f.getType();
			if (c.isNull(i)) {
				if (!t.isPrimitive()) {
					f.set(model, null);
				}
			} else if (t == String.class) {
				f.set(model, c.getString(i));
			} else if (t == int.class || t == Integer.class) {
				f.set(model, c.getInt(i));
			} else if (t == long.class || t == Long.class) {
				f.set(model, c.getLong(i));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(model, c.getInt(i) != 0);
			} else if (t == double.class || t == Double.class) {
				f.set(model, c.getDouble(i));
			} else if (t == float.class || t == Float.class) {
				f.set(model, c.getFloat(i));
			} else if (t == short.class || t == Short.class) {
				f.set(model, c.getShort(i));
			} else if (t == byte[].class) {
				f.set(model, c.getBlob(i));
			}
		}
	}
}
