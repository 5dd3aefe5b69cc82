/*
 * Serves as the JavaScript bridge object for a content complaint web page, with three methods
 * callable from page script. complainAddInfo is the one that hands data out: it first checks the
 * page URL read through safeGetUrl against WHITELIST_URLS and returns an empty string on failure
 * or when safeGetUrl is null. When the check passes, the constructor's sub-scene id and extra
 * context, the fixed APP_ID and SCENE_ID and the device id go into a ComplainBean returned as JSON
 * text.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.contentcomplain.ComplainBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.webview.SafeGetUrl;
import com.huawei.secure.android.common.webview.UriUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 内容投诉页面使用的JS接口
 *
 */
public class ContentComplaintJs {
    public static final String APP_ID = "YOUR_APP_ID";

    public static final String SCENE_ID = "2";

    public static final int MAX_RETRY = 5;

    public static final String TAG = "ForContentComplaintJs";

    public static final String SCENE_ID_ALT = "3";

    public static final String SCENE_ID_OTHER = "5";

    /**
     * Built once during class initialization, so the base URL from GrsUrlManager is read at that
     * moment only; the entries differ just in their lang query.
     */
    public static final String[] WHITELIST_URLS = {
            GrsUrlManager.getContentComplainUrl() + "/?lang=zh-cn",
            GrsUrlManager.getContentComplainUrl() + "/?lang=zh-hk",
            GrsUrlManager.getContentComplainUrl() + "/?lang=zh-tw",
            GrsUrlManager.getContentComplainUrl() + "/?lang=bo-cn",
            GrsUrlManager.getContentComplainUrl() + "/?lang=en-us"
    };

    public Context context;

    public Map<String, String> additionalContext;

    public String subSceneId;

    public SafeGetUrl safeGetUrl;

    public ContentComplaintJs(@NotNull Context context, @NotNull String complaintSubSceneId,
                              @NotNull Map<String, String> additionalContext, @NotNull SafeGetUrl safeGetUrl) {
        this.context = context;
        this.additionalContext = additionalContext;
        this.safeGetUrl = safeGetUrl;
        this.subSceneId = complaintSubSceneId;
    }

    @JavascriptInterface
    public void afterSubmit(String param) {
        FastLogUtils.iF(TAG, "afterSubmit : " + param);
    }

    @JavascriptInterface
    public String complainAddInfo() {
        FastLogUtils.iF(TAG, "complainAddInfo in");
        if(null != safeGetUrl){
            String url = safeGetUrl.getUrlMethod();
            // A URL whose host and path match no entry gets an empty string, which the page
            // receives in place of JSON.
            if (!UriUtil.isUrlHostAndPathInWhitelist(url, WHITELIST_URLS)) {
                FastLogUtils.iF(TAG, "safe get url failed");
                return "";
            }
        } else {
            FastLogUtils.iF(TAG, "safe get url null");
            return "";
        }

        ComplainBean complainBean = new ComplainBean();
        HwDeviceIdEx.UniqueId deviceUuid = DeviceInfoUtil3.getUniqueId2(context);
        // With no unique id available, the device id is simply left out of the JSON.
        if(deviceUuid != null) {
            complainBean.setDeviceId(deviceUuid.id);
        }

        complainBean.setAppId(APP_ID);
        complainBean.setSceneId(SCENE_ID);
        complainBean.setSubSceneId(subSceneId);
        complainBean.setAdditionalContext(additionalContext);
        complainBean.setDisableUserUpload(false);
        return JSON.toJSONString(complainBean);
    }

    @JavascriptInterface
    public String getAppPermission() {
        FastLogUtils.iF(TAG, "getAppPermission");
        JSONObject result = new JSONObject();
        // Always answers {"result":true}, whatever page calls it.
        result.put("result", true);
        return result.toJSONString();
    }
}
