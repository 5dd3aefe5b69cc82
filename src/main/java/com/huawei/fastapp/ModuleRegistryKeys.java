package com.huawei.fastapp;

/**
 * 用于加载module和component的kv
 */
public interface ModuleRegistryKeys {
    /**
     * module的注册key
     */
    String MODULES_TO_REGISTER_KEY = "modulesToRegister";
    /**
     * component的注册key
     */
    String COMPONENTS_TO_REGISTER_KEY = "componentsToRegister";
    /**
     * module的类名
     */
    String MODULE_BEAN_CLASS = "com/huawei/fastapp/api/bean/ModuleBean";
    /**
     * component的类名
     */
    String COMPONENT_BEAN_CLASS = "com/huawei/fastapp/api/bean/ComponentBean";
}
