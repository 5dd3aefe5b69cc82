/*
 * Adapts the runtime's Weex instance to the SDK interface. It mounts views into its container,
 * forwards render callbacks to an IFastRenderListener and relays card messages both ways. The
 * constructor subscribes a MediaQueryObserver to the shared AccessType; each update calls
 * initialize, which posts the current Weex width and height to MediaQueryHelper on the UI thread.
 * setAccessType raises ignoreNextUpdate before notifying, and clearResource drops the listeners,
 * unsubscribes the observer and clears Fresco's memory caches.
 */
package com.huawei.fastsdk.instance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastsdk.FastSDKFrescoUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.IFastSDKInstance;
import com.huawei.hbs2.mediaquery.MediaQueryHelper;
import com.huawei.hbs2.mediaquery.accesstype.AccessType;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FastSDKInstance extends com.huawei.fastapp.runtime.FastSDKInstance implements IFastSDKInstance {

    /**
     * Receives messages going from the card to the host; sendCardMessageToHost calls it on the UI
     * thread.
     */
    private IFastCardMessage hostCardMessage = null;

    /**
     * Receives messages going from the host into the card; sendMessageToCard calls it on the
     * caller's own thread.
     */
    private IFastCardMessage cardMessage = null;
    /**
     * Holds this instance only through a weak reference, so the AccessType subscription alone does
     * not keep the instance reachable; clearResource sets it to null.
     */
    private MediaQueryObserver mediaQueryObserver = new MediaQueryObserver(this);

    public FastSDKInstance(Context context) {
        super(context);
        AccessType.getInstance().addObserver(mediaQueryObserver);
    }

    @Override
    public View mountRootView(View view) {
        getContainerView().addView(view);
        return view;
    }

    @Override
    public WXSDKInstance cloneInstance(Context context) {
        return new FastSDKInstance(context);
    }

    @Override
    public void setPackageInfo(Bundle bundle) {
        setPageConfig(AppInfo.fromBundle(bundle));
    }

    @Override
    public void render(String pageName, String templateSource, Map<String, Object> options, String jsonInitData) {
        render(pageName, templateSource, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * A null listener also clears the Weex render listener; otherwise each Weex callback is
     * forwarded with its WXSDKInstance argument dropped.
     */
    @Override
    public void registerFastRenderListener(final IFastRenderListener listener) {
        setRenderListener(listener);
        if(listener == null) {
            registerRenderListener(null);
        } else {
            registerRenderListener(new IWXRenderListener() {
                @Override
                public void onViewCreated(WXSDKInstance wxSdkInstance, View view) {
                    listener.onViewCreated(view);
                }

                @Override
                public void onRenderSuccess(WXSDKInstance wxSdkInstance) {
                    listener.onRenderSuccess();
                }

                @Override
                public void onRefreshSuccess(WXSDKInstance wxSdkInstance, int width, int height) {
                    listener.onRefreshSuccess(width, height);
                }

                @Override
                public void onException(WXSDKInstance wxSdkInstance, String errCode, String msg) {
                    listener.onException(errCode, msg);
                }
            });
        }
    }

    @Override
    public void registerFastCardMessageToHost(IFastCardMessage listener) {
        this.hostCardMessage = listener;
    }

    @Override
    public void registerFastCardMessageToCard(IFastCardMessage listener) {
        this.cardMessage = listener;
    }

    /**
     * Empty values and values equal to the current type return before ignoreNextUpdate is set, so
     * no update is left waiting to be skipped.
     */
    @Override
    public void setAccessType(@NonNull String deviceWidth) {
        if (TextUtils.isEmpty(deviceWidth) || deviceWidth.equals(AccessType.getInstance().getType())) {
            return;
        }

        // The observer update triggered by this change is skipped once.
        ignoreNextUpdate = true;
        AccessType.getInstance().setAccessType(deviceWidth);
        AccessType.getInstance().notifyChanged();
    }

    public void sendCardMessageToHost(final String data) {
        if (hostCardMessage != null) {
            // The listener is checked again inside the runnable because clearResource may set it
            // to null before the posted task runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hostCardMessage != null) {
                        hostCardMessage.ondCardMessage(data);
                    } else {
                        FastAppLog.debug("FastSDKInstance", "Render| sendCardMessage()  iFastCardMessage is null");
                    }
                }
            });
        } else {
            FastAppLog.debug("FastSDKInstance", "Render| sendCardMessage() iFastCardMessage is null");
        }
    }

    @Override
    public void sendMessageToCard(String data) {
        // Copied to a local so that a concurrent clearResource cannot null the field between the
        // check and the call.
        IFastCardMessage cardMessage = this.cardMessage;
        if (cardMessage != null) {
            cardMessage.ondCardMessage(data);
        }
    }

    /**
     * The observer is deleted before its field is nulled; after this, the instance gets no further
     * AccessType updates. Fresco's pipeline is touched only if FastSDKFrescoUtils reports it
     * initialized.
     */
    @Override
    public synchronized void clearResource() {
        super.clearResource();
        hostCardMessage = null;
        cardMessage = null;
        AccessType.getInstance().deleteObserver(mediaQueryObserver);
        mediaQueryObserver = null;

        if (FastSDKFrescoUtils.hasBeenInitialized()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline != null) {
                imagePipeline.clearMemoryCaches();
            }
        }
    }

    /**
     * Set by setAccessType and consumed by the next initialize call, which then resets it and
     * returns without notifying MediaQueryHelper.
     */
    private boolean ignoreNextUpdate;

    private void initialize() {
        if (ignoreNextUpdate) {
            ignoreNextUpdate = false;
            return;
        }

        // Width and height are read on the calling thread, then handed, with a weak reference to
        // this instance, to the task posted to the UI thread.
        final int width = getWeexWidth();
        final int height = getWeexHeight();
        final WeakReference selfRef = new WeakReference<>(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaQueryHelper.notifySizeChanged(width, height, false, selfRef);
            }
        });
    }

    /**
     * A static nested class holding only a weak reference, so it keeps no implicit reference to
     * the outer instance; updates arriving after that instance is collected do nothing.
     */
    private static class MediaQueryObserver implements Observer {
        private WeakReference<FastSDKInstance> instanceRef;

        MediaQueryObserver(FastSDKInstance sdkInstance) {
            instanceRef = new WeakReference<>(sdkInstance);
        }

        @Override
        public void update(Observable observable, Object data) {
            FastSDKInstance sdkInstance = instanceRef.get();
            if (sdkInstance != null) {
                sdkInstance.initialize();
            }
        }
    }
}
