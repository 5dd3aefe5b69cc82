/*
 * A JSCallback that discards every value passed to either invoke method. It reports an empty
 * string as both its instance id and its callback id.
 */
package com.taobao.weex.bridge;

class VoidJSCallback implements JSCallback {
    @Override
    public void invokeAndKeepAlive(Object data) {

    }

    @Override
    public void invoke(Object data) {

    }

    @Override
    public String getInstanceId() {
        return "";
    }

    @Override
    public String getCallbackId() {
        return "";
    }
}
