/*
 * Wraps the WebView support library's JS reply proxy boundary so that replies sent to JavaScript
 * go through its postMessage, with one wrapper kept per boundary peer.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public class JsReplyProxyWrapper extends JsReplyProxyBase {
    public JsReplyProxyBoundaryInterface boundary = null;

    public JsReplyProxyWrapper(@NonNull JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    @NonNull
    public static JsReplyProxyWrapper wrap(@NonNull InvocationHandler handler) {
        JsReplyProxyBoundaryInterface boundary = ProxyFactory.createProxy(JsReplyProxyBoundaryInterface.class, handler);

        // getOrCreatePeer returns the peer already attached to this boundary, running the callable
        // to build a new wrapper only when none exists yet.
        return (JsReplyProxyWrapper) boundary.getOrCreatePeer(new Callable<Object>() {
            @Override
            public Object call() {
                return new JsReplyProxyWrapper(boundary);
            }
        });
    }

    @Override
    public void sendReply(@NonNull String replyMessage) {
        // Throws the unsupported-feature exception before posting anything when the post-message
        // feature is unavailable.
        if (!FeatureFlags4.POST_MESSAGE_FEATURE.isSupported()) {
            throw FeatureFlags4.createUnsupportedException();
        }

        boundary.postMessage(replyMessage);
    }
}
