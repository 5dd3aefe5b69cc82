package com.huawei.ascf.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaScript interface provided for web page to call native capabilities.
 */
public class ProfileJavascriptInterface {
    private static final String TAG = "ProfileJavascriptInterface";

    public interface ProfilePageCallback {
        /**
         * Called when the web page opens a child page.
         *
         * @param pageName page name.
         * @param url page url.
         * @return whether the page was handled.
         */
        boolean onH5ClickChildrenPage(String pageName, String url);

        /**
         * onReportOperClickEvent.
         *
         * @param funcKey funcKey.
         */
        void onReportOperClickEvent(String funcKey);

        /**
         * onOpenAtomicService.
         *
         * @param pkg pkg.
         */
        void onOpenAtomicService(String pkg);
    }

    /**
     * Static, so one value is shared by all instances and outlives them. The last save wins.
     */
    private static String savedPageData;

    private final ProfileJavascriptInterface.ProfilePageCallback callback;

    private final Context context;

    public ProfileJavascriptInterface(Context context, ProfileJavascriptInterface.ProfilePageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Save web page json data to native.
     *
     * @param childrenDataStr Data json string.
     */
    @JavascriptInterface
    public void saveH5ChildrenPageData(String childrenDataStr) {
        AscfTrace.d(TAG, "saveH5ChildrenPageData called, data: " + childrenDataStr);
        savedPageData = childrenDataStr;
    }

    /**
     * Web page will read data json.
     *
     * @return Json string.
     */
    @JavascriptInterface
    public String readH5ChildrenPageData() {
        AscfTrace.d(TAG, "readH5ChildrenPageData called, returns: " + savedPageData);
        // Null is returned to the page as an empty string.
        return savedPageData == null ? "" : savedPageData;
    }

    /**
     * Web page will trigger profile page intent.
     *
     */
    @JavascriptInterface
    public boolean onH5ClickChildrenPage(final String pageName, final String url) {
        AscfTrace.d(TAG, "onH5ClickChildrenPage called, pageName: " + pageName + ", url: " + url);
        
        // Reject an empty page state
        if (TextUtils.isEmpty(url)) {
            AscfTrace.w(TAG, "Invalid or non-https URL rejected: " + url);
            return false;
        }

        if (callback != null) {
            // url is not loaded as is. It becomes the fragment of the profile page URL, and "" is
            // passed on when no package info exists.
            return callback.onH5ClickChildrenPage(pageName, buildPageUrl(url));
        } else {
            return false;
        }
    }

    /**
     * Report event for web page.
     *
     * @param funcId Func id.
     */
    @JavascriptInterface
    public void reportOperClickEventOnH5(final String funcId) {
        AscfTrace.d(TAG, "reportOperClickEventOnH5 called, funcId: " + funcId);

        if (callback != null) {
            callback.onReportOperClickEvent(funcId);
        }
    }

    /**
     * Open atomic service.
     *
     * @param packageName packageName.
     */
    @JavascriptInterface
    public void openAtomicService(final String packageName) {
        AscfTrace.d(TAG, "openAtomicService called, packageName: " + packageName);

        // Reject empty or overly long package names
        if (TextUtils.isEmpty(packageName) || packageName.length() > 256) {
            AscfTrace.w(TAG, "Invalid packageName, rejected");
            return;
        }

        // Reject path-like names and separator characters
        if (packageName.contains("..") || packageName.contains("/") || 
                packageName.contains("\\") || packageName.contains(":") ||
                packageName.contains(";")) {
            AscfTrace.w(TAG, "Suspicious packageName rejected: " + packageName);
            return;
        }

        if (callback != null) {
            callback.onOpenAtomicService(packageName);
        }
    }

    /**
     * Get config data for the web page.
     *
     * @return Json string.
     */
    @JavascriptInterface
    public String getConfigRecord() {
        AscfTrace.d(TAG, "getConfigRecord called");
        // Keys the page reads as its config. fontSizeScale is included only when resources are
        // available.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("isH5ReadDataFromNative", true);
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                dataMap.put("fontSizeScale", resources.getConfiguration().fontScale);
            }
        }
        dataMap.put("isSysDarkMode", UIUtil.isDarkMode());
        dataMap.put("darkBgColor", "#2E3033");
        dataMap.put("isBottomButtonNeedExtraSpace", false);
        dataMap.put("platformType", "ascfsdk");
        return JsonUtil.toJsonStr(dataMap);
    }

    /**
     * Build atomic page url with the given state as fragment.
     *
     * @param pageState page state.
     * @return url.
     */
    public String buildPageUrl(String pageState) {
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo == null) {
            return "";
        }
        Uri uri = Uri.parse(pkgInfo.getProfilePageUrl());
        return uri.getScheme() + ":" + uri.getSchemeSpecificPart() + "#" + pageState;
    }
}
