/*
 * Runs named game API modules outside the normal bridge path. registerAPI maps a name to a module
 * factory, and callMethod builds or reuses the module for that name and invokes one of its methods
 * by name. setHooks installs this singleton as the QAModuleManager hooks, so activity lifecycle
 * events are forwarded to the cached modules. Modules are cached in a static map and bound to the
 * QASDKInstance that is current when they are built; setQASDKInstance with a different instance
 * clears the cache, so later calls rebuild the modules against it. Each call with arguments also
 * records an engine interface start, and for non-callback calls an immediate end.
 */
package com.huawei.quickgame.quickmodule.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.IModuleManagerHooks;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.ModuleFactory;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.TypeModuleFactory;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameModuleManager implements IModuleManagerHooks{
    private static final GameModuleManager INSTANCE = new GameModuleManager();

    /**
     * Name-to-factory registry filled by registerAPI; registering the same name again replaces the
     * factory, but a module already cached under that name stays in use until the cache is
     * cleared.
     */
    private static final Map<String, ModuleFactory> GAME_API_LIST = new HashMap<>(6);

    /**
     * Static cache of built modules, one per registered name; the lifecycle hooks reach only
     * modules that callMethod has already built.
     */
    private static Map<String, QAModule> sModuleMap = new ConcurrentHashMap<String, QAModule>();
    private QASDKInstance wxSdkInstance;

    private GameModuleManager() {
    }

    /**
     * Returns null when the name was never registered, since GAME_API_LIST.get then gives a null
     * factory; otherwise it builds the module on first use and stores it with its name and the
     * current SDK instance.
     */
    private QAModule findModule(String name, ModuleFactory moduleFactory) throws Exception {
        if (name == null || moduleFactory == null) {
            return null;
        }
        QAModule module = sModuleMap.get(name);
        if (module == null) {
            module = moduleFactory.buildInstance();
            module.setModuleName(name);
            module.mQASDKInstance = wxSdkInstance;
            sModuleMap.put(name, module);
        }
        return module;
    }

    public static GameModuleManager getInstance() {
        QALogUtils.w("DDD", "FEATURE 0626 GameModuleManager.getInstance.......................................................");
        return INSTANCE;
    }

    public QASDKInstance getQASDKInstance() {
        QALogUtils.w("DDD", "FEATURE 0626 GameModuleManager.getQASDKInstance.......................................................");
        return wxSdkInstance;
    }

    /**
     * The last argument decides the report: a GameJsCallback opens the record with type "2" and no
     * end here, while any other value records a start and an end with type "1" and error "0" at
     * once. A QASDKInstance must be set, because its context is read.
     */
    private void reportEngineInterface(Object callback, String moduleName) {
        if (callback instanceof GameJsCallback) {
            GameBiReportUtil.reportEngineInterfaceStart(getQASDKInstance().getContext(), moduleName, "2");
        } else {
            GameBiReportUtil.reportEngineInterfaceStart(getQASDKInstance().getContext(), moduleName, "1");
            GameBiReportUtil.reportEngineInterfaceEnd(getQASDKInstance().getContext(), moduleName, "1", "0");
        }
    }

    public Object callMethod(String name, String method, Object... args) throws Exception {
        QAModule module = null;
        Invoker invoker = null;
        Object invokeResult = null;

        // An unknown name leaves module null, and the call returns null without reporting.
        ModuleFactory moduleFactory = GAME_API_LIST.get(name);
        module = findModule(name, moduleFactory);
        if (module != null) {
            invoker = moduleFactory.getMethodInvoker(method);
            // Reporting runs before the invoke, so a start is recorded even if the invocation then
            // throws; the interface is named "<name>-<method>".
            if (args != null && args.length > 0) {
                reportEngineInterface(args[args.length - 1], name + "-" + method);
            }
            invokeResult = invoker.invoke(module, args);
        }
        return invokeResult;
    }

    public <T extends QAModule> void registerAPI(String name, Class<T> clazz) {
        QALogUtils.w("DDD", "FEATURE 0626 GameModuleManager.registerAPI......................................................." + name);
        GAME_API_LIST.put(name, new TypeModuleFactory(clazz));
    }

    /**
     * Modules keep the instance they were built with, so without clearing the cache they would go
     * on using the old one.
     */
    private void resetInstance() {
        sModuleMap.clear();
        wxSdkInstance = null;
    }

    public void setQASDKInstance(QASDKInstance wxSdkInstance) {
        QALogUtils.w("DDD", "FEATURE 0626 GameModuleManager.setQASDKInstance.......................................................");
        // Passing the same instance again keeps the cache; any other value, null included, drops
        // every cached module first.
        if (this.wxSdkInstance == wxSdkInstance) {
            return;
        }
        resetInstance();
        this.wxSdkInstance = wxSdkInstance;
    }

    /**
     * Registers this object with QAModuleManager as its module hooks; the overrides below act on
     * the cached modules whatever instanceId they receive.
     */
    public void setHooks() {
        QAModuleManager.setModuleHooks(this);
    }

    @Override
    public void destroyInstanceModules(String instanceId) {

    }

    /**
     * Always returns null; callMethod invokes its invoker directly and does not pass through this
     * hook.
     */
    @Override
    public ResultObject callModuleMethod(String instanceId, QAModule module, JSONArray jsonArray, Invoker invoker) {
        return null;
    }

    @Override
    public void onActivityCreate(String instanceId) {
        // The instanceId is ignored: every cached module gets the event, whichever instance it was
        // built for.
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityCreate();
        }
    }

    @Override
    public void onActivityDestroy(String instanceId) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityDestroy();
        }
    }

    @Override
    public void onActivityPause(String instanceId) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityPause();
        }
    }

    @Override
    public void onActivityStart(String instanceId) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityStart();
        }
    }

    @Override
    public void onActivityStop(String instanceId) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityStop();
        }
    }

    /**
     * No-op, as are destroyInstanceModules and onUserLeaveHint, so picture-in-picture changes are
     * not forwarded to modules.
     */
    @Override
    public void onPictureModeChanged(String instanceId, boolean isInPictureInPictureMode, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
        // Forwards requestCode, resultCode and data unchanged to every cached module.
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume(String instanceId) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
           iterator.next().onActivityResume();
        }
    }

    @Override
    public void onCreateOptionsMenu(String instanceId, Menu menu) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions, int[] grantResults) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityBack(String instanceId) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityBack();
        }
    }

    @Override
    public void onUserLeaveHint(String instanceId) {

    }

    @Override
    public void onActivityConfigurationChanged(String instanceId, Configuration newConfig) {
        Collection<QAModule> values = sModuleMap.values();
        Iterator<QAModule> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityConfigurationChanged(newConfig);
        }
    }
}
