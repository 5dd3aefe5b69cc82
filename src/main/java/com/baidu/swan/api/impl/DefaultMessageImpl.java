/*
 * No-op ISwanAppMessage: none of the four send methods dispatches anything, so pay results,
 * night-mode state and package-change intents handed here are dropped.
 */
package com.baidu.swan.api.impl;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.baidu.swan.api.interfaces.ISwanAppMessage;

public class DefaultMessageImpl implements ISwanAppMessage {

    @Override
    public void sendWxPayCallback(Object object, String message) {

    }

    @Override
    public void sendQuickPayResult(Object object, String message) {

    }

    @Override
    public void sendNightModeState() {

    }

    @Override
    public void sendPackageChangedState(@NonNull Intent intent) {

    }
}
