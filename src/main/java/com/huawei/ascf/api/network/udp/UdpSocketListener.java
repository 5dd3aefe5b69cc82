package com.huawei.ascf.api.network.udp;

/**
 * Forwards events for one socketId to the callback. Each kind of event has its own flag, and all
 * flags start false, so nothing is dispatched until the matching set call enables it.
 */
public class UdpSocketListener {
    private final String socketId;
    private final ISocketCallback callback;

    private boolean messageEnabled;
    private boolean closeEnabled;
    private boolean errorEnabled;
    private boolean listeningEnabled;


    /**
     * Constructor of UdpSocketListener
     *
     * @param socketId socketId
     * @param callback socket listener callback
     */
    public UdpSocketListener(String socketId, ISocketCallback callback) {
        this.socketId = socketId;
        this.callback = callback;
    }

    /**
     * Socket close callback
     *
     * @param data data
     */
    public void fireClose(String data) {
        if (closeEnabled) {
            this.dispatch("close", data);
        }
    }

    /**
     * Socket error callback
     *
     * @param data data
     */
    public void fireError(String data) {
        if (errorEnabled) {
            this.dispatch("error", data);
        }
    }

    /**
     * Socket listening callback
     *
     * @param data data
     */
    public void fireListening(String data) {
        // The dispatched event name is "listener", not "listening".
        if (listeningEnabled) {
            this.dispatch("listener", data);
        }
    }

    /**
     * Socket message callback
     *
     * @param message callback message data
     */
    public void fireMessage(String message) {
        if (messageEnabled) {
            this.dispatch("message", message);
        }
    }

    /**
     * Socket event dispatch to front-end
     *
     * @param event event
     * @param data  event data
     */
    public void dispatch(String event, String data) {
        // Events are dropped without notice when no callback was given.
        if (callback != null) {
            callback.onEvent(socketId, event, data);
        }
    }

    /**
     * Setting error event listening
     *
     * @param register is registered
     */
    public void setErrorEnabled(boolean register) {
        this.errorEnabled = register;
    }

    /**
     * Listening event if listening
     *
     * @param register is registered
     */
    public void setListeningEnabled(boolean register) {
        this.listeningEnabled = register;
    }

    /**
     * Listening message event if listening
     *
     * @param register is registered
     */
    public void setMessageEnabled(boolean register) {
        this.messageEnabled = register;
    }

    /**
     * Listening close event if listening
     *
     * @param register is registered
     */
    public void setCloseEnabled(boolean register) {
        this.closeEnabled = register;
    }


    public interface ISocketCallback {

        /**
         * Socket callback, like message callback, error callback and so on.
         *
         * @param socketId socketId
         * @param event    event name
         * @param data     data (optional)
         */
        void onEvent(String socketId, String event, String data);

    }
}
