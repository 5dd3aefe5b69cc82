package com.huawei.fastapp.core;

import com.huawei.fastapp.api.view.image.ImageLoader;
import com.huawei.fastapp.sdk.config.ApiConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * FastSDK管理器
 *
 */
public class FastSDKManager {

    /**
     * Eager singleton created when the class loads.
     */
    private static FastSDKManager instance = new FastSDKManager();

    ApiConfig apiConfig;

    ImageLoader imageLoader;

    /**
     * Shared static sets. Entries are only ever added here, never removed.
     */
    private static final Set<String> restrictedComponents = new HashSet<>();

    private static final Set<String> restrictedModules = new HashSet<>();

    /**
     * 运行模式，描述不同的限制策略
     */
    public enum RunMode {
        /**
         * 普通
         */
        NORMAL, /**
         * 受限
         */
        RESTRICTION
    }

    /**
     * Checked at registration time, so switching to RESTRICTION afterwards does not undo
     * registrations that already happened.
     */
    private static RunMode runMode = RunMode.NORMAL;

    private FastSDKManager() {
    }

    public static FastSDKManager getInstance() {
        return instance;
    }

    /**
     * 设置SDK参数配置
     *
     * @param sdkConfig sdk配置参数
     */
    public void setConfig(SdkConfig sdkConfig) {
        // A null config is ignored and the previous values are kept. A non-null config replaces
        // both values, even with nulls.
        if (sdkConfig != null) {
            this.apiConfig = sdkConfig.getApiConfig();
            this.imageLoader = sdkConfig.getImageLoader();
        }
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 设置运行模式配置
     *
     * @param runMode 运行模式
     */
    public static void setRunMode(RunMode runMode) {
        FastSDKManager.runMode = runMode;

    }

    /**
     * 获取运行模式配置
     *
     * @return 运行模式
     */
    public static RunMode getRunMode() {
        return FastSDKManager.runMode;
    }

    /**
     * 禁用组件
     *
     * @param componentName 子组件名称
     */
    public static void restrictComponent(String componentName) {
        // Has effect only while the run mode is RESTRICTION, and only for registrations made after
        // this call.
        restrictedComponents.add(componentName);
    }

    /**
     * 禁用模块
     *
     * @param moduleName 模块名称
     */
    public static void restrictModule(String moduleName) {
        restrictedModules.add(moduleName);
    }

    /**
     * 注册模块，此方法默认 global == false
     *
     * @param name  模块名称
     * @param clazz 模块的class
     * @return 注册模块是否成功
     * @throws WXException 注册失败时抛出
     */
    public static boolean registerModule(String name,
            Class<? extends WXModule> clazz) throws WXException {
        return registerModule(name, clazz, false);
    }

    /**
     * register Module for Weex
     *
     * @param moduleName module name
     * @param clazz      module class
     * @param global     是否为全局模块
     * @param <T>        模块类型
     * @return Module 是否成功注册到Weex的框架中
     * @throws WXException 注册失败时抛出
     */
    public static <T extends WXModule> boolean registerModule(String moduleName, Class<T> clazz,
            boolean global) throws WXException {
        // A blocked name returns false without ever reaching WXSDKEngine.
        if (runMode == RunMode.RESTRICTION && restrictedModules.contains(moduleName)) {
            return false;
        }
        return WXSDKEngine.registerModule(moduleName, clazz, global);
    }

    /**
     * 注册一个weexComponent到Weex的框架里面 此方法默认 appendTree == false
     *
     * @param type  该component占的type
     * @param clazz 该component的class
     * @return 是否注册成功
     * @throws WXException 异常
     */
    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz)
            throws WXException {
        return registerComponent(type, clazz, false);
    }

    /**
     * 注册一个weexComponent到Weex的框架里面
     *
     * @param type         该component占的type
     * @param clazz        该component的class
     * @param appendTree   是否自建孩子树
     * @return 是否注册成功
     * @throws WXException 异常
     */
    public static boolean registerComponent(String type,
        Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        if (runMode == RunMode.RESTRICTION && restrictedComponents.contains(type)) {
            return false;
        }
        return WXSDKEngine.registerComponent(type, clazz, appendTree);
    }

    /**
     * 注册组件
     *
     * @param holder
     *            包含type组件的Holder
     * @param supportChild
     *            是否支持children
     * @param normalType
     *            注册的组件的type
     * @return 是否注册成功
     * @throws WXException 注册失败时抛出
     */
    public static boolean registerComponent(IFComponentHolder holder, boolean supportChild,
            String normalType)
            throws WXException {
        // normalType is checked against the same set as the type-based registration.
        if (runMode == RunMode.RESTRICTION && restrictedComponents.contains(normalType)) {
            return false;
        }
        return WXSDKEngine.registerComponent(holder, supportChild, normalType);
    }
}
