/*
 * Exposes one reflected field as an Invoker, so that a single invoke call either reads or writes
 * the field. The constructor looks up a bean-style getter and, unless the field is readonly, a
 * setter. invoke then prefers these accessors and falls back to reading or writing the field
 * directly. The value is always returned directly and never as a promise.
 */
package com.huawei.quickapp.framework.bridge;

import com.huawei.quickapp.framework.utils.QALogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

public class FieldInvoker implements Invoker {

    private static final String TAG = "FieldInvoker";

    final Field field;
    final boolean readonly;
    final boolean runOnUIThread;

    /**
     * Holds the field's generic type, which getParameterTypes reports as the single parameter
     * type.
     */
    Type param;

    private Method getMethod;
    private Method setMethod;

    /**
     * getDeclaredMethod searches only the field's own declaring class. An accessor inherited from
     * a superclass is not found, so it is left null. Any lookup failure is logged and leaves the
     * accessor null.
     */
    public FieldInvoker(Field field, boolean runOnUIThread, boolean readonly) {
        new StringBuilder().append("FieldInvoker newed. ").append(field.getName());
        this.field = field;
        this.readonly = readonly;
        param = field.getGenericType();
        this.runOnUIThread = runOnUIThread;
        try {
            String getterString = toGetterSetter(field.getName(), "get"); // set getter method.
            if (getterString != null) {
                getMethod = field.getDeclaringClass().getDeclaredMethod(getterString);
            }
        } catch (RuntimeException ex) {
            QALogUtils.d(TAG, "RuntimeException");
        } catch (Exception ex) {
            QALogUtils.d(TAG, "no getter");
        }
        if (!readonly) {
            try {
                String setterString = toGetterSetter(field.getName(), "set"); // set setter method.
                if (setterString != null) {
                    setMethod = field.getDeclaringClass().getDeclaredMethod(setterString, field.getType());
                }
            } catch (RuntimeException ex) {
                QALogUtils.d(TAG, "RuntimeException");
            } catch (Exception ex) {
                QALogUtils.d(TAG, "no setter");
            }
        }
    }

    /**
     * Upper-cases only the first character and prefixes the verb. For example, field "width" with
     * "set" gives "setWidth". Returns null for a null or empty name, which skips the lookup.
     */
    private String toGetterSetter(String fildValue, String getset) {
        if (null == fildValue || fildValue.length() == 0) {
            return null;
        }

        final StringBuffer sb = new StringBuffer(getset);
        String firstCharactor = fildValue.substring(0, 1).toUpperCase(Locale.getDefault()); // first word UpperCase.
        String other = fildValue.substring(1);
        return sb.append(firstCharactor).append(other).toString();
    }

    @Override
    public Type[] getParameterTypes() {
        if (param == null) {
            param = field.getGenericType();
        }
        return new Type[]{param};
    }

    /**
     * Mode is chosen from the first argument only. invoke(c, 5) writes and returns null, while
     * invoke(c) or invoke(c, (Object) null) reads and returns the value. A null therefore can
     * never be written through this invoker.
     */
    @Override
    public Object invoke(Object component, Object... args) throws InvocationTargetException, IllegalAccessException {

        if (args != null && args.length > 0 && args[0] != null) {
            // A value was passed on: set it unless the field is readonly.
            if (readonly) {
                // Writes to a readonly field are dropped silently with a null result rather than
                // an exception.
                return null;
            }
            if (setMethod != null) {
                // Passes the whole args array to the setter, which was looked up with exactly one
                // parameter of the field's type.
                setMethod.invoke(component, args);
            } else {
                field.set(component, args[0]);
            }
            return null;
        } else {
            // No values passed on, so this is a get accessor.
            if (getMethod != null) {
                return getMethod.invoke(component);
            } else {
                return field.get(component);
            }
        }
    }

    @Override
    public boolean isPromise() {
        return false;
    }

    @Override
    public boolean isRunOnUIThread() {
        return runOnUIThread;
    }

    @Override
    public String toString() {
        if (field != null) {
            return field.getName();
        } else {
            return "asm field invoker";
        }
    }
}
