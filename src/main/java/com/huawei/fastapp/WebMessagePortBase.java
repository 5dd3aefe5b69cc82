package com.huawei.fastapp;

import android.os.Handler;
import android.webkit.WebMessagePort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.webkit.WebMessageCompat;

import java.lang.reflect.InvocationHandler;

/**
 * A WebMessageCallback that does not override onMessage ignores every message it receives.
 */
public abstract class WebMessagePortBase {
    /**
     * Restricted to library scope, so only library code is meant to subclass this.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public WebMessagePortBase() {}

    public abstract void close();

    /**
     * Posts a message on the port's entangled partner.
     *
     * @param message The message to send to the port's entangled partner
     */
    public abstract void postMessage(@NonNull WebMessageCompat message);

    /**
     * Sets the callback to receive messages from the port's entangled partner.
     *
     * @param handler  Indicates which thread the callback should be set on
     * @param callback The callback to receive message from the port's entangled partner
     */
    public abstract void setMessageCallback(@Nullable Handler handler,
            @NonNull WebMessageCallback callback);


    /**
     * Sets the callback to receive messages from the port's entangled partner, without a handler.
     *
     * @param callback             The callback to receive message from the port's entangled partner
     */
    public abstract void setDefaultMessageCallback(@NonNull WebMessageCallback callback);


    /**
     * Callback for incoming messages on a {@link WebMessagePortBase}.
     */
    public abstract static class WebMessageCallback {
        /**
         * Message callback
         *
         * @param port the WebMessagePort that received the message
         * @param message the message
         */
        public void onMessage(@NonNull WebMessagePortBase port,
                @Nullable WebMessageCompat message) {
        }
    }


    /**
     * Get WebMessagePort.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @RequiresApi(23)
    @NonNull
    public abstract WebMessagePort getWebMessagePort();

    /**
     * Library-only, like getWebMessagePort, which requires API 23 because
     * android.webkit.WebMessagePort exists only from that level.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public abstract InvocationHandler getInvocationHandler();
}
