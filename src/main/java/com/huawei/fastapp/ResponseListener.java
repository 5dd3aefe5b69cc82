/*
 * Callbacks keyed by callbackId: onResult delivers a Bundle, onError and onCancel report failure
 * or cancellation, and onRequest passes a lifecycle host and action.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface ResponseListener {

    void onResult(@NonNull String callbackId, @NonNull Bundle result);

    void onError(@NonNull String callbackId);

    void onCancel(@NonNull String callbackId);

    void onRequest(@NonNull String callbackId, @NonNull LifecycleHost lifecycleOwner, @NonNull Callback4 action);
}
