/*
 * Reads and writes a class's static String fields by reflection, resolving nested class names
 * given in dotted form.
 */
package com.quanotro.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 读写类的静态字符串字段
 */
public class ReflectUtils {

	/**
	 * 按类名找类，内部类可用点号写法，如 a.b.Outer.Inner
	 */
	public static Class<?> forName(String className) throws ClassNotFoundException {
		String name = className;
		while (true) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				int dot = name.lastIndexOf('.');
				if (dot < 0)
					throw new ClassNotFoundException(className);
				// Turns the last remaining dot into '$' and retries: a.b.Outer.Inner becomes
				// a.b.Outer$Inner, then a.b$Outer$Inner, until a load succeeds or no dot is left.
				name = name.substring(0, dot) + '$' + name.substring(dot + 1);
			}
		}
	}

	/**
	 * 取类的静态字符串字段：字段名 -> 值
	 */
	public static Map<String, String> getStaticFieldAndValue(String className) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// getDeclaredFields covers only fields declared in this class, not inherited ones; private
		// fields are opened with setAccessible.
		for (Field field : forName(className).getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				field.setAccessible(true);
				map.put(field.getName(), (String) field.get(null));
			}
		}
		return map;
	}

	/**
	 * 设置类的静态字符串字段，类中没有的名字跳过
	 */
	public static void setStaticProperty(String className, Map<String, String> values) throws Exception {
		Class<?> cls = forName(className);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			try {
				Field field = cls.getDeclaredField(entry.getKey());
				// Non-static fields and fields of other types are skipped silently, just like
				// unknown names.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					field.setAccessible(true);
					field.set(null, entry.getValue());
				}
			} catch (NoSuchFieldException e) {
				// 不是该类的参数
			}
		}
	}
}
