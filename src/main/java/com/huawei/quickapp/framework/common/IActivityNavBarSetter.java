package com.huawei.quickapp.framework.common;

/**
 * The engine's name for com.taobao.weex.common.IActivityNavBarSetter, which holds its members.
 */
public interface IActivityNavBarSetter extends com.taobao.weex.common.IActivityNavBarSetter {
}
