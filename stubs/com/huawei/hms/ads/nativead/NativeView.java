// Stand-in for the ads kit's native ad container: a plain frame that holds the ad and media view it is given.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {
    private NativeAd nativeAd;

    private MediaView mediaView;

    private View titleView;

    private View callToActionView;

    public NativeView(Context context) {
        super(context);
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setMediaView(View view) {
        mediaView = view instanceof MediaView ? (MediaView) view : null;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void destroy() {
        nativeAd = null;
    }

    /**
     * The ad button's click with its event: handed to the view's ad as a click (nothing is opened,
     * no ad is served here).
     */
    public void listenClickButtonInfo(MotionEvent event, String buttonInfo) {
        if (nativeAd != null) {
            nativeAd.triggerClick(null);
        }
    }

    /**
     * A click on the view counts as a click on this view's ad.
     */
    public void register(View view) {
        view.setOnClickListener(v -> {
            if (nativeAd != null) {
                nativeAd.triggerClick(null);
            }
        });
    }
}
