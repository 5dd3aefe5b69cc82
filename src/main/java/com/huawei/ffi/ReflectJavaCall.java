package com.huawei.ffi;

import com.huawei.ffi.api.JavaCall;
import com.huawei.hmf.annotation.ApiDefine;

import java.lang.reflect.Constructor;

/**
 * Creates and loads Java classes through reflection.
 */
@ApiDefine(alias = "javacall", uri = JavaCall.class)
public class ReflectJavaCall implements JavaCall {

    /**
     * Obtain a suitable public constructor based on the class and the parameter
     * list. The constructor with the lowest score wins.
     *
     * @param cls         For class objects.
     * @param parameters: Parameter list.
     * @return a suitable constructor, or null if none has a matching parameter count.
     */
    private Constructor findConstructor(Class cls, Object... parameters) {
        // Only public constructors are candidates. One is considered only when its parameter count
        // equals the number of arguments given.
        Constructor[] constructors = cls.getConstructors();
        Constructor goodConstructor = null;
        int minScore = Integer.MAX_VALUE;
        for (Constructor constructor : constructors) {
            if (parameters.length != constructor.getParameterTypes().length) {
                continue;
            }
            int score = 0;
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] == null) {
                    continue;
                }
                Class p = parameters[i].getClass();
                Class c = constructor.getParameterTypes()[i];
                // A score counts up three things. An exact class match gives -4 and two numeric
                // types give -3; otherwise an assignable type gives -1. An Integer argument gives
                // -7 against an Integer parameter, -3 against int and -1 against Object.
                if (c == p) {
                    score -= 4;
                }

                // Any numeric pair scores here, even one newInstance cannot convert, such as a
                // Long for an int parameter. Then create returns null.
                if (isNumericType(c) && isNumericType(p)) {
                    score -= 3;
                } else {
                    if (c.isAssignableFrom(p)) {
                        score -= 1;
                    }
                }
            }
            // A strict comparison keeps the first constructor on ties, in getConstructors order. A
            // constructor that scores 0 is still picked when nothing scores lower.
            if (score < minScore) {
                goodConstructor = constructor;
                minScore = score;
            }
        }
        return goodConstructor;
    }

    /**
     * Create an instance of the named class.
     *
     * @param alias      The class name of the Java class.
     * @param parameters: Constructor parameters.
     * @return the new instance, or null on failure.
     */
    @Override
    public Object create(String alias, Object... parameters) {
        Class cls = load(alias);
        if (cls != null) {
            Constructor c = findConstructor(cls, parameters);
            if (c != null) {
                try {
                    // A reflection failure, or an exception thrown by the constructor itself,
                    // becomes a null result.
                    return c.newInstance(parameters);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Loads a class object.
     *
     * @param alias: the class name.
     * @return the loaded class object, or null if it is not found.
     */
    @Override
    public Class load(String alias) {
        Class cls;
        try {
            // The alias must be a fully qualified class name. Class.forName also initializes the
            // class.
            cls = Class.forName(alias);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        return cls;
    }

    /**
     * Check whether the source type is a numeric type.
     * (byte/short/int/long/float/double).
     *
     * @param cls The source type of Java.
     * @return Returns true if the input parameter meets the requirements;
     * otherwise, returns false.
     */
    private static boolean isNumericType(Class<?> cls) {
        if (cls == Byte.TYPE || cls == Byte.class) {
            return true;
        }
        if (cls == Short.TYPE || cls == Short.class) {
            return true;
        }
        if (cls == Integer.TYPE || cls == Integer.class) {
            return true;
        }
        if (cls == Long.TYPE || cls == Long.class) {
            return true;
        }
        if (cls == Float.TYPE || cls == Float.class) {
            return true;
        }
        if (cls == Double.TYPE || cls == Double.class) {
            return true;
        }
        return false;
    }
}
