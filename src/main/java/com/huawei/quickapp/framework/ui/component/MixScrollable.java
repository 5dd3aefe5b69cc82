package com.huawei.quickapp.framework.ui.component;

/**
 *
 * 提供容器对子组件出现和消失的事件的支持
 *
 * Provide container event of  child component 'appear' or 'disappear' support.
 *
 */
public interface MixScrollable {

    /**
     * Each bind call for a component has a matching unbind call for the same event.
     */
    void bindAppearEvent(QAComponent component);
    void bindDisappearEvent(QAComponent component);
    void unbindAppearEvent(QAComponent component);
    void unbindDisappearEvent(QAComponent component);
}
