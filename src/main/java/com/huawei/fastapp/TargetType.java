package com.huawei.fastapp;

/**
 * What a @JSMethod or @JSField of the engine is exposed on: a module, a component, or the default of its class.
 */
public enum TargetType {
    DEFAULT,
    MODULE,
    COMPONENT
}
