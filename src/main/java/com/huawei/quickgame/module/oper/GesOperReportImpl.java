/*
 * Sends game operation reports for login, open, stop and add-shortcut through OperReportReq, each
 * with a fresh UUID event id. Login and open reports also carry a sign fetched asynchronously and
 * an extData JSON built from the current app, source and analytics state. Without network, login
 * and open reports are stored per appId and user id with scene set to UNASSOCIATED_ACCOUNT. After
 * an online login is sent, the stored records are read back through a chain of callbacks and
 * replayed with the new sign. A shared AtomicInteger counts outstanding replays, and the stored
 * records are deleted only after every replayed request succeeds.
 */
package com.huawei.quickgame.module.oper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.qgbase.bireport.HiAnalyticsManager;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.SourceInfo;
import com.huawei.fastapp.SystemPropertyUtil;
import com.huawei.fastapp.UsageRecorder;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.quickmodule.api.bean.VirtualPackageBean;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.AuthAccountDbManager;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.OfflineReportInfoDBManager;
import com.huawei.quickgame.quickmodule.api.module.oper.IGesOperReport;
import com.huawei.quickgame.quickmodule.utils.DetailIdCacheManager;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.taobao.weex.WXSDKInstance;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class GesOperReportImpl implements IGesOperReport {
    private static final String TAG = "GesOperReportImpl";

    /**
     * Written into the extData "scene" of records saved offline, replacing the 0 that
     * createExtData sets for online reports.
     */
    public static final int UNASSOCIATED_ACCOUNT = 1;

    // 添加使用记录
    private void addUsageRecord() {
        // Runs on the background executor and does nothing when the environment has no usage
        // recorder or the loader has no launch info. It is called only after a successful online
        // login report.
        BackgroundExecutor.getInstance().execute(() -> {
            UsageRecorder usageRecorder =
                    AppEnvironment.getInstance().getUsageRecorder();
            if (usageRecorder == null) {
                return;
            }
            GameLaunchInfo gameLaunchInfo = QuickGameLoader.getInstance().getGameInfo();
            if (gameLaunchInfo == null) {
                return;
            }
            usageRecorder.record(QuickGameLoader.getInstance().getContext2(),
                    gameLaunchInfo.getCategory());
        });
    }

    @NonNull
    private JSONObject createExtData(String appId) {
        JSONObject extData = new JSONObject();
        String pkgName = "";
        AppInfo appInfo = AppInfoManager.getInstance().getStartAppInfo();
        if (appInfo != null) {
            pkgName = appInfo.getPackageName();
            extData.put("packageName", pkgName);
        }
        extData.put("appId", appId);
        SourceInfo sourceInfo = AppEnvironment.getInstance().getSourceInfo();
        if (sourceInfo != null) {
            extData.put("source", sourceInfo.getSource());
        }
        extData.put("openSource", HiAnalyticsManager.getOpenSource());
        extData.put("detailId", DetailIdCacheManager.getInstance().getDetailId(pkgName));
        extData.put("gepInfo", HiAnalyticsManager.getGepInfo());
        extData.put("callingPkg", HiAnalyticsManager.getCallingPkg());
        extData.put("formCardName", HiAnalyticsManager.getFormCardName());
        extData.put("scene", 0);
        extData.put("faCallingPkg", HiAnalyticsManager.getFaCallingPkg());
        extData.put("userEntry",HiAnalyticsManager.getUserEntry());
        extData.put("preInstall", SystemPropertyUtil.getSystemProperty("ro.com.petal.litegames.preinstall"));
        VirtualPackageBean bean = GameBiReportUtil.getVirtualPackageBean();
        if (bean != null){
            extData.put("entryType", bean.getEntryType());
            extData.put("gameSrc", bean.getGameSrc());
        }
        String providerToken = HiAnalyticsManager.getProviderToken();
        if (!TextUtils.isEmpty(providerToken)) {
            extData.put("providerToken", providerToken);
        }
        return extData;
    }

    /**
     * Builds one stored record with appId, extData as a JSON string, eventType and a new UUID
     * eventId, which are the four keys GetOfflineReportInfoResult reads back on replay. extData is
     * a fastjson object, while the record itself is an org.json object.
     */
    private org.json.JSONObject createOfflineReportInfo(String appId, String event) {
        org.json.JSONObject reportObjSingle = new org.json.JSONObject();
        try {
            JSONObject extData = this.createExtData(appId);
            extData.put("scene", UNASSOCIATED_ACCOUNT);
            reportObjSingle.put("appId", appId);
            reportObjSingle.put("extData", extData.toJSONString());
            reportObjSingle.put("eventType", event);
            String eventId = UUID.randomUUID().toString();
            reportObjSingle.put("eventId", eventId);
            FastLogUtils.iF(TAG, "save offline report info, eventId:" + eventId);
        } catch (Exception ex) {
            // return what was built so far
        }
        // If an org.json put threw, the record keeps only the keys set before the failure and is
        // still returned and saved.
        return reportObjSingle;
    }

    // 获取时安全标识
    private void getAGSign(@NonNull SignCallback callback) {
        // Without a FastSDKInstance or its platform config no sign can be requested, so the
        // callback receives an empty sign and the report is still sent.
        WXSDKInstance wxsdkInstance = GameModuleManager.getInstance().getQASDKInstance();
        if (!(wxsdkInstance instanceof FastSDKInstance)) {
            FastLogUtils.wF(TAG, "getAGSign instance not instanceof FastSDKInstance");
            callback.onResult("");
            return;
        }
        ModuleLoader commonAdapter = ((FastSDKInstance) wxsdkInstance).getPlatformConfig();
        if (commonAdapter == null) {
            FastLogUtils.wF(TAG, "getAGSign commonAdapter is null.");
            callback.onResult("");
            return;
        }
        JSONObject json = new JSONObject();
        json.put("type", 1);
        // The sign arrives later through GetAGSignCallback, which also turns every failed outcome
        // into the empty string passed here.
        commonAdapter.getAGSign(wxsdkInstance.getContext(), json.toJSONString(),
                new GetAGSignCallback(callback, ""));
    }

    /**
     * Starts the replay chain. First GetUidDBCallback looks up the user id, then
     * GetOfflineReportInfoResult fetches the stored records, then ReportCallBack handles one
     * request per record. Every callback in the chain keeps the Application as its context.
     */
    private static void reportOfflineInfo(String appId, String sign) {
        FastLogUtils.iF(TAG, "reportOfflineInfo for: " + appId);
        Application application = AppEnvironment.getInstance().getApplication();
        if (application == null) {
            FastLogUtils.wF(TAG, "reportOfflineInfo failed cause context is null");
            return;
        }
        AuthAccountDbManager.getUserId(application, new GetUidDBCallback(application, appId, sign));
    }

    /**
     * Stores a login record when offline. appId is captured before the asynchronous user id
     * lookup, so the record stays bound to the app started at save time. Without a user id the
     * record is dropped.
     */
    private void saveGameLoginReportInfo(Context context) {
        FastLogUtils.iF(TAG, "reportGameLogin without network, save report info");
        AppInfo appInfo = AppInfoManager.getInstance().getStartAppInfo();
        if (appInfo == null) {
            FastLogUtils.wF(TAG, "reportGameLogin, save report info failed cause appInfo is null");
            return;
        }
        final String appId = appInfo.getAppId();
        AuthAccountDbManager.getUserId(context, userId -> {
            if (TextUtils.isEmpty(userId)) {
                FastLogUtils.wF(TAG, "reportGameLogin, save report info failed cause userId is null");
                return;
            }
            // Event type "1" matches what reportGameLogin sends online, so the replay resends the
            // record under the same type.
            OfflineReportInfoDBManager.saveSingleReportInfo(context, appId, userId,
                    createOfflineReportInfo(appId, "1"));
        });
    }

    /**
     * Follows the same flow as saveGameLoginReportInfo but stores event type "3", as
     * reportGameOpen uses online. These records are replayed only after a later online login,
     * because reportGameOpen starts no replay.
     */
    private void saveGameOpenReportInfo(Context context) {
        FastLogUtils.iF(TAG, "reportGameOpen without network, save report info");
        AppInfo appInfo = AppInfoManager.getInstance().getStartAppInfo();
        if (appInfo == null) {
            FastLogUtils.wF(TAG, "reportGameOpen, save report info failed cause appInfo is null");
            return;
        }
        final String appId = appInfo.getAppId();
        AuthAccountDbManager.getUserId(context, userId -> {
            if (TextUtils.isEmpty(userId)) {
                FastLogUtils.wF(TAG, "reportGameOpen, save report info failed cause userId is null");
                return;
            }
            OfflineReportInfoDBManager.saveSingleReportInfo(context, appId, userId,
                    createOfflineReportInfo(appId, "3"));
        });
    }

    @Override
    public void reportAddShortCut() {
        FastLogUtils.iF(TAG, "reportAddShortCut");
        // Sent without a sign, without extData and without a network check. appId stays empty when
        // there is no start app info, and the outcome is only logged.
        OperReportReq operReportReq = new OperReportReq(AppEnvironment.getInstance().getApplication());
        String appId = "";
        AppInfo info = AppInfoManager.getInstance().getStartAppInfo();
        if (info != null) {
            appId = info.getAppId();
        }
        operReportReq.request(appId, UUID.randomUUID().toString(), "4", "", "",
                new BaseHttpRequest.RequestCallback<String>() {
                    @Override
                    public void onFail(int responseCode, String message) {
                        FastLogUtils.eF(TAG, "report game add shortcut onFail code: " + responseCode
                                + ", reason: " + message);
                    }

                    @Override
                    public void onHttpError(int responseCode, @Nullable Throwable error) {
                        FastLogUtils.eF(TAG,
                                "report game add shortcut onHttpError code: " + responseCode + ", exception: " + error);
                    }

                    @Override
                    public void onSuccess(String data) {
                        FastLogUtils.iF(TAG, "report game add shortcut success.");
                    }
                });
    }

    @Override
    public void reportGameLogin(String appId, int loginCode) {
        // Only a zero login code produces a report; any other code neither sends nor stores
        // anything.
        if (loginCode != 0) {
            FastLogUtils.wF(TAG, "loginCode:" + loginCode + ", do not report start");
            return;
        }
        Application application = AppEnvironment.getInstance().getApplication();
        boolean isConnected = NetworkUtils.isNetworkAvailable(application);
        // When offline, the report is saved for replay instead of being sent, and no usage record
        // is added.
        if (!isConnected) {
            saveGameLoginReportInfo(application);
            return;
        }
        // Runs once the sign is known, which may be empty. extData is built at this moment, not
        // when reportGameLogin was called.
        SignCallback method = sign -> {
            OperReportReq operReportReq = new OperReportReq(AppEnvironment.getInstance().getApplication());
            JSONObject extDataObj = createExtData(appId);
            String extData = extDataObj.toJSONString();
            operReportReq.request(appId, UUID.randomUUID().toString(), "1", sign, extData,
                    new BaseHttpRequest.RequestCallback<String>() {
                        @Override
                        public void onFail(int responseCode, String message) {
                            FastLogUtils.eF(TAG,
                                    "report GameLogin onFail code = " + responseCode + ",reason = " + message);
                        }

                        @Override
                        public void onHttpError(int responseCode, @Nullable Throwable error) {
                            FastLogUtils.eF(TAG,
                                    "report GameLogin onHttpError code:" + responseCode + ", exception:" + error);
                        }

                        @Override
                        public void onSuccess(String data) {
                            FastLogUtils.iF(TAG, "report GameLogin success");
                            // Usage is recorded only after the server accepts the login report;
                            // failures are just logged.
                            addUsageRecord();
                        }
                    });
            // Replay starts as soon as this request is issued, not after it succeeds, and reuses
            // this sign for every stored record.
            reportOfflineInfo(appId, sign);
        };
        this.getAGSign(method);
    }

    @Override
    public void reportGameOpen() {
        FastLogUtils.iF(TAG, "reportGameOpen");
        Application application = AppEnvironment.getInstance().getApplication();
        boolean isConnected = NetworkUtils.isNetworkAvailable(application);
        if (!isConnected) {
            saveGameOpenReportInfo(application);
            return;
        }
        SignCallback method = sign -> {
            OperReportReq operReportReq = new OperReportReq(AppEnvironment.getInstance().getApplication());
            String appId = "";
            // appId is read inside the sign callback, so it reflects the start app info at the
            // moment the sign arrives, and it stays empty when none is set.
            AppInfo info = AppInfoManager.getInstance().getStartAppInfo();
            if (info != null) {
                appId = info.getAppId();
            }
            JSONObject extDataObj = createExtData(appId);
            String extData = extDataObj.toJSONString();
            operReportReq.request(appId, UUID.randomUUID().toString(), "3", sign, extData,
                    new BaseHttpRequest.RequestCallback<String>() {
                        @Override
                        public void onFail(int responseCode, String message) {
                            FastLogUtils.eF(TAG, "report game open onFail code: " + responseCode + ", reason: " +
                                    message);
                        }

                        @Override
                        public void onHttpError(int responseCode, @Nullable Throwable error) {
                            FastLogUtils.eF(TAG, "report game open onHttpError code: " + responseCode +
                                    ", exception: " + error);
                        }

                        @Override
                        public void onSuccess(String data) {
                            FastLogUtils.iF(TAG, "report game open success.");
                        }
                    });
        };
        this.getAGSign(method);
    }

    @Override
    public void reportGameStop(String appId) {
        // Stop reports pass a null sign and null extData and skip the network check. Nothing is
        // stored when sending fails; the result is only logged.
        OperReportReq operReportReq = new OperReportReq(AppEnvironment.getInstance().getApplication());
        operReportReq.request(appId, UUID.randomUUID().toString(), "2", null, null,
                new BaseHttpRequest.RequestCallback<String>() {
                    @Override
                    public void onFail(int responseCode, String message) {
                        FastLogUtils.eF(TAG, "report stop onFail code = " + responseCode + ",reason = " + message);
                    }

                    @Override
                    public void onHttpError(int responseCode, @Nullable Throwable error) {
                        FastLogUtils.eF(TAG, "report stop onHttpError code:" + responseCode + ", exception:" + error);
                    }

                    @Override
                    public void onSuccess(String data) {
                        FastLogUtils.iF(TAG, "report stop success");
                    }
                });
    }

    /**
     * Second step of the replay. It fetches the records stored for appId and the given user id,
     * and an empty user id ends the replay.
     */
    public static class GetUidDBCallback implements AuthAccountDbManager.UidDBCallback {
        private final Context context;
        private final String appId;
        private final String sign;

        public GetUidDBCallback(Context context, String appId, String sign) {
            this.context = context;
            this.appId = appId;
            this.sign = sign;
        }

        @Override
        public void onFinish(String userId) {
            if (TextUtils.isEmpty(userId)) {
                FastLogUtils.wF(TAG, "reportOfflineInfo failed cause userId is empty");
                return;
            }
            OfflineReportInfoDBManager.getReportInfo(context, appId, userId,
                    new GetOfflineReportInfoResult(context, sign));
        }
    }

    /**
     * Third step of the replay. It sends one request per stored record, and the stored records are
     * deleted once every request has succeeded.
     */
    public static class GetOfflineReportInfoResult implements OfflineReportInfoDBManager.GetOfflineReportInfoCallback {
        private final Context context;
        private final String sign;

        public GetOfflineReportInfoResult(Context context, String sign) {
            this.context = context;
            this.sign = sign;
        }

        @Override
        public void onResult(String appId, String pkgName, org.json.JSONObject info) {
            // The stored object holds the entries under infoArray; an empty object has none.
            JSONArray reportInfoArray = info.optJSONArray(OfflineReportInfoDBManager.TAG_INFO_ARRAY);
            if (reportInfoArray == null) {
                FastLogUtils.wF(TAG, "reportOfflineInfo failed cause report info is empty");
                return;
            }
            int len = reportInfoArray.length();
            FastLogUtils.iF(TAG, "offline report info size:" + len);
            if (len <= 0) {
                FastLogUtils.wF(TAG, "reportOfflineInfo failed cause get report info array is empty");
                return;
            }
            // pending starts at 1 so that early responses cannot drive it to zero while the loop
            // is still issuing requests. Each issued request adds 1, and the loop's own 1 is
            // removed at the end. Example: 3 valid records raise it from 1 to 4; after the loop it
            // is 3 minus any successes already received, and the third success reaches 0 and
            // deletes. A failed request never decrements, so a single failure keeps all stored
            // records.
            AtomicInteger pending = new AtomicInteger(1);
            for (int i = 0; i < len; i++) {
                org.json.JSONObject reportInfo = null;
                try {
                    // Entries that are not JSON objects are skipped and never counted in pending.
                    reportInfo = reportInfoArray.getJSONObject(i);
                } catch (JSONException ex) {
                    FastLogUtils.wF(TAG, "Get report info from array failed:" + i);
                    continue;
                }
                if (reportInfo == null) {
                    FastLogUtils.wF(TAG, "Get report info is null:" + i);
                    continue;
                }
                // A missing field is logged and left as an empty string, and the record is still
                // sent.
                String extDataInfo = "";
                try {
                    extDataInfo = (String) reportInfo.get("extData");
                } catch (JSONException e) {
                    FastLogUtils.wF(TAG, "Report offline info failed, extData error");
                }
                String type = "";
                try {
                    type = (String) reportInfo.get("eventType");
                } catch (JSONException e) {
                    FastLogUtils.wF(TAG, "Report offline info failed, eventType error");
                }
                String eventId = "";
                try {
                    // The stored eventId is reused, so the replay sends the same id that was
                    // generated when the record was saved.
                    eventId = (String) reportInfo.get("eventId");
                } catch (JSONException e) {
                    FastLogUtils.wF(TAG, "Report offline info failed, eventId error");
                }
                FastLogUtils.iF(TAG, "report offline info, eventId:" + eventId);
                pending.incrementAndGet();
                new OperReportReq(context).request(appId, eventId, type, sign, extDataInfo,
                        new ReportCallBack(context, appId, pkgName, eventId, pending));
            }
            // Reaches zero here only when no request was issued because every entry was skipped,
            // or when every issued request has already succeeded. In those cases deletion happens
            // here instead of in ReportCallBack.
            if (pending.decrementAndGet() == 0) {
                OfflineReportInfoDBManager.deleteReportInfo(context, appId);
                OfflineReportInfoDBManager.deleteReportInfo(context, pkgName);
            }
        }
    }

    /**
     * Decrements the replay's shared pending counter on success only. onFail and onHttpError leave
     * it unchanged, so the stored records remain for a later replay.
     */
    public static class ReportCallBack implements BaseHttpRequest.RequestCallback<String> {
        private final Context context;
        private final String appId;
        private final String pkgName;
        private final String eventId;
        private final AtomicInteger pending;

        public ReportCallBack(Context context, String appId, String pkgName, String eventId,
                AtomicInteger pending) {
            this.context = context;
            this.eventId = eventId;
            this.appId = appId;
            this.pkgName = pkgName;
            this.pending = pending;
        }

        @Override
        public void onFail(int responseCode, String message) {
            FastLogUtils.eF(TAG, "report offline info onFail code: " + responseCode + ", reason: " + message);
        }

        @Override
        public void onHttpError(int responseCode, @Nullable Throwable error) {
            FastLogUtils.eF(TAG, "report offline info onHttpError code: " + responseCode + ", exception: " + error);
        }

        @Override
        public void onSuccess(String data) {
            FastLogUtils.iF(TAG, "report offline info success, eventId:" + eventId + " appId:"
                    + appId + " pkgName:" + pkgName);
            // Clears stored records under both the appId and the package name once every replayed
            // event has succeeded.
            if (pending.decrementAndGet() != 0) {
                return;
            }
            OfflineReportInfoDBManager.deleteReportInfo(context, appId);
            OfflineReportInfoDBManager.deleteReportInfo(context, pkgName);
        }
    }

    /**
     * Receives the sign, or the empty string when no sign could be obtained.
     */
    public interface SignCallback {
        void onResult(String sign);
    }

    /**
     * Adapts the platform's script-style callback to SignCallback. Only a "success" call whose
     * first argument is a fastjson JSONObject yields the AGSign value. Every other case, including
     * an exception while reading it, passes emptySign.
     */
    public static class GetAGSignCallback extends GameJsCallback {
        private final SignCallback callback;
        private final String emptySign;

        public GetAGSignCallback(SignCallback callback, String emptySign) {
            this.callback = callback;
            this.emptySign = emptySign;
        }

        @Override
        public void invokeMethod(String methodName, Object[] args) {
            FastLogUtils.iF(TAG, "method: " + methodName);
            if (!"success".equals(methodName)) {
                FastLogUtils.wF(TAG, "getAGSign method not success.");
                callback.onResult(emptySign);
                return;
            }
            if (args == null || args.length == 0) {
                FastLogUtils.wF(TAG, "getAGSign args is null.");
                callback.onResult(emptySign);
                return;
            }
            Object params = args[0];
            if (!(params instanceof JSONObject)) {
                FastLogUtils.wF(TAG, "getAGSign arg not instanceof JSONObject.");
                callback.onResult(emptySign);
                return;
            }
            try {
                JSONObject jsonParam = (JSONObject) params;
                String sign = jsonParam.getString("AGSign");
                FastLogUtils.iF(TAG, "getAGSign sign received.");
                callback.onResult(sign);
            } catch (Exception e) {
                FastLogUtils.wF(TAG, "getAGSign exception: " + e.getMessage());
                callback.onResult(emptySign);
            }
        }
    }
}
