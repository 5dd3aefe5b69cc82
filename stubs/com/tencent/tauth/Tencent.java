// Stand-in for the QQ open SDK (not served by a registry): no QQ app here, so sign-in stays signed out and
// every login or share ends in an error on its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int ERROR_QQ_UNAVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || context == null ? null : new Tencent(appId);
    }

    /** The result of a QQ activity; none comes back here, so nothing is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** Login: answered at once with an error, the user staying signed out. */
    public int a(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, "QQ is not available", appId));
        }
        return ERROR_QQ_UNAVAILABLE;
    }

    /** Logout: there is no session to end. */
    public void b() {
    }

    /** Whether a session is valid: never, as nobody signs in. */
    public boolean c() {
        return false;
    }

    /** Share to QQ: answered at once with an error. */
    public void e(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, "QQ is not available", appId));
        }
    }
}
