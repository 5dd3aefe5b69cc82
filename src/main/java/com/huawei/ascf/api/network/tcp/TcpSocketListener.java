package com.huawei.ascf.api.network.tcp;

/**
 * Event listeners for TCP sockets
 */
public class TcpSocketListener {
    private final int socketId;
    private final ISocketCallback callback;
    private boolean onMessageEnabled;
    private boolean onConnectEnabled;
    private boolean onErrorEnabled;
    private boolean onCloseEnabled;
    private boolean onBindWifiEnabled;

    /**
     * Constructor for TcpSocketListener
     *
     * @param socketId The ID of the socket
     * @param callback The callback interface to notify events
     */
    public TcpSocketListener(int socketId, ISocketCallback callback) {
        this.socketId = socketId;
        this.callback = callback;
    }

    /**
     * Notifies when a message is received.
     * @param data The message data received
     */
    public void notifyMessage(String data) {
        if (onMessageEnabled) {
            dispatchEvent(TcpConstant.TCP_MESSAGE, data);
        }
    }

    /**
     * Notifies when an error occurs.
     * @param data The error data received
     */
    public void notifyError(String data) {
        if (onErrorEnabled) {
            dispatchEvent(TcpConstant.TCP_ERROR, data);
        }
    }

    /**
     * Notifies when a connection is established.
     * @param data The connection data received
     */
    public void notifyConnect(String data) {
        if (onConnectEnabled) {
            dispatchEvent(TcpConstant.TCP_CONNECT, data);
        }
    }

    /**
     * Notifies when the socket is closed.
     * @param data The close data received
     */
    public void notifyClose(String data) {
        if (onCloseEnabled) {
            dispatchEvent(TcpConstant.TCP_CLOSE, data);
        }
    }

    /**
     * Notifies when the socket is bound to a Wi-Fi network.
     * @param data The bind data received
     */
    public void notifyBindWifi(String data) {
        if (onBindWifiEnabled) {
            dispatchEvent(TcpConstant.TCP_BIND, data);
        }
    }

    /**
     * Dispatches an event to the callback with the given type and data.
     * @param type The type of event
     * @param data The data associated with the event
     */
    public void dispatchEvent(String type, String data) {
        if (callback != null) {
            callback.onEvent(socketId, type, data);
        }
    }

    /**
     * Sets whether message events should be handled.
     * @param onMessageEnabled The flag indicating whether message events should be handled
     */
    public void setOnMessageEnabled(boolean onMessageEnabled) {
        this.onMessageEnabled = onMessageEnabled;
    }

    /**
     * Sets whether connect events should be handled.
     * @param onConnectEnabled The flag indicating whether connect events should be handled
     */
    public void setOnConnectEnabled(boolean onConnectEnabled) {
        this.onConnectEnabled = onConnectEnabled;
    }

    /**
     * Sets whether error events should be handled.
     * @param onErrorEnabled The flag indicating whether error events should be handled
     */
    public void setOnErrorEnabled(boolean onErrorEnabled) {
        this.onErrorEnabled = onErrorEnabled;
    }

    /**
     * Sets whether close events should be handled.
     * @param onCloseEnabled The flag indicating whether close events should be handled
     */
    public void setOnCloseEnabled(boolean onCloseEnabled) {
        this.onCloseEnabled = onCloseEnabled;
    }

    /**
     * Sets whether bind events should be handled.
     * @param onBindWifiEnabled The flag indicating whether bind events should be handled
     */
    public void setOnBindWifiEnabled(boolean onBindWifiEnabled) {
        this.onBindWifiEnabled = onBindWifiEnabled;
    }

    /**
     * Interface for handling socket callback events
     */
    public interface ISocketCallback {
        /**
         * Handles the socket event with the given type and data.
         * @param socketId The ID of the socket
         * @param type The type of event
         * @param data The data associated with the event
         */
        void onEvent(int socketId, String type, String data);
    }
}
