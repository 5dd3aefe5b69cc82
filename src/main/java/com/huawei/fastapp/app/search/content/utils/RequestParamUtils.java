package com.huawei.fastapp.app.search.content.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

import java.util.Locale;

/**
 * Parameters that every content search sends about the asking client.
 */
public final class RequestParamUtils {
    private RequestParamUtils() {
    }

    /**
     * The client info of a content search, as one JSON string: this app's package, its version (as the search
     * form sends it) and the device's language.
     */
    public static String buildClientInfo(Context context) {
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("packageName", context.getPackageName());
        clientInfo.put("clientVersion", DeviceInfoUtil.getClientVersionNameTop3(context));
        clientInfo.put("locale", Locale.getDefault().toLanguageTag());
        return clientInfo.toJSONString();
    }
}
