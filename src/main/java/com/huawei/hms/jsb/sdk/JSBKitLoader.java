/*
 * Boots the JSB framework by loading the "huawei_module_jsb" dynamic module, reflectively building
 * its Creator object with caller-supplied binders, and wrapping the returned IBinder in a
 * JSCoreProxyBinder. Every outcome is returned as a string built by ErrorResult or
 * JsbUpgradeUtils, never as an exception. Only a fully successful load copies the module and proxy
 * into the static JSEnv cache, and both getters read that cache. The two overloads follow the same
 * path; the second also passes an AdapterStartActivityBinder and records the module's class
 * loader.
 */
package com.huawei.hms.jsb.sdk;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.remote.AdapterStartActivityBinder;
import com.huawei.hms.jsb.sdk.remote.IJSCore;
import com.huawei.hms.jsb.sdk.remote.JSCoreCBStubBinder;
import com.huawei.hms.jsb.sdk.remote.JSCoreProxyBinder;
import com.huawei.hms.jsb.sdk.remote.JSCoreSafetyCheckerBinder;
import com.huawei.hms.jsb.sdk.utils.JsbUpgradeUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.Constructor;

public class JSBKitLoader {
    /**
     * Assigned only by the four-argument overload, once the Creator class has been found in the
     * module's class loader.
     */
    public static ClassLoader loader;

    public static final String JSB_MODULE = "huawei_module_jsb";

    /**
     * Loaded through the module's own class loader. The class must have a public constructor
     * taking two IBinder arguments (three for the four-argument overload).
     */
    private static final String JSB_CREATOR = "com.huawei.hms.jsb.Creator";

    /**
     * Overwritten on every load attempt, but published to JSEnv only when the whole load succeeds.
     */
    private DynamicModule mDynamicModule;

    private IJSCore mRemoteJSCore;

    /**
     * Reads the shared JSEnv cache rather than mRemoteJSCore, so it reflects the last successful
     * load by any JSBKitLoader instance.
     */
    public IJSCore getBinder() {
        return JSEnv.cachedRemoteJSCore;
    }

    public DynamicModule getDynamicModule() {
        return JSEnv.cachedDynamicModule;
    }

    /**
     * initType controls the upgrade case: 1 launches the upgrade UI, and any other value only
     * reports the failure.
     */
    public String loadJSBKit(Context context, JSCoreCBStubBinder jsCoreCBStubBinder,
                             JSCoreSafetyCheckerBinder jsCoreSafetyCheckerBinder, int initType) {
        try {
            mDynamicModule = DynamicModule.load(context, DynamicModule.PREFER_REMOTE, JSB_MODULE);
        } catch (DynamicModule.LoadingException loadingException) {
            // The result code is read from the exception's bundle. Code 2 takes the upgrade
            // branch; every other code is turned into a result string by createErrorResult.
            int errorCode = JsbUpgradeUtils.getLoadResultCode(loadingException.getBundle());

            // 2: the loaded module needs an upgrade
            if (errorCode == 2) {
                // Example: with code 2 and initType 1, the upgrade activity starts and
                // JSB_KIT_NEED_UPGRADE is returned. With code 2 and initType 0,
                // JSB_KIT_UPGRADE_FAILED is returned and no UI is shown.
                if (initType == 1) {
                    Logger.i("SDK", "initType is:" + initType + ",huawei_module_jsb need to upgrade.");
                    JsbUpgradeUtils.startUpgradeActivity(context, loadingException.getBundle(), initType);
                    return ErrorResult.createResult(JSBError.JSB_KIT_NEED_UPGRADE);
                } else {
                    Logger.i("SDK", "initType is:" + initType + ", No need to upgrade at once.");
                    return ErrorResult.createResult(JSBError.JSB_KIT_UPGRADE_FAILED);
                }
            } else {
                return JsbUpgradeUtils.createErrorResult(context, errorCode);
            }
        }

        // The module context is required because it supplies the class loader used to find the
        // Creator class.
        if (mDynamicModule == null || mDynamicModule.getModuleContext() == null) {
            Logger.w("SDK", "huawei_module_jsb load failed for mDynamicModule is null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }

        IBinder remote = null;
        try {
            // Any failure here, such as a missing class, no matching constructor, a throwing
            // constructor or a failed cast, is logged and leaves remote null. It is then reported
            // as INVOKE_FRAMEWORK_INIT_ERROR instead of propagating.
            Class cls = mDynamicModule.getModuleContext().getClassLoader().loadClass(JSB_CREATOR);
            Constructor constructor = cls.getConstructor(IBinder.class, IBinder.class);
            remote = (IBinder) constructor.newInstance(jsCoreCBStubBinder, jsCoreSafetyCheckerBinder);
        } catch (Exception ex) {
            Logger.w("SDK", "load jsb creator failed", ex);
        }

        if (remote == null) {
            Logger.w("SDK", "facade binder load failed: null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }

        mRemoteJSCore = new JSCoreProxyBinder(remote);

        // The cache is written only after every step has passed, so a failed attempt leaves the
        // previous successful values in place.
        JSEnv.cachedDynamicModule = mDynamicModule;
        JSEnv.cachedRemoteJSCore = mRemoteJSCore;
        // Status 0 marks success.
        return ErrorResult.createResult(0, "JSB framework init success.");
    }

    /**
     * Behaves like the three-argument overload, except that the Creator receives
     * adapterStartActivityBinder as a third IBinder.
     */
    public String loadJSBKit(Context context, JSCoreCBStubBinder jsCoreCBStubBinder,
                             JSCoreSafetyCheckerBinder jsCoreSafetyCheckerBinder,
                             AdapterStartActivityBinder adapterStartActivityBinder,
                             int initType) {
        Logger.i("SDK", "AdapterStartActivityBinder Type");
        Logger.d("SDK", "AdapterStartActivityBinder : " + adapterStartActivityBinder);
        try {
            mDynamicModule = DynamicModule.load(context, DynamicModule.PREFER_REMOTE, JSB_MODULE);
        } catch (DynamicModule.LoadingException loadingException) {
            int errorCode = JsbUpgradeUtils.getLoadResultCode(loadingException.getBundle());

            // 2: the loaded module needs an upgrade
            if (errorCode == 2) {
                if (initType == 1) {
                    Logger.i("SDK", "initType is:" + initType + ",huawei_module_jsb need to upgrade.");
                    JsbUpgradeUtils.startUpgradeActivity(context, loadingException.getBundle(), initType);
                    return ErrorResult.createResult(JSBError.JSB_KIT_NEED_UPGRADE);
                } else {
                    Logger.i("SDK", "initType is:" + initType + ", No need to upgrade at once.");
                    return ErrorResult.createResult(JSBError.JSB_KIT_UPGRADE_FAILED);
                }
            } else {
                return JsbUpgradeUtils.createErrorResult(context, errorCode);
            }
        }

        if (mDynamicModule == null || mDynamicModule.getModuleContext() == null) {
            Logger.w("SDK", "huawei_module_jsb load failed for mDynamicModule is null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }

        IBinder remote = null;
        try {
            Class cls = mDynamicModule.getModuleContext().getClassLoader().loadClass(JSB_CREATOR);
            // Set before the constructor lookup, so it stays set even when the lookup or
            // instantiation below fails.
            loader = mDynamicModule.getModuleContext().getClassLoader();
            // A module that offers only the two-argument constructor throws NoSuchMethodException
            // here, which ends in INVOKE_FRAMEWORK_INIT_ERROR.
            Constructor constructor = cls.getConstructor(IBinder.class, IBinder.class, IBinder.class);
            Logger.d("SDK", "constructor:" + constructor);
            remote = (IBinder) constructor.newInstance(jsCoreCBStubBinder, jsCoreSafetyCheckerBinder, adapterStartActivityBinder);
            Logger.d("SDK", "facadeBinder:" + remote);

        } catch (Exception ex) {
            Logger.w("SDK", "load jsb creator failed", ex);
        }

        if (remote == null) {
            Logger.w("SDK", "facade binder load failed: null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }

        mRemoteJSCore = new JSCoreProxyBinder(remote);

        JSEnv.cachedDynamicModule = mDynamicModule;
        JSEnv.cachedRemoteJSCore = mRemoteJSCore;
        return ErrorResult.createResult(0, "JSB framework init success.");
    }
}
