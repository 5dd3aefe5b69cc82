package com.huawei.qgbase.util;

import com.huawei.qgbase.log.QGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SystemProperties
 *
 */
public class SystemPropertiesUtil {
    /**
     * getSystemPropertyBoolean
     *
     * @param key The key to lookup.
     * @param def A default value to return.
     * @return The key parsed as a boolean, or def if the key isn't found or is not able to be parsed as a boolean.
     */
    public static boolean getSystemPropertyBoolean(String key, boolean def) {
        // Starts at def. If SystemProperties or its getBoolean cannot be reached, or
        // the call fails, def is returned. def is also handed to the
        // call itself.
        boolean result = def;
        Method mGetBooleanMethod = null;
        Class<?> clazz = null;
        // android.os.SystemProperties is not in the public SDK, so it is looked up by name.
        // Parameter types must match exactly: Boolean.TYPE selects getBoolean(String, boolean),
        // and Boolean.class would not match.
        try {
            // get the proeperty class
            clazz = Class.forName("android.os.SystemProperties");
            // get the getBoolean method
            mGetBooleanMethod = clazz.getDeclaredMethod("getBoolean", String.class, Boolean.TYPE);
        } catch (ClassNotFoundException ignored) {
            QGLog.e("utils", "class not found.");
        } catch (NoSuchMethodException e) {
            QGLog.e("utils", "method not found.");
        } catch (Exception e) {
            QGLog.e("utils", "other error when getProperty1.");
        }

        // get the property value
        if (mGetBooleanMethod != null) {
            try {
                // getBoolean is static, so the receiver argument is ignored. def is boxed for
                // invoke, and the result comes back boxed.
                Object object = mGetBooleanMethod.invoke(clazz, key, def);
                if (object instanceof Boolean) {
                    result = (Boolean) object;
                }
            } catch (IllegalAccessException ignored) {
                QGLog.e("utils", "illegal access.");
            } catch (IllegalArgumentException ignored) {
                QGLog.e("utils", "illegal argument.");
            } catch (InvocationTargetException ignored) {
                QGLog.e("utils", "illegal invocation.");
            } catch (Exception e) {
                QGLog.e("utils", "other error when getProperty2.");
            }
        }
        return result;
    }

    /**
     * getSystemPropertyInt
     *
     * @param key The key to lookup.
     * @param def A default value to return.
     * @return The key parsed as an integer, or def if the key isn't found or cannot be parsed.
     */
    public static int getSystemPropertyInt(String key, int def) {
        // Starts at def. Any reflection failure returns def.
        int result = def;
        Method mGetIntMethod = null;
        Class<?> clazz = null;
        // Integer.TYPE selects getInt(String, int). Integer.class would not match.
        try {
            // get the proeperty class
            clazz = Class.forName("android.os.SystemProperties");
            // get the getInt method
            mGetIntMethod = clazz.getDeclaredMethod("getInt", String.class, Integer.TYPE);
        } catch (ClassNotFoundException ignored) {
            QGLog.e("utils", "class not found.");
        } catch (NoSuchMethodException e) {
            QGLog.e("utils", "method not found.");
        } catch (Exception e) {
            QGLog.e("utils", "other error when getProperty1.");
        }

        // get the property value
        if (mGetIntMethod != null) {
            try {
                Object object = mGetIntMethod.invoke(clazz, key, def);
                if (object instanceof Integer) {
                    result = (Integer) object;
                }
            } catch (IllegalAccessException ignored) {
                QGLog.e("utils", "illegal access.");
            } catch (IllegalArgumentException ignored) {
                QGLog.e("utils", "illegal argument.");
            } catch (InvocationTargetException ignored) {
                QGLog.e("utils", "illegal invocation.");
            } catch (Exception e) {
                QGLog.e("utils", "other error when getProperty2.");
            }
        }
        return result;
    }

    /**
     * systemPropertiesGet
     *
     * @param key key
     * @return key value or null
     */
    public static String systemPropertiesGet(String key) {
        // Returns null whenever the lookup or the call fails, or the result is not a String.
        String result = null;
        Method mGetMethod = null;
        Class<?> clazz = null;
        try {
            // get the proeperty class
            clazz = Class.forName("android.os.SystemProperties");
            // get the get method
            mGetMethod = clazz.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException ignored) {
            QGLog.e("utils", "class not found.");
        } catch (NoSuchMethodException e) {
            QGLog.e("utils", "method not found.");
        } catch (Exception e) {
            QGLog.e("utils", "other error when getProperty1.");
        }

        // get the property value
        if (mGetMethod != null) {
            try {
                // Unlike the boolean and int variants, a non-String result is logged.
                Object object = mGetMethod.invoke(clazz, key);
                if (object instanceof String) {
                    result = (String) object;
                } else {
                    QGLog.e("utils", "mGetMethod is not String");
                }
            } catch (IllegalAccessException ignored) {
                QGLog.e("utils", "illegal access.");
            } catch (IllegalArgumentException ignored) {
                QGLog.e("utils", "illegal argument.");
            } catch (InvocationTargetException ignored) {
                QGLog.e("utils", "illegal invocation.");
            } catch (Exception e) {
                QGLog.e("utils", "other error when getProperty2.");
            }
        }
        return result;
    }

    /**
     * systemPropertiesGet
     *
     * @param key key
     * @param def default
     * @return key value or default
     */
    public static String systemPropertiesGet(String key, String def) {
        // Starts at def. def is handed to SystemProperties and is also returned when the
        // call fails. Any failure returns def.
        String result = def;
        Method mGetMethod = null;
        Class<?> clazz = null;
        try {
            // get the proeperty class
            clazz = Class.forName("android.os.SystemProperties");
            // get the get method
            mGetMethod = clazz.getDeclaredMethod("get", String.class, String.class);
        } catch (ClassNotFoundException ignored) {
            QGLog.e("utils", "class not found.");
        } catch (NoSuchMethodException e) {
            QGLog.e("utils", "method not found.");
        } catch (Exception e) {
            QGLog.e("utils", "other error when getProperty1.");
        }
        // get the property value
        if (mGetMethod != null) {
            try {
                Object object = mGetMethod.invoke(clazz, key, def);
                if (object instanceof String) {
                    result = (String) object;
                } else {
                    QGLog.e("utils", "mGetMethod is not String");
                }
            } catch (IllegalAccessException ignored) {
                QGLog.e("utils", "illegal access.");
            } catch (IllegalArgumentException ignored) {
                QGLog.e("utils", "illegal argument.");
            } catch (InvocationTargetException ignored) {
                QGLog.e("utils", "illegal invocation.");
            } catch (Exception e) {
                QGLog.e("utils", "other error when getProperty2.");
            }
        }
        return result;
    }

}
