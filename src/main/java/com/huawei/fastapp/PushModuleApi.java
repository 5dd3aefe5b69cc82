package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * The push module's script methods (service.push): listen for push messages (on/off) and
 * subscribe to or leave the app's push channel.
 */
public interface PushModuleApi {
    void on(JSCallback callback);

    void off();

    void subscribe(JSCallback callback);

    void unsubscribe(JSCallback callback);
}
