/*
 * Exposes TCP sockets to scripts as the module system.tcp. Each method reads the socket id and any
 * other arguments from the JSON parameters and passes them to a single TcpSocketManager. The on*
 * and off* pairs switch a socket's event delivery on and off. Every socket is closed when the
 * activity is destroyed. All methods run off the UI thread, so blocking work such as connect stays
 * away from it.
 */
package com.huawei.ascf.api.network.tcp;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;

import org.json.JSONObject;

@Module(name = "system.tcp")
public class TcpModule extends BaseModule {
    public static final String TAG = "TcpModule";
    /**
     * Holds every socket this module has created, keyed by the id that the script supplies.
     */
    private final TcpSocketManager mTcpSocketManager;

    public TcpModule(String name) {
        super(name);
        mTcpSocketManager = new TcpSocketManager(mAppInstance);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Closes and forgets all sockets so that none outlive the page; each receive loop ends
        // once its socket is closed.
        mTcpSocketManager.closeAll();
    }

    @JSMethod(uiThread = false)
    public void close(JSONObject jsParam) {
        AscfTrace.i(TAG, "close");
        // optInt reads a missing id as 0, so every call that omits the id acts on socket 0.
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.closeSocket(socketId);
    }

    @JSMethod(uiThread = false)
    public void offBindWifi(JSONObject jsParam) {
        AscfTrace.i(TAG, "offBindWifi");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnBindWifiEnabled(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void createTCPSocket(JSONObject jsParam) {
        AscfTrace.i(TAG, "createTcpSocket");
        int socketId = jsParam.optInt("id");
        String ipFamily = TcpUtils.optString(jsParam, "type");
        // A second create with an id already in use keeps the existing socket and only writes a
        // log entry; the new type is ignored.
        if (mTcpSocketManager.createSocket(socketId, ipFamily)) {
            AscfTrace.i(TAG, "create success");
        } else {
            AscfTrace.i(TAG, "TCP Socket with socketId " + socketId + " already exist");
        }
    }

    @JSMethod(uiThread = false)
    public void bindWifi(JSONObject jsParam) {
        AscfTrace.i(TAG, "bindWifi");
        String bssid = TcpUtils.optString(jsParam, "BSSID");
        int socketId = jsParam.optInt("id");
        // The BSSID is checked before any permission request, so an invalid one never prompts the
        // user and sends no event.
        if (TcpUtils.isValidBssid(bssid)) {
            mTcpSocketManager.bindWifi(mAppInstance, socketId, bssid);
        } else {
            AscfTrace.i(TAG, "bssid is Invalid ");
        }
    }

    @JSMethod(uiThread = false)
    public void connect(JSONObject jsParam) {
        AscfTrace.i(TAG, "connect");
        int socketId = jsParam.optInt("id");
        String address = TcpUtils.optString(jsParam, "address") != null
                ? TcpUtils.optString(jsParam, "address")
                : null;
        int port = jsParam.optInt("port", -1);
        // The timeout is in seconds; a missing value gives 2.0 and zero or negative values are
        // reset to 2, while 0.5 stays 0.5 and later becomes a 500 ms connect timeout.
        double timeout = jsParam.optDouble("timeout", 2.0);
        if (timeout <= 0) {
            timeout = 2;
        }
        // This call blocks the calling thread until the connection succeeds, fails or times out.
        mTcpSocketManager.connect(socketId, address, port, timeout);
    }

    @JSMethod(uiThread = false)
    public void offClose(JSONObject jsParam) {
        AscfTrace.i(TAG, "offClose");
        int socketId = jsParam.optInt("id");
        // Disabling only drops later events of this kind; the socket itself keeps running.
        mTcpSocketManager.setOnCloseEnabled(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void offConnect(JSONObject jsParam) {
        AscfTrace.i(TAG, "offConnect");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnConnectEnabled(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void offError(JSONObject jsParam) {
        AscfTrace.i(TAG, "offError");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnErrorEnabled(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void offMessage(JSONObject jsParam) {
        AscfTrace.i(TAG, "offMessage");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnMessageEnabled(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void onClose(JSONObject jsParam) {
        AscfTrace.i(TAG, "onClose");
        int socketId = jsParam.optInt("id");
        // Enabling only sets a flag; events raised before this call are not replayed.
        mTcpSocketManager.setOnCloseEnabled(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onConnect(JSONObject jsParam) {
        AscfTrace.i(TAG, "onConnect");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnConnectEnabled(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onBindWifi(JSONObject jsParam) {
        AscfTrace.i(TAG, "onBindWifi---");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnBindWifiEnabled(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onError(JSONObject jsParam) {
        AscfTrace.i(TAG, "onError");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnErrorEnabled(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onMessage(JSONObject jsParam) {
        AscfTrace.i(TAG, "onMessage--");
        int socketId = jsParam.optInt("id");
        mTcpSocketManager.setOnMessageEnabled(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void write(JSONObject jsParam) {
        AscfTrace.i(TAG, "write");
        int socketId = jsParam.optInt("id");
        // isArrayBuffer defaults to false, and then the string under data is sent instead of a
        // buffer.
        boolean isArrayBuffer = jsParam.optBoolean("isArrayBuffer");
        mTcpSocketManager.send(socketId, isArrayBuffer, jsParam);
    }
}
