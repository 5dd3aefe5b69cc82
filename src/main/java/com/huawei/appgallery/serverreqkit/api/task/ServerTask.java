/*
 * Runs one server request as an Android AsyncTask: doInBackground may answer from the disk cache,
 * then excute calls callStore repeatedly until retry declines, and onPostExecute passes the result
 * to a TaskListener or directly to the IServerCallBack. callStore chooses protobuf or JSON
 * transport, turns HTTP status and body shape into response codes, and parses into the bean
 * registered for the request method. Cache writing and response logging are handed to a background
 * executor. Silence-policy checks can block a request or turn REQUEST_CACHE into
 * REQUEST_CACHE_FIRST. Maintenance time and retry-after time are static, so every task in the
 * process shares them.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.storage.SerializedObject;
import com.huawei.appgallery.log.LogAdaptor;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.IModifyRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFields;
import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFieldsProvider;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appgallery.serverreqkit.api.listener.IServerResultListener;
import com.huawei.appgallery.serverreqkit.impl.ServerResultDelegate;
import com.huawei.appgallery.serverreqkit.impl.cache.ServerTaskCache;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufRegister;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufUtils;
import com.huawei.appgallery.serverreqkit.impl.support.ServerAccessController;
import com.huawei.appgallery.serverreqkit.impl.support.StartupInterceptor;
import com.huawei.appgallery.serverreqkit.util.ServerBiReportUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.HttpUtil;
import com.huawei.fastapp.HttpUtil.HttpResult;
import com.huawei.fastapp.IoUtils;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.NetworkTypes;
import com.huawei.fastapp.SilencePolicyConfig;
import com.huawei.fastapp.HexUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.UrlLoader;
import com.huawei.fastapp.UrlLoaderFactory;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task instance runs at most once, as AsyncTask requires; use copy() to build a fresh task for
 * the same request and callback.
 */
public class ServerTask extends AsyncTask<RequestBean, Void, ResponseBean> implements IResponseProcessor {

    /**
     * Retry budget while the app is in the background: with 1, a failing request is sent at most
     * twice before onRetryCompleted decides.
     */
    protected static final int MIN_RETRY_TIMES = 1;

    /**
     * Retry budget while the app is in the foreground: with 2, a failing request is sent at most
     * three times before onRetryCompleted decides.
     */
    protected static final int MAX_RETRY_TIMES = 2;

    protected static final String TAG = "ServerAgentImpl";

    /**
     * Static lock shared by all tasks, so only one doUrlLoader runs in the process at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * Static and shared by every task; set from the HTTP result when the server answers with code
     * 537.
     */
    private static String maintainTime;

    /**
     * Absolute wall-clock time in milliseconds, shared by every task; set by setRetryAfterTime
     * after a 503 answer.
     */
    private static long retryAfterTime;

    /**
     * Holds the connection helper of the request in flight, so cancelTask can abort it; a new
     * instance is created for every send.
     */
    protected HttpUtil httpUtil = null;

    protected TaskListener listener;

    protected IServerCallBack callback;

    private String sessionID;

    private String reqBody;

    private RequestBean requestBean;

    private ResponseBean responseBean;

    /**
     * Set only when a cached response parsed with response code 0. While true, doInBackground
     * skips the cache read, and copy() carries the flag into the new task.
     */
    private boolean readCacheSucc = false;

    private boolean needRetry = false;

    /**
     * Counts failed sends that were followed by a retry decision; retry() increments it after
     * comparing it with the budget, and setRetryTimes can overwrite it.
     */
    protected int retryTimes = 0;

    private long requestStartTime;

    /**
     * Sent with every post through PostUtil; retry() switches it to "1" before a repeated send,
     * and it never goes back to "0" within this task.
     */
    protected String xTrafficRetry = "0";

    /**
     * Receives network reachability after IO failures, and turns exceptions and null beans into
     * the bean that callStore returns.
     */
    private ResponseHandler responseHandler;

    // dnserver ip 集合
    protected List<String> dnkeeperIps = null;

    /**
     * Read and written through the IResponseProcessor accessors; this class does not use it
     * itself.
     */
    protected String curHost = null;

    /**
     * Milliseconds spent in callStore before the send started (bean creation and body building);
     * reported as a metric.
     */
    private long beforeReadyRequestTime;

    /**
     * Milliseconds from just before the send until the HTTP result's response time.
     */
    protected long requestTime;

    /**
     * Milliseconds from the HTTP result's response time until callStore started looking at the
     * body.
     */
    private long handleResponseTime;

    /**
     * Milliseconds from the HTTP result's response time until parsing ended; handleResponseTime is
     * subtracted from it to get the parse-only metric.
     */
    protected long parseTime;

    /**
     * Body length: the byte count for protobuf bodies, the character count for JSON bodies.
     */
    protected long resLength;

    /**
     * Null when the task was constructed off the main thread; in that case a cached REQUEST_CACHE
     * response is not posted early and only the final result is delivered.
     */
    protected Handler handler;

    /**
     * True when a protobuf request class is registered for the method; callStore then sends
     * protobuf bytes instead of a JSON body.
     */
    protected boolean isReqBuf = false;

    /**
     * True when a protobuf response class is registered for the method; passed to PostUtil on
     * every send.
     */
    protected boolean isResSupportBuf = false;

    /**
     * Set once a body with the protobuf content type arrives; used only in the response log.
     */
    protected boolean isResBuf = false;

    /**
     * ServerTask 构造函数.
     *
     * @param request 请求bean
     * @param callback 回调接口
     */
    public ServerTask(RequestBean request, IServerCallBack callback) {
        // The session ID appends the callback's hash code to the cache ID, so the same request
        // made with two different callbacks gets two different session IDs.
        this.requestBean = request;
        this.callback = callback;

        this.responseHandler = new ResponseHandler(this);
        this.sessionID = RequestBean.getCacheID(request);
        if (callback != null) {
            this.sessionID += callback.hashCode();
        }
        // The handler binds to the creating thread's looper, so it is built only when the
        // constructor runs on the main thread.
        if (Looper.getMainLooper().getThread()
            .getId() == Thread.currentThread().getId()) {
            this.handler = new TaskCacheHandler(this);
        }
    }

    /**
     * Maps a cache key to a file name: the MD5 digest of its UTF-8 bytes as hex, or the decimal
     * String.hashCode when MD5 or UTF-8 is not available. A null key gives null.
     */
    private static String hashKeyForDisk(String key) {
        if (key == null) {
            return null;
        }
        String hashKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes("UTF-8"));
            hashKey = HexUtils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            hashKey = String.valueOf(key.hashCode());
        }
        return hashKey;
    }

    /**
     * 获取CacheFile的文件名.
     * @param cacheDirName 缓存ID
     * @return CacheFile的文件名
     */
    public static String getCacheFile(String cacheDirName) {
        // An empty key is returned unchanged and not treated as a path, so callers that check for
        // emptiness skip file access.
        String filePath = cacheDirName;

        if (!TextUtils.isEmpty(cacheDirName)) {
            String fileName = hashKeyForDisk(cacheDirName);

            if (!TextUtils.isEmpty(fileName)) {
                filePath = ServerTaskCache.getCachePath() + fileName;
            }
        }

        return filePath;
    }

    /**
     * Deletes the cache file for a cache ID. A failed delete is only logged, so callers cannot
     * tell whether the file is still there.
     */
    public static void removeCache(String cacheDirName) {
        final String fileName = getCacheFile(cacheDirName);
        if (TextUtils.isEmpty(fileName)) {
            ServerReqKitLog.LOG.i(TAG, "removeCache, fileName is empty");
            return;
        }
        LogAdaptor logger = ServerReqKitLog.LOG;
        logger.i(TAG, "removeCache");
        File file = new File(fileName);
        if (!IoUtils.deleteFile(file)) {
            logger.w(TAG, "removeCache, deleteFile fail");
        }
    }

    /**
     * 判断缓存是否过期.
     *
     * @param object 缓存对象
     * @param request 请求bean
     * @return true 表示过期，false表示没有过期
     */
    public static boolean hasExpired(SerializedObject<String> object, RequestBean request) {
        // The age is measured in whole seconds from the file's last-modified time, so a file
        // written 7200 s ago has timeDistance 7200.
        long lastTime = object.getFileLastModified();
        long nowTime = System.currentTimeMillis();
        long timeDistance = (nowTime - lastTime) / 1000;
        // 静默策略支持，判断cacheExpireTime
        if (request.isSilencePolicy()) {
            // The silence-policy limit is in seconds and applies only when positive; with a limit
            // of 3600, a file aged 3600 s or more is expired.
            long cacheExpireTime = InterfaceBusManager.callMethod(
                SilencePolicyConfig.class).getCacheExpireTime();
            if (cacheExpireTime > 0 && timeDistance >= cacheExpireTime) {
                ServerReqKitLog.LOG.i(TAG, "The cache has SilencePolicy expired:" + RequestBean.getMethod_(request)
                    + " cacheExpireTime:" + cacheExpireTime);
                return true;
            }
        }

        // 需要对时间的单位进行转化
        if (RequestBean.getCacheExpiredTime(request) != 0
            && timeDistance / (3600) >= RequestBean.getCacheExpiredTime(request)) {
            ServerReqKitLog.LOG.i(TAG, "The cache has expired:" + RequestBean.getMethod_(request));
            return true;
        }
        return false;
    }

    public static String getMaintainTime() {
        return maintainTime;
    }

    public static void setMaintainTime(String maintainTime) {
        ServerTask.maintainTime = maintainTime;
    }

    public static long getRetryAfterTime() {
        return retryAfterTime;
    }

    /**
     * Stores now plus the given seconds, in milliseconds: "120" gives now + 120000. A null or
     * non-numeric value stores the current time, which means no wait.
     */
    public static void setRetryAfterTime(String retryAfter) {
        long retryAfterSeconds = 0;
        if (retryAfter != null) {
            try {
                retryAfterSeconds = Integer.parseInt(retryAfter);
            } catch (NumberFormatException e) {
                ServerReqKitLog.LOG.i(TAG, "wrong retryAfterTime");
            }
        }
        ServerTask.retryAfterTime =
                System.currentTimeMillis() + retryAfterSeconds * 1000;
    }

    /**
     * Background entry point. The order is: silence-policy block, optional cache read, an early
     * cache result or return, then the network call. Every branch except the no-network cache
     * branch also calls onNotifyResultInBackround before returning.
     */
    @Override
    public ResponseBean doInBackground(RequestBean... request) {
        requestStartTime = System.currentTimeMillis();
        ResponseBean response;
        ServerReqKitLog.LOG.i(TAG, "doInBackground, method:" + RequestBean.getMethod_(getRequest()) + ", requestType:"
            + RequestBean.getRequestType(getRequest()));
        // When blocked, shouldBlockRequest has already stored an error response, so that stored
        // response is what gets returned and delivered.
        if (shouldBlockRequest(getRequest())) {
            ServerReqKitLog.LOG
                .i(TAG, "SilencePolicy blocked, method:" + getRequest().getMethod_());
            onNotifyResultInBackround(getResponse());
            return getResponse();
        }
        // 2.读取缓存
        if (isSupportCache() && !isReadCacheSucc()) {
            // 无网络情况不访问缓存
            if (!NetworkTypes.isNetworkConnected(
                ApplicationWrapper.e().c())
                && RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE) {
                LogAdaptor logger = ServerReqKitLog.LOG;
                logger.w(TAG, "doInBackground NetworkInfo is not connected");

                try {
                    response = createResponseBean(getRequest());
                } catch (InstantiationException e) {
                    ServerReqKitLog.LOG.e(TAG, "createResponseBean error, method:"
                        + RequestBean.getMethod_(getRequest()) + ", retryTimes:" + retryTimes, e);
                    response = null;
                } catch (IllegalAccessException e) {
                    ServerReqKitLog.LOG.e(TAG, "createResponseBean error, method:"
                        + RequestBean.getMethod_(getRequest()) + ", retryTimes:" + retryTimes, e);
                    response = null;
                }

                // When the registered bean cannot be created, a plain ResponseBean carries the
                // no-network error instead.
                if (response == null) {
                    response = new ResponseBean();
                }
                ResponseBean.setResponseCode(response, 3);
                ResponseBean.setErrCause(response,
                    ResponseBean.ErrorCause.NO_NETWORK);
                setResponse(response);
                return response;
            }
            response = readFromCache(getRequest());

        } else {
            response = null;
        }

        // 2.1如果有缓存返回，通知缓存数据,并等待服务端数据再通知一次做更新,如果是REQUEST_CACHE_FIRST则不需要通知缓存
        if (response != null) {
            response.setResponseType(ResponseBean.ResponseDataType.FROM_CACHE);
            // REQUEST_CACHE shows the cached data at once through the main-thread handler and then
            // continues to the network, so the callback can receive two results: cached first,
            // server second.
            if (RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = response;
                    // A request can ask for its cached result to jump ahead of other queued
                    // main-thread messages.
                    if (getRequest() != null && getRequest().needPostOnFrontOfMainHandler()) {
                        handler.sendMessageAtFrontOfQueue(msg);
                        ServerReqKitLog.LOG.i(TAG, "sendMessageAtFrontOfQueue " + getRequest().getMethod_());
                    } else {
                        handler.sendMessage(msg);
                        ServerReqKitLog.LOG.i(TAG, "sendMessage " + getRequest().getMethod_());
                    }
                }
            } else if (RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE_FIRST) {
                if (getRequest().isSilencePolicy()) {
                    // 埋点
                    ServerBiReportUtils.reportSilenceRequestFromCache(getRequest());
                }
                setResponse(response);
                onNotifyResultInBackround(response);
                return response;
            }
        }

        // 3.远程调用Server
        response = excute();
        onNotifyResultInBackround(response);
        return response;
    }

    @Override
    public void onPostExecute(ResponseBean response) {
        ServerReqKitLog.LOG.d(TAG, "onPostExecute, method:" + RequestBean.getMethod_(getRequest()) + ", requestType:"
            + RequestBean.getRequestType(getRequest()) + ", responseType:"
            + ResponseBean.getResponseType(response));
        if (listener != null) {
            listener.onPostExecute(this);
        } else {
            notifyResult();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

    @Override
    public void printErrorInfo(String url, Throwable t) {
        StringBuilder errorInfo = new StringBuilder();
        errorInfo.append("invoke store error, exceptionType:").append(t.getClass().getSimpleName())
            .append(", url:").append(url).append(", method:").append(RequestBean.getMethod_(getRequest()))
            .append(", retryTimes:").append(retryTimes);
        String info = errorInfo.toString();
        ServerReqKitLog.LOG.e(TAG, info);
    }

    /**
     * 进行请求时的处理.
     * 子类需要时可以重写
     */
    public void onRequest() {
    }

    /**
     * 返回无效响应时的处理.
     * 子类需要时可以重写
     */
    public void onResponseInvaild(String reqData, String resData) {
    }

    /**
     * 重试结束时的处理.
     * 子类需要时可以重写
     * @param response 响应对象
     *
     * @return true表示继续重试，否则结束
     */
    public boolean onRetryCompleted(ResponseBean response) {
        // Called once the retry budget is used up; returning true forces one more send, and it is
        // called again after each later failure.
        return false;
    }

    /**
     * 执行之前的处理.
     * 子类需要时可以重写
     *
     * @param request 请求对象
     *
     * @return ResponseBean 响应对象
     */
    public ResponseBean preExcuted(RequestBean request) {
        // Hook run first in excute. A StartupResponse result can end the request early; any other
        // type of result is ignored.
        return null;
    }

    /**
     * 执行远程请求操作.
     *
     * @return ResponseBean 响应对象
     */
    public final ResponseBean excute() {
        // The silence check is repeated after preExcuted, so excute gives the same blocking
        // behaviour whether it is entered from doInBackground or called on its own.
        ResponseBean preResponse = preExcuted(getRequest());
        if (shouldBlockRequest(getRequest())) {
            ServerReqKitLog.LOG
                .i(TAG, "SilencePolicy blocked, method:" + getRequest().getMethod_());
            return getResponse();
        }

        // 如果请求是启动页的，需进行启动页处理
        if (preResponse != null && preResponse instanceof StartupResponse) {
            if (((StartupResponse) preResponse).getIsServiceZone_() != 1) {
                // App不能再使用
                preResponse = StartupInterceptor.getNotSupportResponseBean(getRequest());
                setResponse(preResponse);
                return getResponse();
            } else if (preResponse.getResponseCode() != 0 || preResponse.getRtnCode_() != 0) {
                int responseCode = preResponse.getResponseCode();
                int rtnCode = preResponse.getRtnCode_();
                ServerReqKitLog.LOG
                    .e(TAG, "preExcuted call StartupRequest failed:" + responseCode + "-" + rtnCode);
                ResponseBean emptyResponse = StartupInterceptor.getEmptyResponseBean(getRequest());
                ResponseBean.setResponseCode(emptyResponse, responseCode);
                ResponseBean.setErrCause(emptyResponse, preResponse.getErrCause());
                emptyResponse.setRtnCode_(rtnCode);
                setResponse(emptyResponse);
                return getResponse();
            }
        }

        // responseCode为1或2时重试
        ResponseBean response = null;
        int callStoreTimes = 0;
        // Each pass sends once and runs the onExcuted hook. retry() then decides, from response
        // codes 1 and 2, the foreground state and retryTimes, whether to loop.
        do {
            if (retryTimes > 0 && response != null) {
                ServerReqKitLog.LOG
                    .w(TAG, "call store error! method:" + RequestBean.getMethod_(getRequest())
                        + ", responseCode:" + ResponseBean.getResponseCode(response) + ", retryTimes:"
                        + retryTimes);
            }
            response = callStore();
            onExcuted(response);
            callStoreTimes++;
        } while (retry(response));

        // Only the final response after retries is reported to the global failure listener and
        // stored, together with the number of sends made.
        onServerResult(response);
        response.setCallStoreTimes(callStoreTimes);
        setResponse(response);
        return getResponse();
    }

    /**
     * Runs on the background thread, so a registered failure listener must not touch UI directly.
     */
    private void onServerResult(ResponseBean response) {
        if (!response.isResponseSucc()) {
            IServerResultListener listener = ServerResultDelegate.getInstance()
                .getServerResultListener();
            if (listener != null) {
                // execute的方法在子线程中运行
                listener.onServerFailed(getRequest(), response);
            }
        }
    }

    /**
     * 执行远程请求操作之后的处理.
     * 子类需要时可以重写
     *
     * @param response 响应对象
     */
    public void onExcuted(ResponseBean response) {
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    /**
     * True for the two request types that read the cache before the network; the two REF_CACHE
     * types only write it.
     */
    private boolean isSupportCache() {
        return RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE
            || RequestBean.getRequestType(getRequest()) == RequestBean.RequestDataType.REQUEST_CACHE_FIRST;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isReadCacheSucc() {
        return readCacheSucc;
    }

    public void setReadCacheSucc(boolean readSucc) {
        this.readCacheSucc = readSucc;
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setRequest(RequestBean request) {
        this.requestBean = request;
    }

    @Override
    public RequestBean getRequest() {
        return requestBean;
    }

    private ResponseBean createResponseBean(RequestBean request) throws InstantiationException,
        IllegalAccessException {
        return ServerReqRegister.createResponseBean(RequestBean.getMethod_(request));
    }

    public void setResponse(ResponseBean response) {
        this.responseBean = response;
    }

    public ResponseBean getResponse() {
        return responseBean;
    }

    /**
     * 读取缓存.
     *
     * @param request 请求对象
     * @return  ResponseBean 响应对象
     */
    public ResponseBean readFromCache(RequestBean request) {
        // The cache ID identifies both the file read here and the file written by wirteCache.
        return getResponseFromCache(RequestBean.getCacheID(request));
    }

    /**
     * 读取缓存.
     *
     * @param cacheKey 缓存文件名
     * @return 响应对象
     */
    public ResponseBean getResponseFromCache(String cacheKey) {
        // Returns null when the cache key has no path, the file has expired, the stored string is
        // empty, or the JSON is invalid. When bean creation fails the result is also null, because
        // response was never assigned.
        long start = System.currentTimeMillis();
        ResponseBean response = null;
        String objFilePath = getCacheFile(cacheKey);
        LogAdaptor logger = ServerReqKitLog.LOG;
        logger.i(TAG, "readFromCache, method:" + RequestBean.getMethod_(requestBean) + " ,cacheID: "
            + cacheKey);
        try {
            if (null == objFilePath) {
                return null;
            }
            SerializedObject<String> object = new SerializedObject<String>(objFilePath);
            // 检查缓存是否过期
            boolean isExpire = hasExpired(object, requestBean);
            if (isExpire) {
                return null;
            }
            response = createResponseBean(requestBean);
            String responseStr = object.read();
            long readCache = System.currentTimeMillis();
            if (!TextUtils.isEmpty(responseStr)) {
                response.setResponseType(ResponseBean.ResponseDataType.FROM_CACHE);
                // Cached JSON goes through the same parseResponse as server data, so ignore
                // fields, response processors and progress callbacks apply here too.
                response = parseResponse("requestCache", responseStr, new JSONObject(responseStr), response);
                // 缓存有成功返回值才认为缓存数据获取成功
                if (ResponseBean.getResponseCode(response) == 0) {
                    setReadCacheSucc(true);
                }
                long parseStringToBeanTime = System.currentTimeMillis() - readCache;
                addCacheMetricData(response, readCache - start, parseStringToBeanTime, responseStr.length());
                return response;
            } else {
                logger.i(TAG, "getResponseFromCache is empty");
                response = null;
            }
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "readFromCache error, request.method:" + RequestBean.getMethod_(requestBean), e);
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.e(TAG, "readFromCache error, request.method:" + RequestBean.getMethod_(requestBean), e);
        } catch (JSONException e) {
            ServerReqKitLog.LOG.e(TAG, "readFromCache error, request method:" + RequestBean.getMethod_(requestBean), e);
            response = null;
        }
        return response;
    }

    /**
     * Cache metrics: useCache "1", milliseconds spent reading the file, milliseconds spent
     * parsing, and the length of the cached string.
     */
    private void addCacheMetricData(ResponseBean response, long readCacheTime, long parseStringToBeanTime,
        long resLength) {
        HashMap<String, String> metrics = new LinkedHashMap<>();
        metrics.put("useCache", "1");
        metrics.put("readCacheTime", String.valueOf(readCacheTime));
        metrics.put("parseStringToBean", String.valueOf(parseStringToBeanTime));
        metrics.put("resLength", String.valueOf(resLength));
        response.setMetricsMap(metrics);
    }

    /**
     * Network metrics use the timing fields filled by callStore; parseStringToBean is parseTime
     * minus handleResponseTime, so with 40 and 5 the value is 35.
     */
    private void addMetricData(ResponseBean response, HttpResult httpResult) {
        HashMap<String, String> metrics = new LinkedHashMap<>();
        metrics.put("useCache", "0");
        metrics.put("beforeReadyRequestTime", String.valueOf(beforeReadyRequestTime));
        metrics.put("requestTime", String.valueOf(requestTime));
        metrics.put("parseResToString", String.valueOf(handleResponseTime));
        metrics.put("parseStringToBean", String.valueOf(parseTime - handleResponseTime));
        metrics.put("resLength", String.valueOf(resLength));
        metrics.put("xTraceId", httpResult.getTraceId());
        metrics.put("nuwaTraceId", httpResult.getRequestTraceId());
        response.setMetricsMap(metrics);
    }

    /**
     * 更新缓存.
     *
     * @param request 请求对象
     * @param response 响应对象
     * @param cacheContent 缓存内容
     */
    public void wirteCache(RequestBean request, ResponseBean response, String cacheContent) {
        // Writes only for the four cache-related request types, and only when both the response
        // code and the return code are 0.
        if ((RequestBean.getRequestType(request) == RequestBean.RequestDataType.REQUEST_CACHE
            || RequestBean.getRequestType(request) == RequestBean.RequestDataType.REQUEST_CACHE_FIRST
            || RequestBean.getRequestType(request) == RequestBean.RequestDataType.REQUEST_REF_CACHE
            || RequestBean.getRequestType(request) == RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE)
            && (0 == ResponseBean.getResponseCode(response)
            && 0 == ResponseBean.getRtnCode_(response))) {
            // Progress value 20 lets the callback veto the write: a return value of 201 leaves the
            // cache untouched.
            if (null != callback && 201 == callback
                .onProgressUpdate(20, getRequest(), response)) {
                return; // 如果拦截成功，则缓存可被忽略
            }
            // 1.写缓存
            String cacheId = RequestBean.getCacheID(request);
            if (AppLogger.isDebugEnabled()) {
                ServerReqKitLog.LOG.d(TAG, "wirte cache, cacheId: " + cacheId);
            }
            ServerReqKitLog.LOG.i(TAG, "requestType:" + RequestBean.getRequestType(request)
                + ",wirteCache, method:" + RequestBean.getMethod_(request));
            String objFilePath = getCacheFile(cacheId);
            if (null != objFilePath) {
                SerializedObject<String> object = new SerializedObject<String>(objFilePath);
                object.write(cacheContent);
                // REQUEST_REF_CACHE responses are marked REF_CACHE after writing. This runs on the
                // executor thread, after callStore may already have returned the bean.
                if (RequestBean.getRequestType(request) == RequestBean.RequestDataType.REQUEST_REF_CACHE) {
                    response.setResponseType(ResponseBean.ResponseDataType.REF_CACHE);
                }
            }
        }
    }

    /**
     * 判断是否需要重试.
     *
     * @param response 响应对象
     */
    public boolean retry(ResponseBean response) {
        // A cancelled task never retries. Apart from that, only response codes 1 and 2 can lead to
        // a retry.
        if (isCancelled()) {
            return false;
        }
        boolean retry = false;
        // responseCode为1或2时重试
        if ((ResponseBean.getResponseCode(response) != 1) && (ResponseBean
            .getResponseCode(response) != 2)) {
            return false;
        }
        final Context ctx = ApplicationWrapper.e().c();
        if (ActivityUtils2.isRunningForeground(ctx)) {
            // Post-increment: in the foreground, retryTimes 0 and 1 give a retry, and 2 goes to
            // onRetryCompleted, so three sends happen by default.
            if (retryTimes++ < MAX_RETRY_TIMES) {
                retry = true;
                // 标识客户端强制重试
                xTrafficRetry = "1";
            } else {
                retry = onRetryCompleted(response);
            }
        } else {
            // In the background only retryTimes 0 gives a retry, so two sends happen by default.
            if (retryTimes++ < MIN_RETRY_TIMES) {
                retry = true;
                // 标识客户端强制重试
                xTrafficRetry = "1";
            } else {
                retry = onRetryCompleted(response);
            }
        }

        return retry;
    }

    private ResponseBean createResponseFromServer(String body, String responseStr, JSONObject responseObj,
        ResponseBean response) {
        return parseResponse(body, responseStr, responseObj, response);

    }

    /**
     * Applies ignore fields, fills the bean from JSON, keeps the raw string, runs the request's
     * own processor and reports progress 18. It sets code 0 only after all of these succeed; on
     * any caught exception the bean is returned with its previous code.
     */
    private ResponseBean parseResponse(String body, String responseStr, JSONObject responseObj,
        ResponseBean response) {
        try {
            List<String> ignoreFields = getResIgnoreFileds(requestBean, responseObj);
            if (!ListUtils2.isEmpty(ignoreFields)) {
                // The predicate makes fromJson skip each field name found in the ignore list.
                response.setIgnore(ignoreField -> (ignoreFields.contains(ignoreField)));
            }
            response.fromJson(responseObj);
            response.setOriginalData(responseStr);
            if (requestBean.getResponseProcessor() != null) {
                requestBean.getResponseProcessor().onProcess(requestBean, response);
            }
            callbackProgress(18, response);
            ResponseBean.setResponseCode(response, 0);
            onJsonParsed(body, responseStr, response);
            return response;
        } catch (JSONException e) {
            ServerReqKitLog.LOG.e(TAG, "parse json error", e);
        } catch (ClassNotFoundException e) {
            ServerReqKitLog.LOG.e(TAG, "parse json error", e);
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.e(TAG, "parse json error", e);
        } catch (ClassCastException e) {
            ServerReqKitLog.LOG.e(TAG, "parse json error", e);
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.e(TAG, "parse json error", e);
        }
        return response;
    }

    /**
     * The value returned by the callback is only logged here.
     */
    private void callbackProgress(int progress, ResponseBean response) {
        if (callback != null) {
            int flag = callback.onProgressUpdate(progress, requestBean, response);
            if (AppLogger.isDebugEnabled()) {
                ServerReqKitLog.LOG.d(TAG, "parseResponse callback onProgressUpdate: " + flag);
            }
        }
    }

    /**
     * The request's own list takes priority. Otherwise a provider looked up in the ServerReqKit
     * module may supply one. The result is never null: it falls back to an empty list.
     */
    private List<String> getResIgnoreFileds(RequestBean requestBean, JSONObject responseObj) {
        List<String> resIgnoreFileds = requestBean.getResIgnoreFileds();
        if (resIgnoreFileds == null) {
            Module moduleRepsoitory = ComponentRepository.getRepository().lookup("ServerReqKit");
            if (moduleRepsoitory != null) {
                IResIgnoreFields iResIgnoreFields = moduleRepsoitory.create(IResIgnoreFields.class);
                if (iResIgnoreFields != null) {
                    IResIgnoreFieldsProvider resIgnoreProvider = iResIgnoreFields.getResIgnoreFiledsProvider();
                    if (resIgnoreProvider != null) {
                        resIgnoreFileds = resIgnoreProvider.getIgnoreFields(requestBean, responseObj);
                    }
                }
            }
        }
        return resIgnoreFileds == null ? new ArrayList<String>() : resIgnoreFileds;
    }

    /**
     * Sends protobuf bytes through a fresh HttpUtil with the backup hosts. On an IOException it
     * records reachability, unless the task was cancelled, and rethrows so that callStore's catch
     * handles the error.
     */
    private HttpResult postRequestInProtobuf(String url, byte[] requestData) throws IOException {
        httpUtil = new HttpUtil();
        httpUtil.setSourceTag(getRequest().targetServer);
        try {
            httpUtil.setBackupHosts(dnkeeperIps);
            return PostUtil
                .doPostInProtobuf(httpUtil, url, getRequest().getHost(), requestData, getUserAgent(),
                    isResSupportBuf, xTrafficRetry);
        } catch (IOException e) {
            if (!isCancelled()) {
                // Reachability is true if any one check passes: reachable in the home country,
                // reachable according to DeviceStateKit, or simply network-connected.
                boolean isReach = NetworkTypes.isReachableInCountry(HomeCountryUtils.getHomeCountry(ApplicationWrapper.e().c()))
                    || DeviceStateKit.isReachable()
                    || NetworkTypes
                    .isNetworkConnected(ApplicationWrapper.e().c());
                responseHandler.setReach(isReach);
            }
            ServerReqKitLog.LOG.w(TAG,
                "doPostWithDnsParse() error, method:" + RequestBean.getMethod_(getRequest())
                    + ", url:" + url + ", currentTime:" + System.currentTimeMillis() + ", "
                    + e.getClass().getSimpleName());
            throw e;
        }
    }

    private HttpResult postRequestInJson(String url, String reqBody) throws IOException {
        HttpResult httpResult;
        RequestBean.ContentType contentType = RequestBean.getReqContentType(getRequest());
        // File uploads put the file into a new file map under its parameter name and post a form
        // without the DNS backup path. Every other content type goes through doPostWithDnsParse.
        if (contentType == RequestBean.ContentType.FILE) {
            if (getRequest().getFileParamName() != null && getRequest().getFile() != null) {
                getRequest().setFileMap(new HashMap<String, String>());
                getRequest().getFileMap().put(getRequest().getFileParamName(), getRequest().getFile());
            }
            httpUtil = new HttpUtil();
            httpUtil.setSourceTag(getRequest().targetServer);
            httpResult = httpUtil.postForm(url, getRequest().getHost(), reqBody,
                    getRequest().getFileMap(), getUserAgent());
        } else {
            String contentTypeStr;
            // FORM and JSON map to their MIME types; any other content type is sent as gzip.
            if (contentType == RequestBean.ContentType.FORM) {
                contentTypeStr = "application/x-www-form-urlencoded";
            } else if (contentType == RequestBean.ContentType.JSON) {
                contentTypeStr = "application/json";
            } else {
                contentTypeStr = "application/x-gzip";
            }
            httpResult = doPostWithDnsParse(url, getRequest().getHost(), reqBody, getUserAgent(), contentTypeStr);
        }
        return httpResult;
    }

    /**
     * JSON counterpart of postRequestInProtobuf, with the same reachability recording and rethrow
     * on IOException.
     */
    private HttpResult doPostWithDnsParse(String url, String hostName, String body, String userAgent,
        String requestContentType) throws IOException {
        httpUtil = new HttpUtil();
        httpUtil.setSourceTag(getRequest().targetServer);
        try {
            httpUtil.setBackupHosts(dnkeeperIps);
            return PostUtil
                .doPostInJson(httpUtil, url, hostName, body, userAgent, requestContentType, isResSupportBuf,
                    getRequest(), xTrafficRetry);
        } catch (IOException e) {
            if (!isCancelled()) {
                boolean isReach = NetworkTypes.isReachableInCountry(HomeCountryUtils.getHomeCountry(ApplicationWrapper.e().c()))
                    || DeviceStateKit.isReachable()
                    || NetworkTypes
                    .isNetworkConnected(ApplicationWrapper.e().c());
                responseHandler.setReach(isReach);
            }
            ServerReqKitLog.LOG.w(TAG,
                "doPostWithDnsParse() error, method:" + RequestBean.getMethod_(getRequest())
                    + ", url:" + url + ", currentTime:" + System.currentTimeMillis() + ", "
                    + e.getClass().getSimpleName());
            throw e;
        }
    }

    /**
     * The base value is a fixed string; subclasses can override it, and every post uses it.
     */
    public String getUserAgent() {
        String deviceInfo = "Android/1.0";
        return deviceInfo;
    }

    /**
     * 返回当前是否是国内区.
     *
     * @return true表示国内区
     */
    public boolean isChinaArea() {
        // The base value is always true; this class never reads it.
        return true;
    }

    /**
     * Runs on the background thread before onPostExecute. It stamps the stored response with the
     * total time since doInBackground started and calls prePostResult with it. A cancelled task
     * skips this.
     */
    private void onNotifyResultInBackround(ResponseBean response) {
        if (isCancelled()) {
            return;
        }
        if (null != callback) {
            if (null == response) {
                ServerReqKitLog.LOG.e(TAG, "notifyResult, response is null");
                try {
                    response = createResponseBean(getRequest());
                } catch (InstantiationException e) {
                    ServerReqKitLog.LOG.e(TAG, "notifyResult, create response error, method:"
                        + RequestBean.getMethod_(getRequest()), e);
                } catch (IllegalAccessException e) {
                    ServerReqKitLog.LOG.e(TAG, "notifyResult, create response error, method:"
                        + RequestBean.getMethod_(getRequest()), e);
                }
                if (response == null) {
                    response = new ResponseBean();
                    ResponseBean.setErrCause(response, ResponseBean.ErrorCause.PARAM_ERROR);
                } else {
                    ResponseBean.setErrCause(response, ResponseBean.ErrorCause.UNKNOWN_EXCEPTION);
                }
                ResponseBean.setResponseCode(response, 1);
            }
            ResponseBean modifyResposneBean = getResponse();
            if (modifyResposneBean != null) {
                modifyResposneBean.setRequestTotalTime(System.currentTimeMillis() - requestStartTime);
            }
            callback.prePostResult(getRequest(), getResponse());
        }
    }

    /**
     * 通知回调通知请求结果.
     *
     * @param response 响应对象
     */
    public void notifyResult(ResponseBean response) {
        // Runs on the thread that calls it, normally from onPostExecute. Cancelled tasks and tasks
        // without a callback deliver nothing.
        if (isCancelled()) {
            return;
        }
        if (null != callback) {
            // A null response is replaced: the registered bean with UNKNOWN_EXCEPTION, or a plain
            // ResponseBean with PARAM_ERROR when creation fails, with response code 1 in both
            // cases.
            if (null == response) {
                ServerReqKitLog.LOG.i(TAG, "notifyResult, method:" + RequestBean.getMethod_(getRequest())
                    + ", response is null");
                try {
                    response = createResponseBean(getRequest());
                } catch (InstantiationException e) {
                    ServerReqKitLog.LOG.e(TAG, "notifyResult, create response error, method:"
                        + RequestBean.getMethod_(getRequest()), e);
                } catch (IllegalAccessException e) {
                    ServerReqKitLog.LOG.e(TAG, "notifyResult, create response error, method:"
                        + RequestBean.getMethod_(getRequest()), e);
                }
                if (response == null) {
                    response = new ResponseBean();
                    ResponseBean.setErrCause(response, ResponseBean.ErrorCause.PARAM_ERROR);
                } else {
                    ResponseBean.setErrCause(response, ResponseBean.ErrorCause.UNKNOWN_EXCEPTION);
                }
                ResponseBean.setResponseCode(response, 1);
            }
            // An attached IModifyRequestBean sees the response before the callback does, so it can
            // change it.
            if (getRequest().getAddRequestBean(IModifyRequestBean.class) != null) {
                getRequest().getAddRequestBean(IModifyRequestBean.class).onPostResponse(getRequest(), response);
            }
            callback.notifyResult(getRequest(), response);
        }
    }

    /**
     * 通知回调通知请求结果.
     *
     */
    public void notifyResult() {
        notifyResult(getResponse());
    }

    /**
     * 调用远程接口.
     *
     * @return responseBean
     */
    public ResponseBean callStore() {
        // A single send. A response held by the access controller for this method, such as after
        // an earlier 503, is returned without touching the network.
        long start = System.currentTimeMillis();
        // 在AccessController里面做了一个缓存，所以这边获取response时，会检查缓存情况
        setResponse(ServerAccessController.getInstance().getAccessControlResp(getRequest().getMethod_()));
        if (getResponse() != null) {
            return getResponse();
        }
        ResponseBean responseBean = null;
        HttpResult httpResult = null;
        String resData = null;
        JSONObject responseObj = null;
        try {
            // 创建返回值对象
            responseBean = createResponseBean(getRequest());
        } catch (Exception e) {
            responseHandler.filterResponseException(null, e);
            reportCacheExpireAndRequestError(e);
            return responseHandler.filterNull(responseBean);
        }

        try {
            boolean hasConn = NetworkTypes.isNetworkConnected(
                ApplicationWrapper.e().c());
            // With no network, the send is skipped and the bean carries code 3 with NO_NETWORK;
            // retry() does not retry that code.
            if (!hasConn) {
                ServerReqKitLog.LOG.w(TAG, "callStore NetworkInfo is not connected");
                responseHandler.setResponseError(responseBean, 3,
                    ResponseBean.ErrorCause.NO_NETWORK, null);
                return responseHandler.filterNull(responseBean);
            }
            onRequest();
            // 创建body
            reqBody = RequestBean.genBody(getRequest(), false);
            String requestUrl = RequestBean.getReqUrl(getRequest());
            String checkBody = RequestBean.genBody(getRequest(), true);
            int bodyHash = checkBody.hashCode();
            LogAdaptor logger = ServerReqKitLog.LOG;
            logger.d(TAG,
                "callStore request, method:" + RequestBean.getMethod_(getRequest()) + ", url:"
                    + requestUrl + ", body hash:" + bodyHash + ", body:" + checkBody
                    + ", requestBody length:"
                    + checkBody.getBytes(StandardCharsets.UTF_8).length);
            requestUrl = RequestBean.getReqUrl(getRequest());
            // 请求开始时间
            long beforeReadyRequest = System.currentTimeMillis();
            beforeReadyRequestTime = beforeReadyRequest - start;
            isReqBuf = ProtobufRegister.getRequest(getRequest().getMethod_()) != null;
            isResSupportBuf = ProtobufRegister.getResponse(getRequest().getMethod_()) != null;
            // 请求
            if (isReqBuf) {
                httpResult = postRequestInProtobuf(requestUrl, ProtobufUtils.generateReqBytes(getRequest()));
            } else {
                httpResult = postRequestInJson(requestUrl, reqBody);
            }
            // A fallback result runs the URL loader and returns code 1, so the retry loop in
            // excute can send the request again.
            if (httpResult.isFallbackFlag()) {
                doUrlLoader();
                responseBean.setResponseCode(1);
                // 终止此次请求流程, 走降级的流程
                return responseBean;
            }
            // 请求结束时间
            requestTime = httpResult.getResponseTime() - beforeReadyRequest;
            handleResponseTime = System.currentTimeMillis() - httpResult.getResponseTime();
            // 如果是503 RetryAfter返回的对象不一样
            int httpCode = httpResult.getCode();
            // 537 marks a server upgrade and stores the maintenance end time in the shared static
            // field; 503 replaces the bean with the access controller's cached answer and sets the
            // shared retry-after time.
            if (537 == httpCode) {
                ResponseBean.setResponseCode(responseBean, 537);
                ResponseBean.setErrCause(responseBean, ResponseBean.ErrorCause.SERVER_UPGRADES);
                setMaintainTime(httpResult.getMaintainEndTime());
                logger.w(TAG, "Server upgrades, method:" + RequestBean.getMethod_(getRequest())
                    + ", url:" + requestUrl);
            } else if (503 == httpCode) {
                responseBean = ServerAccessController.getInstance().putCache(getRequest().getMethod_(),
                    httpResult.getRetryAfter());
                // 设置重试时间
                setRetryAfterTime(httpResult.getRetryAfter());
            } else {
                resData = httpResult.getBody();
                // A protobuf content type is decoded into the existing bean. An empty body gives
                // code 1 with EMPTY_RESDATA, and a body that is not JSON gives code 1 with
                // JSON_ERROR; both make a retry possible.
                if ("application/x-protobuf".equals(httpResult.getContentType())) {
                    isResBuf = true;
                    resLength = httpResult.getBinaryBodyBytes().length;
                    ProtobufUtils.createResponse(getRequest().getMethod_(),
                            httpResult.getBinaryBodyBytes(), responseBean);
                } else if (TextUtils.isEmpty(resData)) {
                    String method = RequestBean.getMethod_(getRequest());
                    ResponseBean.setResponseCode(responseBean, 1);
                    ResponseBean.setErrCause(responseBean, ResponseBean.ErrorCause.EMPTY_RESDATA);
                    logger.w(TAG,
                        "Store response error, method:" + method + ", httpCode = " + httpCode
                            + ",resData == null");
                    onResponseInvaild(reqBody, resData);
                } else if (!StringUtils.isJson(resData)) {
                    String method = RequestBean.getMethod_(getRequest());
                    ResponseBean.setResponseCode(responseBean, 1);
                    ResponseBean.setErrCause(responseBean, ResponseBean.ErrorCause.JSON_ERROR);
                    logger.w(TAG,
                        "Store response error, method:" + method + ", httpCode = " + httpCode
                            + ", resData is not json string");
                    logger.d(TAG, "resData:" + resData);
                    onResponseInvaild(reqBody, resData);
                } else {
                    resLength = resData.length();
                    responseObj = new JSONObject(resData);
                    responseBean = createResponseFromServer(reqBody, resData, responseObj, responseBean);
                }
                // Metrics, progress 19, the background cache write and the OAID report run for
                // every status except 537 and 503.
                parseTime = System.currentTimeMillis() - httpResult.getResponseTime();
                addMetricData(responseBean, httpResult);
                callbackProgress(19, responseBean);
                writeCacheAndLogResponse(resData, responseObj, bodyHash, responseBean, requestUrl,
                    httpResult.getTraceId());
                reportEmptyOAID(httpResult);
            }
            // The HTTP status is recorded on whichever bean results, including the 537 and 503
            // beans.
            ResponseBean.setHttpStatusCode(responseBean, httpResult.getCode());
        } catch (Exception e) {
            // Any exception during the send or parsing is turned into the bean by the response
            // handler and reported as a cache-expiry error when the cache could not help.
            responseHandler.filterResponseException(responseBean, e);
            reportCacheExpireAndRequestError(e);
        }
        return responseHandler.filterNull(responseBean);
    }

    /**
     * Prepares and releases a UrlLoader under the static lock, so concurrent fallbacks in
     * different tasks run one after another.
     */
    private void doUrlLoader() {
        synchronized (LOCK) {
            LogAdaptor logger = ServerReqKitLog.LOG;
            logger.i(TAG, "doUrlLoader start");
            UrlLoader urlLoader = UrlLoaderFactory.create();
            urlLoader.prepare();
            urlLoader.release();
            logger.i(TAG, "doUrlLoader finish");
        }
    }

    private void writeCacheAndLogResponse(String resData, JSONObject responseObj, int bodyHash,
        ResponseBean modifyResponseBean, String requestUrl, String xTraceId) {
        // Runs on the shared executor, so cache writing and response logging do not delay the
        // result. Errors are only logged and never reach the caller.
        AsyncTasks.executor.execute(() -> {
            try {
                long startTime = System.currentTimeMillis();
                if (!StringUtils.isEmpty(resData)) {
                    wirteCache(getRequest(), modifyResponseBean, resData);
                }
                long writeCacheTime = System.currentTimeMillis() - startTime;
                startTime = System.currentTimeMillis();
                // 脱敏
                String isServiceSafeData = ListUtils2
                    .isEmpty(getResIgnoreFileds(getRequest(), responseObj)) ?
                    ResponseBean.getSafeData(modifyResponseBean) :
                    JsonUtils.getInstance().getSafeData(getRequest(), modifyResponseBean);
                long desensitizeTime = System.currentTimeMillis() - startTime;
                if (AppLogger.isDebugEnabled()) {
                    ServerReqKitLog.LOG.d(TAG, "callStore resData: " + resData + " ,xTraceId: " + xTraceId);
                }
                ServerReqKitLog.LOG.d(TAG,
                    "callStore response, method:" + RequestBean.getMethod_(getRequest()) + ", url:"
                        + requestUrl + ", xTraceId:" + xTraceId + ", body hash:" + bodyHash + ", isReqBuf:" + isReqBuf
                        + ", isResBuf:" + isResBuf + ", before request time:" + beforeReadyRequestTime
                        + ", request time:" + requestTime + ", parse response time:" + parseTime
                        + ", write cache time:" + writeCacheTime + ", desensitize time:" + desensitizeTime
                        + ", responseBody length:" + resLength + ", Receive Json msg:" + isServiceSafeData);
            } catch (Exception err) {
                ServerReqKitLog.LOG.w(TAG,
                    "writeCacheAndLogResponse error, e = " + err.getMessage() + ", method:"
                        + RequestBean.getMethod_(getRequest()));
            }
        });
    }

    /**
     * Builds the bean returned for blocked silence-policy requests: the registered bean with code
     * 7 and PARAM_ERROR. If creation fails, the plain ResponseBean created first is returned with
     * neither value set.
     */
    private static ResponseBean genErrorResponse(RequestBean requestBean) {
        ResponseBean errorResponse = new ResponseBean();
        try {
            String method = RequestBean.getMethod_(requestBean);
            errorResponse = ServerReqRegister.createResponseBean(method);
            errorResponse.setResponseCode(7);
            errorResponse.setErrCause(ResponseBean.ErrorCause.PARAM_ERROR);
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w(TAG, "sync invokeServer ResponseBean createResponseBean InstantiationException:"
                + e.toString());
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.w(TAG, "sync invokeServer ResponseBean createResponseBean IllegalAccessException:"
                + e.toString());
        }
        return errorResponse;
    }

    /**
     * Only BaseRequestBean requests are checked. Tracking tags 1 and -1 skip the report; any other
     * tag reports an empty-OAID event with the trace ID when the OAID is empty or matches the
     * fixed comparison string.
     */
    private void reportEmptyOAID(HttpResult httpResult) {
        if (getRequest() instanceof BaseRequestBean) {
            BaseRequestBean request = (BaseRequestBean) getRequest();
            int tag = request.getOaidTrack();
            if (tag == 1 || tag == -1) {
                ServerReqKitLog.LOG.i(TAG, "not support oaid");
            } else {
                String oaid = request.getOaid();
                if (TextUtils.isEmpty(oaid) || oaid.equals("00000000-0000-0000-0000-000000000000")) {
                    ServerBiReportUtils.reportEmptyOAID(httpResult.getTraceId(), request.getMethod_());
                }
            }
        }
    }

    /**
     * Silence rules apply only to requests that do not ignore silence and, for tab requests, only
     * to page 1 or below. A request that inherits the default silence policy takes it from the
     * config first.
     */
    private boolean shouldBlockRequest(RequestBean request) {
        if (request instanceof ITabRequest) {
            ServerReqKitLog.LOG.i(TAG,
                "shouldBlockRequest, getReqPageNum:" + ((ITabRequest) request).getReqPageNum());
        }
        if (!request.isIgnoreSilence() && (!(request instanceof ITabRequest)
                || ((ITabRequest) request).getReqPageNum() <= 1)) {
            if (request.isDefaultSilencePolicy()) {
                SilencePolicyConfig silencePolicyConfig = InterfaceBusManager
                    .callMethod(SilencePolicyConfig.class);
                request.setSilencePolicy(silencePolicyConfig.getDefaultSilencePolicy());
            }
            // A silence-policy request with load type 1 or REQUEST_REF_CACHE is blocked with the
            // error response from genErrorResponse; the caller returns that stored response.
            if (!request.isIgnoreSilence() && request.isSilencePolicy() && (
                    1 == request.getLoadType() ||
                            RequestBean.RequestDataType.REQUEST_REF_CACHE == request.getRequestType())) {
                ResponseBean responseBean = genErrorResponse(getRequest());
                setResponse(responseBean);
                return true;
            }
            // Requests that are not blocked may still have their request type converted; this runs
            // on every check, and a second run does nothing more.
            setSilenceRequest(request);
        }
        return false;
    }

    private void setSilenceRequest(RequestBean request) {
        if (request.isIgnoreSilence()) {
            return;
        }
        // Turning REQUEST_CACHE into REQUEST_CACHE_FIRST means a cache hit is returned without a
        // network call. The change is made on the request object itself, so it persists.
        if (request.isSilencePolicy() && RequestBean.RequestDataType.REQUEST_CACHE == request
            .getRequestType()) {
            ServerReqKitLog.LOG.i(TAG, "silence policy request, method:" + request.getMethod_());
            request.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
        }
    }

    /**
     * 取消请求.
     * @param mayInterruptIfRunning 是否结束请求
     */
    public void cancelTask(boolean mayInterruptIfRunning) {
        // Finished or already-cancelled tasks are left alone.
        if (isFinished()) {
            return;
        }

        ServerReqKitLog.LOG
            .i(TAG, "cancelTask, method:" + RequestBean.getMethod_(getRequest()) + ", requestType:"
                + RequestBean.getRequestType(getRequest()));

        // The HTTP request in flight is aborted first, so a blocking send ends instead of waiting
        // for AsyncTask cancellation.
        if (httpUtil != null) {
            httpUtil.cancel();
            httpUtil = null;
        }

        cancel(mayInterruptIfRunning);
    }

    /**
     * 任务是否完成.
     *
     * @return boolean, true 任务完成
     */

    public boolean isFinished() {
        // A cancelled task counts as finished even while its background code may still be running.
        return getStatus() == AsyncTask.Status.FINISHED || isCancelled();
    }

    public void setOnPostExecuteListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * ServerTask在UI线程被调用，并行执行网络请求.
     *
     * @param executor 执行者
     */
    public final void execute(Executor executor) {

        // Only a pending task is started; a running or finished task only logs a warning, since
        // AsyncTask cannot be executed twice.
        if (getStatus() == AsyncTask.Status.PENDING) {
            executeOnExecutor(executor, getRequest());
        } else {
            ServerReqKitLog.LOG.w(TAG, "execute Executor Interrupted , getStatus is " + getStatus());
        }
    }

    /**
     * The new task shares the request, callback, main-thread handler, listener, stored response
     * and cache-read flag. Retry count, backup hosts, current host and timing fields start from
     * their defaults, and the session ID is computed again.
     */
    public ServerTask copy() {
        ServerTask task = new ServerTask(this.getRequest(), callback);
        task.setResponse(this.getResponse());
        task.handler = this.handler;
        task.listener = this.listener;
        task.setReadCacheSucc(this.isReadCacheSucc());
        return task;
    }

    @Override
    public String getCurHost() {
        return curHost;
    }

    @Override
    public void setCurHost(String curHost) {
        this.curHost = curHost;
    }

    @Override
    public void setDNKeeperData(List<String> ips) {
        this.dnkeeperIps = ips;
    }

    @Override
    public List<String> getDNKeeperData() {
        return dnkeeperIps;
    }

    @Override
    public void setRetryTimes(int time) {
        this.retryTimes = time;
    }

    public String getBody() {
        return reqBody;
    }

    /**
     * Reports only when the request type supports the cache and the cache did not already deliver
     * good data. The event carries the cache file's last-modified time, or "0" when there is no
     * cache path.
     */
    private void reportCacheExpireAndRequestError(Exception ex) {
        if (!isSupportCache() || isReadCacheSucc()) {
            ServerReqKitLog.LOG.i(TAG,
                "don't need to report isSupportCache " + isSupportCache() + " isReadCacheSucc " + isReadCacheSucc());
            return;
        }
        String cacheFileName = getCacheFile(RequestBean.getCacheID(this.getRequest()));
        SerializedObject<String> object = null;
        if (cacheFileName != null) {
            object = new SerializedObject<String>(cacheFileName);
        }
        String time = "0";
        if (object != null) {
            time = String.valueOf(object.getFileLastModified());
        }
        ServerBiReportUtils.reportCacheExpireRequestErrorEvent(time, this.requestBean, ex.getMessage());
    }

    /**
     * Hook called after every successful JSON parse, for cache data as well as server data, with
     * the request body, or "requestCache" when the data came from the cache.
     */
    public void onJsonParsed(String body, String httpResponse, ResponseBean responseBean) {

    }

    /**
     * When set, it replaces direct delivery in onPostExecute and is the only party told about
     * cancellation.
     */
    public interface TaskListener {
        public void onPostExecute(ServerTask task);

        public void onCancelled(ServerTask task);
    }
}
