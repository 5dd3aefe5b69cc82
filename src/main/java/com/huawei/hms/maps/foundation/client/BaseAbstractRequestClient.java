/*
 * Sends map-service requests over the HMS network kit and turns every outcome into either a
 * response or a ClientAccessException carrying an ErrorCodeDTO. send(context) runs a fixed
 * pipeline on the shared InvocationContext: it generates a request id, builds the URL from the GRS
 * server address, adds query parameters and headers, runs the subclass verification hook, picks a
 * cached HttpClient and builds the Request, then executes it with access start and end times
 * stamped around the call. The typed send overloads decode the body with Gson and record the
 * mapped return code on the context. Every failure path calls context.setResult before throwing.
 * ClientLogPushProxy wraps a whole call and afterwards pushes access and error trace logs built
 * from what the context gathered.
 */
package com.huawei.hms.maps.foundation.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.maps.foundation.cache.GrsServerManager;
import com.huawei.hms.maps.foundation.cache.ContextDataCache;
import com.huawei.hms.maps.foundation.cache.ReturnCodeMapper;
import com.huawei.hms.maps.foundation.consts.ApiInfoConsts;
import com.huawei.hms.maps.foundation.consts.ErrorCodeConsts;
import com.huawei.hms.maps.foundation.consts.ExtraErrorCodeConsts;
import com.huawei.hms.maps.foundation.dto.ApiInfoDTO;
import com.huawei.hms.maps.foundation.dto.BaseResponseDTO;
import com.huawei.hms.maps.foundation.dto.ErrorCodeDTO;
import com.huawei.hms.maps.foundation.dto.RequestIdCarrier;
import com.huawei.hms.maps.foundation.logpush.AccessTraceLogPusher;
import com.huawei.hms.maps.foundation.logpush.ErrorTraceLogPusher;
import com.huawei.hms.maps.foundation.logpush.dto.AccessTraceLog;
import com.huawei.hms.maps.foundation.logpush.dto.ErrorTraceLog;
import com.huawei.hms.maps.foundation.utils.GsonManager;
import com.huawei.hms.maps.foundation.utils.RequestBodyJsonUtil;
import com.huawei.hms.maps.foundation.utils.HttpHeaderUtil;
import com.huawei.hms.maps.foundation.utils.SdkInfoProvider;
import com.huawei.hms.maps.foundation.utils.RequestIdGenerator;
import com.huawei.hms.maps.foundation.utils.SdkVersionProvider;
import com.huawei.hms.maps.foundation.utils.ServicePathUtil;
import com.huawei.hms.maps.utils.LogM;
import com.huawei.hms.maps.utils.MapsAdvUtil;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.exception.NetworkCanceledException;
import com.huawei.hms.network.exception.NetworkInternalException;
import com.huawei.hms.network.exception.NetworkTimeoutException;
import com.huawei.hms.network.exception.NetworkUnsupportedException;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLException;

/**
 * R is the request payload type held by InvocationContext. When it implements RequestIdCarrier it
 * also receives the generated request id, and for POST APIs it is serialized to JSON as the
 * request body.
 */
public abstract class BaseAbstractRequestClient<R> {
    /**
     * Static, so it is shared by every subclass and instance. The key is host, call, connect and
     * read timeout joined by underscores: host h with timeouts 10000, 5000 and 8000 gives
     * "h_10000_5000_8000". Entries are only added here and never removed.
     */
    private static final Map<String, HttpClient> httpClientMap = new HashMap<>();

    private static final String TAG = "BaseAbstractRequestClient";
    
    /**
     * Subclasses supply the tag used by most log lines; buildURL and readData log under the fixed
     * TAG instead.
     */
    abstract protected String getLogTag();
    /**
     * send
     *
     * @param context context
     * @param clazz class
     * @param <T> T
     * @return  BaseResponseDTO
     * @throws ClientAccessException ClientAccessException
     */
    protected <T extends BaseResponseDTO> T send(InvocationContext<R> context, Class<T> clazz) throws ClientAccessException {
        // A null type makes getResponseAndConvertToDTO decode with fromJson(String, Class).
        return getResponseAndConvertToDTO(context, clazz, null);
    }

    /**
     * send
     *
     * @param context context
     * @param type type
     * @param <T> BaseResponseDTO
     * @return BaseResponseDTO
     * @throws ClientAccessException ClientAccessException
     */
    protected <T extends BaseResponseDTO> T send(InvocationContext<R> context, Type type) throws ClientAccessException {
        // Used for generic DTO types that a Class cannot express; a non-null type takes precedence
        // over the class.
        return getResponseAndConvertToDTO(context, null, type);
    }

    /**
     * send
     *
     * @param context context
     * @return Response
     * @throws ClientAccessException ClientAccessException
     */
    protected Response send(InvocationContext<R> context) throws ClientAccessException {
        // The returned response is not closed here, so the caller owns it; the typed overloads
        // close it through closeHttpResponse.
        Response hmsHttpResponse = null;
        Submit<ResponseBody> call = null;
        try {
            // The id comes first so that it is copied into the request object before
            // buildHttpRequest serializes the body.
            buildRequestId(context);

            // The URL must exist before buildRequestParam, which adds the Host header, and before
            // buildHttpClient, which uses the host in its cache key.
            buildURL(context);

            buildRequestParam(context);

            // Subclass hook. A ClientAccessException thrown here, for example from
            // assertVerification, is recorded and rethrown by the first catch without any network
            // activity.
            verifyRequest(context);

            buildHttpClient(context);

            buildHttpRequest(context);

            // The access times bracket only the network execution. The finally block stamps the
            // end time even when execute throws, so AccessCostTime in the trace logs is still
            // filled in on failure.
            context.setAccessStartTime(System.currentTimeMillis());
            try {
                call = buildSubmitTask(context);
                hmsHttpResponse = call.execute();
            } finally {
                context.setAccessEndTime(System.currentTimeMillis());
            }

            // The response is stored before the checks, so it stays on the context even when one
            // of the checks below throws.
            context.setHttpResponse(hmsHttpResponse);
            // A response is empty when it is null, or when both the body and the error body are
            // missing or have zero length.
            if (isEmptyResponse(hmsHttpResponse)) {
                // The 4K traffic and terrain tile APIs accept empty responses and go on to the
                // success check instead of failing here.
                if (!ApiInfoConsts.GET_4K_TRAFFIC.equals(context.getApiInfo())
                    && (!ApiInfoConsts.GET_TERRAIN_TILE.equals(context.getApiInfo()))) {
                    // A null or failed response gives NETWORK_ERROR. An OK status with no content
                    // gives UNAVAILABLE. A 304 gives NOT_MODIFIED, which ClientLogPushProxy does
                    // not report as an error trace.
                    ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
                    if (hmsHttpResponse != null && hmsHttpResponse.isOK()) {
                        errorCodeDTO = ErrorCodeConsts.UNAVAILABLE;
                    } else if (hmsHttpResponse != null && hmsHttpResponse.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        errorCodeDTO = ExtraErrorCodeConsts.NOT_MODIFIED;
                    }
                    throw buildClientAccessException(errorCodeDTO, "response.body is null or empty.", -1, null);
                }
            }
            // Non-2xx responses always end in an exception from buildFailedResponse, which reads
            // the server's return code from the error body.
            if (!hmsHttpResponse.isSuccessful()) {
                buildFailedResponse(hmsHttpResponse);
            }
        } catch (ClientAccessException clientAccessException) {
            // Exceptions raised inside the try block, such as an empty response, a failed status
            // or a verification failure, keep their own code. The specific network catches below
            // must stay ahead of IOException, because those exception types are IOException
            // subclasses.
            context.setResult(clientAccessException.getErrorCode(), clientAccessException);
            throw clientAccessException;
        } catch (NetworkCanceledException cx) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.REQUEST_CANCELED;
            context.setResult(errorCodeDTO, cx);
            throw buildClientAccessException(errorCodeDTO, cx);
        } catch (java.net.UnknownHostException ue) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
            context.setResult(errorCodeDTO, ue);
            String detailErrorMsg = "unknown host exception";
            // The connectivity check only adds to the message; the error code stays NETWORK_ERROR
            // either way.
            if (!isNetWorkValid()) {
                detailErrorMsg += "; no available network";
            }
            throw buildClientAccessException(errorCodeDTO, detailErrorMsg, -1, ue);
        } catch (NetworkInternalException internalExceptione) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
            context.setResult(errorCodeDTO, internalExceptione);
            throw buildClientAccessException(errorCodeDTO, "network internal exception", -1, internalExceptione);
        } catch (NetworkUnsupportedException unsupportedException) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
            context.setResult(errorCodeDTO, unsupportedException);
            throw buildClientAccessException(errorCodeDTO, "network unsupported exception", -1, unsupportedException);
        } catch (java.net.ConnectException e) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
            context.setResult(errorCodeDTO, e);
            String detailErrorMsg = "connect exception";
            if (!isNetWorkValid()) {
                detailErrorMsg += "; no available network";
            }
            throw buildClientAccessException(errorCodeDTO, detailErrorMsg, -1, e);
        } catch (java.net.SocketException se) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
            context.setResult(errorCodeDTO, se);
            throw buildClientAccessException(errorCodeDTO, "socket exception", -1, se);
        } catch (javax.net.ssl.SSLException sslExp) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.NETWORK_ERROR;
            context.setResult(errorCodeDTO, sslExp);
            throw buildClientAccessException(errorCodeDTO, "SSL exception", -1, sslExp);
        } catch (java.net.SocketTimeoutException e) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.TIMEOUT;
            context.setResult(errorCodeDTO, e);
            throw buildClientAccessException(errorCodeDTO, "socket timeout exception in send method", -1, e);
        } catch (NetworkTimeoutException e) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.TIMEOUT;
            context.setResult(errorCodeDTO, e);
            throw buildClientAccessException(errorCodeDTO, "network timeout exception in send method", -1, e);
        } catch (java.io.IOException io) {
            // Only generic IOExceptions check for a DNS fallback refresh. The call is null when
            // the failure happened before buildSubmitTask, for example a MalformedURLException
            // thrown by buildURL.
            updateGrs(call);
            // Classifies by message: a message containing "timeout" gives TIMEOUT, "cancel" gives
            // REQUEST_CANCELED, and anything else gives INTERNAL_ERROR.
            ClientAccessException accessException = assortmentException(io);
            context.setResult(accessException.getErrorCode(), io);
            throw accessException;
        } catch (IllegalStateException e) {
            ErrorCodeDTO errorCodeDTO = ErrorCodeConsts.UNAVAILABLE;
            context.setResult(errorCodeDTO, e);
            throw buildClientAccessException(errorCodeDTO, "IllegalState exception, Unable to find NetworkKitProvider", -1, e);
        } catch (Throwable t) {
            // If an earlier step had already stored UNAVAILABLE on the context, that code is kept
            // instead of being replaced with INTERNAL_ERROR.
            ErrorCodeDTO targetErrorCode = ErrorCodeConsts.INTERNAL_ERROR;
            // keep sub error code, when error code is unavailable
            if (Objects.equals(ErrorCodeConsts.UNAVAILABLE, context.getErrorCode())) {
                targetErrorCode = ErrorCodeConsts.UNAVAILABLE;
            }
            context.setResult(targetErrorCode, t);
            throw buildClientAccessException(targetErrorCode, t);
        }
        return hmsHttpResponse;
    }

    /**
     * Refreshes the GRS server address when the failed call resolved its DNS through DNKeeper or
     * HTTPDNS, compared without regard to case. compareAndSet from 0 to 1 lets only the first such
     * failure in the process do the refresh, even when failures happen at the same time on several
     * threads.
     */
    private void updateGrs(Submit<ResponseBody> submit) {
        if (submit == null) {return;}
        RequestFinishedInfo requestFinishedInfo = submit.getRequestFinishedInfo();
        if (requestFinishedInfo != null) {
            RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
            if (metrics != null && !TextUtils.isEmpty(metrics.getDnsType())) {
                LogM.e("BaseAbstractRequestClient", "DnsType:" + metrics.getDnsType());
                if (metrics.getDnsType().equalsIgnoreCase("DNKeeper") || metrics.getDnsType().equalsIgnoreCase("HTTPDNS")) {
                    // only once per process
                    if (DnsFallbackState.updateFlag.compareAndSet(0, 1)) {
                        DnsFallbackState.prepareGrsUpdate();
                        GrsServerManager.refreshServerAddress();
                    }
                }
            }
        }
    }

    /**
     * Callers pass exactly one of clazz or type. Any failure, including a JSON parse error,
     * becomes a ClientAccessException after the result is recorded on the context.
     */
    private <T extends BaseResponseDTO> T getResponseAndConvertToDTO(InvocationContext<R> context, Class<T> clazz, Type type)
        throws ClientAccessException {
        T obj = null;
        Response<ResponseBody> response = null;
        try {
            response = send(context);
            // Reads the whole body into memory and decodes it with the charset from the
            // Content-Type header, which defaults to UTF-8.
            String responseString = new String(response.getBody().bytes(), getCharsetName(response));
            // convert
            if (type == null) {
                obj = GsonManager.getInstance().fromJson(responseString, clazz);
            } else {
                obj = GsonManager.getInstance().fromJson(responseString, type);
            }
            // Even when the HTTP call succeeds, the context result comes from the DTO's returnCode
            // as mapped by ReturnCodeMapper. A 200 reply that carries a business error code is
            // therefore logged as an error by ClientLogPushProxy.
            context.setResult(ReturnCodeMapper.toErrorCode(obj.getReturnCode()));
        } catch (ClientAccessException clientAccessException) {
            context.setResult(clientAccessException.getErrorCode(), clientAccessException);
            // Exceptions from send were already recorded there; they are recorded again and
            // rethrown unchanged.
            throw clientAccessException;
        } catch (Throwable t) {
            ErrorCodeDTO targetErrorCode = ErrorCodeConsts.INTERNAL_ERROR;
            // keep sub error code, when error code is unavailable
            if (Objects.equals(ErrorCodeConsts.UNAVAILABLE, context.getErrorCode())) {
                targetErrorCode = ErrorCodeConsts.UNAVAILABLE;
            }
            context.setResult(targetErrorCode, t);
            throw buildClientAccessException(targetErrorCode, t);
        } finally {
            // Runs on every path once send has returned a response, so the body is released after
            // both decoding and failure.
            closeHttpResponse(response);
        }
        return obj;
    }

    /**
     * Needs context.getUrl() to be set already, because it reads the host from it. The User-Agent
     * always includes the app info part here.
     */
    public void buildRequestParam(InvocationContext<R> context) {
        context.addRequestQueryParam("clientVersion", String.valueOf(SdkVersionProvider.getClientVersion()));
        context.addRequestHeader("Content-Type", "text/plain; charset=UTF-8");
        context.addRequestHeader("Host", context.getUrl().getHost());
        // Build User-Agent
        String userAgent = buildUserAgent(true);
        if (!TextUtils.isEmpty(userAgent)) {
            context.addRequestHeader("User-Agent", userAgent);
        }
        if (isUsingV2ServicePath()) {
            LogM.v(getLogTag(), "build request with apiKey");
            String accessToken = MapsAdvUtil.getAccessToken();
            // A non-empty access token takes precedence; otherwise the API key cached in
            // ContextDataCache is sent as the Bearer value.
            String apiKey = TextUtils.isEmpty(accessToken) ? ContextDataCache.getApiKey(): MapsAdvUtil.getAccessToken();
            context.addRequestHeader("Authorization", "Bearer " + apiKey);
        }
    }

    /**
     * Overridable path choice; the result decides both the URL path in buildURL and whether
     * buildRequestParam adds the Authorization header.
     */
    protected boolean isUsingV2ServicePath() {

        return ServicePathUtil.isUsingV2ServicePath();
    }


    /**
     * Builds the User-Agent value: five parts joined by '+', the app info part left empty when not requested.
     *
     * @param withAppInfo whether the app info part is filled in
     * @return User-Agent value
     */
    public String buildUserAgent(boolean withAppInfo) {
        // For service type S, SDK version 1, mule version 2, app info A and OS version 10 the
        // result is "S+1+2+A+10"; without app info it is "S+1+2++10".
        StringBuilder sb = new StringBuilder();
        sb.append(SdkInfoProvider.getServiceType())
            .append("+")
            .append(SdkInfoProvider.getSdkVersion())
            .append("+")
            .append(SdkInfoProvider.getMuleVersion())
            .append("+");
        if (withAppInfo) {
            sb.append(SdkInfoProvider.getAppInfo());
        }
        sb.append("+");
        sb.append(SdkInfoProvider.getOsVersion());
        return sb.toString();
    }

    /**
     * Takes everything after the first "charset=" in Content-Type. For example, "text/plain;
     * charset=UTF-8" yields "UTF-8", and a missing header or missing marker keeps UTF-8.
     */
    protected String getCharsetName(Response<ResponseBody> response) {
        String charsetName = "UTF-8";
        if (response != null) {
            String contentType = HttpHeaderUtil.getHeaderValue(response.getHeaders(), "Content-Type");
            if (contentType != null && contentType.indexOf("charset=") != -1) {
                int subCharsetNameIndex = contentType.indexOf("charset=") + "charset=".length();
                charsetName = contentType.substring(subCharsetNameIndex);
            }
        }
        return charsetName;
    }

    /**
     * Lower-casing with Locale.ROOT keeps the match independent of the device locale. "timeout" is
     * checked before "cancel", so a message containing both maps to TIMEOUT. A null or empty
     * message maps to INTERNAL_ERROR.
     */
    protected ClientAccessException assortmentException(Throwable throwable) {
        ClientAccessException accessException;
        String message = throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (message.toLowerCase(Locale.ROOT).contains("timeout")) {
            accessException = buildClientAccessException(ErrorCodeConsts.TIMEOUT, "timeout exception in assortment method", -1, throwable);
        } else if (message.toLowerCase(Locale.ROOT).contains("cancel")) {
            accessException = buildClientAccessException(ErrorCodeConsts.REQUEST_CANCELED, throwable);
        } else {
            accessException = buildClientAccessException(ErrorCodeConsts.INTERNAL_ERROR, throwable);
        }
        return accessException;
    }

    /**
     * The condition describes the invalid case and throws when true. For example,
     * assertVerification(req == null, "req is null") throws INVALID_PARAMETER only when req is
     * null.
     */
    protected void assertVerification(boolean assertCondition, String errorMsg) throws ClientAccessException {
        if (assertCondition) {
            throw buildClientAccessException(ErrorCodeConsts.INVALID_PARAMETER, errorMsg, -1, null);
        }
    }

    /**
     * Callers pass -1 as httpStatusCode when no HTTP status applies; only buildFailedResponse
     * passes a real status code.
     */
    protected ClientAccessException buildClientAccessException(ErrorCodeDTO errorCodeDTO, String errorMsg, int httpStatusCode, Throwable throwable) {
        return ClientAccessException.Builder.newBuilder()
            .errorCode(errorCodeDTO)
            .message(errorMsg)
            .httpStatusCode(httpStatusCode)
            .cause(throwable)
            .build();
    }

    protected ClientAccessException buildClientAccessException(ErrorCodeDTO errorCodeDTO, Throwable throwable) {
        // Shorthand with no message and no HTTP status.
        return buildClientAccessException(errorCodeDTO, null, -1, throwable);
    }

    /**
     * Hook for subclasses to validate the request before it is sent.
     *
     * @param context context
     * @throws ClientAccessException exception
     */
    protected void verifyRequest(InvocationContext<R> context) throws ClientAccessException {
    }

    /**
     * The error body counts as content, so a non-2xx reply with a non-empty error body is not
     * empty and goes on to buildFailedResponse.
     */
    private boolean isEmptyResponse(Response<ResponseBody> response) {
        return (response == null)
            || (((response.getBody() == null) || (response.getBody().getContentLength() == 0))
                && ((response.getErrorBody() == null) || (response.getErrorBody().getContentLength() == 0)));
    }

    /**
     * Requires the cached application context to be set. It is consulted only after unknown-host
     * and connect failures, to enrich the error message.
     */
    protected boolean isNetWorkValid() {
        Context context = ContextDataCache.getApkContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            LogM.e(getLogTag(), "no available network ");
            return false;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            LogM.e(getLogTag(), "no available network type");
            return false;
        }
        return true;
    }

    /**
     * buildServiceURL
     *
     * @param context context
     * @throws ClientAccessException exception
     */
    protected void buildURL(InvocationContext<R> context) throws ClientAccessException, MalformedURLException {
        // With no server address, no URL can be built, so the call fails with NETWORK_ERROR before
        // any network activity.
        String serverAddress = GrsServerManager.getServerAddress();
        if (TextUtils.isEmpty(serverAddress)) {
            throw buildClientAccessException(ErrorCodeConsts.NETWORK_ERROR, "Server Address from GRS is empty.", -1, null);
        }

        String urlPath = ServicePathUtil.buildUrlPath(isUsingV2ServicePath(), context.getApiInfo());
        String completeURL = serverAddress + urlPath;

        LogM.i(TAG, "buildServiceURL: " + completeURL + ", clientVersion: " + SdkVersionProvider.getClientVersion());

        // A malformed address makes the URL constructor throw MalformedURLException, an
        // IOException. In send it reaches the IOException catch, where updateGrs returns at once
        // because the call is still null, and assortmentException classifies it by its message.
        context.setUrl(new URL(completeURL));
    }

    /**
     * An inner, non-static class, so it can use the enclosing client's trace-log builders and
     * getLogTag. In its finally block it reads context.getErrorCode(), so the wrapped call is
     * expected to have recorded a result on the context.
     */
    public class ClientLogPushProxy {
        private InvocationContext<R> context;

        private ClientLogPushProxy(InvocationContext<R> context) {
            this.context = context;
        }

        /**
         * Logging runs in finally, so it happens whether the callable returns or throws. Cancelled
         * requests push nothing. SUCCESS and NOT_MODIFIED push only the access log, and every
         * other code also pushes an error trace.
         */
        public <V extends BaseResponseDTO> V call(InnerCallable<V> innerCallable) {
            try {
                return innerCallable.call();
            } finally {
                // The end time is stamped before the logs are built, so CostTime covers the entire
                // wrapped call.
                context.setEndTime(System.currentTimeMillis());
                if (!ErrorCodeConsts.REQUEST_CANCELED.equalsCode(context.getErrorCode().getCode())) {
                    buildAccessTraceLog(context);
                    pushAccessTraceLog(context);
                    if (!Objects.equals(ExtraErrorCodeConsts.SUCCESS, context.getErrorCode())
                        && !Objects.equals(ExtraErrorCodeConsts.NOT_MODIFIED, context.getErrorCode())) {
                        buildErrorTraceLog(context);
                        ErrorTraceLog errorTraceLog = context.getErrorTraceLog();
                        if (errorTraceLog.getThrowable() != null) {
                            LogM.e(getLogTag(),"Exception occur", errorTraceLog.getThrowable(), false);
                        }
                        ErrorTraceLogPusher.push(errorTraceLog);
                    }
                }
            }
        }
    }

    /**
     * The proxy's constructor is private, so subclasses obtain one through this factory.
     */
    protected ClientLogPushProxy createClientLogPushProxy(InvocationContext<R> context) {
        return new ClientLogPushProxy(context);
    }

    /**
     * The id is derived from the API name and stored on the context for the trace logs, then
     * copied into the request object when it is a RequestIdCarrier.
     */
    protected void buildRequestId(InvocationContext<R> context) {
        String requestId = RequestIdGenerator.generate(context.getApiInfo().getName());
        context.setRequestId(requestId);
        /**
         * put request id to request body
         */
        R req = context.getRequest();
        if (req instanceof RequestIdCarrier) {
            ((RequestIdCarrier) req).setRequestId(requestId);
        }
    }

    /**
     * Fills in the AccessTraceLog the context already holds. AccessCostTime is the access end time
     * minus the start time; for example, 1200 and 1450 give "250".
     */
    protected void buildAccessTraceLog(InvocationContext<R> context) {
        AccessTraceLog log = context.getAccessTraceLog();
        log.setApiName(context.getApiInfo().getName());
        log.setErrorCode(context.getErrorCode().getCode());
        log.setRequestId(context.getRequestId());
        log.setStartTime(context.getStartTime());
        log.setEndTime(context.getEndTime());
        log.setAccessCostTime(String.valueOf(context.getAccessEndTime() - context.getAccessStartTime()));
    }

    public void pushAccessTraceLog(InvocationContext<R> context) {
        AccessTraceLogPusher.push(context.getAccessTraceLog());
    }

    /**
     * Builds a new ErrorTraceLog for each failed call. CostTime measures the whole proxied call,
     * while AccessCostTime measures only the network execution inside send.
     */
    protected void buildErrorTraceLog(InvocationContext<R> context) {
        ErrorTraceLog errorTraceLog = new ErrorTraceLog();
        errorTraceLog.setErrorType("ACCESS_SERVICE_ERROR");
        errorTraceLog.setErrorDetail(context.getErrorCode().toString());
        errorTraceLog.setThrowable(context.getThrowable());
        errorTraceLog.putApiName("ApiName", context.getApiInfo().getName());
        errorTraceLog.putRequestId("RequestId", context.getRequestId());
        errorTraceLog.putErrorCode("ErrorCode", context.getErrorCode().getCode());
        errorTraceLog.putCostTime("CostTime", String.valueOf(context.getEndTime() - context.getStartTime()));
        errorTraceLog.putAccessCostTime("AccessCostTime", String.valueOf(context.getAccessEndTime() - context.getAccessStartTime()));
        errorTraceLog.putTimeoutSetting("TimeoutSetting",
                "callTimeout=" + context.getApiInfo().getHttpCallTimeout()
                        + ", connectTimeout=" + context.getApiInfo().getHttpConnectTimeOut()
                        + ", readTimeout=" + context.getApiInfo().getHttpReadTimeOut());
        if (context.getThrowable() != null) {
            errorTraceLog.putErrorMessage("ErrorMessage", context.getThrowable().getMessage());
        }
        // The trace entry is added only when ContextDataCache has non-empty trace info.
        if (!TextUtils.isEmpty(ContextDataCache.getTraceInfo())) {
            errorTraceLog.putTrace("Trace", ContextDataCache.getTraceInfo());
        }
        context.setErrorTraceLog(errorTraceLog);
    }

    /**
     * Closes only when a body exists. Exceptions from close are logged and not propagated, so they
     * cannot replace the result or exception of getResponseAndConvertToDTO, whose finally block
     * calls this.
     */
    protected void closeHttpResponse(Response response) {
        try {
            if (response != null && response.getBody() != null) {
                response.close();
            }
        } catch (Exception e) { // the network kit stand-in's close() does not declare IOException
            LogM.e(getLogTag(), "IOException " + e.toString());
        }
    }

    /**
     * Needs the HttpClient from buildHttpClient and the headers from buildRequestParam. Headers
     * with null values are skipped. A JSON body is attached only for POST with a non-null request,
     * so GET requests carry their data in the assembled URL.
     */
    protected void buildHttpRequest(InvocationContext<R> context) {
        Request.Builder requestBuilder =
            context.getHttpClient().newRequest()
                .url(context.assembleCompleteURL()).method(context.getApiInfo().getHttpMethod());

        for (Map.Entry<String, String> headerMap : context.getRequestHeaderMap().entrySet()) {
            if (headerMap.getValue() != null) {
                requestBuilder.addHeader(headerMap.getKey(), headerMap.getValue());
            }
        }

        if ("POST".equalsIgnoreCase(context.getApiInfo().getHttpMethod()) && context.getRequest() != null) {
            RequestBodyProviders requestBodyProviders = new RequestBodyProviders();
            requestBuilder.requestBody(requestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"),
                RequestBodyJsonUtil.toJson(context.getRequest())));
        }
        context.setHttpRequest(requestBuilder.build());
    }

    /**
     * The Submit is created per request; send keeps it so that updateGrs can read its
     * finished-request metrics after an IOException.
     */
    protected Submit<ResponseBody> buildSubmitTask(InvocationContext<R> context) {
        return context.getHttpClient().newSubmit(context.getHttpRequest());
    }

    /**
     * The static map's own lock guards the cache across all instances, and a client is created at
     * most once per key. Requests with the same host and timeouts therefore share one HttpClient.
     */
    protected synchronized void buildHttpClient(InvocationContext<R> context) {
        ApiInfoDTO apiInfoDTO = context.getApiInfo();
        String key = context.getUrl().getHost() + "_"
            + apiInfoDTO.getHttpCallTimeout() + "_"
            + apiInfoDTO.getHttpConnectTimeOut() + "_"
            + apiInfoDTO.getHttpReadTimeOut();
        HttpClient httpClient;
        synchronized (httpClientMap) {
            httpClient = httpClientMap.get(key);
            if (httpClient == null) {
                httpClient = buildHttpClient(apiInfoDTO.getHttpConnectTimeOut(), apiInfoDTO.getHttpReadTimeOut(), apiInfoDTO.getHttpCallTimeout());
                httpClientMap.put(key, httpClient);
            }
        }
        context.setHttpClient(httpClient);
    }

    /**
     * Reads the whole response body into memory in 1024-byte chunks, and a missing body or stream
     * yields an empty array. A socket timeout maps to TIMEOUT; protocol, socket and SSL failures
     * map to UNAVAILABLE; other IOExceptions are classified by message and anything else maps to
     * INTERNAL_ERROR.
     */
    protected byte[] readData(Response<ResponseBody> hmsHttpResponse) throws ClientAccessException {
        if (hmsHttpResponse.getBody() == null || hmsHttpResponse.getBody().getInputStream() == null) {
            return new byte[0];
        }
        InputStream inStream = hmsHttpResponse.getBody().getInputStream();
        //Create an internal data cache for saving content
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            //Buffer with 1024 bytes
            byte[] buffer = new byte[1024];
            int len;
            //Loop read the input stream and write to the content
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toByteArray();
        } catch (java.net.SocketTimeoutException e) {
            throw buildClientAccessException(ErrorCodeConsts.TIMEOUT, "socket timeout exception in readData method", -1, e);
        } catch (java.net.ProtocolException e) {
            throw buildClientAccessException(ErrorCodeConsts.UNAVAILABLE, "read tile protocol exception", -1, e);
        } catch (java.net.SocketException e) {
            throw buildClientAccessException(ErrorCodeConsts.UNAVAILABLE, "read tile socket exception", -1, e);
        } catch (javax.net.ssl.SSLException e) {
            throw buildClientAccessException(ErrorCodeConsts.UNAVAILABLE, "read tile ssl exception", -1, e);
        } catch (java.io.IOException e) {
            throw assortmentException(e);
        } catch (Throwable t) {
            throw buildClientAccessException(ErrorCodeConsts.INTERNAL_ERROR, t);
        } finally {
            // The two streams are closed in separate try blocks, so a failure closing one does not
            // skip the other. Close errors are only logged, so they do not replace a result or
            // exception already produced.
            try {
                if (outStream != null){
                    outStream.flush();
                    outStream.close();
                }
            } catch (java.io.IOException e) {
                LogM.e(TAG, "outStream error ");
            }

            try {
                if (inStream != null){
                    inStream.close();
                }
            } catch (java.io.IOException e) {
                LogM.e(TAG, "inStream error ");
            }
        }
    }

    /**
     * Called by send only for non-2xx responses. The returnCode field of a JSON error body takes
     * precedence over the status; an empty or unparsable body falls back to the status code as a
     * string. For example, 503 with plain-text content maps "503" through ReturnCodeMapper. The
     * real status is kept as httpStatusCode.
     */
    private void buildFailedResponse(Response<ResponseBody> hmsHttpResponse) throws ClientAccessException, IOException {
        LogM.i(getLogTag(), "response code : " + hmsHttpResponse.getCode());
        byte[] bytes = hmsHttpResponse.getErrorBody().bytes();
        String errorBodyString = new String(bytes, getCharsetName(hmsHttpResponse));
        String retMsgCode = String.valueOf(hmsHttpResponse.getCode());
        if (!TextUtils.isEmpty(errorBodyString)) {
            try {
                Gson gson = new Gson();
                BaseResponseDTO dto = gson.fromJson(errorBodyString, BaseResponseDTO.class);
                // If the body parses but has no returnCode field, this replaces the status
                // fallback with whatever getReturnCode returns.
                retMsgCode = dto.getReturnCode();
            } catch (JsonSyntaxException jsonSyntaxException) {
                // fall back to the HTTP status code
            }
        }
        throw buildClientAccessException(ReturnCodeMapper.toErrorCode(retMsgCode), null, hmsHttpResponse.getCode(), null);
    }

    /**
     * Runs once for each new cache key. NetworkKit.init is called every time, and the IPv6 option
     * is set only inside its callback when initialization succeeds. The timeouts are passed in the
     * units ApiInfoDTO holds, and the SSL socket factory and trust manager come from their
     * provider classes.
     */
    private HttpClient buildHttpClient(int connectTimeout, int readTimeout, int callTimeout) {
        final Context context = ContextDataCache.getApkContext();
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    return;
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("enable_ipv6", true);
                NetworkKit.getInstance().setOptions(jsonObject.toString());
            }
        });
        HttpClient httpClient =
                new HttpClient.Builder().connectTimeout(connectTimeout)
                        .readTimeout(readTimeout)
                        .callTimeout(callTimeout)
                        .sslSocketFactory(SslSocketFactoryProvider.getSslSocketFactory(),
                        TrustManagerProvider.getTrustManager()).build();
        return httpClient;
    }

    /**
     * The body run by ClientLogPushProxy.call. It declares no checked exceptions, so
     * implementations must handle or wrap any checked exception themselves.
     */
    public interface InnerCallable<V> {
        V call();
    }
}
