package com.taobao.weex.common;

import com.huawei.quickapp.framework.common.IQABridge;

/**
 * The weex name of IQABridge, which declares its members.
 */
public interface IWXBridge extends IQABridge {
}
