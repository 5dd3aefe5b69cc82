package com.taobao.weex.common;

import com.huawei.quickapp.framework.common.IQAObject;

/**
 * The weex name of IQAObject.
 */
public interface IWXObject extends IQAObject {
}
