/*
 * Sends server requests asynchronously or synchronously and lets registered interceptors replace
 * responses. The async entry points wrap the caller's callback in InterceptedCallback and pass it
 * to invokeServerAsync. A blocked request gets a generated error response; otherwise
 * ServerUrlLoader resolves the URL and the task runs on an executor chosen by request type, with
 * list requests going through ServerTaskCache. The sync entry point resolves the URL, runs the
 * task on the calling thread, then applies any interceptor itself. The single-thread
 * serialThreadPool keeps interceptor waits and delayed deliveries in submission order.
 */
package com.huawei.appgallery.serverreqkit.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerInterceptListener;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.listener.IServerResultListener;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appgallery.serverreqkit.impl.cache.ServerTaskCache;
import com.huawei.appgallery.serverreqkit.impl.support.ServerTaskEx;
import com.huawei.appgallery.serverreqkit.impl.support.ServerUrlLoader;
import com.huawei.appgallery.serverreqkit.impl.trial.WhiteListManager;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.FeatureFlags2;
import com.huawei.fastapp.NamedThreadFactory3;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@ApiDefine(uri = IServerAgent.class)
@Singleton
public class ServerAgentImpl implements IServerAgent {
    private static final String TAG = "ServerAgentImpl";

    /**
     * invokeType values that interrupterUrlForInvoke uses to pick the path a loaded URL takes.
     */
    public static final int INVOKE_STORE = 1;
    public static final int INVOKE_STORE_APPLIST = 2;

    /**
     * The only message code BlockMainHandler acts on; other codes are ignored.
     */
    private static final int MAIN_THREAD_MSG_CODE = 0;

    private static final String KEY_BG_WORK_CACHED_FLAG = "requestCachedFlag";

    private static final int FIRST_PAGE = 1;

    /**
     * Upper bound on waiting for an interceptor's Task; on timeout the original response is kept.
     */
    private static final long INTERCEPT_TIME_OUT_SECONDS = 6;

    /**
     * Static, so every list request shares one ServerTaskCache.
     */
    private static ServerTaskCache cache = new ServerTaskCache();

    /**
     * One worker thread: jobs run strictly in order. This lets notifyResult queue behind the
     * interception job that prePostResult submitted.
     */
    private static ExecutorService serialThreadPool = Executors.newFixedThreadPool(1, new NamedThreadFactory3(TAG));

    /**
     * Holds one request and response and delivers them to the callback on the main looper. The
     * blocked-request path uses it so that notifyResult follows prePostResult.
     */
    public static class BlockMainHandler extends Handler {

        private final IServerCallBack callback;
        private final RequestBean request;
        private final ResponseBean response;

        public BlockMainHandler(IServerCallBack callback, RequestBean request, ResponseBean response) {
            super(Looper.getMainLooper());
            this.callback = callback;
            this.request = request;
            this.response = response;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MAIN_THREAD_MSG_CODE) {
                this.callback.notifyResult(request, response);
            }
        }
    }

    /**
     * Wraps the caller's callback, which may be null. prePostResult decides whether to intercept
     * and stores any replacement; notifyResult then delivers it. This relies on prePostResult
     * being called before notifyResult on the same instance.
     */
    public static class InterceptedCallback implements IServerCallBack {

        @Nullable
        private IServerCallBack originalCallback;
        /**
         * Set only in prePostResult; read by notifyResult to decide whether delivery must queue
         * behind interception.
         */
        private boolean needIntercept = false;
        /**
         * Written on the serial thread and stays null when the interceptor fails or times out.
         */
        @Nullable
        private ResponseBean interceptedResponse = null;

        public InterceptedCallback(@Nullable IServerCallBack originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            // Queuing on serialThreadPool puts delivery after the pending interception job, so
            // interceptedResponse is already written when read here. The call itself is then
            // handed to AsyncTasks.DEFAULT.
            if (needIntercept) {
                serialThreadPool.execute(() -> AsyncTasks.DEFAULT.execute(() -> {
                    if (this.originalCallback != null) {
                        // A null replacement (failed or timed-out interceptor) falls back to the
                        // original response.
                        if (this.interceptedResponse != null) {
                            this.originalCallback.notifyResult(requestBean, this.interceptedResponse);
                        } else {
                            this.originalCallback.notifyResult(requestBean, responseBean);
                        }
                    }
                }));
            } else if (this.originalCallback != null) {
                this.originalCallback.notifyResult(requestBean, responseBean);
            }
        }

        /**
         * With no wrapped callback, progress is answered with 0.
         */
        @Override
        public int onProgressUpdate(int i, RequestBean requestBean, ResponseBean responseBean) {
            if (this.originalCallback == null) {
                return 0;
            }
            return this.originalCallback.onProgressUpdate(i, requestBean, responseBean);
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            // Consumes the per-request registration, so it serves one response at most; otherwise
            // the default listener, possibly null, comes back.
            IServerInterceptListener interceptor = ServerInterceptImpl.removeInterceptor(requestBean);
            if (interceptor != null) {
                if (interceptor.needIntercept(requestBean, responseBean)) {
                    this.needIntercept = true;
                }
            }

            // No interceptor, or one that declines: the response passes through unchanged on the
            // current thread.
            if (!needIntercept || interceptor == null) {
                if (this.originalCallback != null) {
                    this.originalCallback.prePostResult(requestBean, responseBean);
                }
            } else {
                // The wait of up to six seconds happens on the serial thread, not on the thread
                // delivering the result.
                serialThreadPool.execute(() -> {
                    ResponseBean newResponse = interceptRequest(interceptor, requestBean, responseBean);
                    this.interceptedResponse = newResponse;
                    if (this.originalCallback != null) {
                        if (newResponse != null) {
                            this.originalCallback.prePostResult(requestBean, newResponse);
                        } else {
                            this.originalCallback.prePostResult(requestBean, responseBean);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isTaskRunning(AsyncTask task) {
        // True only for a non-null task whose status is RUNNING.
        return task != null && AsyncTask.Status.RUNNING == task.getStatus();
    }

    /**
     * File uploads go to the upload executor, serial requests to the serial executor, and all
     * others to the core executor, after logging the core pool's load.
     */
    private void executeTask(ServerTask task, BaseRequestBean request){
        ServerReqKitLog.LOG.i(TAG, "executeTask, method:" + request.getMethod_()
                + ", ActiveCount:" + ThreadPoolManager.CORE_EXECUTOR.getActiveCount()
                + ", Waiting Task Count:" + ThreadPoolManager.CORE_EXECUTOR.getQueue().size());
        if (request.getReqContentType() == RequestBean.ContentType.FILE) {
            task.execute(ThreadPoolManager.UPLOAD_FILE_EXECUTOR);
        } else {
            if (request.isSerial()) {
                task.execute(ThreadPoolManager.SERIAL_EXECUTOR);
            } else {
                task.execute(ThreadPoolManager.CORE_EXECUTOR);
            }
        }
    }

    /**
     * Builds the method's response type with code 5 and PARAM_ERROR. If instantiation throws, the
     * failure is logged and null is returned, so callers can receive null.
     */
    private static ResponseBean genErrorResponse(RequestBean requestBean) {
        ResponseBean responseBean = null;
        try {
            responseBean = ServerReqRegister.createResponseBean(RequestBean.getMethod_(requestBean));
            responseBean.setResponseCode(5);
            responseBean.setErrCause(ResponseBean.ErrorCause.PARAM_ERROR);
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w(TAG, "sync invokeServer ResponseBean createResponseBean InstantiationException:"
                    + e.toString());
        } catch (IllegalAccessException e2) {
            ServerReqKitLog.LOG.w(TAG, "sync invokeServer ResponseBean createResponseBean IllegalAccessException:"
                    + e2.toString());
        }
        return responseBean;
    }

    /**
     * Any exception from the wait, including timeout, is logged and turns into null, which callers
     * treat as "keep the original response".
     */
    @Nullable
    private static ResponseBean interceptRequest(@NonNull IServerInterceptListener interceptListener, @Nullable RequestBean reqBean, @Nullable ResponseBean respBean) {
        Task<ResponseBean> interceptTask = interceptListener.intercept(reqBean, respBean);
        try {
            return Tasks.await(interceptTask, INTERCEPT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            ServerReqKitLog.LOG.i(TAG, "interceptRequest failed: " + e);
        }
        return null;
    }


    /**
     * The URL arrives through the loader's callback. INVOKE_STORE runs the task directly,
     * INVOKE_STORE_APPLIST runs it through the list cache, and any other value leaves the task
     * unexecuted.
     */
    private void interrupterUrlForInvoke(BaseRequestBean bean, int invokeType, ServerTask task) {
        ServerUrlLoader loader = new ServerUrlLoader();
        loader.loadUrl(bean, url -> {
            if (invokeType == INVOKE_STORE) { // not list.
                realInvokeServer(bean, task, url);
            } else if (invokeType == INVOKE_STORE_APPLIST) {
                realInvokeServerForList(bean, task, url);
            }
        });
    }

    /**
     * A blocked request fires prePostResult on the serial thread, then posts notifyResult to the
     * main looper, keeping that order. Either way the returned task is never executed here.
     */
    private ServerTask invokeServerAsync(BaseRequestBean bean, IServerCallBack responseCallBack, int invokeType) {
        ServerTaskEx task = new ServerTaskEx(bean, responseCallBack);
        if (shouldBlockRequest(bean)) {
            ServerReqKitLog.LOG.i(TAG, "request blocked, method:" + bean.getMethod_());
            ResponseBean errorResp = genErrorResponse(bean);
            serialThreadPool.execute(() -> {
                responseCallBack.prePostResult(bean, errorResp);
                new BlockMainHandler(responseCallBack, bean, errorResp).obtainMessage(MAIN_THREAD_MSG_CODE).sendToTarget();
            });
            return task;
        }
        interrupterUrlForInvoke(bean, invokeType, task);
        return task;
    }

    /**
     * Runs on the caller's thread with no callback and returns the task's own result.
     */
    private ResponseBean invokeServerSync(BaseRequestBean bean, String url) {
        bean.setUrl(url);
        ServerTask task = new ServerTaskEx(bean, null);
        if (AppLogger.isDebugEnabled()) {
            ServerReqKitLog.LOG.d(TAG, "invokeServerSync, method:" + bean.getMethod_());
        }
        return task.excute();
    }

    private ServerTask realInvokeServer(BaseRequestBean bean, ServerTask task, String url) {
        bean.setUrl(url);
        executeTask(task, bean);
        return task;
    }

    /**
     * Target server "server.store" uses the app-list executor and any other target uses the
     * common-list executor, both through the shared cache.
     */
    private ServerTask realInvokeServerForList(BaseRequestBean bean, ServerTask task, String url) {
        String msg = "invokeServerForList, method:" + bean.getMethod_() + ", cacheSize:" + cache.size();
        bean.setUrl(url);
        if (!"server.store".equals(bean.targetServer)) {
            ServerReqKitLog.LOG.i(TAG, msg + ", waiting task count in COMMON_LIST_THREAD_POOL:"
                    + ThreadPoolManager.COMMON_LIST_EXECUTOR.getQueue().size());
            cache.execute(ThreadPoolManager.COMMON_LIST_EXECUTOR, task);
        } else {
            ServerReqKitLog.LOG.i(TAG, msg
                    + ", waiting task count in APP_LIST_THREAD_POOL:" + ThreadPoolManager.APP_LIST_EXECUTOR.getQueue().size());
            cache.execute(ThreadPoolManager.APP_LIST_EXECUTOR, task);
        }
        return task;
    }

    /**
     * Checks in order: a disabled feature flag means never block; run mode 3 blocks every method
     * outside WhiteListManager; any other mode defers to NetworkAgreeUtil.shouldBlock.
     */
    private boolean shouldBlockRequest(BaseRequestBean bean) {
        if (InterfaceBusManager.callMethod(FeatureFlags2.class).isRequestBlockDisabled()) {
            return false;
        }
        if (bean.getRunMode() == 3) {
            return !WhiteListManager.inWhiteList(bean.getMethod_());
        } else {
            if (NetworkAgreeUtil.shouldBlock(bean.getMethod_())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearCache() {
        ServerTaskCache.clearCache();
        ServerReqKitLog.LOG.i(TAG, "clear http cache completed.");
    }

    /**
     * The wrapper is created even for a null callback, since InterceptedCallback checks for null
     * itself.
     */
    @Override
    public ServerTask invokeServer(BaseRequestBean requestBean, IServerCallBack responseCallBack) {
        IServerCallBack interceptedCallBack = new InterceptedCallback(responseCallBack);
        return invokeServerAsync(requestBean, interceptedCallBack, INVOKE_STORE);
    }

    @Override
    public ServerTask invokeServerForList(BaseRequestBean requestBean, IServerCallBack responseCallBack) {
        IServerCallBack interceptedCallBack = new InterceptedCallback(responseCallBack);
        return invokeServerAsync(requestBean, interceptedCallBack, INVOKE_STORE_APPLIST);
    }

    /**
     * The URL is loaded before the block check. A blocked request returns before its interceptor
     * registration is consumed.
     */
    @Override
    public ResponseBean invokeServer(BaseRequestBean requestBean) {
        String url = new ServerUrlLoader().loadUrl(requestBean);
        if (shouldBlockRequest(requestBean)) {
            ServerReqKitLog.LOG.i(TAG, "request blocked, method:" + requestBean.getMethod_());
            return genErrorResponse(requestBean);
        }
        ResponseBean responseBean;
        // An empty URL yields the error response, yet the interceptor below still gets a chance to
        // replace it.
        if (StringUtils.isEmpty(url)) {
            ServerReqKitLog.LOG.e(TAG, "sync invokeServer ResponseBean Interrupted,url is empty");
            responseBean = genErrorResponse(requestBean);
        } else {
            responseBean = invokeServerSync(requestBean, url);
        }
        // Interception runs on the caller's thread and may block for up to six seconds; a null
        // replacement keeps the current response.
        IServerInterceptListener interceptListener = ServerInterceptImpl.removeInterceptor(requestBean);
        if (interceptListener != null && interceptListener.needIntercept(requestBean, responseBean)) {
            ResponseBean newRespBean = interceptRequest(interceptListener, requestBean, responseBean);
            if (newRespBean != null) {
                responseBean = newRespBean;
            }
        }
        return responseBean;
    }

    @Override
    public boolean callFrontReqSync(int configRequestMaxTime) {
        return ServerTaskEx.reCallFrontSync(configRequestMaxTime);
    }

    @Override
    public void setServerResultListener(Class<? extends IServerResultListener> listener) {
        ServerResultDelegate.getInstance().setListenerClass(listener);
    }

}
