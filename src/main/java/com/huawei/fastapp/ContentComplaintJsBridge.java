/*
 * Exposes methods to a WebView page through @JavascriptInterface so the page can fetch the data
 * for a content complaint. complainAddInfo checks the URL from the SafeUrlGetter against
 * SAFE_URL_ARGS with UrlSafetyUtils. It then serializes a ComplainBean built from the device id,
 * the fixed app and scene ids, and the sub-scene and extra context given to the constructor.
 * getAppPermission and afterSubmit only answer or log.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.contentcomplain.ComplainBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ContentComplaintJsBridge {
    public static final String TAG = "ForContentComplaintJs";
    
    public static final int SIZE_LIMIT = 5;

    public Context context;
    public Map<String, String> additionalContext;
    public String subSceneId;
    public SafeUrlGetter safeGetUrl;

    public static final String APP_ID = "50052";
    
    /**
     * Built once when the class loads, so each entry holds the country code, as a string, from
     * that moment.
     */
    public static final String[] SAFE_URL_ARGS = {
        GrsCountryUtils.getCountryCode() + "",
        GrsCountryUtils.getCountryCode() + "",
        GrsCountryUtils.getCountryCode() + "",
        GrsCountryUtils.getCountryCode() + "",
        GrsCountryUtils.getCountryCode() + ""
    };

    /**
     * Scene id
     */
    public static final String SCENE_ID = "2";

    public static final String SCENE_ID_THREE = "3";

    public static final String SCENE_ID_FIVE = "5";

    /**
     * Construction method
     *
     * @param context           context
     * @param subSceneId        sub scene id
     * @param additionalContext additional context
     * @param safeGetUrl        an instance of {@link SafeUrlGetter} to get url
     */
    public ContentComplaintJsBridge(@NotNull Context context, @NotNull String subSceneId, @NotNull Map<String, String> additionalContext,
                                    @NotNull SafeUrlGetter safeGetUrl) {
        this.context = context;
        this.additionalContext = additionalContext;
        this.safeGetUrl = safeGetUrl;
        this.subSceneId = subSceneId;
    }

    @JavascriptInterface
    public String getAppPermission() {
        FastLogUtils.iF(TAG, "getAppPermission");

        // Always answers with the JSON object {"result":true}.
        JSONObject result = new JSONObject();
        result.put("result", true);

        return result.toJSONString();
    }

    @JavascriptInterface
    public String complainAddInfo() {
        FastLogUtils.iF(TAG, "complainAddInfo in");

        // A missing getter and a failed UrlSafetyUtils.isSafeUrl check both return an empty
        // string, which the page gets instead of JSON.
        if (null == safeGetUrl) {
            FastLogUtils.iF(TAG, "safe get url null");

            return "";
        }

        if (!UrlSafetyUtils.isSafeUrl(safeGetUrl.get(), SAFE_URL_ARGS)) {
            FastLogUtils.iF(TAG, "safe get url failed");

            return "";
        }

        ComplainBean complainBean = new ComplainBean();
        HwDeviceIdEx.UniqueId deviceId = AppEnvironment2.getUniqueId(context);
        // Without a unique id, the bean is sent with no device id rather than failing.
        if (deviceId != null) {
            complainBean.setDeviceId(deviceId.id);
        }
        complainBean.setAppId(APP_ID);
        complainBean.setSceneId(SCENE_ID);
        complainBean.setSubSceneId(subSceneId);
        complainBean.setAdditionalContext(additionalContext);
        // User upload is never disabled here.
        complainBean.setDisableUserUpload(false);

        new StringBuilder().append("complainAddInfo : ").append(JSON.toJSONString(complainBean));

        // Serialized with fastjson, so the page receives the bean's properties as a JSON string.
        return JSON.toJSONString(complainBean);
    }

    @JavascriptInterface
    public void afterSubmit(String complainResult) {
        FastLogUtils.iF(TAG, "afterSubmit : " + complainResult);
    }
}
