/*
 * Reflection helpers whose lookups mostly log through Log or Logger6 and return null instead of
 * throwing. getCachedFields gathers a class's fields up its superclass chain, superclass fields
 * first, and keeps the result in fieldCache only for classes listed in cacheableClasses, which
 * setCacheableClasses replaces. getGenericElementType picks the element or value type of a List or
 * Map field through getGenericTypeArg.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.secure.android.common.util.SafeString;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReflectUtils {
    public static final String TAG = "qj6";

    /**
     * please make sure use const collection HashSet
     */
    public static HashSet<Class> cacheableClasses;

    /**
     * Shared across threads as a ConcurrentHashMap; entries are only added, so a cached class
     * keeps the array from its first lookup.
     */
    public static final Map<Class, Field[]> fieldCache = new ConcurrentHashMap<>();

    /**
     * Recursion ends at a class whose getSuperclass() is null. For B extends A, where A declares a
     * and B declares b, the merged array is [a, b] before filtering.
     */
    public static Field[] getCachedFields(Class clazz) {
        Field[] fields = fieldCache.get(clazz);
        // An empty cached array counts as a miss, so a class with no fields is rebuilt on every
        // call.
        if (fields != null && fields.length != 0) {
            return fields;
        }

        Field[] superFields = null;
        if (clazz.getSuperclass() != null) {
            superFields = getCachedFields(clazz.getSuperclass());
        }

        Field[] declaredFields = clazz.getDeclaredFields();

        if (superFields != null && superFields.length > 0) {
            Field[] mergeFields = new Field[declaredFields.length + superFields.length];
            System.arraycopy(superFields, 0, mergeFields, 0, superFields.length);
            System.arraycopy(declaredFields, 0, mergeFields, superFields.length, declaredFields.length);
            declaredFields = mergeFields;
        }

        // filter out fields whose names contain '$'
        List<Field> filteredFields = new ArrayList<>();
        for (Field field : declaredFields) {
            // Drops names containing '$', such as the this$0 field an inner class gets for its
            // outer instance.
            if (field.getName().indexOf("$") < 0) {
                filteredFields.add(field);
            }
        }
        // Copies to a new array only when the filter removed something.
        if (filteredFields.size() != declaredFields.length) {
            declaredFields = new Field[filteredFields.size()];
            filteredFields.toArray(declaredFields);
        }

        // The cached array is the same one returned here, so later hits hand every caller that
        // same array.
        if (cacheableClasses != null && cacheableClasses.contains(clazz)) {
            fieldCache.put(clazz, declaredFields);
        }
        return declaredFields;
    }

    /**
     * Map fields report their value type (argument 1) and List fields their element type (argument
     * 0); any other field, a Set included, gives null.
     */
    public static Class getGenericElementType(Field field) {
        Class elementType = null;
        if (Map.class.isAssignableFrom(field.getType())) {
            elementType = getGenericTypeArg(field, 1);
        } else if (List.class.isAssignableFrom(field.getType())) {
            elementType = getGenericTypeArg(field, 0);
        }

        return elementType;
    }

    /**
     * getMethod finds only public methods, inherited ones included, whose parameter types match
     * classArgs exactly.
     */
    public static Method getMethodSafely(final Class<?> clazz, String methodName, Class<?>... classArgs) {
        if (clazz == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Method method;
        try {
            method = clazz.getMethod(methodName, classArgs);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Not such method:" + methodName + e.getMessage());
            return null;
        }
        return method;
    }

    public static Class getGenericTypeArg(Field field, int index) {
        Type gType = field.getGenericType();
        if (gType instanceof ParameterizedType) {
            Type[] parameterType = ((ParameterizedType)gType).getActualTypeArguments();
            if (parameterType == null || parameterType.length <= index) {
                return null;
            }
            try {
                Type type = parameterType[index];
                if (type instanceof Class) {
                    return (Class) type;
                }
                // A nested generic such as Map<String, Integer> prints as
                // "java.util.Map<java.lang.String, java.lang.Integer>", and cutting at '<' leaves
                // "java.util.Map" for Class.forName. A wildcard or type variable names no class,
                // so forName fails and null is returned.
                String typeStr = type.toString();
                int begin = typeStr.indexOf("class ");
                if (begin < 0) {
                    begin = 0;
                }
                int end = typeStr.indexOf("<");
                if (end < 0) {
                    end = typeStr.length();
                }
                typeStr = SafeString.substring(typeStr, begin, end);
                Class<?> clazz = Class.forName(typeStr);
                return clazz;
            } catch (ClassNotFoundException e) {
                Logger6.error(TAG, "getType exception!" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * The value of a static field, or null when the field is missing or can't be read.
     */
    public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getField(fieldName);
            // get(null) on an instance field throws NullPointerException, which is caught like the
            // rest; a static field holding null also returns null.
            return field.get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "getStaticFieldValue failed: " + fieldName);
            return null;
        }
    }

    /**
     * Calls a public method on the target; null when it is missing or throws.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        // Looks the method up on the runtime class of target; a void method returns null just as a
        // failure does.
        Method method = getMethodSafely(target.getClass(), methodName, types);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "invokeMethod failed: " + methodName);
            return null;
        }
    }

    /**
     * Calls a method without arguments that the named class declares, public or not; null when the class or the
     * method is missing or the call throws.
     */
    public static Object invokeMethod(String className, Object target, String methodName) {
        try {
            // getDeclaredMethod finds only methods the named class itself declares; setAccessible
            // lets private ones run, and a null target works for static methods.
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "invokeMethod failed: " + className + "." + methodName);
            return null;
        }
    }

    /**
     * Swapping the set leaves fieldCache as it is, so classes already cached stay cached.
     */
    public static void setCacheableClasses(HashSet<Class> cachedFields) {
        ReflectUtils.cacheableClasses = cachedFields;
    }
}
