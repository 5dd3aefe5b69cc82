/*
 * Keeps static concurrent maps of module factories by name, of the single object of each global
 * module, and of each instance's own module objects. A global module is built when it is
 * registered and is returned for every instance; other modules are built on a script's first call
 * for that instance through createModule and are dropped by destroyInstanceModules.
 * callModuleMethod resolves the factory, instance, module and invoker in that order, lets the
 * hooks take the call, then runs it through the instance's NativeInvokeHelper. Activity events go
 * to the instance's own modules first and then to the hooks; only activity results also reach
 * global modules.
 */
package com.huawei.quickapp.framework.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.TypeModuleFactory;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of native modules: their factories by name, the module objects of each instance (or the one
 * object of a global module), the calls of scripts into them and the activity events they hear.
 */
public class QAModuleManager {
    private static final String TAG = "QAModuleManager";

    /**
     * Name to factory; a second registration under the same name replaces the first.
     */
    private static final Map<String, ModuleFactory> sModuleFactoryMap = new ConcurrentHashMap<>();
    /**
     * One object per global module, shared by all instances and never removed in this class.
     */
    private static final Map<String, QAModule> sGlobalModuleMap = new ConcurrentHashMap<>();
    /**
     * Instance id to that instance's module objects, keyed by module name.
     */
    private static final Map<String, Map<String, QAModule>> sInstanceModuleMap = new ConcurrentHashMap<>();

    private static volatile IModuleManagerHooks sModuleHooks;

    public static void setModuleHooks(IModuleManagerHooks hooks) {
        sModuleHooks = hooks;
    }

    /**
     * Registers a module and tells the script side its methods. A global module gets its one object now.
     */
    public static boolean registerModule(String moduleName, ModuleFactory factory, boolean global)
            throws QAException {
        // A blank name or a missing factory registers nothing and returns false.
        if (TextUtils.isEmpty(moduleName) || factory == null) {
            return false;
        }
        if (global) {
            // The global object is built before the factory is stored, so a failed build throws
            // and leaves the module unregistered.
            try {
                QAModule module = factory.buildInstance();
                module.setModuleName(moduleName);
                sGlobalModuleMap.put(moduleName, module);
            } catch (Exception e) {
                throw new QAException("create global module " + moduleName + " failed", e);
            }
        }
        registerNativeModule(moduleName, factory);
        Map<String, Object> modules = new HashMap<>();
        // Only the factory's method list is announced, as a one-entry map from the module name.
        modules.put(moduleName, factory.getMethods());
        QASDKManager.getInstance().registerModules(modules);
        return true;
    }

    /**
     * Stores the factory without announcing its methods to the script side.
     */
    public static boolean registerNativeModule(String moduleName, ModuleFactory factory) {
        if (TextUtils.isEmpty(moduleName) || factory == null) {
            return false;
        }
        sModuleFactoryMap.put(moduleName, factory);
        return true;
    }

    public static ModuleFactory getModuleFactory(String moduleName) {
        return sModuleFactoryMap.get(moduleName);
    }

    public static String getModuleName(TypeModuleFactory factory) {
        // Matches by identity across the whole map, so a factory registered under two names gives
        // whichever name the map yields first; returns null when the factory is absent.
        for (Map.Entry<String, ModuleFactory> entry : sModuleFactoryMap.entrySet()) {
            if (entry.getValue() == factory) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The module of that name for that instance, made on first use.
     */
    public static QAModule createModule(String instanceId, String moduleName, ModuleFactory factory) {
        // A global module wins over per-instance objects and ignores the factory argument.
        QAModule global = sGlobalModuleMap.get(moduleName);
        if (global != null) {
            return global;
        }
        Map<String, QAModule> modules = sInstanceModuleMap.get(instanceId);
        // The instance's map is created on first use.
        if (modules == null) {
            modules = new ConcurrentHashMap<>();
            sInstanceModuleMap.put(instanceId, modules);
        }
        QAModule module = modules.get(moduleName);
        // With no factory, an existing object is still returned; otherwise the result is null.
        if (module == null && factory != null) {
            try {
                module = factory.buildInstance();
                module.setModuleName(moduleName);
                modules.put(moduleName, module);
            } catch (Exception e) {
                // A failed build caches nothing, so the next call tries to build the module again.
                QALogUtils.e(TAG, "create module " + moduleName + " failed", e);
                return null;
            }
        }
        return module;
    }

    /**
     * Runs a module's method for a script; null when the module, its method or the instance is unknown.
     */
    public static Object callModuleMethod(String instanceId, String moduleStr, String methodStr, JSONArray args) {
        // Lookups go factory, instance, module, invoker; any miss returns null, and only an
        // unregistered module is logged.
        ModuleFactory factory = sModuleFactoryMap.get(moduleStr);
        if (factory == null) {
            QALogUtils.e(TAG, "module " + moduleStr + " is not registered");
            return null;
        }
        QASDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
        if (instance == null) {
            return null;
        }
        QAModule module = createModule(instanceId, moduleStr, factory);
        Invoker invoker = factory.getMethodInvoker(methodStr);
        if (module == null || instance == null || invoker == null) {
            return null;
        }
        // Set on every call, so a shared global module points at whichever instance called it
        // last.
        module.setQASDKInstance(instance);
        IModuleManagerHooks hooks = sModuleHooks;
        if (hooks != null) {
            // Only a result with called set ends the call here; its value is returned even when
            // null.
            IModuleManagerHooks.ResultObject result = hooks.callModuleMethod(instanceId, module, args, invoker);
            if (result != null && result.called) {
                return result.result;
            }
        }
        try {
            // Null args become an empty array; when the invoker asks for the UI thread, the helper
            // returns null at once, and exceptions from the call are logged and turned into null.
            return instance.getNativeInvokeHelper().invoke(module, invoker, args == null ? new JSONArray() : args);
        } catch (Exception e) {
            QALogUtils.e(TAG, "call " + moduleStr + "." + methodStr + " failed", e);
            return null;
        }
    }

    /**
     * Copies the values so the loops below work on a snapshot; a null or unknown id gives an empty
     * list, and global modules are never in it.
     */
    private static List<QAModule> modulesOf(String instanceId) {
        List<QAModule> list = new ArrayList<>();
        Map<String, QAModule> modules = instanceId == null ? null : sInstanceModuleMap.get(instanceId);
        if (modules != null) {
            list.addAll(modules.values());
        }
        return list;
    }

    public static void onActivityCreate(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityCreate();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityCreate(instanceId);
        }
    }

    public static void onActivityStart(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityStart();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityStart(instanceId);
        }
    }

    public static void onActivityResume(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityResume();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityResume(instanceId);
        }
    }

    public static void onActivityPause(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityPause();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityPause(instanceId);
        }
    }

    public static void onActivityStop(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityStop();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityStop(instanceId);
        }
    }

    public static void onActivityDestroy(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityDestroy();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityDestroy(instanceId);
        }
    }

    /**
     * True when a module takes the back press.
     */
    public static boolean onActivityBack(String instanceId) {
        boolean handled = false;
        // |= keeps asking every module even after one has taken the press, so all of them see it.
        for (QAModule module : modulesOf(instanceId)) {
            handled |= module.onActivityBack();
        }
        if (sModuleHooks != null) {
            // The hooks are told afterwards, but they do not change the result.
            sModuleHooks.onActivityBack(instanceId);
        }
        return handled;
    }

    public static void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        // Results also reach every global module, whichever instance started the activity.
        for (QAModule module : sGlobalModuleMap.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityResult(instanceId, requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions,
            int[] grantResults) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (sModuleHooks != null) {
            sModuleHooks.onRequestPermissionsResult(instanceId, requestCode, permissions, grantResults);
        }
    }

    public static void onActivityConfigurationChanged(String instanceId, Configuration newConfig) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onActivityConfigurationChanged(newConfig);
        }
        if (sModuleHooks != null) {
            sModuleHooks.onActivityConfigurationChanged(instanceId, newConfig);
        }
    }

    public static void onPictureModeChanged(String instanceId, boolean isInPictureInPictureMode,
            Configuration newConfig) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
        if (sModuleHooks != null) {
            sModuleHooks.onPictureModeChanged(instanceId, isInPictureInPictureMode, newConfig);
        }
    }

    public static void onUserLeaveHint(String instanceId) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onUserLeaveHint();
        }
        if (sModuleHooks != null) {
            sModuleHooks.onUserLeaveHint(instanceId);
        }
    }

    public static void onCreateOptionsMenu(String instanceId, Menu menu) {
        for (QAModule module : modulesOf(instanceId)) {
            module.onCreateOptionsMenu(menu);
        }
        if (sModuleHooks != null) {
            sModuleHooks.onCreateOptionsMenu(instanceId, menu);
        }
    }

    /**
     * Drops the modules of an instance; those that hold resources are destroyed.
     */
    public static void destroyInstanceModules(String instanceId) {
        // Removing the entry first means a later lookup for this id starts a fresh map; only
        // Destroyable modules get destroy, and global ones are untouched.
        Map<String, QAModule> modules = instanceId == null ? null : sInstanceModuleMap.remove(instanceId);
        if (modules != null) {
            for (QAModule module : modules.values()) {
                if (module instanceof Destroyable) {
                    ((Destroyable) module).destroy();
                }
            }
        }
        // Hooks are told even when the instance had no modules.
        if (sModuleHooks != null) {
            sModuleHooks.destroyInstanceModules(instanceId);
        }
    }
}
