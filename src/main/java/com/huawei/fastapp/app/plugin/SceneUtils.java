/*
 * Static helpers that read result codes, page counts and string fields out of fastjson objects or
 * JSON text, turn a URL query string into a JSON string, and package a share response into a
 * page-load request. The methods share no state and need no call order; each one logs a failure
 * and returns a default instead of throwing.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.RpkLoadPage;
import com.huawei.fastapp.app.share.model.ShareResponse;
import com.huawei.fastapp.utils.FastAppLog;

public class SceneUtils {
    private static final String logTag = "SceneUtils";

    /**
     * Only a "code" value whose string form is exactly "0" counts as success, so a null message, a
     * missing code or any other value yields false.
     */
    public static boolean isSuccessMessage(JSONObject message) {
        if (message == null) {
            FastAppLog.warn(logTag, "sceneResponse is null");
            return false;
        }
        try {
            String code = message.getString("code");
            if ("0".equals(code)) {
                FastAppLog.warn(logTag, "SUCCESS,code is " + message.getString("code"));
                return true;
            }
        } catch (Exception e) {
            FastAppLog.error(logTag, "isSuccessMessage ");
        }
        return false;
    }

    /**
     * Returns "-1" only for a null message; a message without "code" yields null from getString,
     * not "-1".
     */
    public static String getMessageCode(JSONObject message) {
        String code = "-1";
        if (message == null) {
            FastAppLog.warn(logTag, "sceneResponse is null");
            return code;
        }
        try {
            code = message.getString("code");
        } catch (Exception e) {
            FastAppLog.error(logTag, "get message code throw ");
        }
        return code;
    }

    /**
     * containsKey does not rule out an explicit null value, so unboxing can throw; that case and
     * non-numeric values are caught and give 0.
     */
    public static int getTotalPage(JSONObject message) {
        if (message == null) {
            FastAppLog.warn(logTag, "getTotalPage is null");
            return 0;
        }
        try {
            if (message.containsKey("totalPage")) {
                int totalPage = message.getInteger("totalPage");
                FastAppLog.debug(logTag, "getTotalPage--->" + totalPage);
                return totalPage;
            }
        } catch (Exception e) {
            FastAppLog.error(logTag, "get total page throw");
        }
        return 0;
    }

    /**
     * start rpk page
     *
     * @param context context
     * @param bean    bean
     * @param path    path
     */
    public static void startRpkLoad(Context context, ShareResponse bean, String path) {
        if (context == null) {
            FastAppLog.error(logTag, "start rpk context is null");
            return;
        }
        if (bean == null) {
            FastAppLog.error(logTag, "start rpk bean is null");
            return;
        }
        // The page fields are filled from the bean's getters, with the caller package fixed to
        // "cardapps" and path passed through as the page parameter.
        RpkLoadPage loadPage = new RpkLoadPage();
        loadPage.setCallerPackage("cardapps");
        loadPage.setTitle(bean.getImageUrl());
        loadPage.setAppId(bean.getTag());
        loadPage.setPageUrl(bean.getTitle());
        loadPage.setOpenMode(false);
        loadPage.setPageParam(path);
        Intent intent = new Intent();
        // The request is carried as a single extra under "rpk_load_page" and the launch is handed
        // to LaunchActivityTask.
        intent.putExtra("rpk_load_page", loadPage);
        new LaunchActivityTask(context).execute(intent);
    }

    public static String getDistance(String extra) {
        return getJsonValue(extra, "distance");
    }

    public static String getAddress(String extra) {
        return getJsonValue(extra, "address");
    }

    /**
     * get string value from json
     *
     * @param jsonStr jsonStr
     * @param key     key
     * @return value
     */
    public static String getJsonValue(String jsonStr, String key) {
        // Any empty input, a missing key or text that fastjson cannot parse as an object all
        // return the empty string, so callers cannot tell these cases apart.
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);
            if (jsonObject.containsKey(key)) {
                return jsonObject.getString(key);
            }
        } catch (Exception e) {
            FastAppLog.error(logTag, "getAddress throw");
        }
        return "";
    }

    /**
     * url param json
     *
     * @param query query
     * @return json
     */
    public static String queryToJson(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        // Input without any "=" gives null, the same as empty input.
        if (query.contains("=")) {
            JSONObject paramsJson = new JSONObject();
            String[] strings = query.split("&");
            for (String param : strings) {
                // Only pairs that split into exactly two parts are kept: "a=1&b=2" gives
                // {"a":"1","b":"2"}, while "c", "d=" and "e=x=y" are dropped. Values are not
                // URL-decoded, and a repeated key keeps its last value.
                String[] split = param.split("=");
                if (split.length == 2) {
                    paramsJson.put(split[0], split[1]);
                }
            }
            return paramsJson.toJSONString();
        }
        return null;
    }
}
