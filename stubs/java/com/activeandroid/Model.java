// Stand-in for ActiveAndroid's Model: a row with an Id; save() inserts a new row or updates the saved one by Id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	Long mId;

	public final Long getId() {
		return mId;
	}

	public final Long save() {
		TableInfo info = TableInfo.of(getClass());
		ContentValues values = info.toValues(this);
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		if (mId != null) {
			if (db.update(info.name, values, TableInfo.ID + " = ?", new String[]{mId.toString()}) > 0) {
				return mId;
			}
			// the saved row was deleted meanwhile: write it again under its Id
			values.put(TableInfo.ID, mId);
		}
		// A failed insert throws here, whereas ActiveAndroid's insert would store -1 as the Id.
		mId = db.insertOrThrow(info.name, null, values);
		return mId;
	}
}
