package com.huawei.quickapp.framework.common;

/**
 * A value handed to a JS callback as a call of one of the callback's methods (see Result.Payload);
 * the engine's side of com.taobao.weex.common.ICallbackObject.
 */
public interface ICallbackObject extends com.taobao.weex.common.ICallbackObject {
}
