/*
 * Extends ServerTask with request signing, startup-request handling, recall on sign errors,
 * switching to a backup address, and API reporting. Before a request runs, preExcuted checks
 * whether a signed BaseRequestBean still lacks a sign that HcridSession cannot supply. If so, it
 * issues a StartupRequest synchronously on the single executor; a successful response saves its
 * params and supplies the sign. After execution, onExcuted reports errors and KPIs. For return
 * codes 1021 or 1011 it reissues a startup request a bounded number of times, resets the sign and
 * sets response code 1. onRetryCompleted moves a request to the backup address once its retries
 * are used up.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RouteStrategy;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.serverreqkit.util.ServerBiReportUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.DiagnoseReporter;
import com.huawei.fastapp.StringUtils5;
import com.huawei.fastapp.ThreadPools;
import com.huawei.fastapp.UserAgentHelper;

import java.util.concurrent.CountDownLatch;

public class ServerTaskEx extends ServerTask {
    private static final long MAX_WAINT_FOR_THREAD_POOL = 3000;
    private static final String TAG = "ServerTaskEx";
    private static final long WAIT_PER_TIME = 200;
    /**
     * Set in onRequest; 0 means onRequest has not run, which suppresses the KPI report in
     * onExcuted.
     */
    private long taskStartTime = 0;
    /**
     * Counts recall attempts across onExcuted calls on this instance; an instance made by copy
     * starts again at 0.
     */
    private int reCallFrontTimes = 0;

    public ServerTaskEx(RequestBean requestBean, IServerCallBack iServerCallBack) {
        super(requestBean, iServerCallBack);
    }

    /**
     * True only for a BaseRequestBean that is not a StartupRequest, needs a sign, has an empty
     * sign, and finds a blank sign in HcridSession. As a side effect, a sign present in the
     * session is copied into the request, so calling this can complete the request without a
     * startup call.
     */
    private boolean isDependentFront2RefreshMandatoryParamValue() {
        if (!(getRequest() instanceof BaseRequestBean)) {
            return false;
        }
        if (getRequest() instanceof StartupRequest) {
            return false;
        }
        if (!((BaseRequestBean) getRequest()).isNeedSign()) {
            return false;
        }
        BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
        if (!TextUtils.isEmpty(baseRequestBean.getSign_())) {
            return false;
        }
        String sign = HcridSession.getInstance().getSign(baseRequestBean.getServiceType_());
        if (StringUtils5.isBlank(sign)) {
            ServerReqKitLog.LOG.d(TAG, "no sign in HcridSession");
            return true;
        }
        ServerReqKitLog.LOG.d(TAG, "has sign in HcridSession");
        baseRequestBean.setSign_(sign);
        return false;
    }

    /**
     * Takes the service type from the request, or the default store type otherwise. The need for a
     * startup call is checked again inside the executor task, because a startup queued earlier may
     * already have stored the session sign; in that case the response stays null.
     */
    private ResponseBean prepareStartupRequest(RequestBean requestBean) {
        ResponseBean responseBean;
        int defaultServiceType = AppStoreType.getDefaultServiceType();
        if (requestBean instanceof BaseRequestBean) {
            defaultServiceType = ((BaseRequestBean) requestBean).getServiceType_();
        }
        if (waitForThreadPool()) {
            SyncListener syncListener = new SyncListener();
            int serviceType = defaultServiceType;
            ThreadPools.singleExecutor.execute(() -> {
                if (isDependentFront2RefreshMandatoryParamValue()) {
                    syncListener.response = syncCallStartupRequest(serviceType, requestBean);
                } else {
                    ServerReqKitLog.LOG.d(TAG, "startup request already called");
                }
                // Releases the caller blocked in await once the response field has been written,
                // so the caller reads the value set here.
                syncListener.countDownLatch.countDown();
            });
            try {
                // On interruption the interrupt flag is restored and the response read so far,
                // possibly null, is returned.
                syncListener.countDownLatch.await();
            } catch (InterruptedException unused) {
                ServerReqKitLog.LOG.w(TAG, "await interrupted");
                Thread.currentThread().interrupt();
            }
            responseBean = syncListener.response;
        } else {
            responseBean = syncCallStartupRequest(defaultServiceType, requestBean);
        }
        return responseBean;
    }

    public static boolean reCallFrontSync(int i) {
        return RecallFrontSync.reCallFrontSync(i);
    }

    /**
     * Applies a new sign only to a BaseRequestBean that needs signing, and only when the given
     * sign is non-null.
     */
    private void resetSign(String str) {
        if (getRequest() instanceof BaseRequestBean) {
            BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
            if (baseRequestBean.isNeedSign() && str != null) {
                ServerReqKitLog.LOG.i(TAG, "resetSign");
                baseRequestBean.setSign(str);
            }
        }
    }

    /**
     * Runs a StartupRequest with the request's route strategy and the given service type through a
     * fresh task. It repeats callStore while that task's retry allows. Each response that is a
     * StartupResponse with response and return code 0 saves its params and resets this task's
     * sign. Returns the last response.
     */
    private ResponseBean syncCallStartupRequest(int i, RequestBean requestBean) {
        StartupRequest newInstance = StartupRequest.newInstance();
        newInstance.setRouteStrategy(requestBean.getRouteStrategy());
        newInstance.setIsBack_(1);
        newInstance.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        newInstance.setServiceType_(i);
        ServerTask serverTaskEx = new ServerTaskEx(newInstance, null);
        // The URL comes from ServerUrlLoader, unlike the recall path, which uses
        // ServerAddrConfig.getAddr.
        newInstance.setUrl(new ServerUrlLoader().loadUrl(newInstance));
        ResponseBean callStore;
        do {
            callStore = serverTaskEx.callStore();
            if ((callStore instanceof StartupResponse) && callStore.getResponseCode() == 0 && callStore.getRtnCode_() == 0) {
                StartupResponse startupResponse = (StartupResponse) callStore;
                startupResponse.saveParams(newInstance);
                resetSign(startupResponse.getSign_());
            }
        } while (serverTaskEx.retry(callStore));
        return callStore;
    }

    /**
     * Polls every 200 ms while the single executor has active tasks. With a pool that stays busy,
     * the loop breaks after the 17th sleep, when waitedMillis has reached 3200 and exceeds 3000.
     */
    private boolean waitForThreadPool() {
        long waitedMillis = 0;
        while (ThreadPools.singleExecutor.getActiveCount() > 0) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException unused) {
                ServerReqKitLog.LOG.d(TAG, "wait for thread terminated");
            }
            if (waitedMillis > 3000) {
                break;
            }
            waitedMillis += 200;
            ServerReqKitLog.LOG.d(TAG, "wait for the front2 result");
        }
        return true;
    }

        @Override
    public ServerTask copy() {
        // The copy carries over the response, handler, listener and cache flag. Its sign is then
        // overwritten with HcridSession's current sign for the service type.
        ServerTaskEx serverTaskEx = new ServerTaskEx(getRequest(), this.callback);
        serverTaskEx.setResponse(getResponse());
        serverTaskEx.handler = this.handler;
        serverTaskEx.listener = this.listener;
        serverTaskEx.setReadCacheSucc(isReadCacheSucc());
        if (serverTaskEx.getRequest() instanceof BaseRequestBean) {
            BaseRequestBean baseRequestBean = (BaseRequestBean) serverTaskEx.getRequest();
            baseRequestBean.setSign(HcridSession.getInstance().getSign(baseRequestBean.getServiceType_()));
        }
        return serverTaskEx;
    }

        @Override
    public String getUserAgent() {
        // Prefers UserAgentHelper's value and falls back to the parent's when it is null or empty.
        String userAgent = UserAgentHelper.getUserAgent2();
        if (TextUtils.isEmpty(userAgent)) {
            return super.getUserAgent();
        }
        return userAgent;
    }

    @Override
    public void onExcuted(ResponseBean responseBean) {
        // Any non-zero response code or return code is reported as an API error. The duration is
        // measured from taskStartTime.
        if (!(responseBean.getResponseCode() == 0 && responseBean.getRtnCode_() == 0)) {
            ServerBiReportUtils.reportApiError(responseBean, getRequest(), System.currentTimeMillis() - this.taskStartTime, getBody(), null, null);
        }
        // KPI is reported only when onRequest recorded a start time; resBufFlag is 1 when the
        // response came from isResBuf.
        if (this.taskStartTime > 0) {
            int resBufFlag = 0;
            if (this.isResBuf) {
                resBufFlag = 1;
            }
            ServerBiReportUtils.reportAPIKPI(getRequest(), this.requestTime + this.parseTime, resBufFlag, this.parseTime, this.resLength, getBody(), null, null);
        }
        // Casts without checking, so the request must be a BaseRequestBean here.
        BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
        if (baseRequestBean.isNeedRecallFront() && RecallFrontSync.isReCallFront(responseBean.getRtnCode_())) {
            // Allows 1 recall in the background and 3 in the foreground. The counter is
            // post-incremented: in the foreground, counts 0, 1 and 2 proceed and the fourth call
            // returns. The counter still grows after the limit is reached.
            int maxRecallTimes = 1;
            if (ActivityUtils2.isRunningForeground(ApplicationWrapper.d().b())) {
                maxRecallTimes = 3;
            }
            int recallTimes = this.reCallFrontTimes;
            this.reCallFrontTimes = recallTimes + 1;
            if (recallTimes >= maxRecallTimes) {
                return;
            }
            ServerReqKitLog.LOG.e(TAG, "reCallFrontSync, hcrID or sign error! method:" + getRequest().getMethod_() + ", rtnCode:" + responseBean.getRtnCode_());
            // When the startup yields a sign, it replaces the request's sign and the response code
            // becomes 1. When it yields null, the response is left unchanged, or has already been
            // given -405 inside that call.
            String reCallFrontSyncServiceType = RecallFrontSync.reCallFrontSyncServiceType(baseRequestBean.getServiceType_(), responseBean, baseRequestBean.getRouteStrategy());
            if (reCallFrontSyncServiceType != null) {
                resetSign(reCallFrontSyncServiceType);
                responseBean.setResponseCode(1);
            }
        }
    }

    @Override
    public void onJsonParsed(String body, String httpResponse, ResponseBean responseBean) {
    }

    @Override
    public void onRequest() {
        this.taskStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean onRetryCompleted(ResponseBean responseBean) {
        boolean useBackup = false;
        if (!(getRequest() instanceof BaseRequestBean)) {
            return false;
        }
        BaseRequestBean baseRequestBean = (BaseRequestBean) getRequest();
        ServerAddrConfig.ServerAddr serverAddr = ServerAddrConfig.getServerAddr(baseRequestBean.getServiceType_(), baseRequestBean.targetServer);
        if (serverAddr.isUseBackupAddr()) {
            String addr = serverAddr.getAddr();
            if (!TextUtils.isEmpty(addr) && !addr.equals(baseRequestBean.getUrl())) {
                useBackup = true;
            }
        } else if (responseBean.getErrCause() == ResponseBean.ErrorCause.IO_EXCEPTION || responseBean.getErrCause() == ResponseBean.ErrorCause.CONNECT_EXCEPTION || responseBean.getErrCause() == ResponseBean.ErrorCause.UNKNOWN_EXCEPTION) {
            DiagnoseReporter.getInstance().startDiagnose(baseRequestBean.getUrl());
        }
        if (useBackup) {
            ServerReqKitLog.LOG.i(TAG, "onRetryCompleted, trans to backupUrl");
            baseRequestBean.setUrl(serverAddr.getAddr());
            this.retryTimes = 0;
        }
        ServerReqKitLog.LOG.i(TAG, "[" + baseRequestBean.getMethod_() + "]onRetryCompleted retry=" + useBackup);
        return useBackup;
    }

    @Override
    public ResponseBean preExcuted(RequestBean requestBean) {
        // Null lets the request proceed normally; the check itself may already have filled the
        // sign from the session.
        if (!isDependentFront2RefreshMandatoryParamValue()) {
            return null;
        }
        return prepareStartupRequest(requestBean);
    }

    /**
     * Hands the startup response from the executor thread to the waiting caller through a latch
     * with count 1.
     */
    public static final class SyncListener {
        private final CountDownLatch countDownLatch;
        private ResponseBean response;

        public SyncListener() {
            this.countDownLatch = new CountDownLatch(1);
        }
    }

    public static class RecallFrontSync {
        private RecallFrontSync() {
        }

        /**
         * The two return codes that trigger a recall to the startup request.
         */
        private static boolean isReCallFront(int i) {
            return i == 1021 || i == 1011;
        }

        public static boolean reCallFrontSync(int i) {
            // True for codes that need no recall; otherwise performs a startup with the default
            // service type and reports whether it produced a sign.
            return !isReCallFront(i) || reCallFrontSyncServiceType(AppStoreType.getDefaultServiceType(), null);
        }

        /**
         * Performs a single callStore with no retry loop. Returns the startup sign when the
         * startup succeeded and either no response was given or isServiceZone_ is 1. Otherwise it
         * sets -405 on the given response and returns null; a failed startup returns null without
         * touching the response.
         */
        public static String reCallFrontSyncServiceType(int i, ResponseBean responseBean, @Nullable RouteStrategy routeStrategy) {
            StartupRequest newInstance = StartupRequest.newInstance();
            newInstance.setIsBack_(1);
            newInstance.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
            newInstance.setServiceType_(i);
            newInstance.setRouteStrategy(routeStrategy);
            ServerTask serverTaskEx = new ServerTaskEx(newInstance, null);
            newInstance.setUrl(ServerAddrConfig.getAddr(newInstance.getServiceType_(), newInstance.targetServer));
            ResponseBean callStore = serverTaskEx.callStore();
            if (!(callStore instanceof StartupResponse) || callStore.getRtnCode_() != 0 || callStore.getResponseCode() != 0) {
                return null;
            }
            StartupResponse startupResponse = (StartupResponse) callStore;
            startupResponse.saveParams(newInstance);
            // For example, a successful startup with isServiceZone_ 0 and a non-null response
            // yields null and response code -405.
            if (responseBean == null || startupResponse.getIsServiceZone_() == 1) {
                return startupResponse.getSign_();
            }
            responseBean.setResponseCode(-405);
            return null;
        }

        public static boolean reCallFrontSyncServiceType(int i, ResponseBean responseBean) {
            // Reports only whether a sign was obtained, without passing a route strategy.
            return reCallFrontSyncServiceType(i, responseBean, (RouteStrategy) null) != null;
        }
    }
}
