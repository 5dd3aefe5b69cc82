/*
 * Wraps one reflected field as a bridge Invoker that both reads and writes it. The constructor
 * looks up a "get" accessor and a "set" accessor on the field's declaring class, the setter taking
 * an extra boolean when hasFlag is set; a missing accessor is only logged. invoke writes when the
 * first argument is non-null and reads otherwise, preferring the accessor methods over direct
 * field access. getParameterTypes reports the field's generic type, followed by boolean when
 * hasFlag is set.
 */
package com.huawei.fastapp.api.module.canvas.invoker;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.Invoker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Class of field invoker.
 */
public class FieldInvoker implements Invoker {
    final Field field;
    final boolean hasFlag;
    Type genericType;
    private Method getter;
    private Method setter;

    /**
     * Constructor of field invoker.
     * 
     * @param field field
     * @param hasFlag whether the setter takes an extra boolean argument
     */
    public FieldInvoker(Field field, boolean hasFlag) {
        this.field = field;
        this.genericType = field.getGenericType();
        this.hasFlag = hasFlag;
        try {
            String name = accessorName(field.getName(), "get");
            if (name != null) {
                // getDeclaredMethod sees only methods declared on that class, not inherited ones,
                // and only the "get" prefix is tried.
                getter = field.getDeclaringClass().getDeclaredMethod(name);
            }
        } catch (Exception e) {
            FastAppLog.debug("FieldInvoker", "no getter");
        }

        try {
            String name = accessorName(field.getName(), "set");
            if (name != null) {
                if (hasFlag) {
                    // The parameter types must match exactly: an int field needs setX(int,
                    // boolean), and setX(Integer, boolean) is not found.
                    setter = field.getDeclaringClass().getDeclaredMethod(name, field.getType(), boolean.class);
                } else {
                    setter = field.getDeclaringClass().getDeclaredMethod(name, field.getType());
                }
            }
        } catch (Exception e) {
            FastAppLog.error("FieldInvoker", "no setter");
        }
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException {
        // invoke(t), invoke(t, (Object[]) null) and invoke(t, null) all take the read path, so
        // null can never be written through this invoker.
        if (args != null && args.length > 0 && args[0] != null) {
            if (setter != null) {
                // All args are passed on, so with hasFlag the caller must supply both the value
                // and the boolean.
                setter.invoke(target, args);
            } else {
                // Direct writes use only args[0] and ignore any further argument, including the
                // flag.
                field.set(target, args[0]);
            }
            return null;
        } else {
            if (getter != null) {
                return getter.invoke(target);
            } else {
                return field.get(target);
            }
        }
    }

    @Override
    public Type[] getParameterTypes() {
        if (genericType == null) {
            genericType = field.getGenericType();
        }
        // A new array is built on each call, so callers cannot alter the stored type through it.
        return hasFlag ? new Type[] {genericType, boolean.class} : new Type[] {genericType};
    }

    /**
     * Returns the field name.
     * 
     * @return field name
     */
    @Override
    public String toString() {
        return field.getName();
    }

    private String accessorName(String name, String prefix) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // For example "width" with prefix "set" gives "setWidth"; Locale.US keeps the upper-casing
        // independent of the default locale.
        return new StringBuffer(prefix).append(name.substring(0, 1).toUpperCase(Locale.US)).append(name.substring(1))
                .toString();
    }

    @Override
    public boolean isPromise() {
        return false;
    }

    @Override
    public boolean isRunOnUIThread() {
        return false;
    }
}
