/*
 * Pairs the module that started an activity with the callback to be notified.
 * BaseModule.wrapStartActivityForResult stores one under each new request code.
 */
package com.huawei.ascf.api;

public class CallbackHolder {
    private BaseModule module;
    private ICallback callback;

    public CallbackHolder(BaseModule module, ICallback callback) {
        this.module = module;
        this.callback = callback;
    }

    public ICallback getCallback() {
        return callback;
    }

    public BaseModule getModule() {
        return module;
    }
}
