/*
 * Adapts the quick app rendering instance to the SDK interface, relaying card messages, render
 * callbacks and view visibility. Each instance registers a weakly referencing observer with the
 * process-wide AccessTypeManager when it is built, and removes it in clearResource. When the
 * manager notifies that observer, notifyViewSizeChanged posts the current size to MediaQueryUtils
 * on the UI thread. setAccessType sets ignoreViewSizeChange first, so the next such notification
 * is skipped. Messages to the host are posted to the UI thread, while messages to the card are
 * delivered on the caller's thread.
 */
package com.huawei.fastsdk.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.FastSDKFrescoUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.IFastSDKInstance;
import com.huawei.quickapp.framework.IQARenderListener;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QARenderStrategy;
import com.huawei.quickapp.framework.mediaquery.MediaQueryUtils;
import com.huawei.quickapp.framework.mediaquery.accesstype.AccessTypeManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FastSDKInstanceWrapper extends FastSDKInstance implements IFastSDKInstance {
    /**
     * Set by onViewAppear and cleared by onViewDisappear, each after the superclass call.
     */
    public boolean viewVisible;
    public IFastCardMessage cardMessage;
    public IFastCardMessage hostCardMessage;
    /**
     * One-shot flag: set by setAccessType, then consumed and reset by the next
     * notifyViewSizeChanged, which does nothing on that call.
     */
    public boolean ignoreViewSizeChange;

    public AccessTypeObserver accessTypeObserver;

    public static class AccessTypeObserver implements Observer {
        /**
         * Weak, so registration with the long-lived AccessTypeManager does not keep a discarded
         * instance from being collected; update does nothing once the reference is cleared.
         */
        public WeakReference<FastSDKInstanceWrapper> instanceRef;

        public AccessTypeObserver(FastSDKInstanceWrapper instance) {
            instanceRef = new WeakReference<>(instance);
        }

        @Override
        public void update(Observable observable, Object o) {
            FastSDKInstanceWrapper instance = instanceRef.get();
            if (instance != null) {
                onAccessTypeChanged(instance);
            }
        }
    }

    private static void onAccessTypeChanged(FastSDKInstanceWrapper instance) {
        instance.notifyViewSizeChanged();
    }

    public FastSDKInstanceWrapper(Context context) {
        super(context);
        hostCardMessage = null;
        cardMessage = null;
        viewVisible = false;
        accessTypeObserver = new AccessTypeObserver(this);
        // Paired with deleteObserver in clearResource, after which accessTypeObserver is null.
        AccessTypeManager.getAccessTypeManager().addObserver(accessTypeObserver);
    }

    @Override
    public synchronized void clearResource() {
        super.clearResource();
        this.hostCardMessage = null;
        this.cardMessage = null;
        AccessTypeManager.getAccessTypeManager().deleteObserver(accessTypeObserver);
        accessTypeObserver = null;
        // 释放Fresco缓存
        if (getRenderMode() != FastSDKInstance.RenderMode.QUICK_CARD) {
            // Fresco.getImagePipeline is reached only once initialization is confirmed. The clear
            // empties the memory caches of Fresco's shared pipeline, not just this instance's
            // images.
            if (FastSDKFrescoUtils.hasBeenInitialized()) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                if (imagePipeline != null) {
                    imagePipeline.clearMemoryCaches();
                }
            }
        }
    }

    @Override
    public QASDKInstance cloneInstance(Context context) {
        // A clone is a fresh wrapper with its own observer registration.
        return new FastSDKInstanceWrapper(context);
    }

    public final void notifyViewSizeChanged() {
        if (this.ignoreViewSizeChange) {
            this.ignoreViewSizeChange = false;
            return;
        }
        // Width and height are read on the calling thread. The UI-thread task holds only a weak
        // reference, so a queued task does not keep the instance alive.
        final int width = getWeexWidth();
        final int height = getWeexHeight();
        final WeakReference<QASDKInstance> instanceRef = new WeakReference<QASDKInstance>(FastSDKInstanceWrapper.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaQueryUtils.viewSizeChanged(width, height, false, instanceRef);
            }
        });
    }

    public void sendMessageToHost(final String jsonData) {
        // Nothing is posted when no host receiver is set. The field is checked again inside the
        // task because clearResource can null it between posting and running.
        if (hostCardMessage != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hostCardMessage!=null){
                        hostCardMessage.ondCardMessage(jsonData);
                    }
                }
            });
        }

    }

    @Override
    public View mountRootView(View root) {
        getContainerView().addView(root);
        return root;
    }

    @Override
    public void onViewAppear() {
        super.onViewAppear();
        viewVisible = true;
    }

    @Override
    public void onViewDisappear() {
        super.onViewDisappear();
        viewVisible = false;
    }

    @Override
    public void registerFastCardMessageToCard(IFastCardMessage provider) {
        this.cardMessage = provider;
    }

    @Override
    public void registerFastCardMessageToHost(IFastCardMessage provider) {
        this.hostCardMessage = provider;
    }

    @Override
    public void registerFastRenderListener(final IFastRenderListener listener) {
        // The listener is stored as given, including null; null also unregisters the adapter.
        setRenderListener(listener);
        if (listener == null) {
            registerRenderListener(null);
            return;
        }
        // This adapter drops the QASDKInstance argument of each callback and forwards the rest to
        // the SDK listener.
        registerRenderListener(new IQARenderListener() {
            @Override
            public void onViewCreated(QASDKInstance instance, View view) {
                listener.onViewCreated(view);
            }

            @Override
            public void onRenderSuccess(QASDKInstance instance) {
                listener.onRenderSuccess();
            }

            @Override
            public void onRefreshSuccess(QASDKInstance instance, int width, int height) {
                listener.onRefreshSuccess(width, height);
            }

            @Override
            public void onException(QASDKInstance instance, String errCode, String msg) {
                listener.onException(errCode, msg);
            }
        });
    }

    @Override
    public void render(String pageName, String jsonTemplate, Map<String, Object> options, String jsonInitData) {
        JSONObject opt = new JSONObject();
        if (options != null) {
            opt.putAll(options);
        }
        // Put after putAll, so the template replaces any code entry in the caller's options. The
        // caller's map itself is only read.
        opt.put("code", jsonTemplate);
        render(pageName, opt, jsonInitData, QARenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void sendMessageToCard(final String jsonData) {
        // Read once into a local so the null check and the call use the same reference.
        IFastCardMessage message = cardMessage;
        if (message != null) {
            message.ondCardMessage(jsonData);
        }
    }

    @Override
    public void setAccessType(@NonNull String accessType) {
        // Empty input, or an access type that is already current, changes nothing and leaves
        // ignoreViewSizeChange untouched.
        if (TextUtils.isEmpty(accessType)) {
            return;
        }
        if (accessType.equals(AccessTypeManager.getAccessTypeManager().getAccessType())) {
            return;
        }
        // Set before the manager update so that, if that update notifies observers, the size
        // notification it causes is skipped.
        this.ignoreViewSizeChange = true;
        AccessTypeManager.getAccessTypeManager().setAccessType(accessType);
        AccessTypeManager.getAccessTypeManager().setData();
    }

    @Override
    public void setPackageInfo(Bundle bundle) {
        super.setPackageInfo(FastAppInfo3.fromBundle(bundle));
    }
}
