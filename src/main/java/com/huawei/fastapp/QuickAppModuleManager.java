/*
 * Builds and caches one module object per name for a single FastSDKInstance, using factories kept
 * in a process-wide static map, and passes activity lifecycle events to every cached module.
 * registerModule must run for a name before invokeModuleMethod can use it; otherwise no factory is
 * found and null is returned. Modules are created lazily on first invocation, so lifecycle
 * callbacks reach only modules that have already been invoked. The instanceId argument of the
 * hooks is ignored; every event goes to this manager's own modules.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.IModuleManagerHooks;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.ModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.TypeModuleFactory;

import java.util.HashMap;
import java.util.Map;

public class QuickAppModuleManager implements IModuleManagerHooks {
    /**
     * Static and shared by every manager in the process, held in a plain HashMap keyed by module
     * name.
     */
    public static final Map<String, ModuleFactory> MODULE_FACTORIES = new HashMap<>();

    public FastSDKInstance instance;
    /**
     * Per-manager cache filled by getOrCreateModule; at most one module per name.
     */
    public Map<String, QAModule> moduleInstances = new HashMap<>();

    public QuickAppModuleManager(FastSDKInstance instance) {
        this.instance = instance;
    }

    /**
     * 注册Module
     *
     * @param moduleName module name
     * @param moduleClass module class
     */
    public static <T extends QAModule> void registerModule(String moduleName, Class<T> moduleClass) {
        // Registering a name again replaces its factory for later builds. Modules already cached
        // keep the class they were built from.
        MODULE_FACTORIES.put(moduleName, new TypeModuleFactory<>(moduleClass));
    }

    /**
     * An unregistered name leaves factory null, so getOrCreateModule returns null and this method
     * returns null. Exceptions from building the module or from the invoker propagate to the
     * caller.
     */
    public Object invokeModuleMethod(String moduleName, String method, Object... args) throws Exception {
        ModuleFactory factory = MODULE_FACTORIES.get(moduleName);
        QAModule module = getOrCreateModule(moduleName, factory);
        if (module != null) {
            return factory.getMethodInvoker(method).invoke(module,
                args);
        }
        return null;
    }

    public final QAModule getOrCreateModule(String moduleName, ModuleFactory factory) throws Exception {
        if (moduleName == null || factory == null) {
            return null;
        }

        // The first call for a name builds the module, gives it its name and this manager's SDK
        // instance, and caches it. For example, two invokes of the same name build once and reuse
        // that object the second time.
        QAModule module = moduleInstances.get(moduleName);
        if (module == null) {
            module = factory.buildInstance();
            module.setModuleName(moduleName);
            module.setQASDKInstance(instance);
            moduleInstances.put(moduleName, module);
        }
        return module;
    }

    @Override
    public void destroyInstanceModules(String instanceId) {

    }

    @Override
    public ResultObject callModuleMethod(String instanceId, QAModule module, JSONArray args, Invoker invoker) {
        return null;
    }

    @Override
    public void onActivityBack(String instanceId) {
        // Iteration follows HashMap order, so modules receive events in no fixed sequence; the
        // same holds for every hook below.
        for (QAModule module : moduleInstances.values()) {
            module.onActivityBack();
        }
    }

    @Override
    public void onActivityConfigurationChanged(String instanceId, Configuration configuration) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityConfigurationChanged(configuration);
        }

    }

    @Override
    public void onActivityCreate(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityCreate();
        }
    }

    @Override
    public void onActivityDestroy(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityDestroy();
        }
    }

    @Override
    public void onActivityPause(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityPause();
        }
    }

    @Override
    public void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityResume();
        }
    }

    @Override
    public void onActivityStart(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityStart();
        }
    }

    @Override
    public void onActivityStop(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onActivityStop();
        }
    }

    @Override
    public void onCreateOptionsMenu(String instanceId, Menu menu) {
        for (QAModule module : moduleInstances.values()) {
            module.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onPictureModeChanged(String instanceId, boolean isInPictureInPictureMode, Configuration newConfig) {
        for (QAModule module : moduleInstances.values()) {
            module.onPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(String instanceId, int requestCode, String[] permission,
            int[] grantResults) {
        for (QAModule module : moduleInstances.values()) {
            module.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    @Override
    public void onUserLeaveHint(String instanceId) {
        for (QAModule module : moduleInstances.values()) {
            module.onUserLeaveHint();
        }
    }
}
