/*
 * Exposes AppGallery download distribution to quick-app JavaScript: connecting to the service,
 * starting, pausing, resuming, cancelling and querying download tasks, reading install referrers,
 * and subscribing to download progress. Each JS method first passes isInvalidInvoke, which runs
 * the checks tied to its AgdApi value, then reports usage, builds an IPC request and hands it to
 * AgdManager2. Results come back through ResultCallback and mostly pass through
 * processInvokeResult, which turns the status code into a JS success or failure and may launch a
 * resolution screen. Task calls are rejected while AgdManager2.getClient() is null. Download
 * callbacks that registered successfully are kept per package name, so unregistering can send the
 * same binder object back.
 */
package com.huawei.fastapp.api.module.agd;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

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
import com.huawei.fastapp.AgdManager2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AgdModule provides a series of JavaScript interfaces for Apps to interact with the AGD service of AppGallery.
 *
 */
@Module(name = "service.agd", registerType = BatchMode.BATCH)
public class AgdModule extends QAModule {

    /** Tag for log */
    private static final String TAG = "AgdModule";

    /**
     * Status code the service returns for a successful call; every other code goes to the failure
     * branches of processInvokeResult or to the callers' else branches.
     */
    private static final int INVOKE_SUCCESS = 0;


    /**
     * Keys of the object that getInstallReferrer returns to JS. The time values are copied
     * unchanged from the referrer response.
     */
    private static final String STRING_CLICK_TIME = "clickTime";

    /**
     * Key read from JS params to name the target app. It is also written into every result object
     * that describes a single app.
     */
    private static final String STRING_PACKAGE_NAME = "packageName";

    /**
     * Used twice: parseRequestParams reads it from the start-download params, and
     * getInstallReferrer writes it into its result.
     */
    private static final String STRING_REFERRER = "referrer";

    private static final String STRING_INSTALL_TIME = "installTime";

    /**
     * The appType, status and progress keys are shared by the queryTasks entries and the events
     * from registerDownloadCallback, so both produce objects of the same shape.
     */
    private static final String STRING_APP_TYPE = "appType";

    private static final String STRING_STATUS = "status";

    private static final String STRING_PROGRESS = "progress";

    /** registered download callbacks, keyed by package name */
    private final ConcurrentHashMap<String, IDownloadCallback> downloadCallbacks = new ConcurrentHashMap<>();

    /**
     * Optional start-download fields read by parseRequestParams; an absent or empty one is left
     * unset on the request.
     */
    private static final String STRING_ADV_PLATFORM = "advPlatform";

    private static final String STRING_CONTENT_ID = "contentId";

    private static final String STRING_DOWNLOAD_FLAG = "downloadFlag";

    private static final String STRING_SUPPORT_FUNCTION = "supportFunction";

    private static final String STRING_INSTALL_TYPE = "installType";

    /**
     * Read from JS params only when the installed market is too old for the signature check;
     * otherwise the media package comes from the running instance.
     */
    private static final String STRING_MEDIA_PKG = "mediaPkg";

    private static final String STRING_ADV_INFO = "advInfo";

    private static final String STRING_DOWNLOAD_PARAMS = "downloadParams";

    /**
     * JS flag that controls whether failures may open a resolution screen; absent means allowed.
     */
    private static final String STRING_IS_ALLOW_AGD_RESOLUTION = "isAllowAgdResolution";

    /**
     * Key under which the running instance's signature goes into the JSON data string of a
     * start-download request.
     */
    private static final String KEY_FAST_MEDIA_PKG_SIGN = "mediaPkgSign";

    /** huawei appmarket support check quick app signature at version 12.4.1.001 */
    private static final int AG_SUPPORT_VERSION_FOR_QUICK_APP_SIGN_CHECK = 120401001;
    /**
     * Key of the array in the queryTasks result, e.g.
     * {"tasks":[{"packageName":...,"appType":...,"status":...,"progress":...}]}.
     */
    private static final String STRING_TASKS = "tasks";

    /**
     * Returns the first entry of names that matches rpk, in iteration order, or "" if none matches
     * or if rpk is empty or names is null. An entry containing '*' has every asterisk removed and
     * is used as a prefix: "com.example.*" becomes "com.example." and matches "com.example.game".
     * An entry without '*' must equal rpk exactly. Empty entries are skipped, and a bare "*"
     * becomes an empty prefix that matches any non-empty rpk.
     */
    public static String getMatchedName(String rpk, Collection<String> names) {

        // "" is the no-match value; callers test the result with TextUtils.isEmpty.
        String matchedName = "";
        if (!TextUtils.isEmpty(rpk) && names != null) {
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    // The ternary picks the rule per entry. For example, with rpk "a.b.c", the
                    // entry "a.b" fails the exact match and "a.*" passes as prefix "a.".
                    if (name.contains("*") ? rpk.startsWith(name.replace("*", "")) : rpk.equals(name)) {
                        matchedName = name;
                        break;
                    }
                }
            }
        }
        FastLogUtils.iF(TAG, "getMatchedName| MatchedName: " + matchedName);
        return matchedName;
    }

    /**
     * get quick app Media package name
     *
     * @return quick app Media package name
     */
    private String getMediaPkgName() {
        // Stays "" unless the instance is a FastSDKInstance; callers send it as the media package
        // only to markets that pass the signature-check test.
        String mediaPkgName = "";
        if (mQASDKInstance instanceof FastSDKInstance) {
            mediaPkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        return mediaPkgName;
    }

    private String getPackageName(JSONObject params) {
        // fastjson's getString returns null for a missing key, so the result can be "", null or a
        // name; callers test it with TextUtils.isEmpty.
        String packageName = "";
        if (params != null) {
            packageName = params.getString(STRING_PACKAGE_NAME);
        }
        return packageName;
    }

    /**
     * check whether Agd of huawei appmarket support quick app checking
     *
     * @return true means agd support quick app checking
     */
    private boolean isAgSupportQuickAppSignCheck() {
        // Checked first because the package lookup below needs the instance's Context.
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.iF(TAG, "isAgSupportQuickAppSignCheck: context is null");
            return false;
        }
        // Stays 0 when the market is not installed or the lookup throws. Then the comparison is
        // false and callers use the older path.
        int versionCode = 0;
        try {
            PackageManager packageManager = mQASDKInstance.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.appmarket", 16384);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get appmarket versionCode fail");
        }
        // Plain numeric threshold. A versionCode of 120400999 gives false, and 120401001 or higher
        // gives true.
        boolean isAgSupport = versionCode >= AG_SUPPORT_VERSION_FOR_QUICK_APP_SIGN_CHECK;
        FastLogUtils.iF(TAG, "isAgSupportQuickAppSignCheck=" + isAgSupport + "  versionCode=" + versionCode);
        return isAgSupport;
    }

    private boolean isAllowAgdResolution(JSONObject jsonObject) {
        // Defaults to true. Only an explicit false in the params turns resolution off, because
        // getBoolean returns null for a missing key.
        boolean isAllowAgdResolution = true;
        if (jsonObject != null) {
            Boolean tmpAllow = jsonObject.getBoolean(STRING_IS_ALLOW_AGD_RESOLUTION);
            if (tmpAllow != null) {
                isAllowAgdResolution = tmpAllow;
            }
        }
        return isAllowAgdResolution;
    }

    /**
     * Returns true if the instance or its Context is missing, so callers can bail out before
     * calling getContext().
     */
    private boolean isContextNull(QASDKInstance sdkInstance) {
        if (sdkInstance == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance is null");
            return true;
        }
        if (sdkInstance.getContext() == null) {
            FastLogUtils.wF(TAG, "isContextNull| QASDKInstance.getContext() is null");
            return true;
        }
        return false;
    }

    /**
     * Invalid call check
     *
     * @param api used for check
     * @param params params from JS call
     * @param callback check result
     * @return true means invalid invoke
     */
    private boolean isInvalidInvoke(AgdApi api, JSONObject params, JSCallback callback) {
        // The null-callback check comes first. A call without a callback is rejected silently
        // because there is nowhere to send a result.
        FastLogUtils.iF(TAG, "isInvalidInvoke| call API:" + api);
        if (callback == null) {
            FastLogUtils.eF(TAG, "isInvalidInvoke| JsCallback is null");
            return true;
        }
        // The task cases have no break: after the package-name check they fall into the
        // QUERY_TASKS client/context check and then into DISCONNECT's return false. QUERY_TASKS
        // therefore skips the package-name check, and CONNECT has its own chain of checks.
        switch (api) {
            case CONNECT:
                if (isContextNull(mQASDKInstance)) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| context is null, return");
                    callback.invokeAndKeepAlive(Result.builder().fail("connect failed", 2001));
                    return true;
                }
                // An existing connection is answered with success, but true is returned so that
                // connect() does not initialise again.
                if (AgdManager2.isConnected()) {
                    FastLogUtils.iF(TAG, "isInvalidInvoke| already connected");
                    callback.invokeAndKeepAlive(Result.builder().success());
                    return true;
                }
                // In restricted execution mode, connect is refused with the card-not-supported
                // failure.
                if (ComponentModuleRegistry.getExecutionMode()
                        == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
                    FastLogUtils.iF(TAG, "isInvalidInvoke| FastSDKManager.runMode() "
                            + "== FastSDKManager.RunMode.RESTRICTION");
                    callback.invokeAndKeepAlive(Result.builder().fail("card not supported", 2001));
                    return true;
                }
                // The whitelist is consulted only when the market cannot verify the quick-app
                // signature itself. Newer markets accept any rpk here.
                if (!isAgSupportQuickAppSignCheck()) {
                    FastLogUtils.iF(TAG, "isInvalidInvoke| isAgSupportQuickAppSignCheck = false");
                    if (!isTrustedRpk()) {
                        FastLogUtils.wF(TAG, "isInvalidInvoke| isTrustedRpk = false");
                        callback.invoke(Result.builder().fail("is not trusted rpk", 2001));
                        return true;
                    }
                }
                return false;
            case START_TASK:
            case PAUSE_TASK:
            case RESUME_TASK:
            case CANCEL_TASK:
            case REGISTER_CALLBACK:
            case UNREGISTER_CALLBACK:
            case GET_REFERRER:
                // Covers the cases that need a target app. A missing or empty packageName ends the
                // call before any IPC is made.
                if (TextUtils.isEmpty(getPackageName(params))) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| packageName is null");
                    callback.invoke(Result.builder().fail("packageName is null", 2001));
                    return true;
                }
            case QUERY_TASKS:
                // Shared by QUERY_TASKS and, through fall-through, by every task case above. It
                // requires a client from AgdManager2 and a live Context.
                if (AgdManager2.getClient() == null || isContextNull(mQASDKInstance)) {
                    FastLogUtils.eF(TAG, "isInvalidInvoke| agdClient or context is null");
                    callback.invoke(Result.builder().fail("cannot invoke, failed", 2001));
                    return true;
                }
            case DISCONNECT:
                return false;
            default:
                return false;
        }
    }

    /**
     * An apk-loader environment is always trusted. Otherwise the rpk's package name is matched
     * against the whitelist's allowed AGD rpks with getMatchedName. A missing whitelist means not
     * trusted.
     */
    private boolean isTrustedRpk() {
        if (QAEnvironment.isApkLoader()) { // trusted for apkloader
            return true;
        }
        String rpkPackageName = mQASDKInstance.getPackageName(); // normal rpk
        // For a fast game, the name from getPackageInfo replaces getPackageName before the
        // whitelist is matched.
        if (mQASDKInstance instanceof FastSDKInstance && ((FastSDKInstance) mQASDKInstance).isFastGame()) {
            FastLogUtils.iF(TAG, "isInvalidInvoke| isGame rpk");     //FastGame rpk
            rpkPackageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        IFastAppWhiteList whitelistUtil = FastAppWhiteListProvider.getWhiteList();
        if (whitelistUtil != null) {
            String matchRpkPkgName = getMatchedName(rpkPackageName, whitelistUtil.getAgdAllowedRpks());
            if (!TextUtils.isEmpty(matchRpkPkgName)) {
                return true;
            }
        } else {
            FastLogUtils.wF(TAG, "isInvalidInvoke| whitelistUtil is null");
        }
        return false;
    }

    /**
     * Parse download task IPCRequest params
     *
     * @param jsonObject JSONObject params from JS call
     * @return StartDownloadV2IPCRequest
     */
    @SuppressWarnings("squid:S3776")
    private StartDownloadV2IPCRequest parseRequestParams(JSONObject jsonObject) {
        // Returns null when the params are null or have no packageName, and procStartDownloadTask
        // reports that as a failure. Optional fields are copied only when they are present and
        // non-empty, so unset ones keep the request's defaults.
        if (jsonObject == null) {
            return null;
        }
        String packageName = jsonObject.getString(STRING_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        StartDownloadV2IPCRequest request = new StartDownloadV2IPCRequest();
        request.setPackageName(packageName);
        // On a market that passes the version test, the media package and its signature come from
        // the running FastSDKInstance and any mediaPkg in the params is ignored. If the instance
        // is not a FastSDKInstance, neither value is set.
        if (isAgSupportQuickAppSignCheck()) {
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSdkInstance = (FastSDKInstance)mQASDKInstance;
                // newer huawei appmarket, pass mediaPkg together with mediaPkgSign
                String mediaPkg = fastSdkInstance.getPackageInfo().getPackageName();
                if (!TextUtils.isEmpty(mediaPkg)) {
                    request.setMediaPkg(mediaPkg);
                }
                JSONObject jsonData = new JSONObject();
                // The signature is not set directly; it is wrapped as {"mediaPkgSign": sign} and
                // sent as the request's JSON data string.
                String sign = fastSdkInstance.getPackageInfo().getSignature();
                jsonData.put(KEY_FAST_MEDIA_PKG_SIGN, sign);

                request.setJsonData(jsonData.toJSONString());
            }
        } else { // lower version huawei appmarket, take mediaPkg from params
            String mediaPkg = jsonObject.getString(STRING_MEDIA_PKG);
            if (!TextUtils.isEmpty(mediaPkg)) {
                request.setMediaPkg(mediaPkg);
            }
        }

        String advInfo = jsonObject.getString(STRING_ADV_INFO);
        if (!TextUtils.isEmpty(advInfo)) {
            request.setAdvInfo(advInfo);
        }

        String downloadParams = jsonObject.getString(STRING_DOWNLOAD_PARAMS);
        if (!TextUtils.isEmpty(downloadParams)) {
            request.setDownloadParams(downloadParams);
        }

        String referrer = jsonObject.getString(STRING_REFERRER);
        if (!TextUtils.isEmpty(referrer)) {
            request.setReferrer(referrer);
        }

        // getInteger returns null for a missing key, which leaves the advPlatform field unset. The
        // same holds for downloadFlag and supportFunction below.
        Integer advPlatform = jsonObject.getInteger(STRING_ADV_PLATFORM);
        if (advPlatform != null) {
            request.setAdvPlatform(advPlatform);
        }

        String contentId = jsonObject.getString(STRING_CONTENT_ID);
        if (!TextUtils.isEmpty(contentId)) {
            request.setContentId(contentId);
        }

        Integer downloadFlag = jsonObject.getInteger(STRING_DOWNLOAD_FLAG);
        if (downloadFlag != null) {
            request.setDownloadFlag(downloadFlag);
        }

        Integer supportFunction = jsonObject.getInteger(STRING_SUPPORT_FUNCTION);
        if (supportFunction != null) {
            request.setSupportFunction(supportFunction);
        }

        String installType = jsonObject.getString(STRING_INSTALL_TYPE);
        if (!TextUtils.isEmpty(installType)) {
            request.setInstallType(installType);
        }

        return request;
    }

    /**
     * Start the download task once the execution check has passed.
     *
     * @param params params from JS call
     * @param callback return the request result to JS
     */
    @SuppressWarnings("squid:S1602")
    private void procStartDownloadTask(JSONObject params, JSCallback callback) {
        // Reached only after startDownloadTask's foreground check has allowed the call. The usual
        // validation still runs here.
        if (isInvalidInvoke(AgdApi.START_TASK, params, callback)) {
            return;
        }
        reportUseInfo("startDownloadTask");
        // Parsing comes after validation, so a null request here can only mean the params
        // themselves were unusable.
        StartDownloadV2IPCRequest request = parseRequestParams(params);
        if (request == null) {
            callback.invoke(Result.builder().fail("request params is null, failed", 2001));
            return;
        }
        // The original params are passed on, so processInvokeResult can read isAllowAgdResolution
        // from them.
        AgdManager2.startDownloadTaskV2(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                FastLogUtils.iF(TAG, "startDownloadTask| onResult:" + status.getStatusCode());
                processInvokeResult(params, status, callback);
            }
        });
    }

    @SuppressWarnings("squid:S3776")
    private <T extends BaseIPCResponse> void processInvokeResult(JSONObject jsonObject, Status<T> status, JSCallback callback) {
        int resultCode = status.getStatusCode();
        if (isContextNull(mQASDKInstance)) {
            FastLogUtils.eF(TAG, "processInvokeResult| context is null, return");
            return;
        }
        FastLogUtils.iF(TAG, "processInvokeResult| resultCode=" + resultCode);
        Context context = mQASDKInstance.getContext();
        if (resultCode == INVOKE_SUCCESS) {
            callback.invokeAndKeepAlive(Result.builder().success());
        } else if (resultCode == 2 || resultCode == 6 || resultCode == 15) {
            // these codes may be resolved by AppGallery through a resolution intent
            if (isAllowAgdResolution(jsonObject) && context instanceof Activity) {
                try {
                    FastLogUtils.wF(TAG, "processInvokeResult| startResolutionForResult");
                    // A failed resolution launch is only logged; the failure result below is still
                    // sent.
                    status.startResolutionForResult((Activity) context, 6);
                } catch (IntentSender.SendIntentException e) {
                    FastLogUtils.eF(TAG, "processInvokeResult| SendIntentException");
                }
            }
            // For code 6 the message includes the response's own result. For example, getResult()
            // 3 gives "failed, childErrorCode=3" with code 6. A missing or differently typed
            // response gives 0.
            if (resultCode == 6) {
                int childErrorCode = 0;
                if (status.getResponse() != null
                    && status.getResponse() instanceof TaskOperationResponse) {
                    childErrorCode = ((TaskOperationResponse) status.getResponse()).getResult();
                }
                FastLogUtils.eF(TAG, "processInvokeResult| childErrorCode=" + childErrorCode);
                callback.invokeAndKeepAlive(Result.builder().fail("failed, childErrorCode=" + childErrorCode, resultCode));
            } else {
                callback.invokeAndKeepAlive(Result.builder().fail("failed", resultCode));
            }

        } else {
            callback.invokeAndKeepAlive(Result.builder().fail("failed", resultCode));
        }
    }

    private void reportUseInfo(String method) {
        // Skipped when there is no instance; otherwise the usage is reported with this module's
        // tag and the JS method name.
        if (mQASDKInstance != null) {
            PayBiReporter.reportUsage(this.mQASDKInstance.getContext(), TAG, method);
        }
    }

    /**
     * Cancel the download task of the passed Application.
     *
     * @param params carries the packageName for agd service to check
     * @param callback to notify app the result
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void cancelTask(JSONObject params, JSCallback callback) {
        // Cancels by package name after the shared validation; the service's reply goes through
        // processInvokeResult.
        if (isInvalidInvoke(AgdApi.CANCEL_TASK, params, callback)) {
            return;
        }
        reportUseInfo("cancelTask");
        CancelTaskIPCRequest request = new CancelTaskIPCRequest();
        request.setPackageName(getPackageName(params));
        // The media package is sent only to markets that support the signature check; older
        // markets get just the target package.
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        AgdManager2.cancelTask(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                processInvokeResult(params, status, callback);
            }
        });
    }


    /**
     * connect to agd service which used by following agd related methods.
     *
     */
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void connect(final JSONObject params, final JSCallback callback) {
        // isInvalidInvoke both filters and short-circuits: an existing connection is answered
        // there and the method stops.
        if (isInvalidInvoke(AgdApi.CONNECT, params, callback)) {
            return;
        }
        reportUseInfo("connect");
        // These callbacks may fire more than once over the connection's life, so each result uses
        // invokeAndKeepAlive.
        AgdApiClient.ConnectionCallbacks connectionCallback = new AgdApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected() {
                FastLogUtils.iF(TAG, "onConnected");
                callback.invokeAndKeepAlive(Result.builder().success());
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                // The failure is always reported first. A resolution screen is then tried only for
                // codes 4 and 7, when allowed, and only if the Context is an Activity.
                int resultCode = result.getStatusCode();
                FastLogUtils.eF(TAG, "SendIntentException| resultCode:" + resultCode);
                callback.invokeAndKeepAlive(Result
                    .builder().fail("onConnectionFailed:" + result.getErrorMessage(), resultCode));
                Context context = mQASDKInstance.getContext();
                if (isAllowAgdResolution(params)
                    && (resultCode == 4
                    || resultCode == 7)) {
                    if (context instanceof Activity) {
                        try {
                            FastLogUtils.wF(TAG,
                                "onConnectionFailed| startResolutionForResult, resultCode=" + resultCode);
                            result.startResolutionForResult((Activity) context, 6);
                        } catch (IntentSender.SendIntentException e) {
                            FastLogUtils.eF(TAG, "onConnectionFailed| SendIntentException");
                        }
                    }
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                FastLogUtils.wF(TAG, "onConnectionSuspended| cause:" + cause);
                callback.invokeAndKeepAlive(Result.builder().fail("connection suspended", cause));
            }
        };
        // Starts the connection with the callbacks above; the outcome reaches JS only through
        // them.
        AgdManager2.init(mQASDKInstance.getContext(), connectionCallback);
    }

    /**
     * Disconnect agd service
     *
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void disconnect() {
        // Takes no parameters and no callback, skips validation, and leaves downloadCallbacks
        // unchanged.
        reportUseInfo("disconnect");
        AgdManager2.disconnect();
    }

    /**
     * Get referrer which used for statistics.
     *
     * @param params carries the packageName for agd service to check
     * @param callback to notify app the result
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void getInstallReferrer(JSONObject params, JSCallback callback) {
        // Requires a packageName and a connected client through the GET_REFERRER checks.
        if (isInvalidInvoke(AgdApi.GET_REFERRER, params, callback)) {
            return;
        }
        reportUseInfo("getInstallReferrer");
        QueryReferrerIPCRequest request = new QueryReferrerIPCRequest();
        final String packageName = getPackageName(params);
        request.setPackageName(packageName);
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        AgdManager2.getInstallReferrer(request, new ResultCallback<QueryReferrerResponse>() {
            @Override
            public void onResult(Status<QueryReferrerResponse> status) {
                int resultId = status.getStatusCode();
                // On success the result is built from the response, using the packageName from the
                // params rather than from the response. It is sent with invoke, unlike the
                // keep-alive results of processInvokeResult. Other codes use the shared mapping.
                if (resultId == INVOKE_SUCCESS) {
                    String referrer = status.getResponse().getInstallReferrer();
                    long clickTime = status.getResponse().getClickTimestampSeconds();
                    long installTime = status.getResponse().getInstallTimestampSeconds();
                    JSONObject referrerResult = new JSONObject();
                    referrerResult.put(STRING_PACKAGE_NAME, packageName);
                    referrerResult.put(STRING_REFERRER, referrer);
                    referrerResult.put(STRING_CLICK_TIME, clickTime);
                    referrerResult.put(STRING_INSTALL_TIME, installTime);
                    callback.invoke(Result.builder().success(referrerResult));
                } else {
                    processInvokeResult(params, status, callback);
                }
            }
        });
    }

    /**
     * try pause the task for passed Application.
     *
     * @param params carries the packageName for agd service to check
     * @param callback to notify app the result
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void pauseTask(JSONObject params, JSCallback callback) {
        // Pauses by package name after the shared validation; the result goes through
        // processInvokeResult.
        if (isInvalidInvoke(AgdApi.PAUSE_TASK, params, callback)) {
            return;
        }
        reportUseInfo("pauseTask");
        PauseTaskIPCRequest request = new PauseTaskIPCRequest();
        request.setPackageName(getPackageName(params));
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        AgdManager2.pauseTask(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                processInvokeResult(params, status, callback);
            }
        });
    }

    /**
     * Query a group of Applications of the download tasks.
     *
     * @param callback return the tasks query result built from {@link QueryTaskResponse}.
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void queryTasks(JSONObject params, JSCallback callback) {
        // Needs no packageName. QUERY_TASKS checks only the client and the Context, and the
        // request carries just the optional media package.
        if (isInvalidInvoke(AgdApi.QUERY_TASKS, params, callback)) {
            return;
        }
        reportUseInfo("queryTasks");
        QueryTaskIPCRequest request = new QueryTaskIPCRequest();
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        AgdManager2.queryTasks(request, new ResultCallback<QueryTaskResponse>() {
            @Override
            public void onResult(Status<QueryTaskResponse> status) {
                int resultId = status.getStatusCode();
                if (resultId == INVOKE_SUCCESS) {
                    // Each map entry becomes one object keyed by package name. An empty map still
                    // yields {"tasks": []}.
                    Map<String, TaskInfo> taskList = status.getResponse().getTaskList();
                    JSONObject tasks = new JSONObject();
                    JSONArray taskArray = new JSONArray();
                    if (taskList.size() > 0) {
                        for (Map.Entry<String, TaskInfo> taskInfo : taskList.entrySet()) {
                            JSONObject childTask = new JSONObject();
                            childTask.put(STRING_PACKAGE_NAME, taskInfo.getKey());
                            childTask.put(STRING_APP_TYPE, taskInfo.getValue().getAppStatusType());
                            childTask.put(STRING_STATUS, taskInfo.getValue().getStatus());
                            childTask.put(STRING_PROGRESS, taskInfo.getValue().getProgress());
                            taskArray.add(childTask);
                        }
                    }
                    tasks.put(STRING_TASKS, taskArray);
                    callback.invokeAndKeepAlive(Result.builder().success(tasks));
                } else {
                    processInvokeResult(params, status, callback);
                }
            }
        });
    }

    /**
     * register to receive the downloading events.
     *
     * @param params carries the packageName passed to AppGallery
     * @param callback to notify the result.
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void registerDownloadCallback(JSONObject params, JSCallback callback) {
        // Subscribes a binder callback for one package. The same JS callback receives the
        // registration result and, later, every progress event.
        if (isInvalidInvoke(AgdApi.REGISTER_CALLBACK, params, callback)) {
            return;
        }
        reportUseInfo("registerDownloadCallback");
        RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
        final String packageName = getPackageName(params);
        request.setPackageName(packageName);
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        final IDownloadCallback downloadCallback = new IDownloadCallback.Stub() {
            @Override
            public String getDownloadRegisterKey() throws RemoteException {
                return null;
            }

            // Each event from the service is forwarded as a callback-type result, with the same
            // four keys used by the queryTasks entries.
            @Override
            public void refreshAppStatus(String packageName, int appType, int status, int progress)
                throws RemoteException {
                JSONObject result = new JSONObject();
                result.put(STRING_PACKAGE_NAME, packageName);
                result.put(STRING_APP_TYPE, appType);
                result.put(STRING_STATUS, status);
                result.put(STRING_PROGRESS, progress);
                callback.invokeAndKeepAlive(Result.builder().callback(result));

            }
        };
        request.setCallback(downloadCallback);
        AgdManager2.registerDownloadCallback(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                // The binder is stored only on status 0. A later successful registration for the
                // same package replaces the stored one, because put overwrites.
                if (status.getStatusCode() == 0) {
                    downloadCallbacks.put(packageName, downloadCallback);
                }
                processInvokeResult(params, status, callback);
            }
        });
    }

    /**
     * try resume downloading the task for passed Application.
     *
     * @param params carries the packageName for agd service to check
     * @param callback to notify app the result
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void resumeTask(JSONObject params, JSCallback callback) {
        // Resumes by package name after the shared validation; the result goes through
        // processInvokeResult.
        if (isInvalidInvoke(AgdApi.RESUME_TASK, params, callback)) {
            return;
        }
        reportUseInfo("resumeTask");
        ResumeTaskIPCRequest request = new ResumeTaskIPCRequest();
        request.setPackageName(getPackageName(params));
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        AgdManager2.resumeTask(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                processInvokeResult(params, status, callback);
            }
        });
    }

    /**
     * Start a download task after the execution check has allowed it.
     *
     * @param params params from JS call
     * @param callback return the request result to JS
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void startDownloadTask(final JSONObject params, final JSCallback callback) {
        // Runs the foreground start check before anything else. Only a Boolean true lets the
        // download proceed. Null or false is answered with USER_REJECT, code 201, unless the
        // callback is null.
        ForegroundStartChecker.judgeExecuteWithWhiteList(mQASDKInstance, 2, "startDownloadTask", true, isAllowed -> {
            if (isAllowed != null && isAllowed) {
                procStartDownloadTask(params, callback);
            } else {
                FastLogUtils.iF(TAG, "startDownloadTask restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
            }
        });
    }

    /**
     * unregister to receive the downloading events.
     *
     * @param params carries the packageName passed to AppGallery
     * @param callback to notify the result.
     */
    @SuppressWarnings("squid:S1602")
    @JSMethod(uiThread = false, target = "service.agd", targetType = TargetType.MODULE)
    public void unregisterDownloadCallback(JSONObject params, JSCallback callback) {
        // Needs the exact IDownloadCallback stored by registerDownloadCallback. Without one it
        // fails with 2001 before any IPC is made.
        if (isInvalidInvoke(AgdApi.UNREGISTER_CALLBACK, params, callback)) {
            return;
        }
        reportUseInfo("unregisterDownloadCallback");
        UnregisterDownloadCallbackIPCRequest request = new UnregisterDownloadCallbackIPCRequest();
        final String packageName = getPackageName(params);
        request.setPackageName(packageName);
        if (isAgSupportQuickAppSignCheck()) {
            request.setMediaPkg(getMediaPkgName());
        }
        final IDownloadCallback downloadCallback = downloadCallbacks.get(packageName);
        if (downloadCallback == null) {
            callback.invoke(Result.builder().fail("downloadCallback is null", 2001));
            return;
        }
        request.setCallback(downloadCallback);
        AgdManager2.unregisterDownloadCallback(request, new ResultCallback<TaskOperationResponse>() {
            @Override
            public void onResult(Status<TaskOperationResponse> status) {
                if (status.getStatusCode() == 0) {
                    // The two-argument remove deletes the entry only if it still maps to this
                    // binder, so a newer registration made in the meantime is kept.
                    downloadCallbacks.remove(packageName, downloadCallback);
                }
                processInvokeResult(params, status, callback);
            }
        });
    }

    /**
     * Selects which checks isInvalidInvoke applies. DISCONNECT, and any value without a case,
     * passes with no checks.
     */
    public enum AgdApi {
        CONNECT, DISCONNECT, START_TASK, PAUSE_TASK, RESUME_TASK, CANCEL_TASK, REGISTER_CALLBACK, UNREGISTER_CALLBACK, QUERY_TASKS, GET_REFERRER
    }
}
