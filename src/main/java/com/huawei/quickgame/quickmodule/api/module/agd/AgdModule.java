/*
 * Exposes JS-callable methods that let a running quick game talk to the AGD download service
 * through AgdManager: connect, start, pause, resume, cancel and query download tasks, push
 * progress events, read install referrers, and reserve apps through ImPromotionClient. Each JS
 * method first passes isInvalidInvoke, which checks the callback, the context and the package
 * name, and for connect also a restriction mode and an allowed-package list. The asynchronous
 * status then returns through processInvokeResult to the JS callback. startAgdDownloadApp switches
 * the instance into a direct-download mode, which chains connect, startDownloadTask,
 * operateDownloadResultCode, registerDownloadCallback and finally unregister plus disconnect,
 * resuming through onActivityResult when a resolution activity returns.
 */
package com.huawei.quickgame.quickmodule.api.module.agd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskInfo;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.appmarket.service.externalservice.distribution.referrer.request.QueryReferrerIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.referrer.response.QueryReferrerResponse;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImReserveClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImResultListener;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.ReserveParams;
import com.huawei.gamecenter.gepsdk.promotion.api.ImPromotionClient;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * quick game agd api
 */

public class AgdModule extends QAModule {
    /**
     * Install type sent by parseRequestParams in direct-download mode, where it replaces every
     * optional field of the request.
     */
    private static final String AGD_MINI_MANUAL_INSTALL_CODE = "1200";

    /**
     * Status code that processInvokeResult and the success branches of getInstallReferrer and
     * queryTasks treat as success; any other code is an error.
     */
    private static final int INVOKE_SUCCESS = 0;

    private static final String TAG = "AgdModule";

    private static final String STRING_APP_TYPE = "appType";

    private static final String STRING_PACKAGE_NAME = "packageName";

    private static final String STRING_STATUS = "status";

    private static final String STRING_PROGRESS = "progress";

    private static final String STRING_MEDIA_PKG = "mediaPkg";

    private static final String STRING_ADV_INFO = "advInfo";

    private static final String STRING_DOWNLOAD_PARAMS = "downloadParams";

    private static final String STRING_REFERRER = "referrer";

    private static final String STRING_ADV_PLATFORM = "advPlatform";

    private static final String STRING_CONTENT_ID = "contentId";

    private static final String STRING_DOWNLOAD_FLAG = "downloadFlag";

    private static final String STRING_SUPPORT_FUNCTION = "supportFunction";

    private static final String STRING_INSTALL_TYPE = "installType";

    private static final String STRING_IS_ALLOW_AGD_RESOLUTION = "isAllowAgdResolution";

    private static final String STRING_TASKS = "tasks";

    private static final String STRING_CLICK_TIME = "clickTime";

    private static final String STRING_INSTALL_TIME = "installTime";

    /**
     * Maps a package name to the IDownloadCallback stub registered for it. It is filled only when
     * registration reports INVOKE_SUCCESS and is read by unregisterDownloadCallback, which must
     * hand the same stub back. A second successful registration for a package replaces the stored
     * stub.
     */
    private ConcurrentHashMap<String, IDownloadCallback> downloadCallbacks = new ConcurrentHashMap<>();

    /**
     * Params of the latest startAgdDownloadApp call. onActivityResult ignores every result while
     * this or mDownloadAppCallback is null, so only the direct-download flow resumes after an
     * activity returns.
     */
    private JSONObject mDownloadAppParams;

    /**
     * Callback of the latest startAgdDownloadApp call, answered by installResult and
     * protocolResult after a resolution activity returns.
     */
    private JSCallback mDownloadAppCallback;

    /**
     * Set to true only by startAgdDownloadApp and never set back in this class, so once set it
     * switches connect, parseRequestParams, processInvokeResult and both callback-registration
     * methods to the direct-download path for the life of the instance.
     */
    private boolean mIsDirectDownload = false;

    /**
     * Request code for the resolution activity launched by updateAppGalleryIfNeeded;
     * onActivityResult routes it to installResult.
     */
    private static final int REQUEST_CODE_AGD_CONNECT = 1000;

    /**
     * Static, so it is shared by every module instance and holds the outcome of the latest CONNECT
     * trust check, including a failed one.
     */
    private static boolean isTrustedRpk = false;

    /**
     * Created and registered at most once per module instance by startAgdReserveApp.
     */
    private IImReserveClient.IImReserveStatusObserver mImReserveStatusObserver;

    /**
     * Selects the checks in isInvalidInvoke. CONNECT and the package-level types have their own
     * cases; any other value, such as DISCONNECT, reaches default and passes once the callback is
     * non-null.
     */
    public enum ApiType {
        CONNECT,
        DISCONNECT,
        START_TASK,
        PAUSE_TASK,
        RESUME_TASK,
        CANCEL_TASK,
        REGISTER_CALLBACK,
        UNREGISTER_CALLBACK,
        QUERY_TASKS,
        GET_REFERRER
    }

    /**
     * Builds a JSON string with a fixed media tag, the host app package, the running game package
     * (empty when no start app info exists) and the given operType. startAgdReserveApp passes
     * "reserved".
     */
    private String getAgdReferrer(Context context, String operType) {
        JSONObject referrerJson = new JSONObject();
        referrerJson.put("media", "quick_game_engine");
        referrerJson.put(STRING_MEDIA_PKG, context.getPackageName());
        referrerJson.put("subMediaPkg", getGamePkgName());
        referrerJson.put("operType", operType);
        return referrerJson.toString();
    }

    /**
     * Returns null when the params are null or packageName is missing or empty. Otherwise the
     * request carries only the package name, and parseRequestParams adds the rest.
     */
    private StartDownloadV2IPCRequest getCommonRequestParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String packageName = jsonObject.getString(STRING_PACKAGE_NAME);

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        StartDownloadV2IPCRequest request = new StartDownloadV2IPCRequest();
        request.setPackageName(packageName);
        return request;
    }

    /**
     * Returns an empty string rather than null when AppInfoManager has no start app info;
     * isReserveAppParamsValid treats that as invalid.
     */
    private String getGamePkgName() {
        AppInfo startAppInfo = AppInfoManager.getInstance().getStartAppInfo();
        if (startAppInfo == null) {
            return "";
        }
        return startAppInfo.getPackageName();
    }

    /**
     * 获取匹配名称
     *
     * @param criteria 匹配条件
     * @param names    规格名列表
     * @return 匹配名称
     */
    public static String getMatchedName(String criteria, Collection<String> names) {
        // Starts empty, so a null or empty criteria or a null collection returns "" without
        // scanning, which callers read as no match.
        String matchedName = "";
        if (!TextUtils.isEmpty(criteria) && names != null) {
            for (String name : names) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // For an entry with "*", every "*" is removed, not only a trailing one, and the
                // remainder is used as a prefix. For example, "com.example.*" matches
                // "com.example.game". An entry of only "*" becomes "" and matches any non-empty
                // criteria. An entry without "*" must equal the criteria. The first match in
                // iteration order wins, and "" means no match.
                String ruleString = name.replace("*", "");
                if (name.contains("*") ? criteria.startsWith(ruleString) : criteria.equals(name)) {
                    matchedName = name;
                    break;
                }
            }
        }
        // Logged on every call, so a miss shows up as an empty MatchedName.
        FastLogUtils.iF(TAG, "getMatchedName| MatchedName: " + matchedName);
        return matchedName;
    }

    /**
     * A null object gives "", and a missing key gives null from getString; callers test with
     * TextUtils.isEmpty, which covers both.
     */
    private String getPackageName(JSONObject jsonObject) {
        return jsonObject == null ? "" : jsonObject
                .getString(STRING_PACKAGE_NAME);
    }

    /**
     * Handles the result of the connect resolution activity. RESULT_OK runs connect again with the
     * stored params, and because direct-download mode is still set that goes on to start the
     * download. Any other result fails with the activity result code as the error code.
     */
    private void installResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            connect(mDownloadAppParams, mDownloadAppCallback);
        } else {
            mDownloadAppCallback.invokeAndKeepAlive(Result.builder()
                    .fail("AppGallery not installed or need update", resultCode));
        }
    }

    /**
     * Defaults to true when the params are null or the key is absent, so only an explicit false
     * stops processInvokeResult and updateAppGalleryIfNeeded from launching resolution activities.
     */
    private boolean isAllowAgdResolution(final JSONObject params) {
        boolean isAllowAgdResolution = true;
        if (params != null) {
            Boolean isAllow = params.getBoolean(STRING_IS_ALLOW_AGD_RESOLUTION);
            if (isAllow != null) {
                isAllowAgdResolution = isAllow;
            }
        }
        return isAllowAgdResolution;
    }

    /**
     * Logs which of the two is missing; the caller chooses the error to report.
     */
    private boolean isContextNull(QASDKInstance instance) {
        if (instance == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance is null");
            return true;
        }
        if (instance.getContext() == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance.getContext() is null");
            return true;
        }
        return false;
    }

    /**
     * Returns true when the JS call must stop. In each such case except a null callback, a result
     * has already been sent: a failure, or success when already connected. The trust failure and
     * the package and client failures use invoke, while the other CONNECT outcomes use
     * invokeAndKeepAlive.
     */
    private boolean isInvalidInvoke(ApiType type, JSONObject params, JSCallback callback) {
        FastLogUtils.iF(TAG, "isInvalidInvoke| call API:" + type);
        if (callback == null) {
            FastLogUtils.eF(TAG, "isInvalidInvoke| JsCallback is null");
            return true;
        }
        switch (type) {
            case CONNECT:
                if (isContextNull(mQASDKInstance)) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| context is null, return");
                    callback.invokeAndKeepAlive(Result.builder()
                            .fail("connect failed", 2001));
                    return true;
                }
                // Direct download skips the already-connected shortcut. That lets
                // connect() start the download itself instead of only reporting success.
                if (!mIsDirectDownload && AgdManager.isConnected()) {
                    FastLogUtils.iF(TAG, "isInvalidInvoke| already connected");
                    callback.invokeAndKeepAlive(Result.builder().success());
                    return true;
                }
                // Restriction execution mode refuses connect before any trust check runs.
                if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
                    FastLogUtils.iF(TAG,
                            "isInvalidInvoke| FastSDKManager.runMode() == FastSDKManager.RunMode.RESTRICTION");
                    callback.invokeAndKeepAlive(Result.builder().fail("card not supported",
                            2001));
                    return true;
                }
                // Trust rule: the apk-loader environment is always trusted. Otherwise the instance
                // package, or for a fast game the package from its package info, must match an
                // entry of the AGD allowed list through getMatchedName. A null whitelist provider
                // leaves the call untrusted.
                boolean isTrusted = false;
                if (QAEnvironment.isApkLoader()) {
                    isTrusted = true;
                } else {
                    String packageName = mQASDKInstance.getPackageName();
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        if (((FastSDKInstance) mQASDKInstance).isFastGame()) {
                            FastLogUtils.iF(TAG, "isInvalidInvoke| isGame rpk");
                            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
                        }
                    }
                    IFastAppWhiteList whitelistUtil = FastAppWhiteListProvider.getWhiteList();
                    if (whitelistUtil != null) {
                        Collection<String> agdRpks = whitelistUtil.getAgdAllowedRpks();
                        String matchedName = getMatchedName(packageName, agdRpks);
                        if (!TextUtils.isEmpty(matchedName)) {
                            isTrusted = true;
                        }
                    } else {
                        FastLogUtils.wF(TAG, "isInvalidInvoke| whitelistUtil is null");
                    }
                }
                // Written before the rejection, so the static flag also records a failed check.
                isTrustedRpk = isTrusted;
                if (!isTrusted) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| is not trusted rpk");
                    callback.invoke(Result.builder()
                            .fail("is not trusted rpk", 2001));
                    return true;
                }
                break;
            case CANCEL_TASK:
            case START_TASK:
            case PAUSE_TASK:
            case RESUME_TASK:
            case REGISTER_CALLBACK:
            case UNREGISTER_CALLBACK:
            case GET_REFERRER:
                // A null params object and a missing or empty packageName both fail here with code
                // 2001.
                if (TextUtils.isEmpty(getPackageName(params))) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| packageName is null");
                    callback.invoke(Result.builder()
                            .fail("packageName is null", 2001));
                    return true;
                }
                // fall through: these APIs also need the client and context checks
            case QUERY_TASKS:
                // QUERY_TASKS needs no package name, yet like the others it needs a live
                // AgdManager client and a context.
                if (AgdManager.getClient() == null || isContextNull(mQASDKInstance)) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| agdClient or context is null");
                    callback.invoke(Result.builder().fail("cannot invoke, failed",
                            2001));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Both the context and the running game package are required; the game package becomes
     * subMediaPkg in the reserve referrer.
     */
    private boolean isReserveAppParamsValid() {
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "isReserveAppParamsValid context is null");
            return false;
        }
        if (TextUtils.isEmpty(getGamePkgName())) {
            FastLogUtils.eF(TAG, "isReserveAppParamsValid game name is null");
            return false;
        }
        return true;
    }

    /**
     * Used only on the direct-download path. A non-Activity context fails at once. Code 2 launches
     * resolution with request code 2 and also fails, which disconnects. Code 15 launches
     * resolution with request code 15 and leaves the JS callback waiting, since onActivityResult
     * routes 15 to protocolResult. Code 6 launches resolution, reports success and registers for
     * progress. Any other code fails and disconnects.
     */
    private <T extends BaseIPCResponse> void operateDownloadResultCode(int resultCode, Context context,
            JSONObject params, Status<T> status, JSCallback callback) {
        if (!(context instanceof Activity)) {
            setDownloadFailCallback(callback,
                    "not activity", resultCode);
            return;
        }
        Activity activity = (Activity) context;
        switch (resultCode) {
            case 2:
                startAppGallery(status, activity, 2);
                setDownloadFailCallback(callback,
                        "AppGallery need update", resultCode);
                break;
            case 15:
                startAppGallery(status, activity, 15);
                break;
            case 6:
                startAppGallery(status, activity, 6);
                callback.invokeAndKeepAlive(Result.builder().success());
                // Reuses the same params and callback. In direct mode registerDownloadCallback
                // does not report its own result, so the success just sent is the only one, and
                // progress events follow through the stub.
                registerDownloadCallback(params, callback);
                break;
            default:
                setDownloadFailCallback(callback,
                        "startDownloadApp fail", resultCode);
        }
    }

    /**
     * Shape of each progress event and of each entry in the queryTasks list: packageName, appType,
     * status and progress.
     */
    private JSONObject parseDownloadAppStatus(String packageName, int appType, int status, int progress) {
        JSONObject callbackData = new JSONObject();
        callbackData.put(STRING_PACKAGE_NAME, packageName);
        callbackData.put(STRING_APP_TYPE, appType);
        callbackData.put(STRING_STATUS, status);
        callbackData.put(STRING_PROGRESS, progress);
        return callbackData;
    }

    /**
     * In direct-download mode only the package name and the fixed install type are sent. Otherwise
     * each optional field is copied only when present, and empty strings and null numbers are
     * skipped so the request keeps its defaults. For example,
     * {"packageName":"com.a","downloadFlag":1} sets just packageName and downloadFlag.
     */
    private StartDownloadV2IPCRequest parseRequestParams(JSONObject jsonObject) {
        StartDownloadV2IPCRequest request = getCommonRequestParams(jsonObject);
        if (request == null) {
            return null;
        }
        if (mIsDirectDownload) {
            request.setInstallType(AGD_MINI_MANUAL_INSTALL_CODE);
            return request;
        }
        String mediaPkg = jsonObject.getString(STRING_MEDIA_PKG);
        String advInfo = jsonObject.getString(STRING_ADV_INFO);
        String downloadParams = jsonObject.getString(STRING_DOWNLOAD_PARAMS);
        String referrer = jsonObject.getString(STRING_REFERRER);
        Integer advPlatform = jsonObject.getInteger(STRING_ADV_PLATFORM);
        String contentId = jsonObject.getString(STRING_CONTENT_ID);
        Integer downloadFlag = jsonObject.getInteger(STRING_DOWNLOAD_FLAG);
        Integer supportFunction = jsonObject.getInteger(STRING_SUPPORT_FUNCTION);
        String installType = jsonObject.getString(STRING_INSTALL_TYPE);
        if (!TextUtils.isEmpty(mediaPkg)) {
            request.setMediaPkg(mediaPkg);
        }
        if (!TextUtils.isEmpty(advInfo)) {
            request.setAdvInfo(advInfo);
        }
        if (!TextUtils.isEmpty(downloadParams)) {
            request.setDownloadParams(downloadParams);
        }
        if (!TextUtils.isEmpty(referrer)) {
            request.setReferrer(referrer);
        }
        if (advPlatform != null) {
            request.setAdvPlatform(advPlatform);
        }
        if (!TextUtils.isEmpty(contentId)) {
            request.setContentId(contentId);
        }
        if (downloadFlag != null) {
            request.setDownloadFlag(downloadFlag);
        }
        if (supportFunction != null) {
            request.setSupportFunction(supportFunction);
        }
        if (!TextUtils.isEmpty(installType)) {
            request.setInstallType(installType);
        }
        return request;
    }

    /**
     * Shared result handler for every task call and for the error branches of both queries. The
     * context is checked first because both paths need it; when it is missing, the failure carries
     * the original status code.
     */
    private <T extends BaseIPCResponse> void processInvokeResult(JSONObject params, Status<T> status,
            final JSCallback callback) {
        int resultCode = status.getStatusCode();
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "processInvokeResult| context is null, return");
            setDownloadFailCallback(callback,
                    "processInvokeResult context is null", resultCode);
            return;
        }
        FastLogUtils.iF(TAG, "processInvokeResult| resultCode=" + resultCode);
        Context context = mQASDKInstance.getContext();
        // Direct-download mode hands every code, including 0, to operateDownloadResultCode.
        if (mIsDirectDownload) {
            operateDownloadResultCode(resultCode, context, params, status, callback);
        } else {
            switch (resultCode) {
                case INVOKE_SUCCESS:
                    callback.invokeAndKeepAlive(Result.builder().success());
                    break;
                case 2:
                case 6:
                case 15:
                    // let AppGallery resolve the problem when the caller allows it
                    if (isAllowAgdResolution(params) && context instanceof Activity) {
                        try {
                            FastLogUtils.wF(TAG, "processInvokeResult| startResolutionForResult");
                            status.startResolutionForResult((Activity) context, 6);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(TAG, "processInvokeResult| SendIntentException");
                        }
                    }
                    // For code 6 the message adds the child error code from a
                    // TaskOperationResponse. It stays 0 for other response types, such as the
                    // referrer and query responses.
                    if (resultCode == 6) {
                        int childErrorCode = 0;
                        if (status.getResponse() instanceof TaskOperationResponse) {
                            childErrorCode = ((TaskOperationResponse) status.getResponse()).getResult();
                        }
                        FastLogUtils.eF(TAG, "processInvokeResult| childErrorCode=" + childErrorCode);
                        callback.invokeAndKeepAlive(
                                Result.builder().fail("failed, childErrorCode=" + childErrorCode, resultCode));
                    } else {
                        callback.invokeAndKeepAlive(
                                Result.builder().fail("failed", resultCode));
                    }
                    break;
                // Any other non-zero code is returned as the error code unchanged.
                default:
                    callback.invokeAndKeepAlive(
                            Result.builder().fail("failed", resultCode));
                    break;
            }
        }
    }

    /**
     * Handles the activity result for request code 15. Result 1001 retries startDownloadTask with
     * the stored params, and 1002 fails and disconnects. Any other result sends nothing further to
     * the JS callback.
     */
    private void protocolResult(int resultCode) {
        if (resultCode == 1001) {
            startDownloadTask(mDownloadAppParams, mDownloadAppCallback);
        } else if (resultCode == 1002) {
            setDownloadFailCallback(mDownloadAppCallback,
                    "not agree AppGallery protocol", resultCode);
        }
    }

    /**
     * Reports the failure first and then disconnects when connected, so a failed direct download
     * does not leave the AGD connection open.
     */
    private void setDownloadFailCallback(JSCallback callback, String s, int resultCode) {
        callback.invokeAndKeepAlive(Result.builder().fail(s, resultCode));
        if (!AgdManager.isConnected()) {
            return;
        }
        disconnect();
    }

    /**
     * The request code comes back through onActivityResult. A SendIntentException is only logged,
     * so callers go on with their own result handling.
     */
    private <T extends BaseIPCResponse> void startAppGallery(Status<T> status, Activity activity,
            int requestCode) {
        FastLogUtils.iF(TAG, "startAppGallery requestCode=" + requestCode);
        try {
            status.startResolutionForResult(activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            FastLogUtils.eF(TAG, "startAppGallery SendIntentException");
        }
    }

    /**
     * Returns true when resolution was attempted for connection codes 4 or 7, with resolution
     * allowed and an Activity context, even if sending the intent threw. The result then returns
     * as REQUEST_CODE_AGD_CONNECT to installResult. mQASDKInstance was checked non-null by
     * isInvalidInvoke before the connection began.
     */
    private boolean updateAppGalleryIfNeeded(JSONObject params, ConnectionResult connectionResult) {
        int resultCode = connectionResult.getStatusCode();
        FastLogUtils.iF(TAG, "updateAppGalleryIfNeeded resultCode:" + resultCode);
        Context context = mQASDKInstance.getContext();
        if (isAllowAgdResolution(params)
                && (resultCode == 4
                || resultCode == 7)
                && context instanceof Activity) {
            try {
                connectionResult.startResolutionForResult((Activity) context,
                        REQUEST_CODE_AGD_CONNECT);
            } catch (IntentSender.SendIntentException e) {
                FastLogUtils.eF(TAG, "onConnectionFailed| SendIntentException");
            }
            return true;
        }
        return false;
    }

    /**
     * cancel task
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void cancelTask(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.CANCEL_TASK, jsonObject, jsCallback)) {
            return;
        }

        // Only the package name is sent; the status goes through processInvokeResult.
        CancelTaskIPCRequest params = new CancelTaskIPCRequest();
        params.setPackageName(getPackageName(jsonObject));
        AgdManager.cancelTask(params, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> taskOperationResult) {
                processInvokeResult(jsonObject, taskOperationResult, jsCallback);
            }
        });
    }

    /**
     * connect agd service
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void connect(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.CONNECT, jsonObject, jsCallback)) {
            return;
        }
        // Reached only in direct mode when already connected, because isInvalidInvoke lets that
        // case through. It skips init and starts the download at once.
        if (AgdManager.isConnected() && mIsDirectDownload) {
            FastLogUtils.iF(TAG, "isInvalidInvokeParams already connected");
            startDownloadTask(jsonObject, jsCallback);
            return;
        }
        // These callbacks fire later from AgdManager, after init.
        final AgdApiClient.ConnectionCallbacks callback = new AgdApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                FastLogUtils.iF(TAG, "onConnected");
                if (mIsDirectDownload) {
                    startDownloadTask(jsonObject, jsCallback);
                    return;
                }
                jsCallback.invokeAndKeepAlive(Result.builder().success());
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // In direct mode a launched resolution defers the answer to onActivityResult and
                // installResult. In normal mode the failure is reported at once, even when a
                // resolution activity was started.
                if (updateAppGalleryIfNeeded(jsonObject, connectionResult) && mIsDirectDownload) {
                    FastLogUtils.iF(TAG, "Set callback after the AppGallery update is complete");
                    return;
                }
                jsCallback.invokeAndKeepAlive(Result.builder().fail("onConnectionFailed:"
                        + connectionResult.getErrorMessage(), connectionResult.getStatusCode()));
            }

            @Override
            public void onConnectionSuspended(int cause) {
                FastLogUtils.wF(TAG, "onConnectionSuspended| cause:" + cause);
                // The suspension cause is passed as the error code.
                jsCallback.invokeAndKeepAlive(Result.builder().fail("connection suspended", cause));
            }
        };
        // Uses the host context, which isInvalidInvoke has already checked for null.
        AgdManager.init(mQASDKInstance.getContext(), callback);
    }

    /**
     * disconnect from agd service
     */
    @JSMethod(uiThread = false)
    public void disconnect() {
        // Also called from setDownloadFailCallback and, in direct mode, after unregistering the
        // download callback.
        AgdManager.disconnect();
    }

    /**
     * get agd install referrer
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void getInstallReferrer(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.GET_REFERRER, jsonObject, jsCallback)) {
            return;
        }

        // The package name was checked non-empty by isInvalidInvoke before this point.
        QueryReferrerIPCRequest referrerRequest = new QueryReferrerIPCRequest();
        final String packageName = getPackageName(jsonObject);
        referrerRequest.setPackageName(packageName);

        AgdManager.getInstallReferrer(referrerRequest, new ResultCallback<QueryReferrerResponse>() {
            @Override
            public void onResult(Status<QueryReferrerResponse> status) {
                // Success returns packageName, referrer, clickTime and installTime, with
                // timestamps in seconds as the service returns them, through invoke. Other codes
                // go through processInvokeResult.
                if (status.getStatusCode() == INVOKE_SUCCESS) {
                    String referrer = status.getResponse().getInstallReferrer();
                    long clickTime = status.getResponse().getClickTimestampSeconds();
                    long installTime = status.getResponse().getInstallTimestampSeconds();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put(STRING_PACKAGE_NAME, packageName);
                    jsonObject1.put(STRING_REFERRER, referrer);
                    jsonObject1.put(STRING_CLICK_TIME, clickTime);
                    jsonObject1.put(STRING_INSTALL_TIME, installTime);
                    jsCallback.invoke(Result.builder().success(jsonObject1));
                } else {
                    processInvokeResult(jsonObject, status, jsCallback);
                }
            }
        });
    }

    /**
     * Acts only after startAgdDownloadApp has stored its params and callback. It routes
     * REQUEST_CODE_AGD_CONNECT to installResult and 15 to protocolResult; every other request
     * code, including 2 and 6 from the resolution launches, is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDownloadAppParams == null || mDownloadAppCallback == null) {
            FastLogUtils.eF(TAG, "mDownloadAppParams or mDownloadAppCallback null");
            return;
        } else if (requestCode == REQUEST_CODE_AGD_CONNECT) {
            installResult(resultCode);
            return;
        } else if (requestCode == 15) {
            protocolResult(resultCode);
            return;
        }
    }

    /**
     * pause task
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void pauseTask(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.PAUSE_TASK, jsonObject, jsCallback)) {
            return;
        }

        // Only the package name is sent; the status goes through processInvokeResult.
        PauseTaskIPCRequest params = new PauseTaskIPCRequest();
        params.setPackageName(getPackageName(jsonObject));
        AgdManager.pauseTask(params, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> taskOperationResult) {
                processInvokeResult(jsonObject, taskOperationResult, jsCallback);
            }
        });
    }

    /**
     * query agd all tasks
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void queryTasks(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.QUERY_TASKS, jsonObject, jsCallback)) {
            return;
        }

        // The request carries no filter, and the response lists all tasks keyed by package name.
        QueryTaskIPCRequest request = new QueryTaskIPCRequest();
        AgdManager.queryTasks(request, new ResultCallback<QueryTaskResponse>() {
            @Override
            public void onResult(Status<QueryTaskResponse> status) {
                int statusCode = status.getStatusCode();
                if (statusCode == INVOKE_SUCCESS) {
                    Map<String, TaskInfo> taskInfoMap = status.getResponse().getTaskList();
                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // An empty task map still answers success with {"tasks": []}.
                    if (taskInfoMap.size() > 0) {
                        for (Map.Entry<String, TaskInfo> entry : taskInfoMap.entrySet()) {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put(STRING_PACKAGE_NAME, entry.getKey());
                            jsonObject2.put(STRING_APP_TYPE, entry.getValue().getAppStatusType());
                            jsonObject2.put(STRING_STATUS, entry.getValue().getStatus());
                            jsonObject2.put(STRING_PROGRESS, entry.getValue().getProgress());
                            jsonArray.add(jsonObject2);
                        }
                    }
                    jsonObject1.put(STRING_TASKS, jsonArray);
                    jsCallback.invokeAndKeepAlive(Result.builder().success(jsonObject1));
                } else {
                    processInvokeResult(jsonObject, status, jsCallback);
                }
            }
        });
    }

    /**
     * register download callback
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void registerDownloadCallback(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.REGISTER_CALLBACK, jsonObject, jsCallback)) {
            return;
        }
        // The package name is captured so the success callback can store the stub under it.
        RegisterDownloadCallbackIPCRequest params = new RegisterDownloadCallbackIPCRequest();
        final String packageName = getPackageName(jsonObject);
        params.setPackageName(packageName);
        // A new stub is made for each registration, and its register key is null.
        final IDownloadCallback downloadCallback = new IDownloadCallback.Stub() {
            @Override
            public String getDownloadRegisterKey() throws RemoteException {
                return null;
            }

            @Override
            public void refreshAppStatus(String pkgName, int appType, int status, int progress)
                    throws RemoteException {
                // Every progress update is pushed to JS with invokeAndKeepAlive, so one callback
                // receives the whole stream.
                jsCallback.invokeAndKeepAlive(Result.builder().callback(
                        parseDownloadAppStatus(pkgName, appType, status, progress)));
                if (mIsDirectDownload) {
                    // In direct mode the event with appType 1 and status 2 ends the flow: it
                    // unregisters this stub, and that unregistration then disconnects.
                    if (appType == 1 && status == 2) {
                        unregisterDownloadCallback(jsonObject, jsCallback);
                    }
                }
            }
        };
        params.setCallback(downloadCallback);
        AgdManager.registerDownloadCallback(params, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> taskOperationResult) {
                if (taskOperationResult.getStatusCode() == INVOKE_SUCCESS) {
                    // Stored only on success, so after a failed registration
                    // unregisterDownloadCallback fails with "downloadCallback is null".
                    downloadCallbacks.put(packageName, downloadCallback);
                }
                // In direct mode operateDownloadResultCode has already sent success, so the
                // registration status is not reported.
                if (mIsDirectDownload) {
                    return;
                }
                processInvokeResult(jsonObject, taskOperationResult, jsCallback);
            }
        });
    }

    /**
     * resume task
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void resumeTask(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.RESUME_TASK, jsonObject, jsCallback)) {
            return;
        }
        // Only the package name is sent; the status goes through processInvokeResult.
        ResumeTaskIPCRequest params = new ResumeTaskIPCRequest();
        params.setPackageName(getPackageName(jsonObject));
        AgdManager.resumeTask(params, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> taskOperationResult) {
                processInvokeResult(jsonObject, taskOperationResult, jsCallback);
            }
        });
    }

    /**
     * start download agd single app
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void startAgdDownloadApp(final JSONObject jsonObject, final JSCallback jsCallback) {
        // Params and callback are stored before connecting so that onActivityResult can resume the
        // flow. The chain then runs connect, startDownloadTask, processInvokeResult and
        // operateDownloadResultCode.
        mDownloadAppParams = jsonObject;
        mDownloadAppCallback = jsCallback;
        mIsDirectDownload = true;
        connect(jsonObject, jsCallback);
    }

    /**
     * start agd reserve app
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void startAgdReserveApp(final JSONObject jsonObject, final JSCallback jsCallback) {
        // An empty package name fails with code 202 before any other check. A missing context or
        // game package fails with 2001.
        final String packageName = getPackageName(jsonObject);
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG, "startAgdReserveApp reserve packageName is null");
            callbackReserveFail(packageName, jsCallback, 202);
            return;
        }
        if (!isReserveAppParamsValid()) {
            callbackReserveFail(packageName, jsCallback, 2001);
            return;
        }
        Context context = mQASDKInstance.getContext();
        // The promotion client is initialised on each call with the host context before the
        // reserve client is fetched.
        ImPromotionClient.getInstance().init(context, null, null);
        IImReserveClient mImReserveClient = ImPromotionClient.getInstance().getReserveClient();
        // The observer is created and registered only once per module instance, so it keeps the
        // jsonObject and jsCallback of the first startAgdReserveApp call. Later reservations
        // report status changes through that first callback, with the package name passed to
        // onStatusChange.
        if (mImReserveStatusObserver == null) {
            mImReserveStatusObserver = new IImReserveClient.IImReserveStatusObserver() {
                @Override
                public void onStatusChange(String packageName, int status) {
                    FastLogUtils.iF(TAG, "startAgdReserveApp onStatusChange pkg: "
                            + packageName + ",status: " + status);
                    JSONObject retData = new JSONObject();
                    retData.put(STRING_PACKAGE_NAME, packageName);
                    retData.put("appReserveStatus", status);
                    jsCallback.invoke(Result.builder().success(retData));
                }
            };
            mImReserveClient.addReserveStatusObserver(mImReserveStatusObserver);
        }
        // The referrer is tagged "reserved", and the install type "0020" is fixed for every
        // reservation.
        String referrer = getAgdReferrer(context, "reserved");
        FastLogUtils.iF(TAG, "startAgdReserveApp referrer: " + referrer);
        mImReserveClient.reserveApp(context, new ReserveParams.Builder()
                .setPackageName(getPackageName(jsonObject))
                .setInstallType("0020")
                .setReferrer(referrer).build(), new IImResultListener() {
            @Override
            public void onResult(@Nullable String pkg, int status) {
                FastLogUtils.iF(TAG, "startAgdReserveApp open agd: "
                        + pkg + ",result: " + status);
                // Every result of reserveApp, whatever its status, is sent through
                // callbackReserveFail as a failure carrying that status, while status changes
                // arrive as successes through the observer.
                callbackReserveFail(packageName, jsCallback, status);
            }
        });
    }

    /**
     * Sends a failure whose data is {packageName, code} through invoke.
     */
    private void callbackReserveFail(String packageName, JSCallback jsCallback, int status) {
        JSONObject retData = new JSONObject();
        retData.put(STRING_PACKAGE_NAME, packageName);
        retData.put("code", status);
        jsCallback.invoke(Result.builder().fail(retData));
    }

    /**
     * start download task
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void startDownloadTask(final JSONObject jsonObject, final JSCallback jsCallback) {
        // Also entered internally in direct mode from connect and from protocolResult with the
        // stored params.
        if (isInvalidInvoke(ApiType.START_TASK, jsonObject, jsCallback)) {
            return;
        }
        StartDownloadV2IPCRequest request = parseRequestParams(jsonObject);
        if (request == null) {
            jsCallback.invoke(Result.builder()
                    .fail("request params is null, failed", 2001));
            return;
        }
        AgdManager.startDownloadTaskV2(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> taskOperationResult) {
                FastLogUtils.iF(TAG, "startDownloadTask| onResult:"
                        + taskOperationResult.getStatusCode());

                processInvokeResult(jsonObject, taskOperationResult, jsCallback);
            }
        });
    }

    /**
     * unregister download callback
     *
     * @param jsonObject js params
     * @param jsCallback js callback
     */
    @JSMethod(uiThread = false)
    public void unregisterDownloadCallback(final JSONObject jsonObject, final JSCallback jsCallback) {
        if (isInvalidInvoke(ApiType.UNREGISTER_CALLBACK, jsonObject, jsCallback)) {
            return;
        }
        UnregisterDownloadCallbackIPCRequest unregisterRequest = new UnregisterDownloadCallbackIPCRequest();
        String packageName = getPackageName(jsonObject);
        unregisterRequest.setPackageName(packageName);
        // Looks up the stub stored at registration, because the service identifies the callback to
        // remove by that object.
        IDownloadCallback downloadCallback = downloadCallbacks.get(packageName);
        if (downloadCallback == null) {
            jsCallback.invoke(Result.builder()
                    .fail("downloadCallback is null", 2001));
            return;
        }
        unregisterRequest.setCallback(downloadCallback);
        AgdManager.unregisterDownloadCallback(unregisterRequest, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> taskOperationResult) {
                // In direct mode the flow ends with a disconnect, and no result is sent to JS.
                if (mIsDirectDownload) {
                    disconnect();
                    return;
                }
                processInvokeResult(jsonObject, taskOperationResult, jsCallback);
            }
        });
    }

}
