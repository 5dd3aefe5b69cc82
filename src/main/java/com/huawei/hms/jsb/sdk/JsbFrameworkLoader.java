/*
 * Loads the JSB dynamic module and builds its entry class through the module's class loader,
 * passing the local binder stubs to the constructor. The returned binder is wrapped in a
 * JsCoreProxy. cacheBinder then publishes the module and proxy to static JSEnv fields, which the
 * getters read, so every loader instance sees the same remote core. Results are error-result
 * strings: loadDynamicModule returns an empty string on success, and the init methods return a
 * code-0 result on success.
 */
package com.huawei.hms.jsb.sdk;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.ipc.BridgeStub;
import com.huawei.hms.jsb.sdk.ipc.JsBridgeStub;
import com.huawei.hms.jsb.sdk.ipc.JsCoreProxy;
import com.huawei.hms.jsb.sdk.ipc.JsCoreService;
import com.huawei.hms.jsb.sdk.ipc.SafetyCheckerStub;
import com.huawei.hms.jsb.sdk.utils.JsbUpgradeUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.Constructor;

public class JsbFrameworkLoader {

    /**
     * Set by each load attempt; it becomes visible to callers only through cacheBinder after a
     * binder is built.
     */
    private DynamicModule dynamicModule;

    private JsCoreService remoteCore;

    /**
     * Set only by initFrameworkWithActivity, as soon as the entry class loads, even if its
     * constructor later fails.
     */
    public static ClassLoader moduleClassLoader;

    /**
     * Reads the shared JSEnv field, so it is null until some loader has succeeded.
     */
    public JsCoreService getRemoteCore() {
        return JSEnv.cachedRemoteJSCore;
    }

    public DynamicModule getDynamicModule() {
        return JSEnv.cachedDynamicModule;
    }

    /**
     * Loads the JSB dynamic module.
     * @param jsbInitType jsb init type - an upgrade is only started for JSCore.RE_INIT_TYPE
     * @return an empty string on success, otherwise an error result
     */
    private String loadDynamicModule(Context context,int jsbInitType){
        try {
            // Both options are enabled before the load so that they apply to it.
            DynamicModule.enable3rdPhone("huawei_module_jsb", true);
            DynamicModule.enableLowEMUI("huawei_module_jsb", true);
            this.dynamicModule = DynamicModule.load(context, DynamicModule.PREFER_REMOTE, "huawei_module_jsb");
        } catch (DynamicModule.LoadingException e) {
            // The code is read from the exception's bundle. Only code 2 leads to the upgrade
            // logic; any other code is converted by JsbUpgradeUtils.
            int ecode = JsbUpgradeUtils.getLoadResultCode(e.getBundle());
            if (ecode == 2) {
                // The upgrade activity is launched only on a re-init; a first init just reports
                // JSB_KIT_UPGRADE_FAILED.
                if (jsbInitType == JSCore.RE_INIT_TYPE) {
                    Logger.i("SDK","initType is:"+jsbInitType+",huawei_module_jsb need to upgrade.");
                    JsbUpgradeUtils.startUpgradeActivity(context, e.getBundle(), jsbInitType);
                    return ErrorResult.createResult(JSBError.JSB_KIT_NEED_UPGRADE);
                } else {
                    Logger.i("SDK","initType is:"+jsbInitType+", No need to upgrade at once.");
                    return ErrorResult.createResult(JSBError.JSB_KIT_UPGRADE_FAILED);
                }
            } else {
                return JsbUpgradeUtils.createErrorResult(context, ecode);
            }
        }
        // A load that throws nothing but yields no module context still counts as an init error.
        if (dynamicModule != null && dynamicModule.getModuleContext() != null) {
            return "";
        }
        Logger.w("SDK","huawei_module_jsb load failed for mDynamicModule is null.");
        return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
    }

    /**
     * Builds the entry class through its two-binder constructor. Any reflection failure or a
     * non-binder result returns INVOKE_FRAMEWORK_INIT_ERROR without calling cacheBinder, so an
     * earlier published remote core stays in place.
     */
    public String initFramework(Context context, JsBridgeStub bridgeStub, SafetyCheckerStub safetyCheckerStub, int jsbInitType) {
        String errorMsg = loadDynamicModule(context,jsbInitType);
        if (!errorMsg.isEmpty()) {
            return errorMsg;
        }
        IBinder cloudBuilder = null;
        try {
            // facade class of the loaded module
            Class<?> result = this.dynamicModule.getModuleContext().getClassLoader().loadClass("com.huawei.hms.jsb.Creator");
            // android.os.IBinder as an input
            Constructor<?> constructor = result.getConstructor(new Class[]{IBinder.class, IBinder.class});
            if (constructor.newInstance(bridgeStub, safetyCheckerStub) instanceof IBinder) {
                cloudBuilder = (IBinder) constructor.newInstance(bridgeStub, safetyCheckerStub);
            }
        } catch (Exception e) {
            Logger.w("SDK","load jsb creator failed",e);
        }
        if (cloudBuilder == null) {
            Logger.w("SDK","facade binder load failed: null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }
        cacheBinder(cloudBuilder);
        return ErrorResult.createResult(0, "JSB framework init success.");
    }

    /**
     * Same flow as initFramework, but the constructor takes a third binder, through which the
     * module asks the app to start activities.
     */
    public String initFrameworkWithActivity(Context context, JsBridgeStub bridgeStub, SafetyCheckerStub safetyCheckerStub, BridgeStub activityBinder,int jsbInitType) {
        Logger.i("SDK","AdapterStartActivityBinder Type");
        Logger.d("SDK","AdapterStartActivityBinder : "+activityBinder);
        String errorMsg = loadDynamicModule(context,jsbInitType);
        if (!errorMsg.isEmpty()) {
            return errorMsg;
        }
        IBinder cloudBuilder = null;
        try {
            Class<?> result = this.dynamicModule.getModuleContext().getClassLoader().loadClass("com.huawei.hms.jsb.Creator");
            moduleClassLoader=this.dynamicModule.getModuleContext().getClassLoader();
            Constructor<?> constructor = result.getConstructor(new Class[]{IBinder.class, IBinder.class,IBinder.class});
            Logger.d("SDK", "constructor:"+constructor);
            if (constructor.newInstance(bridgeStub, safetyCheckerStub,activityBinder)instanceof IBinder) {
                cloudBuilder = (IBinder) constructor.newInstance(bridgeStub, safetyCheckerStub, activityBinder);
            }
            Logger.d("SDK","facadeBinder:"+cloudBuilder);
        } catch (Exception e) {
            Logger.w("SDK","load jsb creator failed",e);
        }
        if (cloudBuilder == null) {
            Logger.w("SDK","facade binder load failed: null.");
            return ErrorResult.createResult(JSBError.INVOKE_FRAMEWORK_INIT_ERROR);
        }
        cacheBinder(cloudBuilder);
        return ErrorResult.createResult(0, "JSB framework init success.");
    }

    /**
     * Updates the module and the remote core together, and only after a binder was built; the
     * proxy sends all later JSCore remote calls through that binder.
     */
    private void cacheBinder(IBinder cloudBuilder) {
        this.remoteCore = new JsCoreProxy(cloudBuilder);
        JSEnv.cachedDynamicModule = this.dynamicModule;
        JSEnv.cachedRemoteJSCore = this.remoteCore;
    }
}
