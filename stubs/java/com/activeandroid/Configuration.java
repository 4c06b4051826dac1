// Stand-in for ActiveAndroid's Configuration: database name/version (manifest meta-data AA_DB_NAME, AA_DB_VERSION) and model classes.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Configuration {

	/**
	 * ActiveAndroid's own default name is Application.db, not this one.
	 */
	static final String DEFAULT_DB_NAME = "activeandroid.db";

	final Context context;
	final String databaseName;
	final int databaseVersion;
	final List<Class<?>> modelClasses;

	private Configuration(Context context, String databaseName, int databaseVersion, List<Class<?>> modelClasses) {
		this.context = context;
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
		this.modelClasses = modelClasses;
	}

	public static class Builder {

		private final Context context;
		private final List<Class<?>> modelClasses = new ArrayList<Class<?>>();

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder addModelClasses(Class<?>... classes) {
			Collections.addAll(modelClasses, classes);
			return this;
		}

		/**
		 * Only the classes given to addModelClasses get tables; ActiveAndroid reads AA_MODELS or
		 * scans the app when none are given.
		 */
		public Configuration create() {
			String name = null;
			int version = 1;
			try {
				Bundle meta = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				if (meta != null) {
					name = meta.getString("AA_DB_NAME");
					version = meta.getInt("AA_DB_VERSION", 1);
				}
			} catch (PackageManager.NameNotFoundException e) {
				android.util.Log.w("ActiveAndroid", "no application info, using defaults", e);
			}
			return new Configuration(context, name == null ? DEFAULT_DB_NAME : name, version,
					new ArrayList<Class<?>>(modelClasses));
		}
	}
}
