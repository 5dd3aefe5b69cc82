package com.huawei.quickapp.framework.utils;

/**
 * The engine's name of com.taobao.weex.utils.IDesignWidthChangeListener (told when the design base width changes).
 */
public interface IDesignWidthChangeListener extends com.taobao.weex.utils.IDesignWidthChangeListener {
}
