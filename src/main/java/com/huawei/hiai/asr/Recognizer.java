/*
 * Connects to an external speech recognition service and relays its callbacks back into the app.
 * connectToService picks one of two binding forms by the installed engine's versionCode, and
 * onServiceConnected unwraps the binder the same way. Commands go through putMessage: while the
 * binding is still pending they wait in mPendingTasks, and once connected they are sent to the
 * subclass's mHandler. Remote callbacks reach InternalListener on binder threads and are reposted
 * as Messages to listenerHandler. A subclass must set mHandler and the listener's handler, then
 * call connectToService.
 */
package com.huawei.hiai.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.pdk.pluginservice.IPluginService;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class Recognizer {
    protected static final boolean DBG = false;
    /**
     * InternalListener posts these same numbers as literals (onError sends 4, which is
     * MSG_ON_ERROR), so changing a value here means changing the matching literal there.
     */
    protected static final int MSG_ON_BEGINNING_OF_SPEECH = 1;
    protected static final int MSG_ON_BUFFER_RECEIVED = 2;
    protected static final int MSG_ON_END = 10;
    protected static final int MSG_ON_END_OF_SPEECH = 3;
    protected static final int MSG_ON_ERROR = 4;
    protected static final int MSG_ON_EVENT = 9;
    protected static final int MSG_ON_INIT = 5;
    protected static final int MSG_ON_LEXICON_UPDATE = 11;
    protected static final int MSG_ON_PARTIAL_RESULTS = 7;
    protected static final int MSG_ON_RECORD_END = 13;
    protected static final int MSG_ON_RECORD_START = 12;
    protected static final int MSG_ON_RESULTS = 6;
    protected static final int MSG_ON_RMS_CHANGED = 8;
    private static final String ASR_ENGINE_PACKAGE = "com.huawei.hiai";
    private static final String ASR_ENGINE_PLUGIN_SERVICE = "com.huawei.hiai.plugin.PluginService";
    private static final String ASR_SERVICE_ACTION = "com.huawei.hiai.asr.service.IAsrService";
    /**
     * Any installed engine versionCode at or above 1000000000 makes isSupportPlugin return true
     * and selects the plugin binding path.
     */
    private static final long MIN_CHINA_PLUGIN_APK_VERSION_CODE = 1000000000;
    private static final String TAG = "Recognizer";
    /**
     * The callback binder handed to the remote service; it is created once in the constructor and
     * reused for every request.
     */
    protected InternalListener mListener;
    /**
     * Set by the subclass and used to run queued commands; null after a subclass destroy, and
     * putMessage then drops connected-state messages.
     */
    protected Handler mHandler;
    /**
     * Null until onServiceConnected succeeds, and null again after a disconnect or destroy;
     * checkOpenConnection and putMessage branch on it.
     */
    protected IAsrService mService;
    /**
     * Non-null from connectToService until destroy; while it is set but mService is null,
     * putMessage queues messages instead of dropping them.
     */
    private Connection mConnection;
    private final Context mContext;
    protected HandlerThread mHandlerThread;
    /**
     * Holds commands issued before the binding completes, replayed in FIFO order on connection and
     * cleared on disconnect or destroy.
     */
    private final LinkedBlockingQueue<Message> mPendingTasks;

    /**
     * Remote callbacks arrive on binder threads; each one wraps its arguments in a Message for
     * listenerHandler, so the subclass handles them in arrival order on that handler's thread.
     * listenerHandler must be set before the first callback, because sendToTarget on a Message
     * with no target throws NullPointerException.
     */
    public static class InternalListener extends com.huawei.hiai.asr.IAsrListener.Stub {
        public Handler listenerHandler;
        
        public void onBeginningOfSpeech() {
            Message.obtain(this.listenerHandler, 1).sendToTarget();
        }
        
        public void onBufferReceived(byte[] buffer) {
            Message.obtain(this.listenerHandler, 2, buffer).sendToTarget();
        }
        
        public void onEnd() {
            Message.obtain(this.listenerHandler, 10).sendToTarget();
        }
        
        public void onEndOfSpeech() {
            Message.obtain(this.listenerHandler, 3).sendToTarget();
        }
        
        public void onError(int error) {
            Message.obtain(this.listenerHandler, 4, Integer.valueOf(error)).sendToTarget();
        }
        
        public void onEvent(int eventType, Bundle params) {
            // The event type is written to both arg1 and arg2, and the Bundle goes in obj.
            Message.obtain(this.listenerHandler, 9, eventType, eventType, params).sendToTarget();
        }
        
        public void onInit(Bundle params) {
            Message.obtain(this.listenerHandler, 5, params).sendToTarget();
        }
        
        public void onLexiconUpdated(String name, int status) {
            // The status is written to both arg1 and arg2, and the lexicon name goes in obj.
            Message.obtain(this.listenerHandler, 11, status, status, name).sendToTarget();
        }
        
        public void onPartialResults(Bundle results) {
            Message.obtain(this.listenerHandler, 7, results).sendToTarget();
        }
        
        public void onRecordEnd() {
            Message.obtain(this.listenerHandler, 13).sendToTarget();
        }
        
        public void onRecordStart() {
            Message.obtain(this.listenerHandler, 12).sendToTarget();
        }
        
        public void onResults(Bundle results) {
            Message.obtain(this.listenerHandler, 6, results).sendToTarget();
        }
        
        public void onRmsChanged(float rmsdB) {
            Message.obtain(this.listenerHandler, 8, Float.valueOf(rmsdB)).sendToTarget();
        }

        /**
         * Sends what 16 here and 17 below, numbers that no MSG_ON_ constant in this class names,
         * so a handler has to match the raw values.
         */
        public void onSubText(Bundle params) {
            Message.obtain(this.listenerHandler, 16, params).sendToTarget();
        }

        public void onUpdateParams(Bundle params) {
            Message.obtain(this.listenerHandler, 17, params).sendToTarget();
        }
        
        public void setListenerHandler(Handler handler) {
            this.listenerHandler = handler;
        }
    }

    private class Connection implements ServiceConnection {
        Connection() {
        }
        
        /**
         * Uses the same isSupportPlugin check as connectToService to decide how to unwrap the
         * binder, so it matches the form of intent that was bound.
         */
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            Log.w(Recognizer.TAG, "onServiceConnected");
            if (Recognizer.this.isSupportPlugin()) {
                try {
                    // The plugin service hands out the ASR binder as a split binder
                    Recognizer.this.mService = IAsrService.AsrServiceStub.asInterface(IPluginService.Stub.asInterface(boundService).getSplitBinder(65536));
                    Log.w(Recognizer.TAG, "onServiceConnected getBinder.");
                } catch (RemoteException e) {
                    Log.w(Recognizer.TAG, "onServiceConnected RemoteException!");
                }
            } else {
                Recognizer.this.mService = IAsrService.AsrServiceStub.asInterface(boundService);
            }
            if (Recognizer.this.mService == null) {
                Log.e(Recognizer.TAG, "mService = null");
            }
            Log.d(Recognizer.TAG, "onServiceConnected - Success");
            // The queue is drained even when mService is null; each replayed command then reaches
            // checkOpenConnection, which reports error 5. A message polled while mHandler is null
            // is removed and lost.
            while (!Recognizer.this.mPendingTasks.isEmpty()) {
                Message msg = (Message) Recognizer.this.mPendingTasks.poll();
                if (!(Recognizer.this.mHandler == null || msg == null)) {
                    Recognizer.this.mHandler.sendMessage(msg);
                }
            }
        }
        
        /**
         * Clearing the queue stops stale commands from replaying on a reconnect; mConnection stays
         * set, so later putMessage calls queue again.
         */
        public void onServiceDisconnected(ComponentName name) {
            Recognizer.this.mService = null;
            Recognizer.this.mPendingTasks.clear();
            Log.d(Recognizer.TAG, "onServiceDisconnected - Success");
        }
    }

    /**
     * Does not bind; the subclass sets up its handlers and then calls connectToService.
     */
    protected Recognizer(Context context) {
        this.mPendingTasks = new LinkedBlockingQueue();
        this.mHandler = null;
        this.mHandlerThread = null;
        this.mService = null;
        this.mListener = new InternalListener();
        this.mContext = context;
    }

    /**
     * Returns the live binder, or reports error 5 through mListener (which posts MSG_ON_ERROR to
     * listenerHandler) and returns null, so callers must check for null.
     */
    protected IAsrService checkOpenConnection() {
        if (this.mService != null) {
            return this.mService;
        }
        this.mListener.onError(5);
        Log.e(TAG, "not connected to the recognition service");
        return null;
    }

    /**
     * Does nothing while mConnection is set. The flag 1 is Context.BIND_AUTO_CREATE. If
     * bindService returns false, mConnection stays set, so later calls do not retry and putMessage
     * keeps queuing.
     */
    protected void connectToService() {
        if (this.mConnection == null) {
            this.mConnection = new Connection();
            Intent serviceIntent;
            if (isSupportPlugin()) {
                serviceIntent = new Intent();
                serviceIntent.setComponent(new ComponentName(ASR_ENGINE_PACKAGE, ASR_ENGINE_PLUGIN_SERVICE));
            } else {
                serviceIntent = new Intent(ASR_SERVICE_ACTION);
                serviceIntent.setPackage(ASR_ENGINE_PACKAGE);
            }
            if (!this.mContext.bindService(serviceIntent, this.mConnection, 1)) {
                Log.e(TAG, "bind to recognition service failed");
                this.mListener.onError(5);
            }
        }
    }

    /**
     * Clearing the queue and the fields lets a later connectToService bind afresh.
     */
    public void destroy() {
        this.mPendingTasks.clear();
        if (this.mConnection != null) {
            this.mContext.unbindService(this.mConnection);
        }
        this.mConnection = null;
        this.mService = null;
    }

    /**
     * Reads the package info on every call; if the package is missing it returns false, which
     * selects action-based binding.
     */
    protected boolean isSupportPlugin() {
        PackageManager pm = this.mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ASR_ENGINE_PACKAGE, 0);
            Log.d(TAG, "Engine versionName: " + packageInfo.versionName + " ,versionCode: " + packageInfo.versionCode);
            if (packageInfo.versionCode >= MIN_CHINA_PLUGIN_APK_VERSION_CODE) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Four cases: binding pending means the message is queued; connected with a handler means it
     * is sent now; connected without a handler means it is logged and dropped; neither connected
     * nor connecting means it is dropped silently.
     */
    protected void putMessage(Message message) {
        if (this.mService == null) {
            if (this.mConnection != null) {
                this.mPendingTasks.offer(message);
            }
        } else if (this.mHandler != null) {
            this.mHandler.sendMessage(message);
        } else {
            Log.e(TAG, "putMessage handler has been destroyed!");
        }
    }

    /**
     * Only logs; it sends no request.
     */
    @Deprecated
    public void startPermissionRequestForEngine() {
        Log.e(TAG, "permission will request by engine self");
    }
}
