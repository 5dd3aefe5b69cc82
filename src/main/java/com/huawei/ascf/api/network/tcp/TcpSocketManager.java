/*
 * Keeps the script's TCP sockets in a concurrent map keyed by numeric id and forwards each module
 * call to the matching TcpSocket, ignoring ids that are not in the map. Every socket reports
 * through one callback, which wraps the event data with the id and hands it to the app service's
 * JS listener call. The app instance is held weakly, so once it is gone, events are dropped with a
 * warning and Wi-Fi binding does nothing.
 */
package com.huawei.ascf.api.network.tcp;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Tcp Socket Manager
 */
public class TcpSocketManager {
    /**
     * Read and changed by module calls that run off the UI thread.
     */
    private final ConcurrentHashMap<Integer, TcpSocket> sockets = new ConcurrentHashMap<>();
    private final WeakReference<AppInstance> appInstanceRef;
    
    public TcpSocketManager(AppInstance appInstance) {
        this.appInstanceRef = new WeakReference<>(appInstance);
    }
    
    /**
     * Returns false and keeps the existing socket when the id is already in use; every event from
     * the new socket goes to dispatchEvent along with its id.
     */
    public boolean createSocket(int socketId, String ipFamily) {
        TcpSocket existingSocket = sockets.get(socketId);
        if (existingSocket != null) {
            return false;
        }
        TcpSocket socket = new TcpSocket(socketId, ipFamily, (i, e, data) -> dispatchEvent(i, e, data));
        sockets.put(socketId, socket);
        return true;
    }

    public void bindWifi(AppInstance appInstance, int socketId, String bssid) {
        TcpSocket socket = sockets.get(socketId);
        if (socket == null) {
            return;
        }
        if (appInstanceRef.get() != null) {
            // The permission request uses the instance passed in, while the Context comes from the
            // weakly held instance.
            socket.requestBindWifi(appInstance, bssid, appInstanceRef.get().getContext());
        }
    }

    public void connect(int socketId, String address, int port, double timeout) {
        TcpSocket socket = sockets.get(socketId);
        if (socket == null) {
            return;
        }
        socket.connect(address, port, timeout);
    }

    public boolean send(int socketId, boolean isArrayBuffer, JSONObject jsParam) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            return socket.send(jsParam, isArrayBuffer);
        } else {
            return false;
        }
    }

    /**
     * After removal, createSocket can reuse the id; an unknown id returns false.
     */
    public boolean closeSocket(int socketId) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            socket.close();
            sockets.remove(socketId);
            return true;
        }
        return false;
    }
    
    public void setOnMessageEnabled(int socketId, boolean enabled) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            socket.setOnMessageEnabled(enabled);
        }
    }

    public void setOnErrorEnabled(int socketId, boolean enabled) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            socket.setOnErrorEnabled(enabled);
        }
    }

    public void setOnConnectEnabled(int socketId, boolean enabled) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            socket.setOnConnectEnabled(enabled);
        }
    }

    public void setOnCloseEnabled(int socketId, boolean enabled) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            socket.setOnCloseEnabled(enabled);
        }
    }

    public void setOnBindWifiEnabled(int socketId, boolean enabled) {
        TcpSocket socket = sockets.get(socketId);
        if (socket != null) {
            socket.setOnBindWifiEnabled(enabled);
        }
    }

    /**
     * Closes every socket, sending close events to listeners that are enabled, then empties the
     * map, so later calls with those ids do nothing until the sockets are created again.
     */
    public void closeAll() {
        for (Map.Entry<Integer, TcpSocket> entry : sockets.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().close();
            }
        }
        sockets.clear();
    }

    private void dispatchEvent(int socketId, String eventType, String data) {
        CallbackListenerOption listener = new CallbackListenerOption();
        JSONObject result = new JSONObject();
        // The script receives the id as a string under eventId and the event text under data, with
        // eventType naming the listener; a message on socket 3 sends eventId "3" under onMessage.
        JsonUtil.set(result, "eventId", String.valueOf(socketId));
        JsonUtil.set(result, "data", data);
        // The event is marked keep-alive and tagged with the socket id, which matches the eventId
        // in the payload.
        listener.setKeepAlive(true);
        listener.setEventId(String.valueOf(socketId));

        AppInstance instance = appInstanceRef.get();
        if (instance != null && instance.getAppService() != null) {
            instance.getAppService().callJsListenerWithObject(eventType, result, listener);
        } else {
            AscfTrace.w("TcpSocketManager", "AppInstance or AppService is null, cannot handle callback event");
        }
    }
}
