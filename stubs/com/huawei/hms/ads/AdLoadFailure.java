// Stand-in for the ads kit's ad server: no ad is ever served, so every load ends in the no-ad failure.
package com.huawei.hms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdLoadFailure {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdLoadFailure() {
    }

    /** Tells the listener, on the main thread, that no ad was found. */
    public static void report(AdListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onAdFailed(AdParam.ErrorCode.NO_AD));
        }
    }
}
