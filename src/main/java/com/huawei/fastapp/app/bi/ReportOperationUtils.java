/*
 * Sends operation reports to the store server in two ways. The static path takes an operation code
 * and detail id and registers the server.store address. Then, on a concurrent worker, it fetches
 * the OAID, fills a DistOperReportRequest with run mode, recommendation switch and OAID tracking,
 * and sends it with no callback. reportWithSign first gets a sign from a startup request, then
 * sends a signed request and answers through ResultCallback2. An instance keeps operation,
 * reportUri, context and callback in fields: startReport sets them, then loginAndReport,
 * handleStartupResponse and handleOperationResponse chain the session, startup and report requests
 * and answer the JSCallback.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.BiUtils;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.ResultResponse;
import com.huawei.fastapp.RunnableTask;
import com.huawei.fastapp.StatusCallback;
import com.huawei.fastapp.TelephoneInformationManager;
import com.huawei.fastapp.QueueType;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.TaskProvider;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.ServerRequestHelper;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * BI operation report utils
 */

public class ReportOperationUtils {

    /**
     * Operation codes passed as strings to DistOperReportRequest.create; reportDetailType7,
     * reportDetailType16 and reportCurrentUriOper26 send 7, 16 and 26, and the other codes are not
     * used in this file.
     */
    public final static String OPER_CODE_7 = "7";

    public final static String OPER_CODE_16 = "16";

    public final static String OPER_CODE_2 = "2";

    public final static String OPER_CODE_26 = "26";

    public final static String OPER_CODE_27 = "27";

    public final static String OPER_CODE_28 = "28";

    public final static String OPER_CODE_29 = "29";

    public final static String OPER_CODE_30 = "30";

    public final static String URI_SCHEME = "quickapp";

    public final static String LOG_TAG = "ReportOperationUtils";

    /**
     * Instance state for the startReport chain: operation and reportUri feed createSignedRequest,
     * callback receives the final result, and context drives login and trial-mode checks. Calling
     * startReport again before the first chain finishes makes the earlier chain's later steps use
     * the new values.
     */
    public String operation;

    public String reportUri;

    public Context context;

    public JSCallback callback;

    /**
     * Only stores the context; startReport must run to set the other fields before the request
     * chain reads them.
     */
    public ReportOperationUtils(Context context) {
        this.context = context;
    }

    /**
     * 只有中国地区使用
     *
     * @param context 上下文
     * @param operCodeCNGlobal 操作码
     */
    public static void reportChinaEvent(final Context context, final String operCodeCNGlobal) {
        // Gate for China-only events: outside China nothing is sent and only an error log is
        // written.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF(LOG_TAG, "ServiceCountry is not in china");
            return;
        }
        
        // The detail id comes from the current loader info; with no loader info or an empty id the
        // event is dropped without any log.
        LoaderInfo extension = (LoaderInfo) AppContextHolder2.INSTANCE.getLoaderInfo();
        if (extension != null) {
            String agDetailId = extension.getAgDetailID();
            if (!TextUtils.isEmpty(agDetailId)) {
                reportOperationAsync(context, operCodeCNGlobal, agDetailId, FastAppManager.getServiceType());
            }
        }
    }

    /**
     * Skips null or empty detail ids, otherwise sends code 7 with the current service type.
     */
    public static void reportDetailType7(final Context context, final String agDetailId) {
        if (!TextUtils.isEmpty(agDetailId)) {
            reportOperationAsync(context, OPER_CODE_7, agDetailId, FastAppManager.getServiceType());
        }
    }

    /**
     * Same as reportDetailType7 but with code 16.
     */
    public static void reportDetailType16(final Context context, final String agDetailId) {
        if (!TextUtils.isEmpty(agDetailId)) {
            reportOperationAsync(context, OPER_CODE_16, agDetailId, FastAppManager.getServiceType());
        }
    }

    /**
     * Same lookup as reportChinaEvent with code 26, but without the China check.
     */
    public static void reportCurrentUriOper26(final Context context) {
        LoaderInfo extension = (LoaderInfo) AppContextHolder2.INSTANCE.getLoaderInfo();
        if (extension != null) {
            String agDetailId = extension.getAgDetailID();
            if (!TextUtils.isEmpty(agDetailId)) {
                reportOperationAsync(context, OPER_CODE_26, agDetailId, FastAppManager.getServiceType());
            }
        }
    }

    /**
     * Entry of the fire-and-forget path; the address is registered on the caller's thread before
     * the task is queued, so the worker's request finds server.store set.
     */
    public static void reportOperationAsync(final Context context, final String operCode,
                                             final String agDetailID, final int serviceType) {
        // A null context or the APK loader environment ends the call with only a log line; no task
        // is posted.
        if (context == null || QAEnvironment.isApkLoader()) {
            FastLogUtils.eF(LOG_TAG, "QAEnvironment.isApkLoader() =" + QAEnvironment.isApkLoader());
            return;
        }

        ensureServerAddr();
        TaskExecutor2.INSTANCE.postTo(QueueType.CONCURRENT,
                new ReportRunnable(context, operCode, agDetailID, serviceType));
    }

    public static void reportDistOper(final Context context, final String operCodeCNGlobal,
                                       final String agDetailID, final int serviceType) {
        // Unlike reportOperationAsync this does no context, loader or address checks and no OAID
        // lookup; the request carries only code, detail id, service type and run mode (3 in trial
        // mode, else 2).
        TaskExecutor2.INSTANCE.postTo(QueueType.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                // reportDistOper
                BaseRequestBean req = DistOperReportRequest.create(operCodeCNGlobal, agDetailID, serviceType);
                req.setRunMode(TrialModeChecker2.isTrialMode(context) ? 3 : 2);
                ServerAgent.invokeServer(req, null);
            }
        });
    }

    /**
     * Same as reportDistOper, but the request is built with a caller-supplied oaidTrack instead of
     * the value sendOperationReport would compute.
     */
    public static void reportDistOperEx(final Context context, final String operCodeCNGlobal,
                                         final String agDetailID, final int serviceType, final int oaidTrack) {
        TaskExecutor2.INSTANCE.postTo(QueueType.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                // reportDistOper
                BaseRequestBean req = DistOperReportRequest.createWithOaidReport(operCodeCNGlobal, agDetailID,
                        serviceType, oaidTrack);
                req.setRunMode(TrialModeChecker2.isTrialMode(context) ? 3 : 2);
                ServerAgent.invokeServer(req, null);
            }
        });
    }

    /**
     * Called from ReportRunnable after the OAID lookup and forwards unchanged to
     * sendOperationReport.
     */
    public static void reportWithOaid(Context ctx, String oaid, boolean isOaidTrackLimited,
                                       DistOperReportRequest operReportRequest) {
        sendOperationReport(ctx, oaid, isOaidTrackLimited, operReportRequest);
    }

    /**
     * 发起上报OPER请求给商店服务端
     *
     * @param ctx 上下文
     * @param oaid oaid
     * @param isOaidTrackLimited 是否限制OAID广告跟踪
     * @param operReportRequest 报告请求对象
     */
    public static void sendOperationReport(Context ctx, String oaid, boolean isOaidTrackLimited,
                                           DistOperReportRequest operReportRequest) {


        // Fills the caller's request in place; run mode is 3 in trial mode, 2 otherwise.
        operReportRequest.setRunMode(TrialModeChecker2.isTrialMode(ctx) ? 3 : 2);
        operReportRequest.setOaid(oaid);
        SettingsStore settingsProvider = SettingsStore.getInstance(ctx);
        // Only the exact string "true" counts as on, so a null or any other setting gives 0 below.
        String switcher = settingsProvider.getStringByProvider("recommend_switch", null);
        // 海外不上报推荐开关
        boolean controlByHook = true;
        // Hook options can disable the switch everywhere; with no hook options only the China
        // check decides.
        if (HookManager.getInstance().getPrimaryHookOptions() != null) {
        	controlByHook = !HookManager.getInstance().getPrimaryHookOptions().isRecommendSwitchDisabled();
        }
        // Result is 1 only when the hook allows it, the country is China and the setting is
        // "true"; for example a China user with no stored setting gets 0, and any user outside
        // China gets 0.
        if (controlByHook && AgreementUtil.INSTANCE.isChinaCountry()) {
            if ("true".equals(switcher)) {
                operReportRequest.setRecommendSwitch_(1);
            } else {
                operReportRequest.setRecommendSwitch_(0);
            }
        } else {
        	operReportRequest.setRecommendSwitch_(0);
        }

        // Inside China the tracking field is always -2, whatever the OAID lookup returned.
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            operReportRequest.setOaidTrack(-2);
        } else {
            // 1 表示使用OAID进行有限广告跟踪, 0 表示不进行有限广告跟踪
            if (isOaidTrackLimited) {
                operReportRequest.setOaidTrack(1);
            } else {
                operReportRequest.setOaidTrack(0);
            }
            // An empty or null OAID overrides the flag: a failed lookup (oaid "" and limited
            // false) ends with -1, not 0.
            if (TextUtils.isEmpty(oaid)) {
                operReportRequest.setOaidTrack(-1);
            }
        }
        // Sent with no callback, so the server's answer is not checked here.
        ServerAgent.invokeServer(operReportRequest, null);
    }

    /**
     * Public alias of executeRequest, used by reportWithSign.
     */
    public static void dispatchRequest(
            Context context, BaseRequestBean baseRequestBean, ResultCallback2 resultCallback) {
        executeRequest(context, baseRequestBean, resultCallback);
    }

    public static void executeRequest(Context context, BaseRequestBean baseRequestBean, final ResultCallback2 callback) {
        // Taken before the call so the DFX hook can time the request from this moment.
        final long startTime = System.currentTimeMillis();
        ServerAgent.invokeServer(baseRequestBean, new IServerCallBack() {
            @Override
            public void notifyResult(RequestBean req, ResponseBean resp) {
                // The DFX hook receives every result, successful or not, before the caller's
                // callback runs.
                reportToDfxHook(context, req.getMethod_(), req.getUrl(), startTime, resp);
                // Success needs both the transport response code and the server return code to be
                // 0.
                if (resp.getResponseCode() == 0
                        && resp.getRtnCode_() == 0) {
                    // The request type picks the payload: a startup request yields its sign, an
                    // operation report yields an empty string, and any other pairing fails even
                    // with both codes 0.
                    if (req instanceof StartupRequest && resp instanceof StartupResponse) {
                        String sign = ((StartupResponse) resp).getSign_();
                        forwardCallback(callback, true, sign);
                    } else if (req instanceof DistOperReportRequest && resp instanceof ResultResponse) {
                        forwardCallback(callback, true, "");
                    } else {
                        forwardCallback(callback, false, "type not matched");
                    }
                } else {
                    // Example failure text: response code 1 and return code 0 give
                    // "resCode:1;rtnCode:0".
                    forwardCallback(callback, false, "resCode:" + resp.getResponseCode() + ";rtnCode:" + resp.getRtnCode_());
                }
            }

            @Override
            public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            }

            @Override
            public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
                // Progress steps are delegated to ServerRequestHelper, which receives this
                // callback instance.
                return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
            }
        });
    }

    /**
     * Sends a startup request without authorization to get the sign; the result arrives through
     * callback, and any Throwable while building or sending becomes onFail prefixed "getSign Ex:".
     */
    public static void fetchSign(Context ctx, final ResultCallback2 callback) {
        try {
            // 获取sign
            final StartupRequest req = buildStartupRequest(null);
            req.setRunMode(TrialModeChecker2.isTrialMode(ctx) ? 3 : 2);
            // Configured MCC, MNC and phone type replace the request's values only when all three
            // are non-null. Because this runs after buildStartupRequest, it also replaces the
            // empty MCC and MNC set outside China. A null config throws here, and the catch turns
            // that into a failure.
            if (FastAppManager.getInstance().getConfig().getBiSetting().getMcc() != null
                    && FastAppManager.getInstance().getConfig().getBiSetting().getMnc() != null
                    && FastAppManager.getInstance().getConfig().getBiSetting().getPhoneType() != null) {
                req.setMcc_(FastAppManager.getInstance().getConfig().getBiSetting().getMcc());
                req.setMnc_(FastAppManager.getInstance().getConfig().getBiSetting().getMnc());
                req.setPhoneType_(FastAppManager.getInstance().getConfig().getBiSetting().getPhoneType());
            }
            // Overrides the REQUEST_NETWORK_REF_CACHE type set by buildStartupRequest, so this
            // path prefers cached startup data.
            req.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);

            executeRequest(ctx, req, callback);

        } catch (Throwable e) {
            invokeCallback(callback, false, "getSign Ex:" + e.getMessage());
        }
    }

    /**
     * Builds the startup request shared by fetchSign and loginAndReport; preAuthCode may be null,
     * as fetchSign and trial mode pass.
     */
    public static StartupRequest buildStartupRequest(String preAuthCode) {
        StartupRequest req = StartupRequest.newInstance();
        req.setAuthorization(preAuthCode);
        req.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        // Cache lifetime is 7 * 24, that is 168, in whatever unit StartupRequest uses.
        req.setCacheExpiredTime(7 * 24);
        // Appending the service type gives each service type its own cache entry, so cached data
        // for one type is not reused for another.
        req.setCacheID(req.getCacheID() + FastAppManager.getServiceType());
        req.setServiceType_(FastAppManager.getServiceType());
        req.setBlockIfProtocolNotAgreed(false);
        req.setIsFirstLaunch_(0);
        // 获取区域码
        AgreementUtil agreementUtil = AgreementUtil.INSTANCE;
        req.setAccountZone_(agreementUtil.getEffectiveCountryCode());
        // Outside China MCC and MNC go out empty unless fetchSign refills them from config.
        if (!agreementUtil.isChinaCountry()) {
            req.setMcc_("");
            req.setMnc_("");
        }
        String locale = TelephoneInformationManager.getDeviceModelTag();
        req.setLocale_(locale);
        return req;
    }

    /**
     * Registers the store address from GrsUrlManager only when none is set, so an address
     * registered earlier is kept; reportOperationAsync and reportWithSign call this before
     * sending.
     */
    public static void ensureServerAddr() {
        // 确保设置server地址
        ServerAddrConfig.ServerAddr addr = ServerAddrConfig.getServerAddr("server.store");
        if (TextUtils.isEmpty(addr.getAddr())) {
            addr.setAddr(GrsUrlManager.getStoreServiceUrl());
            ServerAddrConfig.registerServerAddr("server.store", addr);
        }
    }

    /**
     * Alias of buildQuickAppUri.
     */
    public static String buildUri(String packageName, String source) {
        return buildQuickAppUri(packageName, source);
    }

    /**
     * Alias of createDistOperRequest.
     */
    public static DistOperReportRequest createOperRequest(
            Context ctx, String sign, String operCodeCNGlobal, String reportUri) {

        return createDistOperRequest(ctx, sign, operCodeCNGlobal, reportUri);
    }

    /**
     * Pass-through to invokeCallback.
     */
    public static void forwardCallback(ResultCallback2 callback, boolean isSuccess, String reportContent) {
        invokeCallback(callback, isSuccess, reportContent);
    }

    /**
     * Pass-through to invokeFailCallback.
     */
    public static void forwardFailCallback(JSCallback callback, Object errMsg, int errCode) {
        invokeFailCallback(callback, errMsg, errCode);
    }

    /**
     * With a null callback this returns without doing anything, so the failure is not delivered
     * anywhere.
     */
    public static void invokeFailCallback(JSCallback callback, Object message, int errorCode) {
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().fail(message, errorCode));
    }

    /**
     * Null callbacks are ignored here as well.
     */
    public static void invokeSuccessCallback(JSCallback callback, Object message) {
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().success(message));
    }

    /**
     * Null callbacks are ignored; otherwise isSuccess picks onSuccess or onFail with the same
     * text.
     */
    public static void invokeCallback(ResultCallback2 callback, boolean isSuccess, String reportContent) {
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            callback.onSuccess(reportContent);
        } else {
            callback.onFail(reportContent);
        }
    }

    /**
     * Builds the signed report for reportWithSign; device id fields are set only when getUniqueId2
     * returns a value, otherwise the request goes out without them.
     */
    public static DistOperReportRequest createDistOperRequest(
            Context ctx, String sign, String operCodeCNGlobal, String reportUri) {
        DistOperReportRequest req = DistOperReportRequest.create(operCodeCNGlobal,
                reportUri, FastAppManager.getServiceType());
        req.setSign(sign);
        HwDeviceIdEx.UniqueId ids = DeviceInfoUtil3.getUniqueId2(ctx);
        if (ids != null) {
            req.setDeviceId_(ids.id);
            req.setDeviceIdType_(ids.type);
            req.setDeviceIdRealType(ids.realType);
        }
        // Run mode 3 in trial mode, 2 otherwise, as on the other requests in this class.
        req.setRunMode(TrialModeChecker2.isTrialMode(ctx) ? 3 : 2);
        return req;
    }

    /**
     * Passes request timing and the response to the configured DFX store hook; nothing happens
     * when the config or the hook is null.
     */
    public static void reportToDfxHook(final Context ctx, final String method, final String url,
            final long startMill, final ResponseBean resp) {
        FastAppConfig config = FastAppManager.getInstance().getConfig();
        if (config != null) {
            IDfxStoreApiHook dfxHook = config.getDfxStoreHook();
            if (dfxHook != null) {
                dfxHook.dfxStoreReportBI(ctx, method, url, startMill, resp);
            }
        }
    }

    public static void reportWithSign(final Context context, final String operCodeCNGlobal,
            final String packageName, final String source, final ResultCallback2 resultCallback) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Registered before fetchSign so the startup request has a store address.
        ensureServerAddr();
        // 获取sign
        fetchSign(context, new ResultCallback2() {
            @Override
            public void onFail(String message) {
                forwardCallback(resultCallback, false, "getSign failed:" + message);
            }

            @Override
            public void onSuccess(String message) {
                String sign = message;
                // An empty sign fails the report even though the startup call itself succeeded.
                if (TextUtils.isEmpty(sign)) {
                    forwardCallback(resultCallback, false, "sign is empty");
                    return;
                }
                String reportUri = buildUri(packageName, source);
                // 部分来源统一使用固定的source：shortCutApk
                if (AppUtils.isShortCutApkSource(source)) {
                    reportUri = buildUri(packageName, "shortCutApk");
                }

                // buildQuickAppUri returns an empty string when the URI does not parse, and that
                // ends here as a failure.
                if (TextUtils.isEmpty(reportUri)) {
                    forwardCallback(resultCallback, false, "report uri is empty");
                } else {
                    // 上报操作
                    if (context == null) {
                        forwardCallback(resultCallback, false, "ctx is null");
                        return;
                    }
                    DistOperReportRequest distOperReportRequest =
                            createOperRequest(context, sign, operCodeCNGlobal, reportUri);
                    // The outcome reaches resultCallback through executeRequest; on success it
                    // carries an empty string.
                    dispatchRequest(context, distOperReportRequest, resultCallback);
                }
            }
        });
    }

    /**
     * Uses the seven-argument java.net.URI constructor with pkgName as host, no port (-1) and the
     * query source=<reportAttr>, so illegal query characters are quoted. A host that fails
     * server-authority parsing throws URISyntaxException and yields the empty string.
     */
    public static String buildQuickAppUri(String pkgName, String reportAttr) {
        String quickappUri;
        try {
            URI uri = new URI(URI_SCHEME, null, pkgName, -1, null, "source=" + reportAttr, null);
            quickappUri = uri.toString();

        } catch (URISyntaxException e) {
            quickappUri = "";
        }
        return quickappUri;
    }

    /**
     * Queued task for reportOperationAsync that holds the report's arguments until the worker runs
     * it.
     */
    private static class ReportRunnable implements RunnableTask {

        private final Context context;

        private final String operCodeCNGlobal;

        private final String agDetailID;

        private final int serviceType;

        ReportRunnable(final Context context, final String operCodeCNGlobal,
                final String agDetailID, final int serviceType) {
            this.context = context;
            this.operCodeCNGlobal = operCodeCNGlobal;
            this.agDetailID = agDetailID;
            this.serviceType = serviceType;
        }

        @Override
        public void run() {
            // Both outcomes send the report. Success passes the OAID and its limited-tracking
            // flag; failure sends an empty OAID with false, which sendOperationReport turns into
            // oaidTrack -1 outside China.
            BiUtils.getOaid(context, new StatusCallback() {
                @Override
                public void onSuccess(String oaid, boolean isOaidTrackLimited) {
                    DistOperReportRequest operReportRequest =
                            DistOperReportRequest.create(operCodeCNGlobal, agDetailID, serviceType);
                    reportWithOaid(context, oaid, isOaidTrackLimited, operReportRequest);
                }

                @Override
                public void onFail(String errMsg) {
                    DistOperReportRequest operReportRequest =
                            DistOperReportRequest.create(operCodeCNGlobal, agDetailID, serviceType);
                    reportWithOaid(context, "", false, operReportRequest);
                    // Logged at info level after the report has already been sent.
                    FastLogUtils.iF(LOG_TAG, "reportOperation onFail " + errMsg);
                }
            });
        }
    }

    /**
     * Result sink for fetchSign, executeRequest and reportWithSign; onSuccess receives the sign or
     * an empty string, onFail a readable reason.
     */
    public interface ResultCallback2 {
        void onSuccess(String message);

        void onFail(String message);
    }

    /**
     * Stores the arguments in fields, then runs the address check and loginAndReport on a
     * ThreadPools2 worker, so the call returns at once and the result reaches callback later.
     */
    public void startReport(String operCodeCNGlobal, String reportUri, JSCallback callback) {
        this.operation = operCodeCNGlobal;
        this.reportUri = reportUri;
        this.callback = callback;
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 确保设置server地址
                ServerAddrConfig.ServerAddr addr = ServerAddrConfig.getServerAddr(
                        "server.store");
                // Same check as ensureServerAddr, written out inline.
                if (TextUtils.isEmpty(addr.getAddr())) {
                    addr.setAddr(GrsUrlManager.getStoreServiceUrl());
                    ServerAddrConfig.registerServerAddr("server.store", addr);
                }

                loginAndReport();
            }
        });
    }

    public final void loginAndReport() {
        // Requests a session id; failure becomes the JS error "login error" with code 200.
        Task<String> task = TaskProvider.getInstance().requestSessionId(context, true, false, LOG_TAG);
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                forwardFailCallback(callback, "login error", 200);
            }
        });
        
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String sessionID) {
                // The session id is written to the shared UserSession before the authorization is
                // read from it.
                UserSession session = UserSession.getInstance();
                session.setSessionId(sessionID);
                String authorization = session.obtainAuthorization();
                int reqType = 3;
                // Trial mode sends run mode 3 with no authorization; otherwise run mode 2 with the
                // session's authorization.
                if (!TrialModeChecker2.isTrialMode(context)) {
                    reqType = 2;
                } else {
                    authorization = null;
                }

                final long startMill = System.currentTimeMillis();
                BaseRequestBean startupReq = buildStartupRequest(authorization);
                startupReq.setRunMode(reqType);
                ServerAgent.invokeServer(startupReq, new IServerCallBack() {
                    @Override
                    public void notifyResult(RequestBean req, ResponseBean resp) {
                        // The startup result continues the chain in handleStartupResponse.
                        handleStartupResponse(context, req.getMethod_(), req.getUrl(), startMill, resp);
                    }

                    @Override
                    public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                    }

                    @Override
                    public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
                        return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
                    }
                });

            }
        });
    }

    /**
     * Last step of the instance chain. Answers callback with the server's return description, or
     * "operSuccess" when that is empty; a response of another type fails with code 200.
     */
    public final void handleOperationResponse(String method, String url, long startMill, ResponseBean resp) {
        reportToDfxHook(context, method, url, startMill, resp);
        if (!(resp instanceof ResultResponse)) {
            invokeFailCallback(callback, "not ResultResponse", 200);
            return;
        }
        ResultResponse response = (ResultResponse) resp;
        if (response.getResponseCode() == 0
                && response.getRtnCode_() == 0) {
            String des = response.getRtnDesc_();
            invokeSuccessCallback(callback, TextUtils.isEmpty(des) ? "operSuccess" : des);
        } else {
            // Only the response code is passed, so response code 0 with return code 5 fails with
            // error code 0.
            invokeFailCallback(callback, "oper not success", response.getResponseCode());
        }
    }

    /**
     * Middle step: a StartupResponse with both codes 0 supplies the sign for the operation report;
     * otherwise callback fails with code 200 for a wrong type, or with the response code.
     */
    public final void handleStartupResponse(final Context ctx, String method, String url,
            long startMill, ResponseBean resp) {
        reportToDfxHook(ctx, method, url, startMill, resp);
        if (!(resp instanceof StartupResponse)) {
            invokeFailCallback(callback, "not StartupResponse", 200);
            return;
        }
        StartupResponse response = (StartupResponse) resp;
        if (response.getResponseCode() == 0
                && response.getRtnCode_() == 0) {
            String sign = response.getSign_();
            // Separate start time, so the DFX hook times the report request rather than the
            // startup.
            final long startMill2 = System.currentTimeMillis();
            final DistOperReportRequest request = createSignedRequest(sign);
            ServerAgent.invokeServer(request, new IServerCallBack() {
                @Override
                public void notifyResult(RequestBean req, ResponseBean resp) {
                    // Method and URL are read from the captured request object.
                    handleOperationResponse(request.getMethod_(), request.getUrl(), startMill2, resp);
                }

                @Override
                public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                }

                @Override
                public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
                    return ServerRequestHelper.performRequest(this, i, requestBean, responseBean);
                }
            });
        } else {
            invokeFailCallback(callback, "startUp not success", response.getResponseCode());
        }
    }

    /**
     * Reads the operation and reportUri set by startReport; the sign comes from the startup
     * response.
     */
    public final DistOperReportRequest createSignedRequest(String sign) {
        DistOperReportRequest request = DistOperReportRequest.create(operation, reportUri, FastAppManager.getServiceType());
        request.setRunMode(TrialModeChecker2.isTrialMode(context) ? 3 : 2);
        request.setSign(sign);
        return request;
    }

    /**
     * A click on the ad banner's app: reported as the menu's ad install click (code 16).
     */
    public static void reportAdClick(final Context context, final String agDetailId) {
        reportDetailType16(context, agDetailId);
    }

    /**
     * The ad's installed app is opened: reported as the jump to an installed app (code 7).
     */
    public static void reportOpenApp(final Context context, final String agDetailId) {
        reportDetailType7(context, agDetailId);
    }
}
