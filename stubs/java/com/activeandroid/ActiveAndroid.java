// Stand-in for the ActiveAndroid ORM entry point: opens the SQLite database and creates the tables of the configured model classes.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

	private static SQLiteOpenHelper helper;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(final Configuration configuration) {
		dispose();
		helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null,
				configuration.databaseVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// tables are created in onOpen, which also runs after onCreate and onUpgrade
			}

			// ActiveAndroid runs the migration scripts in assets/migrations on upgrade; this stub
			// runs none, and onOpen only adds missing tables.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				for (Class<?> type : configuration.modelClasses) {
					db.execSQL(TableInfo.of(type).createSql());
				}
			}
		};
	}

	public static synchronized void dispose() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
		}
		return helper.getWritableDatabase();
	}
}
