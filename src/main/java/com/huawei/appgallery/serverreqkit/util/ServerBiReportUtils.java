/*
 * Builds string maps that describe server request outcomes and sends them as analytics events
 * through HiAnalysisApi. Every method is static and keeps no state. reportApiError turns a failed
 * response into an error code and a detail string, and realReportApiError adds device fields and
 * sends them with the CODE_SUFFIX_STORE prefix. reportAPIKPI sends per-request timing and size
 * data with the CODE_SUFFIX_SERVERAPI_TIME prefix. Each remaining method sends one event with a
 * fixed code for cache, silent-request, sign or OAID cases, and LinkedHashMap keeps the fields in
 * insertion order.
 */
package com.huawei.appgallery.serverreqkit.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.api.BiPriority;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.dynamiclayoutdata.api.ITabRequest;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.NetworkTypes;
import com.huawei.fastapp.ServiceTypeManager;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * 服务请求打点
 */
public class ServerBiReportUtils {

    /**
     * Keys of the reported maps; changing one changes the name under which its value is reported.
     */
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ERROR_DESC = "error_desc";
    private static final String KEY_ERROR = "error";
    private static final String KEY_HTTP_STATUS_CODE = "status";
    private static final String KEY_SUCCESS_STATUS = "resultVal";
    private static final String KEY_CODE = "code";
    private static final String KEY_URI = "uri";
    private static final String KEY_TIME = "time";
    private static final String KEY_WIFI_SIGNAL_LEVEL = "wifiSignalLevel";
    private static final String KEY_IS_FOREGROUND = "isForeground";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_OPERATIONTYPE = "operationType";
    private static final String KEY_DETAIL_ID = "detailID";
    private static final String KEY_SIGN_SILENCE_POLICY_STATUS = "statusVal";
    /**
     * Within this class only REQUEST_TYPE_PROTOBUF is used, as the callType value "1".
     */
    public static final int REQUEST_TYPE_JSON = 0;
    public static final int REQUEST_TYPE_PROTOBUF = 1;
    private static final String KEY_FILE_TIME = "fileTime";
    private static final String KEY_EXPIRED_TIME = "expiredTime";
    private static final String KEY_METHOD = "method";
    private static final String KEY_SILENCE_POLICY_STATUS = "policy";
    private static final String REQUEST_TYPE = "type";
    private static final String PARSE_TIME = "speed";
    private static final String REQUEST_LENGTH = "requestSize";
    private static final String RESPONSE_LENGTH = "taskSize";
    private static final String RESPONSE_TRACE_ID = "x-traceId";
    private static final String REQUEST_CALL_TYPE = "callType";
    private static final String KEY_TIME_STAMP = "timeStamp";
    /**
     * Flag values: success is "0" and failure "1"; silent is "1" and not silent "0".
     */
    private static final String VAL_FAIL = "1";
    private static final String VAL_SUCCESS = "0";
    private static final String VAL_SILENCE = "1";
    private static final String VAL_NOT_SILENCE = "0";
    private static final String OPERATION_TYPE = "3";
    /**
     * Fixed event codes passed to onEvent or onMaintenanceEvent by the single-purpose report
     * methods below.
     */
    private static final String CODE_EMPTY_OAID = "2010600404";
    private static final String CODE_SIGN_NULL_REQUEST = "2010600403";
    private static final String CODE_SILENCE_REQUEST_FROM_CACHE = "2010600401";
    private static final String CODE_CACHE_EXPIRE_NETWORK_ERROR = "2010600202";
    /**
     * Method whose KPI report leaves out the policy and requestType fields.
     */
    private static final String METHOD_SILENCE_POLICY_STATE = "client.silencePolicyState";
    private static final String KEY_REQUEST_TYPE = "requestType";
    private static final String NU_WA_TRACE_ID = "nuwaTraceId";
    private static final String TAG = "ServerBiReportUtils";
    /**
     * Prefixes given to onEventWithPrefix, for the error report and the KPI report.
     */
    private static final String CODE_SUFFIX_STORE = "000";
    private static final String CODE_SUFFIX_SERVERAPI_TIME = "013";

    /**
     * ErrorCodeStore
     */
    public interface ErrorCodeStore {

        /**
         * 断网等问题
         */
        String NONET = "10001";
        /**
         * 超时
         */
        String TIMEOUT = "10002";
        /**
         * 解析错误
         */
        String PARSEERROR = "10003";
        /**
         * 200以外错误
         */
        String STATUSNO_200 = "10004";
        /**
         * 其它错误
         */
        String OTHER = "10005";
        /**
         * 响应状态错误
         */
        String RESPONSEERROR = "10006";
    }

    /**
     * 生成业务返回码对应的错误码
     *
     * @param rtnCode 返回码
     * @return code
     */
    private static String get10005CodeStr(int rtnCode) {
        // For example rtnCode 42 gives "10005_42", and a negative code keeps its sign, as in
        // "10005_-3".
        StringBuilder sb = new StringBuilder();
        sb.append(ErrorCodeStore.OTHER);
        sb.append("_");
        sb.append(rtnCode);
        return sb.toString();
    }

    /**
     * Same format with the RESPONSEERROR prefix; responseCode 7 gives "10006_7".
     */
    private static String get10006CodeStr(int responseCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(ErrorCodeStore.RESPONSEERROR);
        sb.append("_");
        sb.append(responseCode);
        return sb.toString();
    }

    @NonNull
    private static String getResponseErrorCode(ResponseBean responseBean, int responseCode) {
        String errorCode;
        switch (responseCode) {
            case 3:
                // 断网
                errorCode = ErrorCodeStore.NONET;
                break;
            case 2:
                // 超时
                errorCode = ErrorCodeStore.TIMEOUT;
                break;
            case 4:
                // 解析错误
                errorCode = ErrorCodeStore.PARSEERROR;
                break;
            default:
                // A status of 200 or -1 yields "10006_<responseCode>". Any other status yields
                // "10004_<status>", so status 503 gives "10004_503" whatever the response code.
                int httpStatusCode = responseBean.getHttpStatusCode();
                if (httpStatusCode == 200 || httpStatusCode == -1) {
                    errorCode = get10006CodeStr(responseCode);
                    break;
                }
                // 其它情况当成非200处理
                StringBuilder sb = new StringBuilder();
                sb.append(ErrorCodeStore.STATUSNO_200);
                sb.append("_");
                sb.append(httpStatusCode);
                errorCode = sb.toString();
                break;
        }
        return errorCode;
    }

    /**
     * 真正将API错误的信息进行上报
     */
    private static void realReportApiError(String error_code, String error_desc, String error,
                                           String keyIsForeground, String keyHttpStatusCode, String keyCode, String time,
                                           String wifiSignalLevel, int requestLength, String traceId, String nuwaTraceId) {
        // The version name is read fresh for each report, and operationType and callType are
        // constants.
        Context context = ApplicationWrapper.e().c();
        String versionName = DeviceInfoUtil.getClientVersionName(context);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_ERROR_CODE, error_code);
        map.put(KEY_ERROR_DESC, error_desc);
        map.put(KEY_ERROR, error);
        map.put(KEY_IS_FOREGROUND, keyIsForeground);
        map.put(KEY_HTTP_STATUS_CODE, keyHttpStatusCode);
        map.put(KEY_CODE, keyCode);
        map.put(KEY_TIME, time);
        map.put(KEY_WIFI_SIGNAL_LEVEL, wifiSignalLevel);

        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATIONTYPE, OPERATION_TYPE);
        map.put(REQUEST_CALL_TYPE, String.valueOf(REQUEST_TYPE_PROTOBUF));
        map.put(REQUEST_LENGTH, requestLength + "");
        map.put(RESPONSE_TRACE_ID, traceId);
        map.put(NU_WA_TRACE_ID, nuwaTraceId);
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_STORE, map);
    }

    /**
     * 从请求串中取出uri参数的值
     */
    private static String getUri(String requestUrl) {
        // Finds the first "uri=" and returns the text up to the next '&' or the end. In
        // "a=1&uri=abc&b=2", "uri=" starts at 4, the value at 8, the next '&' is at 11, and the
        // result is "abc". Empty input, a missing key, or a trailing "uri=" with nothing after it
        // all give "".
        String uri = "";
        if (TextUtils.isEmpty(requestUrl)) {
            return uri;
        }
        int urlLength = requestUrl.length();
        int uriStartIndex = requestUrl.indexOf(KEY_URI + "=");
        if (uriStartIndex == -1) {
            return uri;
        }
        uriStartIndex += KEY_URI.length() + 1;
        // Searching from one before the value starts at the '=' itself, which cannot be '&', so
        // the result is the same. "uri=&x" finds '&' at 4 and returns "".
        int uriEndIndex = requestUrl.indexOf('&', uriStartIndex - 1);
        if (uriEndIndex == -1 && uriStartIndex >= urlLength) {
            return uri;
        }
        uri = uriEndIndex == -1 ? requestUrl.substring(uriStartIndex) : requestUrl.substring(uriStartIndex, uriEndIndex);
        return uri;
    }

    /**
     * 报告API错误
     */
    public static void reportApiError(ResponseBean responseBean, RequestBean requestBean, long requestLength,
                                      String requestBody, String traceId, String nuwaTraceId) {
        // Both beans are required; if either is null the call is only logged and nothing is
        // reported.
        if (responseBean == null || requestBean == null) {
            ServerReqKitLog.LOG.i(TAG, "report param is error");
            return;
        }
        int responseCode = responseBean.getResponseCode();
        int rtnCode = responseBean.getRtnCode_();
        int httpStatusCode = responseBean.getHttpStatusCode();
        // Nothing is reported when both responseCode and rtnCode are 0, and a non-zero
        // responseCode takes priority over rtnCode.
        if (responseCode != 0 || rtnCode != 0) {
            String errorCodeToPrint;
            // 20001 and 20002 are reported as the bare number; other non-zero response codes go
            // through getResponseErrorCode.
            if (responseCode == 20001 || responseCode == 20002) {
                errorCodeToPrint = String.valueOf(responseCode);
            } else if (responseCode != 0) {
                errorCodeToPrint = getResponseErrorCode(responseBean, responseCode);
                // The DNS fail type is set before detailID is built, so a 404 shows up in
                // detailID's dnsFailType part.
                if (httpStatusCode == 404) {
                    responseBean.setDnsFailType(404);
                }
            } else if (rtnCode != 0) {
                // These four return codes are reported as the bare number; any other becomes
                // "10005_<rtnCode>".
                if (rtnCode == 1022 || rtnCode == 1021 || rtnCode == 1012 || rtnCode == 1011) {
                    errorCodeToPrint = String.valueOf(rtnCode);
                } else {
                    errorCodeToPrint = get10005CodeStr(rtnCode);
                }

            } else {
                errorCodeToPrint = "";
            }
            // detailID is method_url_wifiLevel_dnsReachable_dnsFailType_cause, with dnsReachable
            // written as 1 or 0. The cause is the enum name with its underscores removed, so
            // ZONE_NOT_SUPPORT becomes ZONENOTSUPPORT.
            String detailID = requestBean.getMethod_() + "_" + RequestBean.getReqUrl(requestBean)
                    + "_" + NetworkTypes.getWifiSignalLevel(ApplicationWrapper.e().c()) + "_" +
                    (responseBean.isDnsReachable() ? "1" : "0") + "_" + responseBean.getDnsFailType();
            String cause = responseBean.getErrCause().name().replace("_", "");
            detailID = detailID + "_" + cause;
            int isForeground = ActivityUtils2.isRunningForeground(ApplicationWrapper.e().c()) ? 1 : 0;
            int wifiLevel = NetworkTypes.getWifiSignalLevel(ApplicationWrapper.e().c());
            // Body size in UTF-8 bytes, 0 for a null or empty body. It fills the requestSize
            // field, and the requestLength argument fills the time field.
            int length = 0;
            if (!TextUtils.isEmpty(requestBody)) {
                length = requestBody.getBytes(StandardCharsets.UTF_8).length;
            }
            // rtnCode is sent as error and the method as code; the Wi-Fi level is read again for
            // its own field.
            realReportApiError(errorCodeToPrint, detailID,
                    "" + rtnCode, isForeground + "", httpStatusCode + "", requestBean.getMethod_(),
                    requestLength + "", wifiLevel + "", length, traceId, nuwaTraceId);
        }
    }


    /**
     * 服务请求响应打点
     */
    public static void reportAPIKPI(RequestBean requestBean, long time, int parseTimes, long taskSize, long requestSize,
                                    String requestUrl, String traceId, String nuwaTraceId) {
        Context ctx = ApplicationWrapper.e().c();
        String versionName = DeviceInfoUtil.getClientVersionName(ctx);
        String method = RequestBean.getMethod_(requestBean);
        ServiceTypeManager serviceTypeManager = ServiceTypeManager.getInstance();
        int wifiSignalLevel = NetworkTypes.getWifiSignalLevel(ctx);
        int isForeground = ActivityUtils2.isRunningForeground(ctx) ? 1 : 0;

        // errorCode has the form <serviceCode>_<method>_<time>, with the service code of the
        // default service type.
        String errorCode = serviceTypeManager.getServiceCode(AppStoreType.getDefaultServiceType()) + "_" + method + "_" + time;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_ERROR_CODE, errorCode);
        map.put(KEY_WIFI_SIGNAL_LEVEL, wifiSignalLevel + "");
        map.put(KEY_IS_FOREGROUND, isForeground + "");
        map.put(KEY_TIME, time + "");
        map.put(KEY_CODE, method);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATIONTYPE, OPERATION_TYPE);
        // detailID holds only the uri parameter that getUri takes from the request URL, or "" when
        // there is none.
        map.put(KEY_DETAIL_ID, getUri(requestUrl));
        // Values go in as passed: parseTimes under type, taskSize under speed and requestSize
        // under taskSize.
        map.put(REQUEST_TYPE, parseTimes + "");
        map.put(PARSE_TIME, taskSize + "");
        map.put(RESPONSE_LENGTH, requestSize + "");
        map.put(REQUEST_CALL_TYPE, String.valueOf(REQUEST_TYPE_PROTOBUF));
        if (!METHOD_SILENCE_POLICY_STATE.equals(method)) {
            map.put(KEY_SILENCE_POLICY_STATUS, requestBean.isSilencePolicy() ? VAL_SILENCE : VAL_NOT_SILENCE);
            map.put(KEY_REQUEST_TYPE, String.valueOf(RequestBean.getRequestType(requestBean)));
        }
        // requestSize is the UTF-8 byte length of the request URL and is left out when the URL is
        // empty.
        if (!TextUtils.isEmpty(requestUrl)) {
            map.put(REQUEST_LENGTH, requestUrl.getBytes(StandardCharsets.UTF_8).length + "");
        }
        map.put(RESPONSE_TRACE_ID, traceId);
        map.put(NU_WA_TRACE_ID, nuwaTraceId);
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_SERVERAPI_TIME, map);
    }

    /**
     * 静默请求没有正常返回，读取了cache，使用cache打点
     */
    public static void reportSilenceRequestFromCache(RequestBean requestBean) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        // Reports the method, and for client.getTabDetail tab requests also the tab uri without
        // its query, so "page?x=1" becomes "page".
        String method = requestBean.getMethod_();
        map.put(KEY_METHOD, method);
        if ("client.getTabDetail".equals(method) && requestBean instanceof ITabRequest) {
            String uri = ((ITabRequest) requestBean).getUri();
            // A tab request with an empty uri is logged and not reported at all.
            if (TextUtils.isEmpty(uri)) {
                ServerReqKitLog.LOG.e(TAG, "reportSilenceRequestFromCache uri is empty.");
                return;
            }
            uri = uri.split("\\?")[0];
            map.put(KEY_URI, uri);
        }
        HiAnalysisApi.onEvent(1, CODE_SILENCE_REQUEST_FROM_CACHE, map);
    }

    /**
     * 缓存过期且网络请求失败时打点
     */
    public static void reportCacheExpireRequestErrorEvent(String fileTime, RequestBean requestBean, String error) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // fileTime goes through String.valueOf, so a null value is reported as "null"; timeStamp
        // is the time of this call in milliseconds.
        map.put(KEY_FILE_TIME, String.valueOf(fileTime));
        map.put(KEY_TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        map.put(KEY_EXPIRED_TIME, String.valueOf(RequestBean.getCacheExpiredTime(requestBean)));
        map.put(KEY_METHOD, RequestBean.getMethod_(requestBean));
        map.put(KEY_ERROR, error);
        HiAnalysisApi.onEvent(1, CODE_CACHE_EXPIRE_NETWORK_ERROR, map);
    }

    /**
     * 开机自启动阶段聚合发sign阶段统计
     */
    public static void reportStartUpRequestGetSign(boolean result, boolean isBlockingRequest) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Success is reported as "0" and a blocking request as silent "1", at low priority.
        map.put(KEY_SUCCESS_STATUS, result ? VAL_SUCCESS : VAL_FAIL);
        map.put(KEY_SIGN_SILENCE_POLICY_STATUS, isBlockingRequest ? VAL_SILENCE : VAL_NOT_SILENCE);
        HiAnalysisApi.onMaintenanceEvent(CODE_SIGN_NULL_REQUEST, map, BiPriority.LOW);
    }

    /**
     * OAID空问题监控
     */
    public static void reportEmptyOAID(String waTraceId, String callServerMethod) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The trace id goes under the x-traceId key, the same key the other reports use for
        // response trace ids.
        map.put(RESPONSE_TRACE_ID, waTraceId);
        map.put(KEY_METHOD, callServerMethod);
        HiAnalysisApi.onMaintenanceEvent(CODE_EMPTY_OAID, map, BiPriority.LOW);
    }
}
