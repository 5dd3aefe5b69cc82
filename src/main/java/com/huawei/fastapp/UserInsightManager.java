/*
 * Fetches, filters and caches user insight results in runtime config. requestIfNeeded checks the
 * "iid_time" timestamp and the stored sign and, when a check is due, runs
 * requestUserInsightInfoAsync on a background executor. Its callback keeps only entries with a
 * non-zero "in" value, stores them as JSON under "iid" and reports their reqId suffixes.
 * getCachedUserInsightResults reads that same "iid" value back.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.userinsight.request.UserInsightRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;

import java.util.ArrayList;
import java.util.List;

public class UserInsightManager {
    public static final String LOG_TAG = "UserInsightMgr";
    /**
     * Two hours: 60 * 60 * 2 * 1000 = 7,200,000 ms.
     */
    public static final long CHECK_INTERVAL_MILLIS = 60L * 60L * 2L * 1000L;
    public static final Integer SIGN_SUFFIX_LENGTH = 4;

    public static Integer getSignSuffixLength(){
        return SIGN_SUFFIX_LENGTH;
    }

    public static void requestIfNeeded(Context context, boolean autoRetry) {
        long lastCheckingTime = RuntimeConfigStore.getLong("iid_time", -1L);
        long now = System.currentTimeMillis();
        // A stored -1 means no check has happened yet; Math.abs also triggers a check when the
        // clock has moved back by more than the interval.
        boolean shouldCheck =
                -1 == lastCheckingTime || Math.abs(now - lastCheckingTime) > CHECK_INTERVAL_MILLIS;
        String existSign = HcridSession.getInstance().getSign(
                AppStoreType.getDefaultServiceType());
        new StringBuilder().append("existSign:").append(existSign);
        //没有判过 而且有登录态
        if (shouldCheck && !TextUtils.isEmpty(existSign)){
            // The network request runs on the shared executor, off the caller's thread.
            ExecutorHolder.getExecutor().execute(() -> requestInBackground(context, autoRetry));
        }
    }

    public static List<UserInsightInfo> getCachedUserInsightResults() {
        List<UserInsightInfo> insightResults = new ArrayList<>();
        String dataStr = RuntimeConfigStore.getString("iid", "");
        // An empty or missing cache yields an empty list rather than null.
        if(TextUtils.isEmpty(dataStr)){
            FastLogUtils.iF(LOG_TAG,"dataStr null.");
            return insightResults;
        }
        try {
            insightResults = JSON.parseArray(dataStr, UserInsightInfo.class);
        } catch (JSONException e) {
            // A parse failure is logged, and the empty list created above is returned.
            FastLogUtils.eF(LOG_TAG, "getUserInsightResult parse JSONException");
        }
        return insightResults;
    }

    public static void requestInBackground(Context context, boolean autoRetry) {
        requestUserInsightInfoAsync(context, autoRetry);
    }

    public static void requestUserInsightInfoAsync(final Context context, final boolean autoRetry) {
        // A null context returns before the timestamp is written, so the next requestIfNeeded call
        // may try again at once.
        if(context == null){
            FastLogUtils.wF(LOG_TAG, "requestUserInsightInfoAsync context is null");
            return;
        }
        BaseHttpRequest.ResultCallback2<String> callback = new BaseHttpRequest.ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                FastLogUtils.iF(LOG_TAG, "requestUserInsightInfoAsync success");
                new StringBuilder().append("result is: ").append(result);
                try {
                    // 通过fastjson解析请求结果
                    JSONArray checkResult = JSON.parseArray(result);
                    // An empty or null response clears the cache so that stale results are not
                    // served.
                    if (checkResult == null || checkResult.isEmpty()) {
                        FastLogUtils.iF(LOG_TAG, "checkResult is null");
                        RuntimeConfigStore.putString("iid", "");
                        return;
                    }

                    List<UserInsightInfo> userInsightResults = new ArrayList<>();
                    StringBuilder signs = new StringBuilder();
                    // 未授权请过滤掉这些
                    for (int i = 0; i < checkResult.size(); i++) {
                        JSONObject obj = checkResult.getJSONObject(i);
                        // Entries whose "in" is 0 or absent are skipped, since fastjson's
                        // getIntValue reads a missing key as 0.
                        if (obj == null || 0 == obj.getIntValue("in")) {
                            continue;
                        }

                        UserInsightInfo insightInfo = new UserInsightInfo();
                        String reqId = obj.getString("reqId");

                        insightInfo.setUserInsightId(reqId);
                        // The stored value is the boxed "in" integer, so cached entries keep the
                        // exact non-zero value.
                        insightInfo.setInsightValue(obj.getInteger("in"));
                        userInsightResults.add(insightInfo);

                        // 获取sign的后4位
                        if (reqId != null && reqId.length() >= getSignSuffixLength()) {
                            int startIndex = reqId.length() - getSignSuffixLength();
                            signs.append(reqId.substring(startIndex));
                            signs.append(",");
                        }
                    }
                    // If every entry was filtered out, the cache is cleared as well.
                    if (userInsightResults.isEmpty()) {
                        FastLogUtils.iF(LOG_TAG, "userInsightResults isEmpty");
                        RuntimeConfigStore.putString("iid", "");
                        return;
                    }

                    String tmp = JSON.toJSONString(userInsightResults);
                    RuntimeConfigStore.putString("iid", tmp);

                    // 上报用户洞察权益后调用的应用名，要上报权益签名sign的后4位
                    BiNormAdapter kitBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (kitBiNormAdapter != null) {
                        String sign = "";
                        int len = signs.length();
                        // Each collected suffix adds five characters, the last being a comma that
                        // the substring drops: "cd34,9f0e," becomes "cd34,9f0e". With no suffixes,
                        // the sign is empty.
                        if(len == 0 || len < getSignSuffixLength()){
                            sign = "";
                        }else if (len > getSignSuffixLength()) {
                            sign = signs.substring(0, len - 1);
                        }
                        kitBiNormAdapter.reportEvent(context,
                                "checkUserInsightCaller",
                                QuickAppInfo2.getInstance().getPackageName(), sign);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and swallowed, and no retry follows.
                    FastLogUtils.iF(LOG_TAG, "parse response exception: " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String reason) {
                FastLogUtils.iF(LOG_TAG, "requestUserInsightInfoAsync onFail code:" + code +", reason:" + reason);
                // The retry passes autoRetry as false, so one failure chain sends at most one
                // extra request.
                if (autoRetry) {
                    requestUserInsightInfoAsync(context, false);
                }
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable tr) {
                FastLogUtils.iF(LOG_TAG, "requestUserInsightInfoAsync onHttpError code:" + code);
                if (autoRetry) {
                    requestUserInsightInfoAsync(context, false);
                }
            }
        };

        // The timestamp is written before sending, so even a failed request postpones the next
        // requestIfNeeded check by the interval.
        RuntimeConfigStore.putLong("iid_time",
                System.currentTimeMillis());
        UserInsightRequest.create(context).requestUserInsight(callback);
    }
}
