package com.taobao.weex.common;

/**
 * The weex name of the render strategies (see com.huawei.quickapp.framework.common.QARenderStrategy).
 */
public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
