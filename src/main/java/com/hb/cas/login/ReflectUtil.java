/*
 * Reads an object's values through its public getters, found from the names of the fields declared
 * on its runtime class, so inherited fields are left out. CasAuthenticator uses getFiles to turn a
 * login data object into request parameters.
 */
package com.hb.cas.login;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 类反射相关的工具类
 */
public class ReflectUtil {

	/**
	 * 利用反射实现对属性的获取
	 * 
	 * @param fieldName
	 *            是要获取的属性的名称
	 * @param object
	 *            是要获取的对象
	 * @return
	 */
	private static Object invokeGetter(String fieldName, Object object) {
		String methodName = "";
		Object value = null;
		try {
			// The getter name capitalises the first letter: field lt gives getLt, and _eventId
			// gives get_eventId because '_' has no upper case. A missing or failing getter leaves
			// null.
			methodName = "get" + fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1);
			Method method = object.getClass().getMethod(methodName);
			value = method.invoke(object);
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * 得到对象的属性名称
	 * 
	 * @return String[] 返回属性名称数组
	 */
	private static String[] getFieldNames(Object object) {
		String[] Fields;
		Field[] field = object.getClass().getDeclaredFields();
		Fields = new String[field.length];
		for (int i = 0; i < field.length; i++) {
			// 获取属性的类型
			System.out.println(field[i].getType());
			// 获取属性的名称
			Fields[i] = field[i].getName();
		}
		return Fields;
	}

	/*
	 * 通过反射获取属性的值
	 */
	public static Object[] getFiledValues(Object object) {
		String[] fieldNames = getFieldNames(object);
		Object[] value = new Object[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			// 赋值
			value[i] = invokeGetter(fieldNames[i], object);
		}
		return value;
	}

	/*
	 * 通过反射获取属性的值并存放到map集合里面去
	 */
	public static Map<String, Object> getFiles(Object object) {
		Map<String, Object> map = new HashMap<String, Object>();
		String[] fieldNames = getFieldNames(object);
		for (int i = 0; i < fieldNames.length; i++) {
			Object value = invokeGetter(fieldNames[i], object);
			// Null values are dropped, and the HashMap keeps no field order.
			if (value != null)
				map.put(fieldNames[i], value);
		}
		return map;
	}

}
