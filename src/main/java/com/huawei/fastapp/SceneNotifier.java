/*
 * Sends the app's current scene code to the platform class android.util.Jlog through reflection,
 * so this code also loads where that class doesn't exist. isJlogSupported settles support once, on
 * first use, by calling initJlog. initJlog looks up the logging method and reads a scenario code
 * from JlogConstants into static fields. reportScene checks support, builds a tagged message from
 * the package name, the scene and the current time, and invokes the logging method with the cached
 * scenario code.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reports the current scene to the system Jlog facility.
 */
public class SceneNotifier {
    /**
     * initJlog returns the INIT_STATE values, which share the numbers 1 and 2 with
     * STATE_UNSUPPORTED and STATE_SUPPORTED, so its result can be stored in jlogSupportState
     * directly.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_UNSUPPORTED = 1;
    public static final int STATE_SUPPORTED = 2;
    public static final int STATE_ERROR = 3;
    public static final String TAG = "SceneNotifyLog";
    public static final String JLOG_CLASS_NAME = "android.util.Jlog";
    public static final String JLOG_CONSTANTS_CLASS_NAME = "android.util.JlogConstants";
    public static final String JLOG_METHOD_NAME = "d";
    public static final String JLOG_SCENARIO_FIELD_NAME = "JLID_SCENARIO_STATE_CHANGED_CPU";
    public static final int INIT_STATE_UNKNOWN = 0;
    public static final int INIT_STATE_UNSUPPORTED = 1;
    public static final int INIT_STATE_SUPPORTED = 2;
    /**
     * Starts as unknown; after the first isJlogSupported call it holds 1 or 2 for the rest of the
     * process.
     */
    public static int jlogSupportState = STATE_UNKNOWN;
    /**
     * Read from JlogConstants by initJlog and passed as the int argument of every log call.
     */
    public static int jlogScenarioCode;
    public static Method jlogDebugMethod;
    public static Class<?> jlogClass;

    /**
     * Only the unsupported state returns false; any other stored value counts as supported. The
     * first call pays the reflection cost of initJlog, and later calls reuse the stored state,
     * including a failed result.
     */
    public static boolean isJlogSupported() {
        if (jlogSupportState == STATE_UNKNOWN) {
            jlogSupportState = initJlog();
        }
        if (jlogSupportState == STATE_UNSUPPORTED) {
            AppLogger.info(TAG, "not support Jlog");
            return false;
        }
        return true;
    }

    public static int initJlog() {
        try {
            // A failure in any of these lookups, such as a missing class, lands in one of the
            // catches and makes the method return the unsupported state.
            jlogClass = Class.forName(JLOG_CLASS_NAME);
            jlogDebugMethod = jlogClass
                .getDeclaredMethod(JLOG_METHOD_NAME, int.class, String.class);

            Class<?> jlogConstantsClass = Class.forName(JLOG_CONSTANTS_CLASS_NAME);
            Field field = jlogConstantsClass.getDeclaredField(JLOG_SCENARIO_FIELD_NAME);
            // Because the field is static, the object passed to get is ignored; setAccessible
            // allows the value to be read even if the field isn't public.
            field.setAccessible(true);
            // The cast expects an Integer value; any other type throws ClassCastException, which
            // the generic Exception catch handles.
            jlogScenarioCode = (Integer) field.get(jlogConstantsClass);
            return INIT_STATE_SUPPORTED;
        } catch (ClassNotFoundException e) {
            AppLogger.error(TAG, "init ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            AppLogger.error(TAG, "init NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG, "init IllegalAccessException" + e.getMessage());
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "init IllegalArgumentException" + e.getMessage());
        } catch (NoSuchFieldException e) {
            AppLogger.error(TAG, "init NoSuchFieldException" + e.getMessage());
        } catch (Exception e) {
            AppLogger.error(TAG, "init JLog error.");
        }
        return INIT_STATE_UNSUPPORTED;
    }

    /**
     * report current scene to kernel
     *
     * @param scene int
     */
    public static void reportScene(int scene) {
        if (!isJlogSupported()) {
            return;
        }

        // The application context comes from ApplicationWrapper; without it, nothing is reported.
        Context context = ApplicationWrapper.e().c();
        if (context == null) {
            AppLogger.error(TAG, "context is null");
            return;
        }
        String pkgName = context.getPackageName();
        StringBuilder sb = new StringBuilder();
        // For package a.b and scene 3, the message is "#P:a.b#SD:3#FRT:" followed by the current
        // time in milliseconds.
        sb.append("#P:").append(pkgName).append("#SD:").append(scene).append("#FRT:")
            .append(System.currentTimeMillis());

        AppLogger.debug(TAG, "call Jlog CPU scene,code = " + scene);
        try {
            // The class and method are looked up again on each call, and the method is invoked
            // statically with a null target. The reflection failures caught below are logged
            // instead of thrown.
            Class<?> jlogClass = Class.forName(JLOG_CLASS_NAME);
            Method jlogDebugMethod = jlogClass
                .getDeclaredMethod(JLOG_METHOD_NAME, int.class, String.class);
            jlogDebugMethod.invoke(null, jlogScenarioCode, sb.toString());
        } catch (IllegalAccessException e) {
            AppLogger.exception(TAG, "call Jlog IllegalAccessException", e);
        } catch (IllegalArgumentException e) {
            AppLogger.exception(TAG, "call Jlog IllegalArgumentException", e);
        } catch (InvocationTargetException e) {
            AppLogger.exception(TAG, "call Jlog InvocationTargetException", e);
        } catch (ClassNotFoundException e) {
            AppLogger.exception(TAG, "call Jlog ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            AppLogger.exception(TAG, "call Jlog NoSuchMethodException", e);
        }
    }

}
