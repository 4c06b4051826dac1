/*
 * Finds a public static method by class name, method name and argument count, and calls it
 * reflectively. When overloads compete, it picks one whose parameter types accept every non-null
 * argument.
 */
package com.hb.common.android.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射调用网络接口实现类的静态方法
 */
public class ReflectionInvoker {

	/**
	 * 按类名、方法名和参数个数找到公开的静态方法并调用; 参数可以为 null。
	 * 方法抛出的 RuntimeException 原样抛给调用者, 其他错误包装成 RuntimeException。
	 */
	public Object invokeStaticMethod(String className, String methodName, Object[] args) {
		int count = args == null ? 0 : args.length;
		try {
			Class<?> clazz = Class.forName(className);
			// getMethods also lists inherited public methods. The first match in its order wins,
			// so if two overloads accept the same arguments, the choice depends on that order.
			for (Method method : clazz.getMethods()) {
				if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
						&& method.getParameterTypes().length == count && accepts(method.getParameterTypes(), args)) {
					// A null args array is passed as an empty array, so a no-argument method is
					// called with zero arguments.
					return method.invoke(null, args == null ? new Object[0] : args);
				}
			}
			throw new NoSuchMethodException(className + "." + methodName);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			// Primitive parameters are compared through their wrapper types because reflective
			// arguments arrive boxed. For example, an Integer 5 matches f(int). A null argument
			// matches any parameter type.
			if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		}
		// char is the only primitive left at this point, because void never appears as a parameter
		// type.
		return Character.class;
	}
}
