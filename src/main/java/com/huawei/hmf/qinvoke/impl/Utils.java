/*
 * Reflection helpers that copy property values between objects and build capitalised getter names.
 */
package com.huawei.hmf.qinvoke.impl;

import java.lang.reflect.Method;

public final class Utils {

    /**
     * For each public setter on the destination, finds the matching get or is getter on the source
     * and passes its value; a property whose getter is missing or whose call fails is skipped
     * without stopping the rest.
     */
    public static void copyPojoObject(Object srcObject, Object dstObject) {
        Method getter;
        Method[] methods = dstObject.getClass().getMethods();

        for (Method item : methods) {
            try {
                if(item.getName().startsWith("set")) {
                    String fieldName = item.getName().substring(3);
                    getter = getGetterMethod(srcObject.getClass(), fieldName);
                    Object value = getter.invoke(srcObject, null);
                    item.invoke(dstObject, value);
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Tries getX first and falls back to isX; if both are absent the exception from the get lookup
     * is thrown.
     */
    private static Method getGetterMethod(Class<?> type, String fieldName) throws NoSuchMethodException {
        Method result;

        try {
            result = type.getMethod("get" + fieldName, null);
        } catch (Exception e) {
            try {
                result = type.getMethod("is" + fieldName, null);
            }catch (Exception ex) {
                throw e;
            }
        }

        if(result.getReturnType() == void.class || result.getParameterTypes().length != 0) {
            throw new NoSuchMethodException(fieldName);
        }

        return result;
    }

    /**
     * Only an ASCII a to z first letter changes, so "name" becomes "Name" while "Name" or "_id"
     * come back unchanged.
     */
    public static String upperCaseFirstChar(String s) {
        char[] chars = s.toCharArray();
        int first = chars[0];
        if (first >= 'a' && first <= 'z') { // lowercase ASCII letter
            first -= 32; // to the matching uppercase letter
            chars[0] = (char) first;
            s = String.valueOf(chars);
        }
        return s;
    }
}
