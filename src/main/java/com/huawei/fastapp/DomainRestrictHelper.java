package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.DomainQueryMgr;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 * Tells the network and web modules whether the running app may reach a url. The type is one of
 * DomainQueryMgr's TYPE_WEB_DOMAIN to TYPE_UPLOAD. An app whose manifest sets domain.allowAll is
 * not restricted; one whose manifest gives domain lists is held to them; otherwise the lists the
 * domain service stored for the package apply, when it stored any.
 */
public class DomainRestrictHelper {
    private static final String TAG = "DomainRestrictHelper";

    /**
     * @return true when the url must not be reached
     */
    public boolean isUrlRestricted(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !isNetworkScheme(scheme.toLowerCase(Locale.US))) {
            return false;
        }
        QuickAppInfo2 appInfo = QuickAppInfo2.getInstance();
        int allowAllType = appInfo.getAllowAllType();
        if (allowAllType == QuickAppInfo2.ALLOW_ALL) {
            return false;
        }
        String packageName = appInfo.getPackageName();
        boolean needDefault = allowAllType == QuickAppInfo2.ALLOW_NONE;
        if (!needDefault && TextUtils.isEmpty(DomainConfigStore.getString(packageName, ""))) {
            return false;
        }
        boolean allowed = DomainQueryMgr.checkDomain(url, packageName, type, needDefault);
        if (!allowed) {
            FastLogUtils.iF(TAG, "url restricted, type:" + type);
        }
        return !allowed;
    }

    /**
     * A javascript: url runs script in the page; the web view and webview module do not load one.
     *
     * @param from where the url was to be loaded
     */
    public boolean isUnsupportedJsFunction(String url, String from) {
        if (url == null || !url.trim().toLowerCase(Locale.US).startsWith("javascript:")) {
            return false;
        }
        FastLogUtils.iF(TAG, "javascript url refused in " + from);
        return true;
    }

    private static boolean isNetworkScheme(String scheme) {
        return "http".equals(scheme) || "https".equals(scheme) || "ws".equals(scheme) || "wss".equals(scheme);
    }
}
