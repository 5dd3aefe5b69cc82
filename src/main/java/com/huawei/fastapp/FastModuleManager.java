/*
 * Routes bridge calls to native modules for the quick-app framework: callComponentModuleMethod
 * resolves a module attached to a component, and the callModuleMethod hook handles framework-wide
 * modules, both invoking through the SDK instance's native invoke helper. When a call returns a
 * module factory, the factory is registered under a generated or existing name and a JSON
 * descriptor with its name and methods is returned in place of the raw result. An execute call on
 * a StringExecutor module first fans out to the methods named in its argument objects. The
 * lifecycle hooks do nothing.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.IModuleManagerHooks;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.ModuleFactory;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.TypeModuleFactory;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.util.Map;
import java.util.UUID;

/**
 * 快应用的MoudleManager
 */
public class FastModuleManager implements IModuleManagerHooks {
    /**
     * Eagerly created single instance with no fields of its own, so sharing it across SDK
     * instances carries no state.
     */
    public static final FastModuleManager INSTANCE = new FastModuleManager();

    public static final String FASTAPP_TAG = "fastapp";

    /**
     * 获取快应用的MoudleManager
     *
     * @return FastModuleManager实例
     */
    public static FastModuleManager getInstance() {
        return INSTANCE;
    }

    public static Object callComponentModuleMethod(final String instanceId, final String componentRef,
        String moduleStr, String methodStr, JSONArray args) {
        QASDKManager manager = QASDKManager.getInstance();
        QAComponent qaComponent = manager.findComponent(instanceId, componentRef);
        // A component ref that no longer resolves yields null without consulting the global module
        // registry.
        if (qaComponent == null) {
            return null;
        }
        QAModule qaModule = qaComponent.getModule(moduleStr);
        if (qaModule == null) {
            // Modules not attached to the component fall back to the bridge's global module lookup
            // by name.
            return QABridgeManager.getInstance().callModuleMethod(instanceId, moduleStr, methodStr, args);
        }
        QASDKInstance sdkInstance = manager.getSDKInstance(instanceId);
        // The module must know its SDK instance while it runs; for MarkerInterface modules this is
        // cleared again afterwards.
        qaModule.setQASDKInstance(sdkInstance);
        Invoker invoker = qaComponent.getHolder().getMethodInvoker(moduleStr);
        // Runs before the requested method, so for execute each entry method runs first and then
        // execute itself is invoked with the full argument array.
        invokeExecuteEntries(methodStr, args, qaModule, sdkInstance, invoker);
        // With any other kind of invoker nothing is called and the method returns null.
        if (invoker instanceof ModuleMethodInvoker) {
            ModuleMethodInvoker moduleInvoker = (ModuleMethodInvoker) invoker;
            invoker = moduleInvoker.findMethodInvoker(methodStr);
            if (sdkInstance != null) {
                try {
                    // Methods whose name contains __CRun__ get a trailing true, but only when
                    // arguments already exist: ["a"] becomes ["a", true] while [] stays empty.
                    if (methodStr.contains("__CRun__")) {
                        if (args.size() != 0) {
                            args.add(true);
                        }
                    }
                    Object result = invokeNativeModule(sdkInstance, qaModule, args, invoker);
                    // A dynamic factory result is registered under a fresh "internal." name on
                    // each call and replaced by a descriptor holding __DynaModule true, that
                    // moduleName and the factory's methods, with __needPromise added when the
                    // factory asks for it.
                    if (result instanceof DynaTypeModuleFactory) {
                        DynaTypeModuleFactory factory = (DynaTypeModuleFactory) result;
                        String uuid = "internal." + UUID.randomUUID().toString();
                        QAModuleManager.registerNativeModule(uuid, factory);
                        JSONObject json = new JSONObject();
                        json.put("__DynaModule", true);
                        if (factory.getNeedPromise()) {
                            json.put("__needPromise", true);
                        }
                        json.put("moduleName", uuid);
                        json.put("methods", factory.getMethods());
                        return json;
                    }
                    return result;
                } catch (Exception exception) {
                    String message = "FastModuleManager >>> callCompModuleMethod invoke module:"
                        + moduleStr + ", method:" + methodStr + " failed.";
                    Log.e(FASTAPP_TAG, message, exception);
                    return null;
                } finally {
                    // Runs on success and on exception, so a MarkerInterface module does not keep
                    // the instance after this invocation; other modules keep it.
                    if (qaModule instanceof MarkerInterface) {
                        qaModule.setQASDKInstance(null);
                    }
                }
            } else {
                // Without an SDK instance nothing is invoked and null is returned.
                if (qaModule instanceof MarkerInterface) {
                    qaModule.setQASDKInstance(null);
                }
            }
        }
        return null;
    }

    public static Object invokeNativeModule(@NonNull QASDKInstance sdkInstance, @NonNull QAModule qaModule,
        @NonNull JSONArray args, @NonNull Invoker invoker) throws Exception {
        // Delegates to the instance's native invoke helper; exceptions propagate to the caller.
        return sdkInstance.getNativeInvokeHelper().invoke(qaModule, invoker, args);
    }

    public static void invokeExecuteEntries(String methodStr, JSONArray args, QAModule qaModule, QASDKInstance sdkInstance,
        Invoker invoker) {
        // Only the method named exactly execute on a StringExecutor module is fanned out; all
        // other calls return immediately.
        if (!(qaModule instanceof StringExecutor) || !methodStr.equals("execute")) {
            return;
        }
        if (!(invoker instanceof ModuleMethodInvoker)) {
            return;
        }

        if (args.size() > 0) {
            try {
                for (int i = 0; i < args.size(); i++) {
                    // Each argument must be a JSONObject mapping method names to parameters; a
                    // non-object argument throws and the outer catch stops processing the
                    // remaining arguments.
                    JSONObject jsonObject = (JSONObject) args.get(i);
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        ModuleMethodInvoker moduleInvoker = (ModuleMethodInvoker) invoker;
                        Invoker methodInvoker = moduleInvoker.findMethodInvoker(entry.getKey());
                        JSONArray params;
                        // A value that is not a JSONArray fails the cast and is wrapped in a
                        // one-element array, so an entry play with value 5 calls play with [5].
                        try {
                            params = (JSONArray) entry.getValue();
                        } catch (Exception exception) {
                            String message = "QAModuleManager >>> Exception >>> " + entry.getValue().toString();
                            params = new JSONArray();
                            params.add(entry.getValue());
                        }
                        // Entry methods containing __CRun__ get a trailing false, even when their
                        // parameter list is empty.
                        if (entry.getKey().contains("__CRun__")) {
                            params.add(false);
                        }
                        try {
                            Object result = invokeNativeModule(sdkInstance, qaModule, params, methodInvoker);
                        } catch (Exception exception) {
                            // A failing entry is skipped so the rest of the entries still run.
                            continue;
                        }
                    }
                }
            } catch (Exception exception) {
                // do nothing
            }
        }
    }

    @Override
    public IModuleManagerHooks.ResultObject callModuleMethod(final String instanceId, QAModule qaModule,
        JSONArray args, Invoker methodInvoker) {
        // called stays false unless the invocation returns normally, which needs a module, an
        // invoker and a live SDK instance.
        IModuleManagerHooks.ResultObject resultObject = new IModuleManagerHooks.ResultObject();
        if (qaModule == null || methodInvoker == null) {
            return resultObject;
        }
        if (QAEnvironment.isApkDebugable()) {
            String message = "[FastModuleManager] callModuleMethod ,instance:" + instanceId + " moduleStr:"
                + qaModule.getModuleName() + " invoker:" + methodInvoker.toString() + " args:" + args.toJSONString();
        }
        try {
            QASDKInstance sdkInstance = QASDKManager.getInstance().getSDKInstance(instanceId);
            if (sdkInstance != null) {
                Object result = invokeNativeModule(sdkInstance, qaModule, args, methodInvoker);
                resultObject.called = true;
                resultObject.result = result;
                if (result != null && result instanceof TypeModuleFactory) {
                    String moduleName = QAModuleManager.getModuleName((TypeModuleFactory) result);
                    boolean isExists = false;
                    // Defaults for a plain TypeModuleFactory: treated as not yet existing, so it
                    // is always registered under a new name, and created lazily.
                    boolean isLazyCreate = true;
                    if (result instanceof DynaTypeModuleFactory) {
                        isExists = ((DynaTypeModuleFactory) result).isExist();
                        isLazyCreate = ((DynaTypeModuleFactory) result).isLazyCreate();
                    }
                    // An existing dynamic factory with a name keeps that name; otherwise a fresh
                    // "internal." name is registered, and a factory that is not lazy gets its
                    // module created at once for this instance.
                    if (TextUtils.isEmpty(moduleName) || !isExists) {
                        moduleName = "internal." + UUID.randomUUID().toString();
                        QAModuleManager.registerNativeModule(moduleName, (TypeModuleFactory) result);
                        if (!isLazyCreate) {
                            QAModuleManager.createModule(instanceId, moduleName, (ModuleFactory) result);
                        }
                    }
                    // Unlike the component path, this descriptor does not carry __needPromise.
                    JSONObject json = new JSONObject();
                    json.put("__DynaModule", true);
                    json.put("moduleName", moduleName);
                    json.put("methods", ((TypeModuleFactory) result).getMethods());
                    resultObject.result = json;
                }
            }
        } catch (Exception exception) {
            String message = "[FastModuleManager] callModuleMethod >>> invoke module:"
                + qaModule.getModuleName() + ", invoker:" + methodInvoker.toString() + " failed. ";
        }
        return resultObject;
    }

    /**
     * Every lifecycle hook below is empty, and the manager holds no per-instance state to set up
     * or release.
     */
    @Override
    public void onActivityCreate(String instanceId) {
    }

    @Override
    public void onActivityStart(String instanceId) {
    }

    @Override
    public void onActivityResume(String instanceId) {
    }

    @Override
    public void onActivityPause(String instanceId) {
    }

    @Override
    public void onActivityStop(String instanceId) {
    }

    @Override
    public void onActivityDestroy(String instanceId) {
    }

    @Override
    public void onCreateOptionsMenu(String instanceId, Menu menu) {
    }

    @Override
    public void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions,
        int[] grantResults) {
    }

    @Override
    public void onPictureModeChanged(String instanceId, boolean isInPictureInPictureMode, Configuration newConfig) {
    }

    @Override
    public void onUserLeaveHint(String instanceId) {
    }

    @Override
    public void destroyInstanceModules(String instanceId) {
    }

    @Override
    public void onActivityBack(String instanceId) {
    }

    @Override
    public void onActivityConfigurationChanged(String instanceId, Configuration newConfig) {
    }
}
