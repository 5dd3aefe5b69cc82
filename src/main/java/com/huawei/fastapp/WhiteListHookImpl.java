/*
 * Decides whether a package may share by reading a server-controlled JSON config from
 * SettingsStore and searching its allowWebRpkList array. An empty context, package name, config or
 * list gives false. Parse failures are logged and reported to MaintainDataReporter, and the method
 * then returns false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;

/**
 * 白名单校验
 */
public class WhiteListHookImpl implements WhiteListHook {

    public static final String TAG = "WhiteListHookImpl";

    public static final String ALLOW_LIST_KEY = "allowWebRpkList";

    @Override
    public boolean isInShareWhitelist(Context context, String packageName) {
        if (context == null) {
            FastLogUtils.iF(TAG, "context == null");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.iF(TAG, "isInShareWhitelist isEmpty(rpkPkgName)");
            return false;
        }

        // 查询服务端控制的快应用分享端云配置, 还有末尾报错上报,
        String currentWitheList = SettingsStore.getInstance(context).getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(currentWitheList)) {
            FastLogUtils.iF(TAG, "isInShareWhitelist isEmpty(currentWitheList)");
            return false;
        }
        try {
            JSONObject configInfo = JSON.parseObject(currentWitheList);
            if (configInfo == null) {
                FastLogUtils.iF(TAG, "isInShareWhitelist configInfo == null");
                return false;
            }
            // The list is read as a string and parsed again below; the value must hold a JSON
            // array.
            String list = configInfo.getString(ALLOW_LIST_KEY);
            new StringBuilder().append("isInShareWhitelist:").append(list);
            if (TextUtils.isEmpty(list)) {
                FastLogUtils.iF(TAG, "isInShareWhitelist list == null");
                return false;
            }
            JSONArray jsonArr = JSON.parseArray(list);
            if (jsonArr == null) {
                FastLogUtils.iF(TAG, "isInShareWhitelist jsonArr == null");
                return false;
            }
            // Matches on an exact package name or on the wildcard entry. With the list
            // ["com.a.b"], "com.a.b" gives true and "com.x" gives false; with ["allowAll"], every
            // package gives true.
            for (int i = 0; i < jsonArr.size(); i++) {
                if (packageName.equals(jsonArr.getString(i)) || ("allowAll".equals(jsonArr.getString(i)))) {
                    return true;
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "isInShareWhitelist JSON parse error");
            StringBuilder builder = new StringBuilder();
            // The report carries the raw config text and the stack trace, so a malformed server
            // config can be traced.
            builder.append("[isInShareWhitelist] JSON parse error currentWitheList: ").append(currentWitheList).append(System.lineSeparator()).append(Arrays.toString(e.getStackTrace()));
            final ServiceExceptionInfo exceptionInfo = new ServiceExceptionInfo(context.getPackageName(), TAG, "", builder.toString());
            MaintainDataReporter.getInstance().reportServiceExceptionBean(context, exceptionInfo);
        }
        return false;
    }
}
