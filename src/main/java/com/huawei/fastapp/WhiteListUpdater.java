/*
 * Decides when to refresh the quick-app whitelist and the supported-country list, runs the
 * whitelist request on a background executor and applies its result. An unforced refresh goes
 * ahead only if the protocol is agreed, the config reports China, a server URL exists, and either
 * a day has passed since the last check or tag is set. The request's callback lands in
 * processSuccessResponse, reportFailure or reportHttpError, which save the new config, retry a
 * failed request once with tag set, or release the caller's latch. State is shared through
 * FastAppPreferenceManager keys, chiefly the saved whitelist JSON and the check times.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.concurrent.CountDownLatch;

public class WhiteListUpdater {
    public static final String LOG_TAG = "CheckUpdate";

    /**
     * 白名单上次检查时间
     */
    public static final String KEY_CHECK_TIME_WHITELIST = "checktime_withelist";

    /**
     * 白名单国家/地区代码上次检测时间
     */
    public static final String KEY_CHECK_TIME_SUPPORT_COUNTRY = "checktime_supportCountry";

    /**
     * 默认的白名单版本
     */
    public static final String VALUE_DEFAULT_VERSION = "1";

    /**
     * 一天的毫秒数
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 本地保存的黑名单
     */
    public static final String KEY_SHORTCUT_NOT_PROMPT_COUNTRY_LIST = "shortcutNotPromptCountryList";

    /**
     * 拉起管理由地址栏刷新应用信息标记
     */
    public static final String KEY_REFRESH_SINGLE_AROUSE_SIGN = "REFRESH_SINGLE_AROUSE_MANAGEMENT_SIGN";

    /**
     * 网页跳转状态Key
     */
    public static final String KEY_WEB_JUMP_STATUS = "key_web_jump_status";

    /**
     * Set by refreshSingleArouseSign to the service provider's arouse management, or to null when
     * the provider returns none.
     */
    public static ArouseManagement cachedManagement = null;

    /**
     * onSuccess, onFailure and onHttpError are the entry points WhiteListCallback calls; each
     * forwards unchanged to its worker below.
     */
    public static void onSuccess(Context context, JSONObject response, CountDownLatch latch, String localVersion) {
        processSuccessResponse(context, response, latch, localVersion);
    }

    public static void onFailure(int code, Context context, String message, String localVersion, boolean tag, CountDownLatch latch){
        reportFailure(code, context, message, localVersion, tag, latch);
    }

    public static void onHttpError(int code, Context context, String localVersion, boolean tag, CountDownLatch latch) {
        reportHttpError(code, context, localVersion, tag, latch);
    }

    // 检查白名单更新条件，返回是否需要更新白名单
    public static boolean isWhitelistUpdateNeeded(Context context, boolean tag) {
        if (AgreementUtils.isProtocolNotAgreed(context)) {
            return false;
        }
        //海外不主动检测更新白名单
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return false;
        }
        String currentServerUrl = GrsCountryUtils.getServerUrl();
        if (currentServerUrl == null || TextUtils.isEmpty(currentServerUrl)) {
            return false;
        }
        // A true tag makes the time check pass no matter when the last check was.
        boolean isOvertime = isCheckTimeExpired(context, KEY_CHECK_TIME_WHITELIST, tag);
        return isOvertime; // 根据是否超时决定是否需要更新
    }

    /**
     * Gate for the supported-country list: the same checks as the whitelist, plus an early return
     * under the APK loader, and its own check-time key so that the two lists expire independently.
     */
    public static void checkSupportCountryUpdate(final Context context, boolean tag) {
        // 预处理
        if (QAEnvironment.isApkLoader()) {
            return;
        }
        if (AgreementUtils.isProtocolNotAgreed(context)) {
            return;
        }

        //海外不实现此功能
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }

        // 检查服务地址是否为空
        String currentServerUrl = GrsCountryUtils.getServerUrl();
        if (currentServerUrl == null || TextUtils.isEmpty(currentServerUrl)) {
            return;
        }

        // 检查是否超时
        boolean isOvertime = isCheckTimeExpired(context, KEY_CHECK_TIME_SUPPORT_COUNTRY, tag);
        FastLogUtils.iF(LOG_TAG, "checkSupportCountryListUpdate isOvertime=" + isOvertime);
        if (isOvertime) {
            new SupportCountry(context).fetchCountryList();
        }
    }


    public static void checkWhitelistUpdate(final Context context, boolean tag, final CountDownLatch latch) {
        checkWhitelistUpdateWithCallback(context, tag, latch, false, null);
    }

    public static void checkWhitelistUpdateWithCallback(final Context context, boolean tag, final CountDownLatch latch, boolean force, final UpdateResultCallback callBack) {
        // Unless forced, the request runs only if isWhitelistUpdateNeeded passes; tag goes into
        // the task as isFailedLast, so a tagged request does not retry when it fails.
        if (!force && !isWhitelistUpdateNeeded(context, tag)) {
            return;
        }
        WhiteListRequestTask task = new WhiteListRequestTask(context, force, latch, callBack, tag);
        // 执行任务
        BackgroundExecutor.getTaskExecutor().execute(task);
    }

    // The same update for a caller that waits on the page listener (RepairErrorHelper): onShown on success,
    // onHidden on the last failure.
    public static void doUpdate(final Context context, boolean tag, final CountDownLatch latch, boolean force,
                                final ViewVisibilityListener listener) {
        // Same gate as checkWhitelistUpdateWithCallback; force skips it.
        if (!force && !isWhitelistUpdateNeeded(context, tag)) {
            return;
        }
        BackgroundExecutor.getTaskExecutor().execute(new WhiteListUpdateTask(context, force, latch, listener, tag));
    }

    /**
     * Clears the Glide disk cache only when the presence of "all" in "f_r_a_i" differs between the
     * saved config and the new one, either way round; with no saved config or an unparseable one,
     * nothing is cleared.
     */
    public static void refreshGlideCacheIfChanged(Context context, JSONObject config) {
        // 获取旧的白名单数据
        FastAppPreferenceManager mmkv = FastAppPreferenceManager.getInstance(context);
        String oldConfigStr = mmkv.getStringByProvider("key_fasy_app_whitelist", "");
        JSONObject oldConfig = null;
        try {
            oldConfig = JSON.parseObject(oldConfigStr);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "clearGlideDiskCache parse object error.");
        }

        // 获取 "f_r_a_i" 数组
        if (oldConfig != null && !oldConfig.isEmpty()) {
            final JSONArray oldRAIArray = oldConfig.getJSONArray("f_r_a_i");
            final JSONArray newRAIArray = config.getJSONArray("f_r_a_i");
            boolean isLocalRAIHasAll = oldRAIArray != null && oldRAIArray.contains("all");
            boolean isRemoteHasAll = newRAIArray != null && newRAIArray.contains("all");
            FastLogUtils.iF(LOG_TAG, "clearGlideDiskCache isLocalHasAll = " + isLocalRAIHasAll
                    + " isRemoteHasAll = " + isRemoteHasAll);
            // 检查 "all" 标识是否变化
            if (!isLocalRAIHasAll && isRemoteHasAll || isLocalRAIHasAll && !isRemoteHasAll) {
                FastLogUtils.iF(LOG_TAG, "clearGlideDiskCache success !");
                // Glide requires clearDiskCache to run off the main thread, hence the IO executor.
                Runnable task = () -> clearGlideDiskCache(context); // 创建一个Runnable
                // 执行任务
                BackgroundExecutor.getIoExecutor().execute(task);
            }
        }
    }

    // 检查是否需要执行更新操作
    public static boolean isCheckTimeExpired(Context context, String key, boolean tag) {
        long checkTime = FastAppPreferenceManager.getInstance(context).getLong(key, -1L);
        // 记录当前时间戳
        final long currentTime = System.currentTimeMillis();
        boolean isOvertime = false;
        // 判断是否从未检查过或者距上次检查超过1天
        if (-1 == checkTime || Math.abs(currentTime - checkTime) > ONE_DAY_MILLIS || tag) {
            isOvertime = true; // 已经超时或者标签为true，需要更新
        }
        return isOvertime;
    }

    /**
     * True only for a change between 1 and 2 in either direction; any other pair, including equal
     * values, gives false.
     */
    public static boolean isTypeSwitched(int oldType, int netWorkType) {
        return (oldType == 1) && (netWorkType == 2)
                || (oldType == 2) && (netWorkType == 1);
    }

    public static void clearGlideDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }


    /**
     * Reports the failure with the local version. When tag is false, it starts one retry with tag
     * true and hands it the same latch but no result callback; when tag is true, it releases the
     * latch itself.
     */
    public static void reportFailure(int code, Context context, String message, String localVersion, boolean tag, CountDownLatch latch) {
        FastLogUtils.iF(LOG_TAG, "onFail->code:" + code + "msg:" + message);
        // 在请求失败时进行一些逻辑处理
        DfxQuickAppReport.report(context, new DfxQuickAppReport.ReportBean("fail",
                localVersion, "errorVersion", "request", code + "", message));
        if (!tag) {
            checkWhitelistUpdate(context, true,latch);
        } else if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Same retry-or-release rule as reportFailure, reporting the HTTP code with an empty message.
     */
    public static void reportHttpError(int code, Context context, String localVersion, boolean tag, CountDownLatch latch) {
        FastLogUtils.iF(LOG_TAG, "onHttpError->code:" + code);
        DfxQuickAppReport.report(context, new DfxQuickAppReport.ReportBean("httpError", localVersion,
                "errorVersion", "request", code + "", ""));
        if (!tag) {
            checkWhitelistUpdate(context, true, latch);
        } else if (latch != null) {
            latch.countDown();
        }
    }

    public static void processSuccessResponse(@NonNull Context context, @NonNull JSONObject response,
                                               @NonNull CountDownLatch latch, @NonNull String localVersion) {
        // The check time is recorded first, so even a response without a config holds off the next
        // unforced check for a day.
        FastAppPreferenceManager.getInstance(context).putLong(KEY_CHECK_TIME_WHITELIST, System.currentTimeMillis());
        RemoteListManager.update(context, response.getString("url"), response.getString("sign"));
        // 判断运营配置里是否返回白名单数据信息
        JSONObject configObject = response.getJSONObject("quickAppClientConfig");
        // An absent or empty quickAppClientConfig means the saved whitelist is current: it is
        // applied again, the latch is released, and the method returns before the shortcut-policy
        // step at the end.
        if (configObject == null || configObject.isEmpty()) {
            FastLogUtils.iF(LOG_TAG, "start time: " + System.currentTimeMillis());
            applyStoredWhitelist(context);
            FastLogUtils.iF(LOG_TAG, "end time: " + System.currentTimeMillis());
            FastLogUtils.iF(LOG_TAG, "WhiteList is already latest");
            if (latch != null) {
                latch.countDown();
            }
            return;
        }
        // Must run before the save below, because it reads the saved config as the old side of the
        // comparison.
        refreshGlideCacheIfChanged(context, configObject);
        WhiteListConfig.applyWhiteList(configObject);
        String config = configObject.toString();
        if (!TextUtils.isEmpty(config)) {
            //保存到SP
            FastAppPreferenceManager.getInstance(context).putStringByProvider("key_fasy_app_whitelist", config);
            // Waiters on the latch are released as soon as the new config is saved, before the
            // success report and the half-screen and screen-fit saves.
            if (latch != null) {
                latch.countDown();
            }
            try {
                // The saved string is parsed again to read its version, which goes into the
                // success report and, with halfScreenCallerList, into the half-screen caller
                // config.
                JSONObject object = JSON.parseObject(config);
                if (object != null && object.size() != 0) {
                    //统计成功
                    DfxQuickAppReport.report(context, new DfxQuickAppReport.ReportBean("success",
                            localVersion, object.getString("version"), "request", "", ""));
                    JSONObject halfScreenCallerObject = new JSONObject();
                    halfScreenCallerObject.put("halfScreenCallerList",
                            object.getString("halfScreenCallerList"));
                    halfScreenCallerObject.put("version", object.getString("version"));
                    ConfigStorage.putString("halfScreenCallerConfig", halfScreenCallerObject.toJSONString());
                    ScreenFitUtil.savePolicy(configObject.getJSONObject(
                            "screenFitPolicy"));
                }
            } catch (JSONException e1) {
                FastLogUtils.eF(LOG_TAG, "json form error ");
            }
        } else {
            //白名单为空，上报统计
            DfxQuickAppReport.report(context, new DfxQuickAppReport.ReportBean("success",
                    localVersion, "errorVersion", "request", "key_fasy_app_whitelist",
                    "white list empty"));
        }
        // Reached after both the saved-config branch and the empty-string branch, but not after
        // the early return for a missing config.
        IFastAppWhiteList whiteListUtils = FastAppWhiteListProvider.getWhiteList();
        if (whiteListUtils != null) {
            whiteListUtils.saveCenterShortCutPolicy();
        }
    }


    /**
     * Acts only while the stored flag is true, which is its default: the first call refreshes the
     * arouse management and stores false, so later calls do nothing.
     */
    public static void refreshSingleArouseSign(final Context context) {
        if (FastAppPreferenceManager.getInstance(context).getBoolean(
                KEY_REFRESH_SINGLE_AROUSE_SIGN, true)) {
            cachedManagement = AppContextHolder2.getInstance().getServiceProvider().getArouseManagement();
            if (cachedManagement != null) {
                cachedManagement.refresh(context, true);
            }
            FastAppPreferenceManager.getInstance(context).putBoolean
                    (KEY_REFRESH_SINGLE_AROUSE_SIGN, false);
        }
    }

    /**
     * Applies the saved whitelist JSON again; a saved value that is missing, empty or unparseable
     * leads to no applyWhiteList call.
     */
    public static void applyStoredWhitelist(Context context) {
        FastAppPreferenceManager mmkv = FastAppPreferenceManager.getInstance(context);
        String configStr = mmkv.getStringByProvider("key_fasy_app_whitelist", "");
        JSONObject oldConfig = null;
        try {
            oldConfig = JSON.parseObject(configStr);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "setWhiteListToMMKVFromSp() parse object error.");
        }
        if (oldConfig == null || oldConfig.isEmpty()) {
            FastLogUtils.wF(LOG_TAG, "configArray is empty");
            return;
        }
        WhiteListConfig.applyWhiteList(oldConfig);
    }

}
