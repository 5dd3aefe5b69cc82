package com.huawei.appgallery.serverreqkit.impl.support;

import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-method flow control. After the server asks for a delay, calls to that method get a locally
 * built 503 response until the delay has passed.
 */
public class ServerAccessController {
    private static final String TAG = "ServerAccessController";
    private static final ServerAccessController INSTANCE = new ServerAccessController();
    private ConcurrentHashMap<String, TrafficInfo> mapTrafficInfo;

    private ServerAccessController() {
        this.mapTrafficInfo = new ConcurrentHashMap<>();
    }

    /**
     * Builds a local response with rtnCode 0, the given response code and cause
     * SERVER_FLOW_CONTROL. Returns null if the bean cannot be instantiated.
     */
    private ResponseBean getDelayRetryResponse(String str, int i) {
        ResponseBean responseBean = null;
        try {
            responseBean = ServerReqRegister.createResponseBean(str);
            responseBean.setRtnCode_(0);
            responseBean.setResponseCode(i);
            responseBean.setErrCause(ResponseBean.ErrorCause.SERVER_FLOW_CONTROL);
        } catch (InstantiationException e) {
            String str2 = "getDelayRetryResponse, create response error, method:" + str;
            ServerReqKitLog.LOG.e(TAG, str2, e);
        } catch (IllegalAccessException e2) {
            String str3 = "getDelayRetryResponse, create response error, method:" + str;
            ServerReqKitLog.LOG.e(TAG, str3, e2);
        }
        return responseBean;
    }

    public static ServerAccessController getInstance() {
        return INSTANCE;
    }

    public ResponseBean getAccessControlResp(String str) {
        if (TextUtils.isEmpty(str)) {
            ServerReqKitLog.LOG.w(TAG, "The method is empty.");
            return null;
        }
        TrafficInfo trafficInfo = this.mapTrafficInfo.get(str);
        if (trafficInfo != null) {
            // Milliseconds elapsed since the entry was stored, not the current time.
            long currentTimeMillis = System.currentTimeMillis() - trafficInfo.startTime;
            if (currentTimeMillis < trafficInfo.delay) {
                ServerReqKitLog.LOG.i(TAG,
                        "The method " + str + " can access the server after "
                                + (trafficInfo.delay - currentTimeMillis));
                return getDelayRetryResponse(str, 503);
            }
            // The two-argument remove drops only this exact entry. An entry stored concurrently
            // for the same method is kept.
            this.mapTrafficInfo.remove(str, trafficInfo);
        }
        return null;
    }

    /**
     * True while the server's retry-after delay for any method is still running.
     */
    public boolean hasRunningDelay() {
        long now = System.currentTimeMillis();
        for (TrafficInfo trafficInfo : this.mapTrafficInfo.values()) {
            if (now - trafficInfo.startTime < trafficInfo.delay) {
                return true;
            }
        }
        return false;
    }

    public ResponseBean putCache(String str, String str2) {
        ResponseBean delayRetryResponse;
        if (TextUtils.isEmpty(str)) {
            ServerReqKitLog.LOG.w(TAG, "putCache method is empty");
            return null;
        }
        int i = 0;
        try {
            i = Integer.parseInt(str2);
        } catch (NumberFormatException e) {
            ServerReqKitLog.LOG.i(TAG, "parseInt 'retryAfter' exception : " + e.toString());
        }
        // A missing, unparsable or non-positive retry-after gives response code 1. So does an
        // entry already present for the method, and the running window is neither replaced nor
        // extended.
        if (i <= 0 || this.mapTrafficInfo.containsKey(str)) {
            delayRetryResponse = getDelayRetryResponse(str, 1);
        } else {
            TrafficInfo trafficInfo = new TrafficInfo();
            trafficInfo.method = str;
            // Converts seconds to milliseconds in int arithmetic, so "30" gives 30000. Values
            // above 2147483 seconds wrap around.
            trafficInfo.delay = i * 1000;
            trafficInfo.startTime = System.currentTimeMillis();
            this.mapTrafficInfo.put(str, trafficInfo);
            delayRetryResponse = getDelayRetryResponse(str, 503);
        }
        return delayRetryResponse;
    }

    public static class TrafficInfo {
        int delay;
        String method;
        long startTime;
    }
}
