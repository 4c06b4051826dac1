// Stand-in for ActiveAndroid's Select: new Select().from(Model class) starts a query.
package com.activeandroid.query;

public final class Select {

	public From from(Class<?> type) {
		return new From(type, false);
	}
}
