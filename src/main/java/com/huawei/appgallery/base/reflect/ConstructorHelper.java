/*
 * Holds a class name and parameter types registered through ReflectionHelper and turns them into a
 * Constructor on demand. Each parameter type may be a Class or a fully qualified class name, which
 * ReflectionHelper.loadClass resolves.
 */
package com.huawei.appgallery.base.reflect;

import java.lang.reflect.Constructor;

class ConstructorHelper {
	private String fullClassName;
	private Object[] paramTypes;

	public ConstructorHelper(String fullClassName, Object... paramTypes) {
		this.fullClassName = fullClassName;
		this.paramTypes = paramTypes;
	}

	public Constructor<?> loadConstructor() throws ClassNotFoundException, NoSuchMethodException {
		Class<?> clazz = ReflectionHelper.loadClass(fullClassName);
		Class<?>[] params = new Class<?>[paramTypes.length];
		for (int i = 0; i < paramTypes.length; i++) {
			if (paramTypes[i] instanceof Class)
				params[i] = (Class<?>) paramTypes[i];
			else if (paramTypes[i] instanceof String)
				params[i] = ReflectionHelper.loadClass((String) paramTypes[i]);
		}
		// getConstructor finds only public constructors, so a non-public one throws
		// NoSuchMethodException.
		Constructor<?> constructor = clazz.getConstructor(params);

		return constructor;
	}
}
