package com.huawei.ascf.api.network.udp;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps socketIds to UdpSocket instances for one app instance. Every call with an unknown socketId
 * does nothing and returns the failure value: -1 for bind, false otherwise.
 */
public class UdpSocketManager {
    private final ConcurrentHashMap<String, UdpSocket> sockets = new ConcurrentHashMap<>();
    /**
     * The weak reference keeps this manager from holding the AppInstance alive. Once it is
     * collected, events are dropped.
     */
    private final WeakReference<AppInstance> appInstance;

    public UdpSocketManager(AppInstance appInstance) {
        this.appInstance = new WeakReference<>(appInstance);
    }

    /**
     * Setting error listening
     *
     * @param socketId   socketId
     * @param isRegister is listening registered
     */
    public void setSocketErrorListening(String socketId, boolean isRegister) {
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            usocket.setErrorListening(isRegister);
        }
    }

    /**
     * Setting listen ready event
     *
     * @param socketId   socketId
     * @param isRegister is listening registered
     */
    public void setSocketListening(String socketId, boolean isRegister) {
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            usocket.setListeningNotify(isRegister);
        }
    }

    /**
     * Setting message listening
     *
     * @param socketId   socketId
     * @param isRegister is listening registered
     */
    public void setSocketMessageListening(String socketId, boolean isRegister) {
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            usocket.setMessageListening(isRegister);
        }
    }

    /**
     * Create a new socket unless a socket with this socketId already exists
     *
     * @param socketId socketId
     * @param type     socket type
     * @return true if create success or false if socket existed.
     */
    public boolean createSocket(String socketId, String type) {
        // An existing socketId is left untouched and false is returned. A new socket's events are
        // routed back through dispatchEvent.
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            return false;
        } else {
            // create new usocket and put it
            UdpSocket newSocket = new UdpSocket(socketId, type, (sId, event, data) -> dispatchEvent(sId, event, data));
            sockets.put(socketId, newSocket);
            return true;
        }
    }

    /**
     * Bind socket with port
     *
     * @param socketId socketId
     * @param port     port
     * @return the bound port or -1 if bind port failed
     */
    public int bindSocket(String socketId, int port) {
        // -1 is returned both for an unknown socketId and for a failed bind.
        int ret = -1;
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            ret = usocket.bindPort(port);
        }
        return ret;
    }

    /**
     * Send string message with specified remote address
     *
     * @param socketId    socketId
     * @param params      send params
     * @param setBroadcast should set broadcast
     * @return is send message succeed.
     */
    public boolean sendString(String socketId, UdpSocketModule.SendStringParams params, boolean setBroadcast) {
        boolean sendSuccess = false;
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            sendSuccess = usocket.sendString(params, setBroadcast);
        }
        return sendSuccess;
    }

    /**
     * Send array buffer message with specified remote address
     *
     * @param socketId    socketId
     * @param params      send params
     * @param setBroadcast should set broadcast
     * @return is send message succeed.
     */
    public boolean sendArrayBuffer(String socketId, UdpSocketModule.SendArrayBufferParams params, boolean setBroadcast) {
        boolean sendSuccess = false;
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            sendSuccess = usocket.sendArrayBuffer(params, setBroadcast);
        }
        return sendSuccess;
    }

    /**
     * Close specified socket with socketId
     *
     * @param socketId socketId
     * @return is close succeed
     */
    public boolean closeSocket(String socketId) {
        // The socket is closed before it is removed, so its close event still carries this
        // socketId.
        boolean isSuccess = false;
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            usocket.close();
            sockets.remove(socketId);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Setting socket close
     *
     * @param socketId   socketId
     * @param isRegister is listening registered
     */
    public void setSocketCloseListening(String socketId, boolean isRegister) {
        UdpSocket usocket = sockets.get(socketId);
        if (usocket != null) {
            usocket.setCloseListening(isRegister);
        }
    }

    /**
     * Close all sockets
     */
    public void closeAll() {
        // Iterating a ConcurrentHashMap tolerates changes made by other threads during the loop.
        for (Map.Entry<String, UdpSocket> entry : sockets.entrySet()) {
            UdpSocket usocket = entry.getValue();
            if (usocket != null) {
                usocket.close();
            }
        }
        sockets.clear();
    }

    // forwards a socket event (socketId, event name, data) to the app service
    private void dispatchEvent(String sId, String eventName, String data) {
        CallbackListenerOption option = new CallbackListenerOption();
        JSONObject eventInfo = new JSONObject();
        try {
            // The socketId travels as "eventId" next to the raw data string.
            eventInfo.put("eventId", sId);
            eventInfo.put("data", data);
        } catch (JSONException e) {
            AscfTrace.e("UdpSocketManager", e);
        }

        option.setKeepAlive(true);
        option.setEventId(sId);
        AppInstance appInstance = this.appInstance.get();
        // Events that arrive after the app instance is gone, or before it has an app service, are
        // dropped.
        if (appInstance == null || appInstance.getAppService() == null) {
            return;
        }
        appInstance.getAppService().callJsListenerWithObject(eventName, eventInfo, option);
    }
}
