// Stand-in for the Weibo SDK (not served by a registry): no Weibo client here: the app cannot register and every share fails.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Whether the Weibo client took the registration: never, as there is none. */
    public boolean registerApp() {
        return false;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).onWbShareFail();
        }
    }

    /** The Weibo client's answer to a share; none arrives, so the share is reported failed. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null) {
            callback.onWbShareFail();
        }
    }
}
