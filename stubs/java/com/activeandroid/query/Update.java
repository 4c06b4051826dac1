// Stand-in for ActiveAndroid's Update: new Update(Model class).set(clause, values...) starts an UPDATE.
package com.activeandroid.query;

public final class Update {

	private final Class<?> type;

	public Update(Class<?> type) {
		this.type = type;
	}

	public Set set(String clause, Object... values) {
		return new Set(type, clause, values);
	}
}
