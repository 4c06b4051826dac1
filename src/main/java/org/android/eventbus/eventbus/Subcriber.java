/*
 * Marks a one-parameter method that receives events of its parameter type. tag narrows which posts
 * reach it, and mode picks its thread, which is the main thread unless set.
 */
package org.android.eventbus.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件接收函数的注解, 函数只能有一个参数
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subcriber {
	String tag() default EventType.DEFAULT_TAG;

	ThreadMode mode() default ThreadMode.MAIN;
}
