/*
 * Bridge object that web page JavaScript calls for privacy content. Each @JavascriptInterface
 * method asks JsInterfaceRegister for an IPrivacyJsInterface and delegates to it when one is
 * registered. Otherwise it falls back to PrivacyJsInterfaceImpl's static methods, or to the flag
 * passed to the constructor. The WebView calls these methods on its own background thread, not on
 * the UI thread.
 */
package com.huawei.appgallery.agreementimpl.view.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.huawei.appgallery.agreement.api.js.IPrivacyJsInterface;
import com.huawei.appgallery.agreement.api.js.JsInterfaceRegister;
import com.huawei.appgallery.agreementimpl.impl.js.PrivacyJsInterfaceImpl;

public class HwHiAppPrivacyJs {
    public static final String TAG = "HwHiAppPrivacyJs";
    public static final String JS_CHECK_MORE_NAME = "checkMore";
    public static final String JS_AGRATTR_NAME = "agrattr";
    public Context mContext;
    /**
     * Read only by needDisplay, and only when no IPrivacyJsInterface is registered.
     */
    public boolean needDisplayShowMore = false;

    public HwHiAppPrivacyJs(Context context, boolean needDisplayShowMore) {
        this.mContext = context;
        this.needDisplayShowMore = needDisplayShowMore;
    }

    @JavascriptInterface
    public String getClientType() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        // The registered interface is looked up again on each call, so a registration made after
        // this object was created still takes effect.
        return jsInterface != null ? jsInterface.getPhoneBrand() : PrivacyJsInterfaceImpl.getPhoneBrand();
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        if (jsInterface != null) {
            // The stored context is passed to whichever implementation opens the read-more page.
            jsInterface.openReadMore(mContext);
        } else {
            PrivacyJsInterfaceImpl.openReadMore(mContext);
        }
    }

    @JavascriptInterface
    public boolean needDisplay() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        // A registered interface overrides the constructor flag completely, even when the flag is
        // true.
        return jsInterface != null ? jsInterface.needShowReadMore() : needDisplayShowMore;
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        return jsInterface != null ? jsInterface.getThemeMode() : PrivacyJsInterfaceImpl.getThemeMode();
    }

}
