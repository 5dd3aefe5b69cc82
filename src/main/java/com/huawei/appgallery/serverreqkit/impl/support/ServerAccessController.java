/*
 * Keeps per-method server flow-control delays in a concurrent map keyed by method name. putCache
 * records a retry-after value, given in seconds, for a method. getAccessControlResp is checked
 * before calling the server: while that method's delay is running it returns a synthetic
 * flow-control response with code 503, and once the delay expires it removes the entry and returns
 * null. A single shared instance is reached through getInstance.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.util.concurrent.ConcurrentHashMap;

public class ServerAccessController {
    private static final String TAG = "ServerAccessController";
    private static final ServerAccessController INSTANCE = new ServerAccessController();
    /**
     * Each entry holds the delay in milliseconds and the time it started; expired entries stay
     * until getAccessControlResp removes them.
     */
    private ConcurrentHashMap<String, TrafficInfo> mapTrafficInfo;

    private ServerAccessController() {
        this.mapTrafficInfo = new ConcurrentHashMap<>();
    }

    /**
     * Builds the response bean registered for the method, with rtnCode 0, the given response code
     * and cause SERVER_FLOW_CONTROL. Returns null if the bean cannot be instantiated, so callers
     * can receive null.
     */
    private ResponseBean getDelayRetryResponse(String method, int responseCode) {
        ResponseBean responseBean = null;
        try {
            responseBean = ServerReqRegister.createResponseBean(method);
            responseBean.setRtnCode_(0);
            responseBean.setResponseCode(responseCode);
            responseBean.setErrCause(ResponseBean.ErrorCause.SERVER_FLOW_CONTROL);
        } catch (InstantiationException e) {
            String message = "getDelayRetryResponse, create response error, method:" + method;
            ServerReqKitLog.LOG.e(TAG, message, e);
        } catch (IllegalAccessException e2) {
            String message = "getDelayRetryResponse, create response error, method:" + method;
            ServerReqKitLog.LOG.e(TAG, message, e2);
        }
        return responseBean;
    }

    public static ServerAccessController getInstance() {
        return INSTANCE;
    }

    public ResponseBean getAccessControlResp(String method) {
        if (TextUtils.isEmpty(method)) {
            ServerReqKitLog.LOG.w(TAG, "The method is empty.");
            return null;
        }
        TrafficInfo trafficInfo = this.mapTrafficInfo.get(method);
        if (trafficInfo != null) {
            // Despite its name this holds the elapsed milliseconds. For example, with delay 5000
            // started 2000 ms ago, 3000 ms remain and a 503 response is returned.
            long currentTimeMillis = System.currentTimeMillis() - trafficInfo.startTime;
            if (currentTimeMillis < trafficInfo.delay) {
                ServerReqKitLog.LOG.i(TAG,
                        "The method " + method + " can access the server after "
                                + (trafficInfo.delay - currentTimeMillis));
                return getDelayRetryResponse(method, 503);
            }
            // Two-argument remove deletes only if the key still maps to this same entry, so an
            // entry stored concurrently by putCache is not dropped.
            this.mapTrafficInfo.remove(method, trafficInfo);
        }
        return null;
    }

    /**
     * True while the server's retry-after delay for any method is still running.
     */
    public boolean hasRunningDelay() {
        // Expired entries are skipped here but not removed.
        long now = System.currentTimeMillis();
        for (TrafficInfo trafficInfo : this.mapTrafficInfo.values()) {
            if (now - trafficInfo.startTime < trafficInfo.delay) {
                return true;
            }
        }
        return false;
    }

    public ResponseBean putCache(String method, String retryAfter) {
        ResponseBean delayRetryResponse;
        if (TextUtils.isEmpty(method)) {
            ServerReqKitLog.LOG.w(TAG, "putCache method is empty");
            return null;
        }
        // A null or non-numeric retryAfter makes parseInt throw NumberFormatException, leaving 0,
        // which takes the no-delay branch below.
        int retryAfterSeconds = 0;
        try {
            retryAfterSeconds = Integer.parseInt(retryAfter);
        } catch (NumberFormatException e) {
            ServerReqKitLog.LOG.i(TAG, "parseInt 'retryAfter' exception : " + e.toString());
        }
        // A non-positive value, or a method that already has an entry (even an expired one not yet
        // removed), yields response code 1 and does not start or extend a delay.
        if (retryAfterSeconds <= 0 || this.mapTrafficInfo.containsKey(method)) {
            delayRetryResponse = getDelayRetryResponse(method, 1);
        } else {
            TrafficInfo trafficInfo = new TrafficInfo();
            trafficInfo.method = method;
            // Seconds to milliseconds; for example "30" gives 30000.
            trafficInfo.delay = retryAfterSeconds * 1000;
            trafficInfo.startTime = System.currentTimeMillis();
            this.mapTrafficInfo.put(method, trafficInfo);
            delayRetryResponse = getDelayRetryResponse(method, 503);
        }
        return delayRetryResponse;
    }

    public static class TrafficInfo {
        int delay;
        String method;
        long startTime;
    }
}
