/*
 * Exposes one reflected field as an Invoker: the constructor looks up optional getX and setX
 * methods on the field's declaring class, and invoke uses them when they are found, otherwise
 * reading or writing the field directly. With withFlag, both the setter signature and the reported
 * parameter types carry an extra boolean.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.Invoker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

public class FieldAccessor implements Invoker {
    public final Field field;

    public final boolean withFlag;

    public Type genericType;

    public Method getterMethod;

    public Method setterMethod;

    public FieldAccessor(Field field, boolean withFlag) {
        this.field = field;
        this.genericType = field.getGenericType();
        this.withFlag = withFlag;

        // Lookup failures are swallowed and leave the accessor null; getDeclaredMethod only sees
        // methods declared in that exact class, not inherited ones.
        try {
            String fname = buildAccessorName(field.getName(), "get");
            if (fname != null) {
                getterMethod = field.getDeclaringClass().getDeclaredMethod(fname, new Class<?>[0]);
            }
        } catch (Exception e) {
            //ignore
        }

        try {
            String fname = buildAccessorName(field.getName(), "set");
            if (fname != null) {
                if (withFlag) {
                    setterMethod = field.getDeclaringClass().getDeclaredMethod(fname,
                            field.getType(), boolean.class);
                } else {
                    setterMethod = field.getDeclaringClass().getDeclaredMethod(fname,
                            field.getType());
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Upper-cases the first character in Locale.US and adds the prefix, so ("width", "set") gives
     * "setWidth"; a null or zero-length name yields null, which skips the lookup.
     */
    public final String buildAccessorName(String fieldName, String prefix) {
        if (fieldName == null || fieldName.length() == 0) {
            return null;
        }

        return new StringBuffer(prefix).append(fieldName.substring(0, 1).toUpperCase(Locale.US))
                .append(fieldName.substring(1)).toString();
    }

    @Override
    public Type[] getParameterTypes() {
        // genericType is a public field that callers can set to null; in that case it is read from
        // the field again.
        if (genericType == null) {
            genericType = field.getGenericType();
        }

        return withFlag ? new Type[]{genericType, boolean.class} : new Type[] {genericType};
    }

    @Override
    public boolean isPromise() {
        return false;
    }

    @Override
    public boolean isRunOnUIThread() {
        return false;
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException {
        // A non-null first argument means write and anything else means read, so invoke cannot
        // store null; the setter receives all args, including the flag when withFlag is set.
        if (args != null && args.length > 0 && args[0] != null) {
            if (setterMethod != null) {
                setterMethod.invoke(target, args);
            } else {
                field.set(target, args[0]);
            }
        } else {
            if (getterMethod != null) {
                return getterMethod.invoke(target, new Object[0]);
            }

            return field.get(target);
        }

        return null;
    }

    @Override
    public String toString() {
        return field.getName();
    }

}
