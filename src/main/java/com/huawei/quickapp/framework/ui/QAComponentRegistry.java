/*
 * Keeps three static tables of component registrations: a map from type to holder for native
 * lookup, the info maps replayed by reload, and the info list exposed to JavaScript. Registering a
 * single component records its JavaScript-facing info at once. It then stores the native holder
 * and sends the info to QASDKManager, posted to the bridge in NORMAL run mode and run inline
 * otherwise. Bulk registration does all of its steps inline. clearRegistry and reload use the same
 * NORMAL-mode posting rule.
 */
package com.huawei.quickapp.framework.ui;

import android.text.TextUtils;

import com.huawei.fastapp.ComponentEntry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QAComponentRegistry {

    /**
     * Filled only by registerNativeComponent, so a type appears here for getComponent only after
     * its registration task has run.
     */
    private static Map<String, IFComponentHolder> sTypeComponentMap = new HashMap<String, IFComponentHolder>();
    /**
     * A list, not a map, so registering the same type twice keeps both info maps and reload
     * resends both.
     */
    private static List<Map<String, Object>> sComponentInfos = Collections
            .synchronizedList(new ArrayList<Map<String, Object>>());

    /**
     * 传给js的组件信息，在此登记。
     */
    private static List<Map<String, Object>> jsComponents = new CopyOnWriteArrayList<Map<String, Object>>();

    /**
     * Empties all three tables, on the bridge in NORMAL mode and on the caller's thread otherwise.
     */
    public static void clearRegistry() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                sTypeComponentMap.clear();
                sComponentInfos.clear();
                jsComponents.clear();
            }
        };
        //仅在正常情况下需要
        if (QASDKEngine.getRunMode() == QASDKEngine.RunMode.NORMAL) {
            QABridgeManager.getInstance().post(task);
        } else {
            task.run();
        }
    }

    public static IFComponentHolder getComponent(String name) {
        return sTypeComponentMap.get(name);
    }

    public static List<Map<String, Object>> getJsComponents() {
        return jsComponents;
    }

    /**
     * Returns false and records nothing when the holder is null or the type is empty. Otherwise it
     * returns true once the work is recorded or posted, which can be before native registration
     * has run. A non-null componentInfo is modified in place.
     */
    public static boolean registerComponent(final String type, final IFComponentHolder clazz, final Map<String, Object> componentInfo) throws QAException {
        if (clazz == null || TextUtils.isEmpty(type)) {
            return false;
        }

        // Capacity 3 fits the three keys that can be written below.
        final Map<String, Object> registerInfo = componentInfo == null ? new HashMap<String, Object>(3): componentInfo;
        registerInfo.put("type", type);
        registerInfo.put("methods", clazz.getMethods());
        if(clazz instanceof SimpleComponentHolder){
            // Only SimpleComponentHolder instances carry module methods; other holders get just
            // type and methods.
            registerInfo.put("moduleMethods", ((SimpleComponentHolder) clazz).getModuleMethods());
        }

        final List<Map<String, Object>> coms = new ArrayList<Map<String, Object>>();
        coms.add(registerInfo);
        // JavaScript sees the component at once, even in NORMAL mode while native registration is
        // still pending.
        jsComponents.addAll(coms);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    registerNativeComponent(type, clazz);
                    QASDKManager.getInstance().registerComponents(coms);
                    // Kept for reload only if both calls above finished without a QAException.
                    sComponentInfos.add(registerInfo);
                } catch (QAException e) {

                }
            }
        };
        //仅在正常情况下需要
        if (QASDKEngine.getRunMode() == QASDKEngine.RunMode.NORMAL) {
            QABridgeManager.getInstance().post(task);
        } else {
            task.run();
        }
        return true;
    }

    /**
     * framework调用，注册所有组件。
     *
     * @param components 待注册的组件
     * @param moduleRegInfo 按组件类型登记的组件信息
     */
    public static void registerComponents(final List<ComponentEntry> components,
                                          Map<String, Map<String, Object>> moduleRegInfo) {
        long s = System.currentTimeMillis();
        final List<Map<String, Object>> componentInfoList = new ArrayList<Map<String, Object>>();
        for (ComponentEntry entry : components) {
            String type = entry.getType();
            SimpleComponentHolder holder = entry.getHolder();
            // A prebuilt info map from moduleRegInfo is used as it stands and may gain the append
            // key below. A missing entry is logged and rebuilt from the holder.
            Map<String, Object> componentInfo = moduleRegInfo.get(type);
            if(componentInfo == null){
                FastLogUtils.eF("[PerfAny] not found component: " + type);
                componentInfo = new HashMap<String, Object>(4);
                componentInfo.put("type", type);
                componentInfo.put("methods", holder.getMethods());
                componentInfo.put("moduleMethods", holder.getModuleMethods());
            }
            if(entry.isAppendTree()) {
                componentInfo.put("append", "tree");
            }
            componentInfoList.add(componentInfo);
            // Recorded for reload before the native step, so it stays even if that step throws.
            sComponentInfos.add(componentInfo);
        }
        jsComponents.addAll(componentInfoList);
        FastLogUtils.eF("[PerfAnly] components cost: " + (System.currentTimeMillis() - s));
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    long st = System.currentTimeMillis();
                    for (ComponentEntry entry : components) {
                        registerNativeComponent(entry.getType(), entry.getHolder());
                    }
                    FastLogUtils.eF("[PerfAnly] components reflections cost: " + (System.currentTimeMillis() - st));
                    QASDKManager.getInstance().registerComponents(componentInfoList);
                } catch (QAException e) {

                }
            }
        };

        // Runs on the caller's thread in every run mode, unlike the single-component path.
        task.run();
    }

    /**
     * The holder is mapped only after loadIfNonLazy returns. The method returns true on every
     * path.
     */
    private static boolean registerNativeComponent(String type, IFComponentHolder clazz) throws QAException {
        try {
            clazz.loadIfNonLazy();
            sTypeComponentMap.put(type, clazz);
        } catch (ArrayStoreException e) {
            return true;
        }
        return true;
    }

    public static void reload() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Resends every recorded info map in one call, using the same NORMAL-mode posting
                // rule as registration.
                QASDKManager.getInstance().registerComponents(sComponentInfos);
            }
        };
        //仅在正常情况下需要
        if (QASDKEngine.getRunMode() == QASDKEngine.RunMode.NORMAL) {
            QABridgeManager.getInstance().post(task);
        } else {
            task.run();
        }
    }

}
