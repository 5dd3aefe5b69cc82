/*
 * Thin wrappers over java.lang.reflect plus a keyed constructor registry. registerConstructor
 * stores a ConstructorHelper under a key. The first createInstance for that key resolves the
 * Constructor through the helper and caches it, so later calls skip the lookup. Registration must
 * come before the first createInstance for a key. Once a constructor is cached it is checked
 * first, and registering the key again does not replace it.
 */
package com.huawei.appgallery.base.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectionHelper {
	/**
	 * Resolved constructors per key, filled lazily by createInstance.
	 */
	private static Map<String, Constructor<?>> sConstructorMap = new HashMap<String, Constructor<?>>();
	/**
	 * Registered helpers per key. registerConstructor writes it and createInstance reads it.
	 */
	private static Map<String, ConstructorHelper> sConstructorHelperMap = new HashMap<String, ConstructorHelper>();

	public static Object createInstance(String key, Object... args)
			throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		Object result = null;
		Constructor<?> constructor = sConstructorMap.get(key);
		if (constructor == null) {
			ConstructorHelper helper = sConstructorHelperMap.get(key);
			if (helper != null) {
				constructor = helper.loadConstructor();
				sConstructorMap.put(key, constructor);
			}
		}
		// A key that was never registered leaves constructor null, so the method returns null
		// rather than throwing.
		if (constructor != null)
			result = constructor.newInstance(args);

		return result;
	}

	/**
	 * The fields of the class and its superclasses, superclass fields first, without the
	 * compiler's synthetic ones (names with '$'), as the store's other reflection helpers list them.
	 */
	public static Field[] getDeclaredFields(Class<?> clazz) {
		java.util.List<Field> fields = new java.util.ArrayList<Field>();
		// Recursion stops at Object, whose superclass is null. For B extends A, the result is A's
		// fields followed by B's.
		if (clazz.getSuperclass() != null) {
			fields.addAll(java.util.Arrays.asList(getDeclaredFields(clazz.getSuperclass())));
		}
		for (Field field : clazz.getDeclaredFields()) {
			if (!field.getName().contains("$")) {
				fields.add(field);
			}
		}
		return fields.toArray(new Field[0]);
	}

	public static Object getFieldValue(Field field, Object receiver)
			throws IllegalAccessException, IllegalArgumentException {
		return field.get(receiver);
	}

	public static Object invokeMethod(Method method, Object receiver,
			Object... args) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		return method.invoke(receiver, args);
	}

	public static Class<?> loadClass(String fullClassName)
			throws ClassNotFoundException {
		return Class.forName(fullClassName);
	}

	public static Field loadField(Class<?> clazz, String fieldName)
			throws NoSuchFieldException {
		// getField finds only public fields, inherited ones included, unlike the declared-field
		// listing above.
		return clazz.getField(fieldName);
	}

	public static Method loadMethod(Class<?> clazz, String methodName,
			Object... paramTypes) throws ClassNotFoundException,
			NoSuchMethodException {
		Class<?>[] params = new Class<?>[paramTypes.length];
		for (int i = 0; i < paramTypes.length; i++) {
			if (paramTypes[i] instanceof Class)
				params[i] = (Class<?>) paramTypes[i];
			else if (paramTypes[i] instanceof String)
				params[i] = loadClass((String) paramTypes[i]);
		}
		// getMethod finds only public methods, inherited ones included. The parameter array must
		// match the declared types exactly.
		Method method = clazz.getMethod(methodName, params);
		return method;
	}

	public static void registerConstructor(String key, String fullClassName,
			Object... paramTypes) {
		ConstructorHelper helper = new ConstructorHelper(fullClassName,
				paramTypes);
		// A later call with the same key replaces the stored helper.
		sConstructorHelperMap.put(key, helper);
	}
}
