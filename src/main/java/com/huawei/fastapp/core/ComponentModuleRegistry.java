/*
 * Gates component and module registration in front of QASDKEngine: a type or name in the static
 * disabled sets makes a single registration return false, and is removed from batch lists before
 * the engine sees them. Disabling only adds to a set, so it must happen before registration to
 * take effect. A name registered earlier is not withdrawn. Separately, the class keeps
 * process-wide run and execution modes as statics. The shared instance holds the adapters taken
 * from the engine config by init and applyConfig.
 */
package com.huawei.fastapp.core;

import android.text.TextUtils;

import com.huawei.fastapp.ClientConfig;
import com.huawei.fastapp.CommonAdapterCallback;
import com.huawei.fastapp.ComponentEntry;
import com.huawei.fastapp.EngineConfig;
import com.huawei.fastapp.ImageViewCreator;
import com.huawei.fastapp.ModuleInfo;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.PathResolver;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.ui.IFComponentHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ComponentModuleRegistry {

    public enum RunMode {
        FULL,
        LITE,
        QUICKCARD
    }

    public enum ExecutionMode {
        NORMAL,
        RESTRICTION,
        QUICK_SPRITE
    }

    /**
     * Shared instance returned by getInstance; only the adapter fields live on it, while the
     * disabled sets and both modes are static.
     */
    public static ComponentModuleRegistry instance = new ComponentModuleRegistry();
    /**
     * Checked by every component registration path in this class; an entry only affects
     * registrations made after it is added.
     */
    public static final Set<String> disabledComponents = new HashSet<>();
    public static final Set<String> disabledModules = new HashSet<>();
    /**
     * Null until setRunMode receives a non-empty recognised string, and set back to null by an
     * empty or null one.
     */
    public static RunMode runMode;

    /**
     * Defaults to NORMAL until setExecutionMode replaces it.
     */
    public static ExecutionMode executionMode = ExecutionMode.NORMAL;

    public ModuleLoader moduleLoader;

    public PathResolver featureProvider;

    public ImageViewCreator configStore;

    public CommonAdapterCallback commonAdapterCallback;

    public static void disableComponent(String type) {
        disabledComponents.add(type);
    }

    public static void disableModule(String moduleName) {
        disabledModules.add(moduleName);
    }

    public static ComponentModuleRegistry getInstance() {
        return instance;
    }

    public static RunMode getRunMode() {
        return runMode;
    }

    /**
     * Returns false without calling the engine when type is disabled; otherwise the engine's
     * result is returned and any QAException it throws propagates to the caller.
     */
    public static boolean registerComponentInHolder(IFComponentHolder holder,
            boolean appendTree, String type)
            throws QAException {
        if (disabledComponents.contains(type)) {
            return false;
        }

        return QASDKEngine.registerComponent(holder, appendTree, type);
    }

    public static boolean registerComponent(String type, Class<? extends QAComponent> clazz)
            throws QAException {
        return registerComponentWithTree(type, clazz, false);
    }

    public static boolean registerComponentWithTree(String type,
            Class<? extends QAComponent> clazz, boolean appendTree)
            throws QAException {
        if (disabledComponents.contains(type)) {
            return false;
        }

        return QASDKEngine.registerComponent(type, clazz, appendTree);
    }

    /**
     * Removes disabled entries from the caller's own list in place before passing it on, so the
     * caller sees the shortened list afterwards; the options map is passed through unfiltered.
     */
    public static void registerComponents(List<ComponentEntry> components,
            Map<String, Map<String, Object>> options) {
        if (disabledComponents.size() > 0) {
            // Walking from the end keeps the indices of unvisited entries valid as remove shifts
            // later ones left; with [a, b, c] and b disabled, p=2 keeps c, p=1 removes b, p=0
            // keeps a.
            for (int p = components.size() - 1; p >= 0; p--) {
                ComponentEntry entry = components.get(p);
                if (disabledComponents.contains(entry.getType())) {
                    components.remove(p);
                }
            }
        }
        QASDKEngine.registerComponents(components, options);
    }

    /**
     * Plain registration delegates with the global flag false.
     */
    public static boolean registerModule(String moduleName, Class<? extends QAModule> clazz)
            throws QAException {
        return registerModuleGlobal(moduleName, clazz, false);
    }

    /**
     * A singleton module is registered as a global one: the engine keeps its one object.
     */
    public static boolean registerModule(String moduleName, Class<? extends QAModule> clazz,
            boolean isSingleton) throws QAException {
        return registerModuleGlobal(moduleName, clazz, isSingleton);
    }

    /**
     * A disabled module name returns false before reaching the engine; the global flag is passed
     * through unchanged.
     */
    public static <T extends QAModule> boolean registerModuleGlobal(String moduleName,
            Class<T> t, boolean global) throws QAException {
        if (disabledModules.contains(moduleName)) {
            return false;
        }

        return QASDKEngine.registerModule(moduleName, t, global);
    }

    /**
     * Same in-place filtering as registerComponents, matching disabled names against each
     * ModuleInfo's getName; the options map is not filtered.
     */
    public static void registerModules(
            List<ModuleInfo> modules,
            Map<String, Set<String>> options) {
        if (disabledModules.size() > 0) {
            for (int p = modules.size() - 1; p >= 0; p--) {
                ModuleInfo entry = modules.get(p);
                if (disabledModules.contains(entry.getName())) {
                    modules.remove(p);
                }
            }
        }
        QASDKEngine.registerModules(modules, options);
    }

    /**
     * get execute mode
     *
     * @return ExecutionMode
     */
    public static ExecutionMode getExecutionMode() {
        return executionMode;
    }

    /**
     * set execute mode
     *
     * @param executionModel executionModel
     */
    public static void setExecutionMode(ExecutionMode executionModel) {
        ComponentModuleRegistry.executionMode = executionModel;
    }

    /**
     * Matches the flavor string against the RunMode constants after uppercasing with Locale.ROOT,
     * so the result does not depend on the device locale; "lite" becomes LITE. An unknown name
     * such as "pro" makes valueOf throw IllegalArgumentException, which is logged and leaves the
     * previous runMode in place.
     */
    public static void setRunMode(String sdkFlavorPost) {
        try {
            if (TextUtils.isEmpty(sdkFlavorPost)) {
                runMode = null;
            }
            else {
                runMode = RunMode.valueOf(sdkFlavorPost.toUpperCase(Locale.ROOT));
            }
        } catch (IllegalArgumentException e) {
            QALogUtils.e("setRunMode: unknown run mode");
        }
    }

    /**
     * Takes the app's engine config: its ClientConfig adapters and the host's common adapter.
     *
     * @param config config
     */
    public void init(EngineConfig config) {
        // The EngineConfig is passed on as a ClientConfig; applyConfig does its own null check, so
        // a null config leaves all four adapter fields as they were.
        applyConfig(config);
        if (config != null) {
            this.commonAdapterCallback = config.getCommonAdapter();
        }
    }

    public CommonAdapterCallback getCommonAdapterCallback() {
        return commonAdapterCallback;
    }

    public ModuleLoader getModuleLoader() {
        return moduleLoader;
    }

    public PathResolver getFeatureProvider() {
        return featureProvider;
    }

    public ImageViewCreator getConfigStore() {
        return configStore;
    }

    /**
     * apply config
     *
     * @param config config
     */
    public void applyConfig(ClientConfig config) {
        // A null config is ignored and earlier adapters stay; a non-null one overwrites all three
        // fields, including with null if a getter returns null.
        if (config != null) {
            this.featureProvider = config.getRequestAdapter();
            this.moduleLoader = config.getResponseAdapter();
            this.configStore = config.getConnectionFactory();
        }
    }
}
