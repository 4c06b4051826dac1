// Stand-in for the Android framework's hidden interface (on devices up to API 29, gone from API 30) that Fresco 1.3.0's image pipeline names; the Robolectric host runs API 35.
package com.android.internal.util;

public interface Predicate<T> {
	/**
	 * It has one abstract method, so any lambda from T to boolean can implement it.
	 */
	boolean apply(T t);
}
