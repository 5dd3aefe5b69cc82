/*
 * Defines the result channel between a module and its script caller. Implementers must supply
 * startActivityForResult, onSuccess with data and onCancel; every other method is a default. The
 * onFail overloads all funnel into the three-argument form, and onSuccess() forwards to
 * onSuccess(null).
 */
package com.huawei.ascf.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import org.json.JSONObject;

@KeepNotProguard
public interface ICallback {
    /**
     * BaseModule.wrapStartActivityForResult registers a CallbackHolder under requestCode before
     * calling this, so the result can be routed back.
     */
    void startActivityForResult(Intent intent, int requestCode);
    void onSuccess(@Nullable JSONObject data);
    void onCancel();

    default void onTimeout(@Nullable JSONObject data) {}
    /** complete method simple impl default */
    default void onComplete() {}

    default void onSuccess() {
        onSuccess(null);
    }
    /**
     * Not routed through onFail, so overriding only onFail will not see these errors.
     */
    default void onFailNoFormatErrMsg(@NonNull ApiError apiError) {}

    /**
     * Does nothing by default, so an implementer that does not override it drops every failure
     * sent through the onFail overloads.
     */
    default void onFail(@Nullable String code, @Nullable String data, @Nullable ApiError apiError) {}

    default void onFail(@NonNull ApiError apiError) {
        onFail(null, null, apiError);
    }

    default void onFail(@NonNull String code, @Nullable String data) {
        onFail(code, data, null);
    }

    /**
     * The numeric code is turned into a string, so 1001 arrives as "1001" with no ApiError.
     */
    default void onFail(int code, @Nullable String data) {
        onFail(String.valueOf(code), data, null);
    }

    default void onFail() {
        onFail(null, null, null);
    }

}
