package com.syvonix.mop.wechat.open_type_handler;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonix.lib.applet.sdk.api.IAppletHandler;

import org.json.JSONObject;

/**
 * Set by the host app (WeChatOpenTypeClient) to serve the WeChat-style open types of an applet's buttons: choose an
 * avatar, contact, feedback, phone number, launch an app, share the applet. A method that returns false did not
 * handle the request.
 */
public interface IWeChatOpenTypeHandler {
    void chooseAvatar(@NonNull IAppletHandler.IAppletCallback callback);

    boolean contact(@NonNull JSONObject params);

    boolean feedback(@NonNull Bundle bundle);

    boolean getPhoneNumber(@NonNull IAppletHandler.IAppletCallback callback);

    boolean launchApp(@Nullable String appParameter);

    void shareAppMessage(@NonNull String data, @Nullable Bitmap bitmap,
        @NonNull IAppletHandler.IAppletCallback callback);
}
