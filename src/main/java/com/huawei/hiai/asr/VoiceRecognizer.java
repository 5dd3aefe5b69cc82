/*
 * Runs voice detection against the recognition service. The constructor starts one HandlerThread
 * whose looper serves two handlers: mHandler runs start and cancel commands against the service,
 * and mInternalHandle receives relayed service callbacks. Of those callbacks only errors and
 * results reach the VoiceListener given with the latest startDetect. Because commands go through
 * putMessage, a startDetect issued before binding completes waits in the queue and runs once
 * connected.
 */
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

public class VoiceRecognizer extends Recognizer {
    /**
     * These are command codes for mHandler; the callback codes go to mInternalHandle, a separate
     * handler, so the numbers may overlap.
     */
    private static final int MSG_CANCEL = 2;
    private static final int MSG_START = 1;
    private static final String TAG = "VoiceRecognizer";
    private InternalHandle mInternalHandle = null;

    private static class InputArgs {
        final Intent intent;
        final VoiceListener voiceListener;

        InputArgs(Intent intent, VoiceListener voiceListener) {
            this.intent = intent;
            this.voiceListener = voiceListener;
        }
    }

    /**
     * Switches on what 4 (error, Integer obj) and 6 (results, Bundle obj); every other callback is
     * only logged.
     */
    private static class InternalHandle extends Handler {
        private VoiceListener voiceListener;

        public InternalHandle(Looper looper) {
            super(looper);
        }

        public void setInternalListener(VoiceListener listener) {
            this.voiceListener = listener;
        }

        public void handleMessage(Message msg) {
            Log.d(VoiceRecognizer.TAG, "internal handleMessage");
            VoiceListener listener = this.voiceListener;
            if (listener == null) {
                Log.d(VoiceRecognizer.TAG, "handleMessage listener is null!");
                return;
            }
            switch (msg.what) {
                case 4:
                    listener.onError(((Integer) msg.obj).intValue());
                    return;
                case 6:
                    listener.onResults((Bundle) msg.obj);
                    return;
                default:
                    Log.d(VoiceRecognizer.TAG, "mInternalHandler handleMessage default");
                    return;
            }
        }
    }

    /**
     * initHandler must come first: connectToService sets mConnection, after which queued commands
     * are sent to mHandler, and callbacks need the listener's handler already set.
     */
    public VoiceRecognizer(Context context) {
        super(context);
        initHandler();
        connectToService();
    }

    /**
     * The listener is set before checkOpenConnection, so the error 5 it reports when unbound
     * travels as what 4 to mInternalHandle and reaches this same listener.
     */
    private void handleStartDetect(InputArgs inputArgs) {
        this.mInternalHandle.setInternalListener(inputArgs.voiceListener);
        IAsrService service = checkOpenConnection();
        if (service != null) {
            try {
                service.startVoiceDetect(inputArgs.intent, this.mListener);
                Log.d(TAG, "service start detect command succeeded");
            } catch (RemoteException e) {
                Log.e(TAG, "startDetect() failed", e);
                this.mListener.onError(5);
            }
        }
    }

    /**
     * A RemoteException here is only logged and is not reported through onError, unlike in
     * handleStartDetect.
     */
    private void handleCancelDetect() {
        IAsrService service = checkOpenConnection();
        if (service != null) {
            try {
                service.cancelVoiceDetect(this.mListener);
                Log.d(TAG, "service start detect command succeeded");
            } catch (RemoteException e) {
                Log.e(TAG, "startDetect() failed", e);
            }
        }
    }

    private void initHandler() {
        this.mHandlerThread = new HandlerThread(TAG);
        this.mHandlerThread.start();
        this.mInternalHandle = new InternalHandle(this.mHandlerThread.getLooper());
        this.mListener.setListenerHandler(this.mInternalHandle);
        this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                Log.d(VoiceRecognizer.TAG, "handleMessage: " + msg.what);
                switch (msg.what) {
                    case 1:
                        VoiceRecognizer.this.handleStartDetect((InputArgs) msg.obj);
                        return;
                    case 2:
                        VoiceRecognizer.this.handleCancelDetect();
                        return;
                    default:
                        Log.d(VoiceRecognizer.TAG, "handleMessage default");
                        return;
                }
            }
        };
    }

    public void canceDetect() {
        putMessage(Message.obtain(this.mHandler, 2));
    }

    /**
     * Quitting the thread first stops queued commands from running. mService is checked before
     * super.destroy resets it to null. Clearing voiceListener makes any callback handled after
     * this point return early.
     */
    public void destroy() {
        Log.d(TAG, "destroy");
        if (this.mHandlerThread != null) {
            this.mHandlerThread.quit();
        }
        this.mHandler = null;
        if (this.mService != null) {
            try {
                this.mService.cancelVoiceDetect(this.mListener);
            } catch (RemoteException e) {
            }
        }
        this.mInternalHandle.voiceListener = null;
        super.destroy();
    }

    /**
     * Each call replaces the listener, so results from an earlier request arrive at the newest
     * listener.
     */
    public void startDetect(Intent intent, VoiceListener listener) {
        putMessage(Message.obtain(this.mHandler, 1, new InputArgs(intent, listener)));
    }
}
