// Stand-in for ActiveAndroid's Delete: new Delete().from(Model class)[.where(...)].execute() deletes rows.
package com.activeandroid.query;

public final class Delete {

	public From from(Class<?> type) {
		return new From(type, true);
	}
}
