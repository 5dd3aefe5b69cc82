package com.huawei.quickapp.framework.ui.view.border;

/**
 * The engine's name of com.taobao.weex.ui.view.border.BorderRadius, which holds its members.
 */
public class BorderRadius extends com.taobao.weex.ui.view.border.BorderRadius {
}
