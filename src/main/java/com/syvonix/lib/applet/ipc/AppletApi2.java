package com.syvonix.lib.applet.ipc;

/**
 * The applet IPC layer's callback types.
 */
public interface AppletApi2 {

    /**
     * Receives the one result of a call made in another process: its value, a failure with
     * its code and message, or a cancel.
     */
    abstract class AppletIpcCallback {
        public abstract void onSuccess(String value);

        public abstract void onFailure(int code, String message);

        public abstract void onCancel();
    }
}
