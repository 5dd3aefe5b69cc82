package com.huawei.quickapp.framework.ui.component;

/**
 *
 * 提供水平滚动容器对子组件出现和消失的事件的支持。
 *
 * Provide horizontal scroller event of child component 'appear' or 'disappear' support.
 *
 */
public interface HScrollable extends MixScrollable {
}
