/*
 * Adapts a WebMessageCallback to the Chromium support-library boundary callback: each incoming
 * message handler is cast through ProxyFactory, converted to WebMessageCompat, and passed to the
 * listener with its port wrapped in WebMessagePortImpl.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.webkit.WebMessageCompat;

import com.huawei.fastapp.WebMessagePortBase.WebMessageCallback;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageCallbackBoundaryInterface;

public class WebMessageCallbackAdapter implements WebMessageCallbackBoundaryInterface
{
    @NonNull
    public final WebMessageCallback listener;

    public WebMessageCallbackAdapter(@NonNull WebMessageCallback listener)
    {
        this.listener = listener;
    }

    @Override
    @NonNull
    public String[] getSupportedFeatures()
    {
        // Advertises only the on-message feature, matching the one callback this adapter
        // implements.
        return new String[] { "WEB_MESSAGE_CALLBACK_ON_MESSAGE" };
    }

    @Override
    public void onMessage(
            @NonNull InvocationHandler port, @NonNull InvocationHandler message)
    {
        final WebMessageBoundaryInterface boundaryInterface = ProxyFactory
                .castTo(WebMessageBoundaryInterface.class, message);
        WebMessageCompat messageCompat = WebMessageCompatAdapter.fromBoundaryInterface(boundaryInterface);
        // If conversion yields null, the message is dropped and the listener is not called.
        if (messageCompat != null)
        {
            listener.onMessage(new WebMessagePortImpl(port), messageCompat);
        }
    }
}
