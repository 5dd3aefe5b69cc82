package com.huawei.quickapp.framework.utils;

/**
 * The engine's name of com.taobao.weex.utils.DrawableUtils, which holds its members (border widths, clip paths).
 */
public class DrawableUtils extends com.taobao.weex.utils.DrawableUtils {
}
