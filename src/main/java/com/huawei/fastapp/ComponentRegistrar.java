package com.huawei.fastapp;

/**
 * The registrar of the web app's components that the loader activity hands to ComponentManager
 * before it creates a web app's render instance (BaseLoaderActivity.createRenderInstance). Only
 * created there; no member of it is called in this tree.
 */
public class ComponentRegistrar {
}
