package com.huawei.quickapp.framework.bridge;

import com.huawei.fastapp.JsCallback;

/**
 * This re-exposes JsCallback in this package without adding any members; the weex generation's
 * JSCallback has the same members, so a callback of the engine is one of weex's too.
 */
public interface JSCallback extends JsCallback, com.taobao.weex.bridge.JSCallback {
}
