// Stand-in for the Weibo SDK (not served by a registry): no Weibo client or server here, so every sign-in fails at once and the user stays signed out.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final String ERROR_UNAVAILABLE = "-1";

    public SsoHandler(Activity activity) {
    }

    public void authorizeClientSso(WbAuthListener listener) {
        fail(listener);
    }

    public void authorizeWeb(WbAuthListener listener) {
        fail(listener);
    }

    /** The result of the Weibo client's activity; none comes back here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static void fail(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage(ERROR_UNAVAILABLE, "Weibo is not available"));
        }
    }
}
