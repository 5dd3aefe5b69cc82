// Stand-in for the ads kit's splash view: an empty view; no ad is served, so each load fails with no-ad on the main thread.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private View sloganView;

    private View logoView;

    private CharSequence mediaName;

    private int logoResId;

    private Bitmap logoBitmap;

    private SplashAdDisplayListener displayListener;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSloganView(View sloganView) {
        this.sloganView = sloganView;
    }

    public void setLogo(View logoView) {
        this.logoView = logoView;
    }

    public void setMediaNameString(CharSequence mediaName) {
        this.mediaName = mediaName;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    public void setAdDisplayListener(SplashAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onAdFailedToLoad(AdParam.ErrorCode.NO_AD));
        }
    }

    /**
     * Told how a splash ad load ended and when the shown ad is dismissed.
     */
    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }
}
