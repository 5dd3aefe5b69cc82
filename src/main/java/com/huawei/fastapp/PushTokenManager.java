/*
 * Fetches the HMS push token on background threads and reports it to the server only when needed.
 * reportTokenIfEligible checks the context, protocol consent, trial mode and service country;
 * fetchToken then gets the token, and reportDeviceToken compares its hash, the stored registration
 * flag and a stored "user-hash|timestamp" record against preferences. A report goes out when the
 * token changed, the last registration did not succeed, or the record is missing, belongs to
 * another user or has expired, and the server callback stores whether registration succeeded.
 * Preference keys differ between domestic and overseas service.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.app.push.bean.ImeiDeviceTokenReqBean;
import com.huawei.fastapp.app.push.bean.ImeiDeviceTokenResBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.aaid.HmsInstanceId;

import java.util.List;
import java.util.Locale;

public class PushTokenManager {

    public static final String LOG_TAG = "PushTokenManager";

    /**
     * Stored in place of a hashed user ID when nobody is logged in, so a later login counts as a
     * user change.
     */
    public static final String UNLOGGED_USER_ID = "UNLOGINED";

    public static final int RETRY_LIMIT = 2;

    /**
     * 本地上报记录的有效期（15天），超过后需要重新上报
     */
    public static final long REPORT_INTERVAL_MS = 1296000000L;

    /**
     * 上报deviceToken，并保存注册结果
     * @param deviceToken
     * @param prefKey
     */
    public static void sendDeviceToken(final Context context, final String deviceToken,
                                     final String prefKey) {
        // The raw token is sent while only its hash is kept locally; the service type is attached
        // only when the context is an Activity.
        BaseRequestBean reqBean = new ImeiDeviceTokenReqBean(deviceToken);
        if (context instanceof Activity) {
            reqBean.setServiceType_(ServiceTypeUtils.getServiceType((Activity) context));
        }
        ServerAgent.invokeServer(reqBean, new IServerCallBack() {
            @Override
            public void notifyResult(RequestBean reqBean, ResponseBean result) {
            }

            @Override
            public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                boolean registerSucceed = false;
                // Registration counts as successful only with response code 0, return code 0, the
                // expected response type and a first list entry flagged "true"; every other
                // outcome stores false under prefKey, which forces a resend on the next report.
                if (responseBean.getResponseCode() == 0 && responseBean.getRtnCode_() == 0 && responseBean instanceof ImeiDeviceTokenResBean) {
                    List<ImeiDeviceTokenResBean.DeviceTokenResponse> list = ((ImeiDeviceTokenResBean) responseBean).list_;
                    if (!ListUtils2.isEmpty(list)) {
                        registerSucceed = "true".equals(list.get(0).flag_);
                    } else {
                        FastLogUtils.eF(LOG_TAG, "PushDeviceTokenService uploadDeviceToken response list is null");
                    }
                } else {
                    FastLogUtils.iF(LOG_TAG, "PushDeviceTokenService uploadDeviceToken fail.");
                }
                PushPreferenceUtils.putBoolean(prefKey, registerSucceed);
            }
        });
    }

    /**
     * Builds "hash(userId)|now-millis", or "UNLOGINED|now-millis" when no user ID is set;
     * shouldReportToken expects exactly this two-part form.
     */
    public static String generateTokenRecord() {
        String userId = UserInfoHolder.getInstance().getUserId();
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(userId)) {
            builder.append(UNLOGGED_USER_ID);
            builder.append("|");
            builder.append(System.currentTimeMillis());
        } else {
            builder.append(HashUtils.hash(userId));
            builder.append("|");
            builder.append(System.currentTimeMillis());
        }
        return builder.toString();
    }

    /**
     * 检查协议、试用模式及服务国家后，异步获取并上报推送token
     *
     * @param context
     */
    public static void reportTokenIfEligible(final Context context) {
        if (context == null) {
            FastLogUtils.iF(LOG_TAG, "context is null");
            return;
        }
        // 未同意协议，不启动push服务
        if (!FeatureFlags.INSTANCE.isProtocolAgreed()) {
            FastLogUtils.iF(LOG_TAG, "not agree protocol");
            return;
        }
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            FastLogUtils.iF(LOG_TAG, "this is trial mode");
            return;
        }

        if (!FeatureFlags.INSTANCE.isDomesticService()) {
            FastLogUtils.iF(LOG_TAG, "not supported in current service country");
            return;
        }

        // Work moves to BackgroundExecutor, and startTokenFetch hands it on again to AsyncTasks,
        // since HmsInstanceId.getToken blocks and must not run on the main thread.
        BackgroundExecutor.getExecutor().execute(() -> requestTokenFetch(context));
    }

    public static void requestTokenFetch(Context context) {
        startTokenFetch(context);
    }

    public static void startTokenFetch(final Context context) {
        RunnableTask task = () -> fetchToken(context);
        AsyncTasks.INSTANCE.execute(task);
    }

    public static void fetchToken(Context context) {
        FastLogUtils.iF(LOG_TAG, "start to get token");
        // The app ID comes from a string resource and the scope "HCM" requests the push token; an
        // empty token is only logged, and any exception is caught so the task ends quietly.
        String appId = context.getString(R.string.push_token);
        try {
            String threadToken = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            if (!TextUtils.isEmpty(threadToken)) {
                reportDeviceToken(context, threadToken);
            } else {
                FastLogUtils.iF(LOG_TAG, "startTokenThread getToken empty.");
            }
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, "getToken failed.", e);
        }
    }

    /**
     * Returns true for an empty record, one that does not split into exactly two parts (split
     * drops a trailing empty part, so "abc|" gives one), a different user hash, an unparsable
     * timestamp, or an age beyond REPORT_INTERVAL_MS: a record 16 days old is 1,382,400,000 ms,
     * above 1,296,000,000, so it reports.
     */
    public static boolean shouldReportToken(String localUserInfo) {
        boolean ret = false;
        if (TextUtils.isEmpty(localUserInfo)) {
            FastLogUtils.iF(LOG_TAG, "shouldReportByUserId localUserInfo is empty!");
            return true;
        }
        String[] localAry = localUserInfo.split("\\|");
        if (localAry.length != 2) {
            return true;
        }
        String localUserId = localAry[0];
        String localTimeStamp = localAry[1];
        // 当前用户ID
        String userId = UserInfoHolder.getInstance().getUserId();
        String tempUserId = TextUtils.isEmpty(userId) ? UNLOGGED_USER_ID : HashUtils.hash(userId);
        try {
            // 用户id和有效期
            if ((!localUserId.equals(tempUserId)) || System.currentTimeMillis() - Long.parseLong(localTimeStamp) > REPORT_INTERVAL_MS) {
                FastLogUtils.iF(LOG_TAG, "shouldReportByUserId localUserId change!");
                ret = true;
            }
        } catch (NumberFormatException e) {
            FastLogUtils.eF(LOG_TAG, "timestamp calc err.", e);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns early without a network. The report is skipped only when a non-blank stored hash
     * equals the new lowercase hash, the last registration succeeded and the user record is still
     * valid.
     */
    public static void reportDeviceToken(final Context context, final String threadToken) {
        FastLogUtils.iF(LOG_TAG, "uploadDeviceToken");
        if (!NetworkSettingsUtil.isNetworkAvailable(context)) {
            FastLogUtils.iF(LOG_TAG, "network is not available");
            return;
        }
        boolean isPush = FeatureFlags.INSTANCE.isDomesticService();
        final String pushToken = isPush ? "push_token" : "oversea_push_token";
        final String pushRegisterSucceed = isPush ? "is_register_succeed" : "oversea_is_register_succeed";
        final String pushUserInfo = isPush ? "push_userinfo" : "oversea_push_userinfo";
        String localUserInfo = PushPreferenceUtils.getString(pushUserInfo, null);
        // 读取本地保存的服务token
        String oldToken = PushPreferenceUtils.getString(pushToken, null);
        // 读取注册成功状态
        boolean registerSucceed = PushPreferenceUtils.getBoolean(pushRegisterSucceed, false);
        // 当token不同、未注册成功或用户信息需要更新时，重新上报token
        boolean shouldReport = shouldReportToken(localUserInfo);
        // The token is hashed and lowercased with the default locale before comparing, which is
        // the same form that gets stored below.
        String newToken = StringUtils.nullToEmpty(HashUtils.hash(threadToken)).toLowerCase(Locale.getDefault());
        if (!StringUtils.isBlank(oldToken) && oldToken.equals(newToken) && registerSucceed && !shouldReport) {
            FastLogUtils.iF(LOG_TAG, "no match report condition");
            return;
        }
        // The new hash is stored before the server answers; if registration then fails, the false
        // flag causes a resend next time. The user record is refreshed only when it was stale, so
        // a token change alone keeps the old timestamp.
        PushPreferenceUtils.putString(pushToken, newToken);
        if (shouldReport) {
            PushPreferenceUtils.putString(pushUserInfo, generateTokenRecord());
        }
        sendDeviceToken(context, threadToken, pushRegisterSucceed);
    }
}
