package com.huawei.fastapp;

import java.util.List;

/**
 * ServiceDispatcher Class
 * 服务分发器
 */
public class ServiceDispatcher {
    public PriorityRegistry<ComponentRegistry2> services;

    public ServiceDispatcher() {
        this.services = PriorityRegistry.create(ComponentRegistry2.class);
    }

    public static ServiceDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * 获取优先级最高的 Model 对象
     *
     * @param priority 优先级
     * @param id model id
     * @param state param
     * @param <T> Model 子类型
     * @return  Model 对象
     */
    public <T extends Model> T requestFirst(int priority, String id, ParcelableState state) {
        // With no component at this priority, a plain Model is returned instead of null. Otherwise
        // only the first component is asked.
        List<ComponentRegistry2> components = this.services.getServices(priority);
        if (components.isEmpty()) {
            return (T) new Model();
        }

        return components.get(0).obtain(id, state);
    }


    /**
     *  分发至指定优先级
     *
     * @param priority 优先级
     * @param id model id
     * @param state param
     * @param finalCallback 接收者
     * @param <T> 模型 子类型
     */
    public <T extends Model> void dispatch(int priority,
                                           String id,
                                           ParcelableState state,
                                           ItemConsumer<T> finalCallback) {
        List<ComponentRegistry2> components = this.services.getServices(priority);
        if (components.isEmpty()) {
            return;
        }

        // Every component at this priority registers the same callback, so it may be invoked once
        // per component.
        for (ComponentRegistry2 component : components) {
            component.registerCallback(id, state, finalCallback);
        }
    }

    /**
     *  多播至所有优先级
     *
     * @param id model id
     * @param state param
     * @param finalCallback 接收者
     * @param <T> 模型 子类型
     */
    public <T extends Model> void dispatchAll(String id,
                                              ParcelableState state,
                                              ItemConsumer<T> finalCallback) {
        // Priorities are walked in the order getPriorities returns them. The method returns at the
        // first empty priority, so later priorities are not reached.
        for (int priority : this.services.getPriorities()) {
            List<ComponentRegistry2> components = this.services.getServices(priority);
            if (components.isEmpty()) {
                return;
            }

            for (ComponentRegistry2 component : components) {
                component.registerCallback(id, state, finalCallback);
            }
        }
    }


    /**
     * The holder creates INSTANCE on first access, and JVM class initialization makes that
     * creation happen once across threads.
     */
    public static final class InstanceHolder {
        public static final ServiceDispatcher INSTANCE = new ServiceDispatcher();

        /**
         * thread-safe
         *
         * @return  单例
         */
        public static ServiceDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
