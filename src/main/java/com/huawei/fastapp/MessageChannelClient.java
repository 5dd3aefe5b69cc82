/*
 * Opens a message channel from a quick app to a native app's bound service and relays the
 * channel's events to a ChannelListener. The constructor checks the target's package and
 * signature, then either binds at once or starts the app and binds 200 ms later. On connection it
 * sends a handshake whose replyTo points at a handler on a private HandlerThread, and the
 * service's replies reach dispatchMessage through it. mStatus goes from 0 to 2 when the handshake
 * succeeds and to 3 on close, and only those two transitions fire onOpen and onClose. Errors go to
 * onError and quit the reply thread.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.messagechannel.ChannelListener;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

public class MessageChannelClient {
    public ChannelListener callback;
    public Context context;
    @SuppressLint({"HandlerLeak"})
    public Handler launchHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 11) {
                MessageChannelClient.this.bindService();
            }
        }
    };
    public PackageSignatureChecker appInfo;
    public String idAtClient;
    public String idAtServer;
    public String instanceId;
    public HandlerThread mHandlerThread;
    public Messenger mServiceMessenger;
    public int mStatus;
    public RpkInfo rpkInfo;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MessageChannelClient.this.mServiceMessenger = new Messenger(iBinder);
            // With no rpk info the messenger is kept but no handshake is sent.
            if (MessageChannelClient.this.rpkInfo != null) {
                Message obtain = Message.obtain();
                Looper looper = MessageChannelClient.this.ensureHandlerThread().getLooper();
                // HandlerThread.getLooper returns null once the thread has quit, for example after
                // an earlier error. In that case the handshake is dropped rather than sent with a
                // dead reply target.
                if (looper == null) {
                    MessageChannelClient.this.recycleMessage(obtain);
                    return;
                }
                // Replies from the service arrive on the HandlerThread and are passed to
                // dispatchMessage.
                obtain.replyTo = new Messenger(new Handler(looper) {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        MessageChannelClient.this.dispatchMessage(message);
                    }
                });
                obtain.what = 0;
                // The handshake carries this client's id, the rpk's package name and signature,
                // and the instance id.
                obtain.getData().putString("idAtClient", MessageChannelClient.this.getIdAtClient());
                obtain.getData().putString("pkgName", MessageChannelClient.this.rpkInfo.getPackageName());
                obtain.getData().putString("signature", MessageChannelClient.this.rpkInfo.getSignature());
                obtain.getData().putString("instanceId", MessageChannelClient.this.getInstanceId());
                try {
                    MessageChannelClient.this.mServiceMessenger.send(obtain);
                } catch (RemoteException unused) {
                    FastLogUtils.eF(MessageChannelClient.TAG, "send message error");
                    MessageChannelClient.this.quitHandlerThread();
                }
                MessageChannelClient.this.recycleMessage(obtain);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Reason code 2 marks an abnormal exit. If the channel was open, this also fires
            // onClose and unbinds; the 1004 error follows either way.
            MessageChannelClient.this.updateStatus(3, MessageChannelClient.this.buildReasonData(2, "app close error"));
            MessageChannelClient messageChannelClient = MessageChannelClient.this;
            messageChannelClient.notifyError(messageChannelClient.buildErrorData(1004, "native app exit abnormal"));
        }
    };

    public MessageChannelClient(Context context2, PackageSignatureChecker packageSignatureChecker, RpkInfo rpkInfo2, ChannelListener channelCallback, boolean z, String str) {
        this.context = context2;
        // Without a context nothing is set up, not even the callback, so no listener is told.
        if (context2 == null) {
            FastLogUtils.eF(TAG, "context is null");
            return;
        }
        // Stored before the check so that verifyApp's errors reach the listener.
        this.callback = channelCallback;
        if (!verifyApp(packageSignatureChecker)) {
            FastLogUtils.eF(TAG, "check sign fail");
            return;
        }
        if (rpkInfo2 == null) {
            notifyError(buildErrorData(1005, "get rpk info fail"));
        } else {
            this.appInfo = packageSignatureChecker;
            this.rpkInfo = rpkInfo2;
            // Status 0 means waiting for the handshake result.
            updateStatus(0, null);
            initIdAtClient();
            this.instanceId = str;
            createHandlerThread();
            // True means start the native app first and bind after the delay; false binds at once.
            if (z) {
                launchApp();
            } else {
                bindService();
            }
        }
    }

    public void closeChannel(String reason) {
        // Does nothing until the service has connected.
        if (this.mServiceMessenger != null) {
            Message obtain = Message.obtain();
            obtain.what = 3;
            Bundle bundle = new Bundle();
            bundle.putString("idAtReceiver", getIdAtServer());
            bundle.putString("reason", reason);
            obtain.setData(bundle);
            try {
                this.mServiceMessenger.send(obtain);
            } catch (RemoteException unused) {
            }
            recycleMessage(obtain);
            quitHandlerThread();
            // Read before updateStatus overwrites it. From status 0 no onClose fires and nothing
            // else unbinds, so this code unbinds itself. From status 2 notifyClose does the
            // unbind, and from status 3 nothing more happens.
            boolean notConnected = this.mStatus == 0;
            // Reason code 0 marks a close requested by the rpk.
            updateStatus(3, buildReasonData(0, "rpk close channel"));
            if (notConnected) {
                unbindService();
            }
        }
    }

    public void sendMessage(Bundle bundle) {
        // Messages sent before the service connects are dropped without notice.
        if (this.mServiceMessenger != null) {
            Message message = new Message();
            message.what = 2;
            Bundle data = new Bundle();
            // Addressed to the id the server supplied in its handshake reply.
            data.putString("idAtReceiver", getIdAtServer());
            data.putBundle("content", bundle);
            message.setData(data);
            try {
                this.mServiceMessenger.send(message);
            } catch (RemoteException unused) {
                FastLogUtils.eF(TAG, "send message fail for remote exception");
            }
            recycleMessage(message);
        }
    }

    /**
     * Wraps a message in a one-entry map under the key "message", whose value holds code and data.
     * For example, code 0 with data x becomes message mapped to code 0 and data x. A null message
     * gives an empty map.
     */
    public final HashMap<String, HashMap<String, Object>> buildContentMap(ChannelMessage2 channelMessage2) {
        if (channelMessage2 == null) {
            return new HashMap<>(0);
        }
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", Integer.valueOf(channelMessage2.getCode()));
        hashMap.put("data", channelMessage2.getData());
        HashMap<String, HashMap<String, Object>> hashMap2 = new HashMap<>(1);
        hashMap2.put("message", hashMap);
        return hashMap2;
    }

    public final HashMap<String, Object> buildErrorData(int code, String data) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", Integer.valueOf(code));
        hashMap.put("data", data);
        return hashMap;
    }

    /**
     * Close reasons use code 0 for an rpk close, 1 for a server close and 2 for an abnormal exit,
     * as set by the callers in this class.
     */
    public final HashMap<String, Object> buildReasonData(int code, String reason) {
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put("code", Integer.valueOf(code));
        hashMap.put("reason", reason);
        return hashMap;
    }

    /**
     * A failed bind reports 1003, which also quits the reply thread.
     */
    public final void bindService() {
        Intent intent = new Intent();
        intent.setAction("org.hapjs.features.channel.action.BIND");
        try {
            // A rejected package name is logged and the bind is still attempted.
            intent.setPackage(this.appInfo.getPackageName());
        } catch (IllegalArgumentException unused) {
            FastLogUtils.eF(TAG, "setPackage exception");
        }
        // BIND_AUTO_CREATE starts the service if it is not already running.
        if (!this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {

            FastLogUtils.eF(TAG, "bindservice error");
            notifyError(buildErrorData(1003, "bind service fail"));
        }
    }

    public final void createHandlerThread() {
        FastLogUtils.iF(TAG, "createHandlerThread");
        HandlerThread handlerThread = new HandlerThread("ChannelClient");
        this.mHandlerThread = handlerThread;
        handlerThread.start();
    }

    public final void dispatchMessage(Message message) {
        if (message != null) {
            int i = message.what;
            if (i != -1) {
                // Handshake result: the server id is stored whether or not the handshake
                // succeeded. Success moves the status from 0 to 2 and fires onOpen; failure
                // reports 1003 and unbinds.
                if (i == 1) {
                    boolean handshakeSucceeded = message.getData().getBoolean("result");
                    String string = message.getData().getString("message");
                    setIdAtServer(message.getData().getString("idAtServer"));
                    if (handshakeSucceeded) {
                        updateStatus(2, null);
                    } else {
                        notifyError(buildErrorData(1003, string));
                        unbindService();
                    }
                } else if (i == 2) {
                    String string2 = message.getData().getString("idAtReceiver");
                    if (!TextUtils.isEmpty(string2) && string2.equals(getIdAtClient())) {
                        notifyContent(buildContentMap(ChannelMessage2.fromBundle(message.getData().getBundle("content"))));
                    }
                } else if (i == 3) {
                    // Close messages likewise count only when they name this client's id.
                    String string3 = message.getData().getString("idAtReceiver");
                    if (!TextUtils.isEmpty(string3) && string3.equals(getIdAtClient())) {
                        // Reason code 1 marks a close from the server side and carries the
                        // server's text.
                        updateStatus(3, buildReasonData(1, message.getData().getString("reason")));
                    }
                }
            } else {
                // A what of -1 reports 1005, and what values other than -1, 1, 2 and 3 are
                // ignored.
                notifyError(buildErrorData(1005, "message is error"));
                FastLogUtils.eF(TAG, "unknow message type");
                FastLogUtils.print2Ide(6, "unknow message type");
            }
        }
    }

    public final HandlerThread ensureHandlerThread() {
        // Creates a thread only when none was ever made; a thread that has quit is returned as it
        // is.
        if (this.mHandlerThread == null) {
            createHandlerThread();
        }
        return this.mHandlerThread;
    }

    public final String getIdAtClient() {
        return this.idAtClient;
    }

    public final String getIdAtServer() {
        return this.idAtServer;
    }

    public final String getInstanceId() {
        return this.instanceId;
    }

    public final void initIdAtClient() {
        // Each client gets a fresh id, which incoming content and close messages are matched
        // against.
        this.idAtClient = IdGenerator.next();
    }

    public final void launchApp() {
        Intent intent = new Intent("org.hapjs.features.channel.action.LAUNCH_APP");
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
        // Activity. The delayed bind below runs even if the launch failed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage(this.appInfo.getPackageName());
            ActivityStarter.startActivity(this.context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException unused) {
            FastLogUtils.eF(TAG, "start activity throw");
        }
        // Bind after giving the launched app a moment to start
        this.launchHandler.sendEmptyMessageDelayed(11, 200);
    }

    /**
     * Quits the reply thread before telling the listener, then unbinds.
     */
    public final void notifyClose(HashMap<String, Object> hashMap) {
        FastLogUtils.iF(TAG, "notifyClose");
        quitHandlerThread();
        ChannelListener channelCallback = this.callback;
        if (channelCallback != null) {
            channelCallback.onClose(hashMap);
        }
        unbindService();
    }

    public final void notifyConnected() {
        ChannelListener channelCallback = this.callback;
        if (channelCallback != null) {
            channelCallback.onOpen();
        }
    }

    public final void notifyContent(HashMap<String, HashMap<String, Object>> hashMap) {
        ChannelListener channelCallback = this.callback;
        if (channelCallback != null) {
            channelCallback.onMessage(hashMap);
        }
    }

    /**
     * Unlike notifyClose, this leaves the service bound.
     */
    public final void notifyError(HashMap<String, Object> hashMap) {
        FastLogUtils.eF(TAG, "notifyError");
        ChannelListener channelCallback = this.callback;
        if (channelCallback != null) {
            channelCallback.onError(hashMap);
        }
        quitHandlerThread();
    }

    public void quitHandlerThread() {
        if (this.mHandlerThread != null) {
            FastLogUtils.iF(TAG, "closeMessageChannel mHandlerThread.quit");
            this.mHandlerThread.quit();
        }
    }

    public final void recycleMessage(Message message) {
        try {
            // recycle throws IllegalStateException for a message that is still in use; that
            // exception is ignored so cleanup carries on.
            message.recycle();
        } catch (IllegalStateException unused) {
        }
    }

    public final void setIdAtServer(String serverId) {
        this.idAtServer = serverId;
    }

    public final void unbindService() {
        try {
            // Context.unbindService throws IllegalArgumentException when not bound, for example on
            // a second unbind after close, and that exception is swallowed.
            if (this.context != null) {
                this.context.unbindService(this.serviceConnection);
            }
        } catch (IllegalArgumentException e) {
            new StringBuilder().append("onServiceDisconnected exception: ").append(e.getMessage());
        }
    }

    public final void updateStatus(int newStatus, HashMap<String, Object> hashMap) {
        int oldStatus;
        // Swaps the status under the lock, while the callbacks run outside it.
        synchronized (this) {
            oldStatus = this.mStatus;
            this.mStatus = newStatus;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("closeMessageChannel i ").append(oldStatus);
        sb.append("closeMessageChannel mStatus ").append(newStatus);
        // Only 0 to 2 fires onOpen and only 2 to 3 fires onClose. For example, a handshake success
        // that arrives after close (3 to 2) fires nothing.
        if (oldStatus == 0 && newStatus == 2) {
            notifyConnected();
        }
        if (oldStatus == 2 && newStatus == 3) {

            notifyClose(hashMap);
        }
    }

    /**
     * Only ever 0, 2 or 3 in this class.
     */
    public int getStatus() {
        return this.mStatus;
    }

    public final boolean verifyApp(PackageSignatureChecker packageSignatureChecker) {
        // Checks run in order: a missing or empty package name, or an app that is not installed,
        // gives 1000, and a signature mismatch gives 1001.
        if (packageSignatureChecker == null || TextUtils.isEmpty(packageSignatureChecker.getPackageName())) {
            notifyError(buildErrorData(1000, "there is no such app, please check packagename"));
            return false;
        } else if (!packageSignatureChecker.isInstalled()) {
            notifyError(buildErrorData(1000, "there is no such app, please check packagename"));
            return false;
        } else if (!packageSignatureChecker.hasMatchingSignature()) {
            notifyError(buildErrorData(1001, "packagename is not match signature"));
            return false;
        } else {
            return true;
        }
    }

    public static final String TAG = "MessageChannel";
    /**
     * Message.what values of the channel protocol, matching the literals used by the senders and
     * by dispatchMessage.
     */
    public static final int MSG_HANDSHAKE = 0;
    public static final int MSG_HANDSHAKE_RESULT = 1;
    public static final int MSG_CONTENT = 2;
    public static final int MSG_CLOSE = 3;
    /**
     * Error codes placed in the code entry of the onError data.
     */
    public static final int ERROR_NO_APP = 1000;
    public static final int ERROR_SIGNATURE_MISMATCH = 1001;
    public static final int ERROR_HANDSHAKE_FAILED = 1003;
    public static final int ERROR_APP_EXIT = 1004;
    public static final int ERROR_INTERNAL = 1005;
    /**
     * The what value that launchHandler acts on.
     */
    public static final int MSG_LAUNCH_TIMEOUT = 11;
}
