/*
 * Records a subscriber method found by reflection, with its event parameter class and thread mode.
 * Equality and hash use the event class and the method's name, not the whole Method. So same-named
 * methods taking the same event class, such as ones declared on different classes, compare equal.
 */
package org.android.eventbus.eventbus;

import java.lang.reflect.Method;

/**
 * 保存记录的方法
 * 
 */
class TargetMethod {
	public Method method;
	public Class<?> eventType;
	public ThreadMode threadMode;

	public TargetMethod(Method method, Class<?> class1, ThreadMode threadMode) {
		this.method = method;
		// setAccessible(true) lets the method be invoked reflectively even when it is not public.
		// A null method throws a NullPointerException here.
		this.method.setAccessible(true);
		this.eventType = class1;
		this.threadMode = threadMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TargetMethod other = (TargetMethod) obj;
		if (eventType == null) {
			if (other.eventType != null)
				return false;
		} else if (!eventType.equals(other.eventType))
			return false;
		if (method == null) {
			if (other.method != null)
				return false;
		} else if (!method.getName().equals(other.method.getName()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((eventType == null) ? 0 : eventType.hashCode());
		// Hashes the name rather than the Method, matching equals, so equal instances get equal
		// hashes.
		result = prime * result
				+ ((method == null) ? 0 : method.getName().hashCode());
		return result;
	}
}
