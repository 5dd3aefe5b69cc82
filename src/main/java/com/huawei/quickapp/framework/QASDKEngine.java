/*
 * Initializes the engine and registers the components and modules that scripts can call.
 * initialize stores the application and run mode, hands the config to QASDKManager and makes sure
 * a bridge exists. It then starts the scripts framework and runs the host's API registrations
 * inside a batch that it flushes. Last, it marks the engine initialized and tells the load
 * listener. destroy tears the manager down and clears the initialized and flushed flags.
 */
package com.huawei.quickapp.framework;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.ComponentEntry;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.quickapp.framework.adapter.IApiRegistryAdapter;
import com.huawei.quickapp.framework.bridge.QABridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.common.INotificationBarSetter;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.TypeModuleFactory;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.QAComponentRegistry;
import com.huawei.quickapp.framework.ui.SimpleComponentHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.batch.BatchOperationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The engine's front door: starts it with the host's settings and adapters, registers the modules and
 * components that scripts may use, and holds the process-wide run mode and page setters.
 */
public class QASDKEngine {
    private static final String TAG = "QASDKEngine";

    /**
     * Held while the first batch of registrations is flushed to the script side.
     */
    public static final Object M_FLUSH_LOCK = new Object();

    private static volatile boolean sInit;
    private static volatile boolean sIsFlushed;
    private static volatile RunMode sRunMode = RunMode.NORMAL;
    private static LoadGameListener sLoadGameListener;

    public enum RunMode {
        NORMAL,
        RESTRICTION,
        QUICK_SPRITE
    }

    /**
     * A module that holds resources to release when its instance goes.
     */
    public abstract static class DestroyableModule extends QAModule implements Destroyable {
    }

    /**
     * The method is synchronized, so two concurrent calls run one after the other. A second call
     * repeats the whole set-up rather than returning early.
     */
    public static synchronized void initialize(Application application, InitConfig config) {
        // Without either argument nothing is set, isInitialized keeps its value, and the load
        // listener, if there is one, hears failure.
        if (application == null || config == null) {
            QALogUtils.e(TAG, "initialize without an application or a config");
            notifyLoad(false);
            return;
        }
        QAEnvironment.sApplication = application;
        setRunMode(config.getRunMode());
        QASDKManager.getInstance().setInitConfig(config);
        // An existing bridge is kept, so one set earlier by the host or by a previous initialize
        // is reused.
        if (QABridgeManager.getInstance().getBridge() == null) {
            QABridgeManager.getInstance().setBridge(new QABridge());
        }
        QASDKManager.getInstance().initScriptsFramework();
        IApiRegistryAdapter registry = config.getApiRegistryAdapter();
        boolean ok = true;
        // The registrations are collected and flushed as one batch, which then marks the engine flushed.
        BatchOperationHelper batchHelper = new BatchOperationHelper(QABridgeManager.getInstance());
        if (registry != null) {
            try {
                // A QAException here does not stop initialization: the batch is still flushed and
                // the engine is marked initialized, but the listener is told of failure. Unchecked
                // exceptions propagate and leave sInit unchanged.
                registry.register();
            } catch (QAException e) {
                QALogUtils.e(TAG, "register host apis failed", e);
                ok = false;
            }
        }
        batchHelper.flush();
        // The flag is set only after the flush, so once isInitialized is true the host
        // registrations have already been flushed as one batch.
        sInit = true;
        QASDKManager.getInstance().onSDKEngineInitialize();
        notifyLoad(ok);
    }

    private static void notifyLoad(boolean ok) {
        // The listener is read once into a local, so the null check and the call use the same
        // listener even if setLoadGameListener runs in between.
        LoadGameListener listener = sLoadGameListener;
        if (listener != null) {
            if (ok) {
                listener.success();
            } else {
                listener.onFailure();
            }
        }
    }

    public static boolean isInitialized() {
        return sInit;
    }

    public static void setLoadGameListener(LoadGameListener listener) {
        sLoadGameListener = listener;
    }

    public static void destroy(boolean needAnrDetector) {
        QASDKManager.getInstance().destroyFramework();
        QASDKManager.getInstance().destroy();
        // The flags are cleared after the manager is destroyed, so isInitialized and isFlushed
        // read false until the next initialize and flush.
        sInit = false;
        setIsFlushed(false);
    }

    public static boolean registerComponent(IFComponentHolder holder, boolean appendTree, String type)
            throws QAException {
        Map<String, Object> info = new HashMap<>();
        // With appendTree the info map gets the entry append=tree; without it the map is empty.
        if (appendTree) {
            info.put("append", "tree");
        }
        return QAComponentRegistry.registerComponent(type, holder, info);
    }

    public static boolean registerComponent(String type, Class<? extends QAComponent> clazz, boolean appendTree)
            throws QAException {
        // A null class or an empty type registers nothing and returns false instead of throwing.
        if (clazz == null || TextUtils.isEmpty(type)) {
            return false;
        }
        return registerComponent(new SimpleComponentHolder(clazz), appendTree, type);
    }

    public static void registerComponents(List<ComponentEntry> components,
            Map<String, Map<String, Object>> options) {
        // A null options map is replaced by an empty one, so the registry always receives a map.
        QAComponentRegistry.registerComponents(components,
                options == null ? new HashMap<String, Map<String, Object>>() : options);
    }

    public static <T extends QAModule> boolean registerModule(String moduleName, Class<T> clazz, boolean global)
            throws QAException {
        if (clazz == null || TextUtils.isEmpty(moduleName)) {
            return false;
        }
        return QAModuleManager.registerModule(moduleName, new TypeModuleFactory<>(clazz), global);
    }

    /**
     * Registers a batch of modules; the names in options, where given, limit the methods told to scripts.
     */
    public static void registerModules(List<ModuleInfo> modules, Map<String, Set<String>> options) {
        Map<String, Object> infos = new HashMap<>();
        // The modules list must not be null. Each module's methods come from options when options
        // names it, and from its factory otherwise; for example, options mapping fetch to {get}
        // tells scripts only get for fetch. A repeated name overwrites its earlier entry, and
        // every entry goes to QASDKManager in one call after the loop.
        for (ModuleInfo info : modules) {
            TypeModuleFactory factory = info.getFactory();
            QAModuleManager.registerNativeModule(info.getName(), factory);
            Set<String> methods = options == null ? null : options.get(info.getName());
            infos.put(info.getName(), methods != null ? methods.toArray(new String[0]) : factory.getMethods());
        }
        QASDKManager.getInstance().registerModules(infos);
    }

    public static void notifyDateTimeConfigurationChange() {
        QASDKManager.getInstance().notifyDateTimeConfigurationChange();
    }

    public static boolean isFlushed() {
        return sIsFlushed;
    }

    public static void setIsFlushed(boolean flushed) {
        sIsFlushed = flushed;
    }

    public static RunMode getRunMode() {
        return sRunMode;
    }

    /**
     * An unknown or empty name means NORMAL.
     */
    public static void setRunMode(String runMode) {
        // For example, "restriction" becomes RESTRICTION and "quick_sprite" becomes QUICK_SPRITE.
        // Locale.ROOT keeps this true in locales such as Turkish, where the default upper-casing
        // of i does not give I.
        RunMode mode = RunMode.NORMAL;
        if (!TextUtils.isEmpty(runMode)) {
            try {
                mode = RunMode.valueOf(runMode.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                QALogUtils.w(TAG, "unknown run mode " + runMode);
            }
        }
        sRunMode = mode;
    }

    public static boolean isRestrictionMode() {
        return sRunMode == RunMode.RESTRICTION;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return QASDKManager.getInstance().getActivityNavBarSetter();
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        QASDKManager.getInstance().setActivityNavBarSetter(setter);
    }

    public static INotificationBarSetter getNotificationBarSetter() {
        return QASDKManager.getInstance().getNotificationBarSetter();
    }

    public static void setNotificationBarSetter(INotificationBarSetter setter) {
        QASDKManager.getInstance().setNotificationBarSetter(setter);
    }
}
