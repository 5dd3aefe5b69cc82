/*
 * Connects Chromium's web message listener boundary to an app-level WebMessageListener. Each
 * posted message arrives as an InvocationHandler. It is cast to WebMessageBoundaryInterface
 * through ProxyFactory and converted to WebMessageCompat. The result is passed on with the source
 * origin, the main-frame flag and a wrapped reply proxy.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebMessageCompat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

/**
 * Adapter used for callback from the chromium library to run web message callback.
 */
public class WebMessageListenerAdapter implements WebMessageListenerBoundaryInterface {

    public WebViewCompatHelper.WebMessageListener listener;

    /**
     * Parameterized constructor.
     *
     * @param listener Web message listener callback.
     */
    public WebMessageListenerAdapter(@NonNull WebViewCompatHelper.WebMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the boundary layer that this adapter supports only the WEB_MESSAGE_LISTENER feature.
     */
    @NonNull
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER"};
    }

    @Override
    public void onPostMessage(@NonNull WebView view, @NonNull InvocationHandler message,
                              @NonNull Uri sourceOrigin, boolean isMainFrame,
                              @NonNull InvocationHandler replyProxy) {
        WebMessageCompat msg = WebMessageCompatAdapter.toWebMessageCompat(
                ProxyFactory.cast(WebMessageBoundaryInterface.class, message));
        // A message that converts to null is dropped: the listener is not called and the reply
        // proxy is never wrapped.
        if (msg != null) {
            JsReplyProxyWrapper jsReplyProxy = JsReplyProxyWrapper.wrap(replyProxy);
            listener.onPostMessage(view, msg, sourceOrigin, isMainFrame, jsReplyProxy);
        }
    }
}
