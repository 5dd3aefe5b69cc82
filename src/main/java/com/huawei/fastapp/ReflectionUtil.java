package com.huawei.fastapp;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Reflection helpers for JSON beans. */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /** The declared fields of the class and of each superclass, the class's own first. */
    public static Field[] getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }

    /** The last type argument of a generic field (a List's element, a Map's value), or null. */
    public static Class<?> getGenericClass(Field field) {
        Type type = field.getGenericType();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (args.length == 0) {
            return null;
        }
        Type last = args[args.length - 1];
        if (last instanceof Class) {
            return (Class<?>) last;
        }
        if (last instanceof ParameterizedType && ((ParameterizedType) last).getRawType() instanceof Class) {
            return (Class<?>) ((ParameterizedType) last).getRawType();
        }
        return null;
    }
}
