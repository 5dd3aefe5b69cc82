package com.huawei.quickapp.framework.ui.component.animation;

/**
 * Marks a component that keeps one drawing context: ModuleMethodInvoker attaches at most one
 * module of a name to it (Canvas's context module).
 */
public interface ISingletonContext {
}
