package com.huawei.quickapp.framework.bridge;

import com.huawei.fastapp.JsCallback;

/**
 * This re-exposes JsCallback in this package without adding any members.
 */
public interface JSCallback extends JsCallback {
}
