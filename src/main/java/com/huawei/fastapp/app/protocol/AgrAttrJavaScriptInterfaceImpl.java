/*
 * Reports display and device facts to web pages through a WebView JavaScript bridge.
 * getBackgroundMode picks "white" or "black" from a system dark-mode check, and getClientType
 * returns the lower-cased device brand. The only shared state is the context given at
 * construction, which the Android 9+ dark-mode check reads.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.SystemUtils3;

import java.util.Locale;

/**
 * 注册到webView的javascript
 */
public class AgrAttrJavaScriptInterfaceImpl {
    public static final String INTERFACE_NAME = "AgrAttrJavaScriptInterf";

    public Context context;

    /**
     * 构造方法， 用于获取context
     *
     * @param context Context
     */
    public AgrAttrJavaScriptInterfaceImpl(Context context) {
        this.context = context;
    }

    /**
     * 获取背景模式
     *
     * @return 白天模式white，夜间模式black
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        // Starts at "black" and switches to "white" only when the relevant dark-mode check reports
        // false.
        String backgroundMode = "black";
        // On Android 9 and above the check reads this.context; below that, a context-free theme
        // setting decides.
        if (SystemUtils3.isAboveAndroid9()) {
            if (!SystemUtils3.isNightModeFlagSet(this.context)) {
                backgroundMode = "white";
            }
        } else {
            if (!SystemUtils3.isDarkThemeSetting()) {
                backgroundMode = "white";
            }
        }
        new StringBuilder().append("getBackgroundMode-->backgroundMode:").append(backgroundMode);
        return backgroundMode;
    }

    /**
     * 获取客户端厂商类型
     *
     * @return 客户端类型
     */
    @JavascriptInterface
    public String getClientType() {
        String brand = Build.BRAND;
        String channel = "";

        // An empty or null brand leaves the result as the empty string.
        if (!TextUtils.isEmpty(brand)) {
            // Locale.ENGLISH keeps the lower-casing independent of the user's locale, so a brand
            // such as "HUAWEI" always becomes "huawei".
            channel = brand.toLowerCase(Locale.ENGLISH);
        }
        new StringBuilder().append("getClientType-->brand:").append(channel).append(",mContext:").append(this.context);
        return channel;
    }
}
