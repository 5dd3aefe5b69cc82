/*
 * Exposes two string queries to JavaScript in a protocol web page: the device brand in lower case,
 * and a background mode of "white" or "black" taken from the system dark-mode state. The stored
 * Context is used only for the dark-mode check and for logging.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.Locale;

/**
 * agreement attr js interface for protocol webview
 *
 */


public class AgreementAttrJsInterface {
    private static final String TAG = "AgrAttrJavaScriptInterf";

    private Context context;

    public AgreementAttrJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Get client type in webview
     */
    @JavascriptInterface
    public String getClientType() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            // Locale.ENGLISH keeps the lower-casing the same under any device locale, so
            // locale-specific rules such as the Turkish dotted i do not change the brand string.
            brand = brand.toLowerCase(Locale.ENGLISH);
        } else {
            // A null or empty brand is returned as "" so the page never receives null.
            brand = "";
        }
        FastAppLog.debug(TAG, "getClientType-->brand:" + brand + ",mContext:" + context);
        return brand;
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        String backgroundMode = "white";
        // When EMUI dark mode is supported, the user's current setting decides; otherwise the
        // device default decides. Both branches fall back to "white".
        if (IntentUtils.isEmuiDarkModeSupported()) {
            if (IntentUtils.isDarkModeEnabled(context)) {
                backgroundMode = "black";
            }
        } else {
            if (IntentUtils.isDarkModeDefault()) {
                backgroundMode = "black";
            }
        }
        FastAppLog.debug(TAG, "getBackgroundMode-->backgroundMode:" + backgroundMode);
        return backgroundMode;
    }
}
