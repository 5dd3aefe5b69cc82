/*
 * Messaging hooks for pay callbacks, night-mode state and package-change intents; the intent must
 * not be null.
 */
package com.baidu.swan.api.interfaces;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface ISwanAppMessage {

    void sendWxPayCallback(Object o, String jsCallback);

    void sendQuickPayResult(Object o, String jsCallback);

    void sendNightModeState();

    void sendPackageChangedState(@NonNull Intent intent);
}
