/*
 * Copies property values from one object to another by reflection. For each field declared on the
 * source class (or on its direct superclass when the class declares none), it finds a field with
 * the same name and the same type on the target or the target's direct superclass. It then calls
 * the source getter and passes the result to the target setter. Fields with no match or a type
 * mismatch are logged and skipped, and reflection failures are printed while the loop moves on.
 */
package com.dalrazo.app.sales.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 根据JavaBean的getter/setter方法，将一个Javabean的属性值copy给另一个
 * Javabean的同属性名的属性
 *
 */
public class BeanCopy {

	private static String TAG = "BeanCopy";

	/**
	 * copy源对象到目标对象
	 *
	 * @param toObject
	 *            目标对象
	 * @param fromObject
	 *            源对象
	 */
	public static void copyProperties(Object toObject, Object fromObject) {
		if (toObject == null || fromObject == null) {
			throw new NullPointerException("对象不能为 null");
		}
		// 得到对象的属性列表
		Class fromClass = fromObject.getClass();
		Class toClass = toObject.getClass();
		Field[] fields = fromClass.getDeclaredFields();
		// Only one level up is searched, so a source class that declares any field never
		// contributes its superclass's fields.
		if (fields.length == 0) {
			fields = fromClass.getSuperclass().getDeclaredFields();
		}

		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			// 得到相应的目标属性
			Field toField = null;
			try {
				toField = toClass.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				try {
					toField = toClass.getSuperclass().getDeclaredField(fieldName);
				} catch (NoSuchFieldException e2) {
					MyLog.logInfo(TAG, "目标对象没有" + fieldName + "这个属性！");
				}
			}
			if (toField != null) {
				// 比较类型，如果相同才进行赋值
				if (fields[i].getType() == toField.getType()) {
					// 拼出getter和setter方法名称
					String getName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
					String setName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
					Method fromMethod = null;
					try {
						try {
							fromMethod = fromClass.getDeclaredMethod(getName);
						} catch (NoSuchMethodException e) {
							fromMethod = fromClass.getSuperclass().getDeclaredMethod(getName);
						}
						Method toMethod = null;
						try {
							// The setter is looked up with the field's exact type as its
							// parameter, so a setter that takes a wider type is not found.
							toMethod = toClass.getDeclaredMethod(setName, fields[i].getType());
						} catch (NoSuchMethodException e) {
							toMethod = toClass.getSuperclass().
									getDeclaredMethod(setName, fields[i].getType());
						}

						// The getter's result is passed straight to the setter, so a null source
						// value is written as null.
						toMethod.invoke(toObject, fromMethod.invoke(fromObject));
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} else {
					MyLog.logInfo(TAG,
							"同名属性类型不匹配！--" + fields[i].getType().getName() + " != " + toField.getType().getName());
				}
			}
		}
	}

}
