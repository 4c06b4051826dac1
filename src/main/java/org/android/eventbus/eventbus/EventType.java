/*
 * Identifies an event by its parameter class plus a tag string, so subscriber methods that take
 * the same parameter type can still be told apart. equals and hashCode both use the two fields and
 * accept nulls, so instances work as hash keys.
 */
package org.android.eventbus.eventbus;

/**
 * 事件类型，由事件参数的Class与TAG共同区分。 TAG用于区别参数相同的方法。
 */
public final class EventType {
	public static final String DEFAULT_TAG = "default_tag";

	Class<?> paramClass;
	String tag = DEFAULT_TAG;

	/**
	 * Assigns DEFAULT_TAG, so two EventTypes built this way from the same class are equal.
	 */
	public EventType(Class<?> clazz) {
		this(clazz, DEFAULT_TAG);
	}

	/**
	 * A null tag is allowed here; equals treats two null tags as equal.
	 */
	public EventType(Class<?> class1, String tag) {
		paramClass = class1;
		this.tag = tag;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventType other = (EventType) obj;
		if (paramClass == null) {
			if (other.paramClass != null)
				return false;
		} else if (!paramClass.equals(other.paramClass))
			return false;
		if (tag == null) {
			if (other.tag != null)
				return false;
		} else if (!tag.equals(other.tag))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((paramClass == null) ? 0 : paramClass.hashCode());
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		return result;
	}

}
