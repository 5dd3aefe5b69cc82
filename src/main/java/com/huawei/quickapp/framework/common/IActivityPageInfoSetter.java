package com.huawei.quickapp.framework.common;

/**
 * The engine's name for com.taobao.weex.common.IActivityPageInfoSetter, which holds its members.
 */
public interface IActivityPageInfoSetter extends com.taobao.weex.common.IActivityPageInfoSetter {
}
