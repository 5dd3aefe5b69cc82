/*
 * Registry of live components for an app instance, indexed by component id and by cut box layout,
 * with every access guarded by one lock. createComponent builds a component through
 * ComponentFactory, initialises it and registers it in both maps. remove unregisters a component
 * from both maps and destroys it. pauseAll and resumeAll forward lifecycle calls to the registered
 * components.
 */
package com.huawei.ascf.components.stackcomponents;

import android.view.View;

import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 基础组件统一管理
 */
public class ComponentManager {

    private HashMap<String, Component> componentsById;
    private HashMap<View, Component> componentsByView;
    private AppInstance appInstance;
    private final Object lock = new Object();

    public ComponentManager(AppInstance appInstance) {
        this.appInstance = appInstance;
        this.componentsByView = new HashMap<>();
        this.componentsById = new HashMap<>();
    }

    /**
     * Only empties the maps. The components are not destroyed here.
     */
    public void clear() {
        synchronized (lock) {
            componentsByView.clear();
            componentsById.clear();
        }
    }

    /**
     * 删除指定标示的组件
     * @param id：组件标识
     */
    public void remove(String id) {
        synchronized (lock) {
            Component component = componentsById.get(id);
            if (component != null) {
                componentsById.remove(id);
                // The view map is keyed by cut box layout, matching how createComponent registers
                // components.
                componentsByView.remove(component.getCutBoxLayout());
                component.destroy();
            }

        }
    }

    /**
     * 暂停所有组件
     */
    public void pauseAll() {
        synchronized (lock) {
            for (Component component : componentsById.values()) {
                component.onPause();
            }
        }
    }

    /**
     * 返回指定标示的组件
     * @param id : 组件标识
     * @return ：组件
     */
    public Component get(String id) {
        synchronized (lock) {
            return componentsById.get(id);
        }
    }

    /**
     * 返回指定Node节点的组件
     * @param nodeId : 节点标识
     * @return ：组件
     */
    public Component getByNodeId(int nodeId) {
        synchronized (lock) {
            // A linear scan that returns the first component whose node id matches. HashMap
            // iteration order is unspecified, so which component wins among duplicates is not
            // defined.
            Iterator<Component> it = componentsById.values().iterator();
            while(it.hasNext()) {
                Component component = it.next();
                if ( component.getNodeId() == nodeId) {
                    return component;
                }
            }
        }
        return null;
    }

    /**
     * 恢复所有组件
     */
    public void resumeAll() {
        synchronized (lock) {
            for (Component component : componentsById.values()) {
                component.onResume();
            }
        }
    }

    /**
     * 修改指定标示的组件
     * @param oldId : 老标识
     * @param newId : 新标识
     */
    public void renameComponent(String oldId, String newId) {
        synchronized (lock) {
            Component component = componentsById.get(oldId);
            if (component != null) {
                // Renaming onto an id that is already in use is ignored, so both components stay
                // registered. The view map needs no change because it is keyed by layout. The
                // component's own key, used as its event name, is not changed here.
                if (componentsById.containsKey(newId)) {
                    //ignored.
                } else {
                    componentsById.remove(oldId);
                    componentsById.put(newId, component);
                }
            }
        }
    }

    /**
     * 创建一个新的组件
     * @param type ：组件类型
     * @param id ：组件标识
     * @return ：新组件
     */
    public Component createComponent(AppInstance appInstance, String type, String id, Object attributes, IWebViewCallBackInterface baseWebView) {

        synchronized (lock) {
            // A second create with an existing id returns null and leaves the registered component
            // untouched.
            if (componentsById.get(id) != null) {
                //Duplicate add
                return null;
            }

            // A factory failure, or a type that is not a Component, yields null. If init fails,
            // the instance is dropped without being registered. init runs while the lock is held.
            Object ins = ComponentFactory.create(type);
            if (ins instanceof Component) {
                Component component = (Component) ins;
                if (!component.init(appInstance, id, attributes, baseWebView)) {
                    return null;
                }

                componentsByView.put(component.getCutBoxLayout(), component);
                componentsById.put(id, component);
                return component;
            }
            return null;
        }
    }
}
