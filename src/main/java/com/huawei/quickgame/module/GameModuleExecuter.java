/*
 * Dispatches calls by module name to a registered class, finding a public method by reflection and
 * invoking it on a fresh instance of that class. A static map links each module key to its class.
 * The static block fills it at class load, and registerGameApiModules can add or replace entries
 * later. callMethod first tries an exact match on the runtime classes of the arguments; if that
 * lookup fails, it falls back to the first public method whose name matches. A failed lookup or an
 * exception caught during the call ends in a null return rather than a thrown exception.
 */
package com.huawei.quickgame.module;

import android.text.TextUtils;

import com.huawei.fastapp.GameApi;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.module.update.HwLoadSubPackage;
import com.huawei.quickgame.quickmodule.utils.GameCommonUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * game 类型模块执行类
 */
public class GameModuleExecuter implements GameApi {
    private static final String TAG = "GameModule";

    /**
     * Keys are module names such as game.pay. Values are classes that callMethod instantiates with
     * their no-argument constructor.
     */
    private static final Map<String, Class> MODULE_MAP = new HashMap<String, Class>();

    static {
        // 各模块注册
        MODULE_MAP.put("game.push", HwGamePush.class);
        MODULE_MAP.put("game.systemShare", HwGameSystemShare.class);
        MODULE_MAP.put("game.serviceShare", HwGameServiceShare.class);
        MODULE_MAP.put("game.pay", HwGamePay.class);
        MODULE_MAP.put("game.account", HwGameAccount.class);
        MODULE_MAP.put("game.updater", HwLoadSubPackage.class);
        MODULE_MAP.put("game.userInfo", HwUserInfo.class);
        MODULE_MAP.put("game.deeplink", HwGameDeeplink.class);
        MODULE_MAP.put("game.location", HwGameLocation.class);
        MODULE_MAP.put("game.ad", HwGameAdvert.class);
        MODULE_MAP.put("game.shortCut", HwGameShortCut.class);
        MODULE_MAP.put("game.install", HwGameInstall.class);
        MODULE_MAP.put("game.device", HwDevice.class);
        MODULE_MAP.put("game.biReport", HwBIReport.class);
        MODULE_MAP.put("game.router", HWGameRouter.class);
        MODULE_MAP.put("game.package", HwGamePackage.class);
        MODULE_MAP.put("game.agmodule", HwAG.class);
        MODULE_MAP.put("game.addictionPrevent", HwGameAddictionPrevent.class);
        MODULE_MAP.put("game.navigate", HwGameNavigator.class);
        MODULE_MAP.put("game.utils", GameCommonUtils.class);
        MODULE_MAP.put("game.calendar", HwGameCalendar.class);
        MODULE_MAP.put("game.record", HwGameRecord.class);
        MODULE_MAP.put("game.capability", HwGameCapability.class);
        MODULE_MAP.put("game.subscribe", HwPushMsgSubscribe.class);
    }

    public GameModuleExecuter() {
    }

    /**
     * Returns the public method whose parameter types equal the exact runtime classes of args, so
     * a String argument matches only a String parameter, not Object or CharSequence. A missing
     * method yields null, and so does a null element, because getClass on it throws and the
     * exception is caught.
     */
    private Method getMethod(Class clazz, String methodName, Object... args) {
        Method method = null;
        try {
            // A null args array is treated as a call with no parameters.
            if (args == null) {
                method = clazz.getMethod(methodName, null);
            } else {
                Class[] parameterTypes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    parameterTypes[i] = args[i].getClass();
                }
                method = clazz.getMethod(methodName, parameterTypes);
            }
        } catch (Exception e) {
            return null;
        }
        return method;
    }

    /**
     * 检查模块是否有效
     *
     * @param moduleName 模块名称
     * @return boolean
     */
    public static boolean hasModule(String moduleName) {
        // Checks membership only; it does not check whether the class has any callable method.
        boolean bHasModel = MODULE_MAP.containsKey(moduleName);
        FastLogUtils.iF(TAG, "moduleName: " + moduleName + ", hasModule: " + bHasModel);
        return bHasModel;
    }

    /**
     * 注册GameApiModules 对象
     *
     * @param moduleName 模块名称
     * @param clazz Class对象
     */
    public static void registerGameApiModules(String moduleName, Class clazz) {
        // Overwrites any existing entry with the same name, so a caller can replace a built-in
        // module such as game.pay.
        MODULE_MAP.put(moduleName, clazz);
    }

    @Override
    public Object callMethod(String moduleName, String method, Object... args) {
        // An unknown module returns null without logging, unlike the failures caught further down.
        if (!MODULE_MAP.containsKey(moduleName)) {
            return null;
        }

        try {
            final Class clazz = MODULE_MAP.get(moduleName);

            //优先调用指定方法
            Method methodObj = getMethod(clazz, method, args);
            // The exact match is tried first. For example, callMethod("game.device", "getUDID")
            // with no extra args passes an empty array, so getMethod finds the zero-parameter
            // getUDID.
            if (methodObj != null) {
                // A new instance is created for every call, so instance fields do not carry over
                // between calls. newInstance needs an accessible no-argument constructor.
                return methodObj.invoke(clazz.newInstance(), args);
            }

            //针对不明确的方法，循环调用
            final Method[] methods = clazz.getMethods();
            // This fallback runs when exact typing fails, for example when an argument is a
            // subtype of the declared parameter. It takes the first name match in getMethods
            // order, which the JDK leaves unspecified, so with overloads the choice is not driven
            // by the arguments. A mismatched argument count makes invoke throw, and the catch
            // below turns that into null.
            for (Method methodItem : methods) {
                if (TextUtils.equals(methodItem.getName(), method)) {
                    return methodItem.invoke(clazz.newInstance(), args);
                }
            }
        } catch (Exception e) {
            // This catches reflection failures and exceptions thrown by the target method; the
            // latter arrive wrapped in InvocationTargetException, so the logged class and message
            // may be the wrapper's.
            FastLogUtils.iF(TAG, "callMethod failed: " + moduleName + "." + method + ", " + e.getClass().getName()
                + ": " + e.getMessage());
            return null;
        }
        // Reached only when no public method has the requested name. A void target also yields
        // null, through the earlier invoke returns.
        return null;
    }
}
