/*
 * Reports a failed server call as an operation event when either the response code or the return
 * code of a response is non-zero. log first derives an error code, then builds an
 * underscore-joined description from the request and response. It passes both to OperationApi with
 * the handler registered for this class. fieldList names the two reported fields, and
 * createDataEventID forms the event id from the app operation prefix plus a fixed suffix.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.bireport.BIPrefixManager;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.devicestatekit.DeviceStateKit;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.support.operation.OperationApi;
import com.huawei.appmarket.support.operation.OperationDataHandlerFactory;
import com.huawei.appmarket.support.operation.event.OperationEventBase;

import java.net.HttpURLConnection;

/**
 * 网络访问失败情况上报服务器
 */
public class ServerReportHandler extends OperationEventBase {
    /**
     * Appended to the app operation event prefix in createDataEventID to form this event's id.
     */
    private static final String CODE_SUFFIX_STORE = "000";

    /**
     * Base error codes; some are later extended with "_" and a number, so they are not always
     * reported alone.
     */
    private interface ErrorCodeStore {
        /**
         * 网络问题的错误代码
         */
        String nonet = "10001";

        /**
         * 网络访问超时的错误代码
         */
        String timeout = "10002";

        /**
         * 解析返回错误的错误代码
         */
        String parseerror = "10003";

        /**
         * 返回码非200的错误代码
         */
        String statusno200 = "10004";

        /**
         * 其他错误的错误代码
         */
        String other = "10005";

        /**
         * 响应体错误代码
         */
        String responseerror = "10006";
    }

    /**
     * 请求失败或返回错误码时上报
     * 
     * @param responseBean 响应
     * @param requestBean 请求
     */
    public static void log(ResponseBean responseBean, RequestBean requestBean) {
        String error_code = "";
        String error_desc = "";
        int responseCode = responseBean.getResponseCode();
        int rtnCode_ = responseBean.getRtnCode_();
        int httpStatusCode = responseBean.getHttpStatusCode();
        // When both codes are non-zero, only responseCode decides the error code and rtnCode_ is
        // ignored.
        if (responseCode != 0 || rtnCode_ != 0) {
            if (responseCode != 0) {
                error_code = getResponseErrorCode(responseBean, responseCode);
                // This is set before the description is built, so a 404 status makes the
                // description end its DNS part with 404.
                if (404 == httpStatusCode) {
                    responseBean.setDnsFailType(404);
                }
            }
            else if (rtnCode_ != 0) {
                // 这四种情况直接使用rtnCode作为错误代码
                if (rtnCode_ == 1022 || rtnCode_ == 1021
                    || rtnCode_ == 1012 || rtnCode_ == 1011) {
                    error_code = String.valueOf(rtnCode_);
                }
                else {
                    // For example, return code 1030 becomes "10005_1030".
                    error_code = get10005CodeStr(rtnCode_);
                }
            }
            int netType = DeviceStateKit.getNetworkType(ConnectivityHelper.getInstance().getContext());
            // Produces method_url_netType_dnsReachable_dnsFailType, where dnsReachable is written
            // as "1" or "0".
            error_desc = requestBean.getMethod_() + "_" + RequestBean.getReqUrl(requestBean) + "_" + netType + "_"
                + (responseBean.isDnsReachable() ? "1" : "0") + "_" + responseBean.getDnsFailType();
            error_desc += "_";
            // Underscores are stripped from the cause's enum name so it adds no extra separators,
            // for example A_B becomes AB. getErrCause() must not return null here.
            error_desc += responseBean.getErrCause().name().replace("_", "");
            logStoreFailed(error_code, error_desc);
        }
    }

    @NonNull
    private static String getResponseErrorCode(ResponseBean responseBean, int responseCode) {
        String error_code;
        // Only response codes 3, 2 and 4 map to fixed codes; every other value is classified by
        // the HTTP status.
        switch (responseCode) {
            case 3:
                error_code = ErrorCodeStore.nonet;
                break;
            case 2:
                error_code = ErrorCodeStore.timeout;
                break;
            case 4:
                error_code = ErrorCodeStore.parseerror;
                break;
            default:
                // For example, status 500 gives "10004_500", while status 200 or -1 with response
                // code 1 gives "10006_1".
                int respCode = responseBean.getHttpStatusCode();
                // 服务器返回非200且非-1的情况都统一归类为“返回状态码非200的错误”
                if (respCode != HttpURLConnection.HTTP_OK && respCode != -1) {
                    error_code = ErrorCodeStore.statusno200 + "_" + respCode;
                }
                else {
                    // 其余情况归类为响应错误
                    error_code = get10006CodeStr(responseCode);
                }
        }
        return error_code;
    }

    /**
     * 其他错误的错误代码后拼接返回码
     *
     * @param rtncodeint 返回码
     * @return error_code
     */
    private static String get10005CodeStr(int rtncodeint) {
        return ErrorCodeStore.other + "_" + rtncodeint;
    }

    private static String get10006CodeStr(int respCode) {
        return ErrorCodeStore.responseerror + "_" + respCode;
    }

    private static void logStoreFailed(String error_code, String eventSecondType) {
        // The handler is looked up by this class, which defines the event's fields and id.
        OperationApi.reportEvent(OperationDataHandlerFactory.getHandler(ServerReportHandler.class), error_code,
            eventSecondType);
    }

    @Override
    protected String[] fieldList() {
        // Names the two values this event reports, in the same order as the two strings passed by
        // logStoreFailed.
        return new String[] {"error_code", "error_desc"};
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + CODE_SUFFIX_STORE;
    }
}
