package com.huawei.quickapp.framework.common;

/**
 * The engine's name for com.taobao.weex.common.INotificationBarSetter, which holds its members.
 */
public interface INotificationBarSetter extends com.taobao.weex.common.INotificationBarSetter {
}
