/*
 * Pairs a subscriber object with one of its reflected methods and that method's thread mode, taken
 * from a TargetMethod at construction. equals and hashCode use only the subscriber and the method.
 * So the same object and method with different thread modes count as one subscription.
 */
package org.android.eventbus.eventbus;

import java.lang.reflect.Method;

public class Subscription {
	public Object subscriber;
	public Method targetMethod;
	public ThreadMode threadMode;

	/**
	 * targetMethod must be non-null. Its method and threadMode fields are read once, so later
	 * reassignment of those fields on the TargetMethod does not reach this subscription.
	 */
	public Subscription(Object sub, TargetMethod targetMethod) {
		this.subscriber = sub;
		this.targetMethod = targetMethod.method;
		this.threadMode = targetMethod.threadMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Subscription other = (Subscription) obj;
		if (subscriber == null) {
			if (other.subscriber != null)
				return false;
		} else if (!subscriber.equals(other.subscriber))
			return false;
		if (targetMethod == null) {
			if (other.targetMethod != null)
				return false;
		} else if (!targetMethod.equals(other.targetMethod))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((subscriber == null) ? 0 : subscriber.hashCode());
		result = prime * result
				+ ((targetMethod == null) ? 0 : targetMethod.hashCode());
		return result;
	}
}
