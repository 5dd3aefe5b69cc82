/*
 * Client side of a Messenger-based channel to another installed app. The constructor checks the
 * target package and needs rpk info. It then assigns a session id, starts a handler thread, and
 * either launches the target's activity and binds 200 ms later or binds at once. When the service
 * connects, a connect message (what 0) carries the session id, package name and signature, and a
 * replyTo messenger on the handler thread. Replies go to dispatchMessage: 1 is the open result, 2
 * is an incoming message and 3 is a remote close. State moves from IDLE to OPEN to fire onOpen,
 * and from OPEN to CLOSED to fire onClose and unbind.
 */
package com.huawei.fastapp.api.module.messagechannel;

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
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;

public class MessageChannel {

    private final static String TAG = "MessageChannel";

    /**
     * Posted by launchApp so that the bind happens after a delay; messageHandler calls bindService
     * when it arrives.
     */
    private final static int MSG_BIND_TIMEOUT = 11;

    public static final int STATE_IDLE = 0;

    public static final int STATE_CONNECTING = 1;

    public static final int STATE_OPEN = 2;

    public static final int STATE_CLOSED = 3;

    /**
     * The error codes below go to the listener as the "code" entry of the map that buildErrorMap
     * builds.
     */
    private static final int ERROR_NO_APP = 1000;

    private static final int ERROR_SIGNATURE_MISMATCH = 1001;

    private static final int ERROR_OPEN_FAILED = 1003;

    private static final int ERROR_APP_EXIT = 1004;

    /**
     * Failed to get rpk info
     */
    private static final int ERROR_RPK_INFO = 1005;

    private Context context;

    private PackageChecker packageChecker;

    private ChannelListener listener;

    private RpkInfo rpkInfo;

    private HandlerThread handlerThread;

    /**
     * Identifies this client; incoming messages with what 2 or 3 are acted on only when their
     * idAtReceiver equals this value.
     */
    private String sessionId;

    /**
     * Id received in the open reply, and sent as idAtReceiver on every send and close.
     */
    private String serverId;

    /**
     * Stays null until onServiceConnected, and while it is null, send and close do nothing.
     */
    private Messenger remoteMessenger;

    /**
     * Holds one of the STATE_ constants and starts at 0, which is STATE_IDLE.
     */
    private int state;

    /**
     * The no-argument Handler uses the looper of the thread that constructs this object, so the
     * delayed bind runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_BIND_TIMEOUT) {
                bindService();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Native app is created, connect to messagechanel
            remoteMessenger = new Messenger(service);
            if (rpkInfo != null) {
                // Send message to target app
                Message msg = Message.obtain();
                // Replies are handled on the ChannelClient handler thread, so listener callbacks
                // from dispatchMessage run on that thread, not the caller's.
                msg.replyTo = new Messenger(new Handler(getThread().getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        dispatchMessage(msg);
                    }
                });
                msg.what = 0; // ConnectMessage
                msg.getData().putString("idAtClient", getSessionId());
                msg.getData().putString("pkgName", rpkInfo.getPackageName());
                msg.getData().putString("signature", rpkInfo.getSignature());
                try {
                    remoteMessenger.send(msg);
                } catch (RemoteException e) {
                    FastAppLog.error("send message error");
                }
                // Recycled only after send has returned, because the Message is not needed after
                // that.
                msg.recycle();
            }
        }

        // onClose fires only if the channel was OPEN, but the error is reported in every case.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Client exit abnormally
            setState(STATE_CLOSED, buildCloseInfo(2, "app close error"));
            notifyError(buildErrorMap(ERROR_APP_EXIT, "native app exit abnormal"));
        }

    };

    /**
     * An early return leaves the object with no thread, no binding and state 0. Check failures
     * reach the listener because it is set before checkPackage, but a null context returns before
     * the listener is set, so nothing is reported.
     */
    public MessageChannel(Context context, PackageChecker packageChecker, RpkInfo rpkInfo,
        ChannelListener channelEventListener, boolean isNeedTransparentActivity) {
        super();
        if (context == null) {
            FastAppLog.error("context is null");
            return;
        }
        this.context = context;
        this.listener = channelEventListener;
        // checkPackage reports its own specific error to the listener; this branch only logs.
        boolean checkResult = checkPackage(packageChecker);
        if (!checkResult) {
            FastAppLog.error("check sign fail");
            return;
        }

        if (rpkInfo == null) {
            notifyError(buildErrorMap(ERROR_RPK_INFO, "get rpk info fail"));
            return;
        }
        // The checker and rpk info are stored only after every check has passed; launchApp and
        // bindService read packageChecker.
        this.packageChecker = packageChecker;
        this.rpkInfo = rpkInfo;
        setState(STATE_IDLE, null);
        generateSessionId();
        startThread();
        // In the activity path, the bind is triggered later by MSG_BIND_TIMEOUT instead of here.
        if (isNeedTransparentActivity) {
            launchApp();
        } else {
            bindService();
        }
    }

    /**
     * Runs on the handler thread for each reply from the remote side, and branches on msg.what.
     */
    private void dispatchMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                boolean success = msg.getData().getBoolean("result");
                String errorMsg = msg.getData().getString("message");
                // The server id is stored even when the open fails.
                setServerId(msg.getData().getString("idAtServer"));
                if (success) {
                    setState(STATE_OPEN, null);
                } else {
                    notifyError(buildErrorMap(ERROR_OPEN_FAILED, errorMsg));
                    // A failed open reports error 1003, then unbinds, which also quits the handler
                    // thread.
                    unbindService();
                }
                break;
            case 2:
                String idAtReceiver = msg.getData().getString("idAtReceiver");
                if (!TextUtils.isEmpty(idAtReceiver) && idAtReceiver.equals(getSessionId())) {
                    // The nested "content" Bundle is rebuilt as a ChannelMessage and handed to the
                    // listener as a map of its code and data; streams are not passed on.
                    ChannelMessage message = ChannelMessage.fromBundle(msg.getData().getBundle("content"));
                    HashMap<String, HashMap<String, Object>> responseMsg = buildMessageMap(message);
                    notifyMessage(responseMsg);
                }
                break;
            case 3:
                String idReceiver = msg.getData().getString("idAtReceiver");
                if (!TextUtils.isEmpty(idReceiver) && idReceiver.equals(getSessionId())) {
                    // A remote close uses close code 1 with the remote reason; onClose fires only
                    // if the state was OPEN.
                    setState(STATE_CLOSED,
                        buildCloseInfo(1, msg.getData().getString("reason")));
                }
                break;
            case -1:
                notifyError(buildErrorMap(ERROR_RPK_INFO, "message is error"));
                FastAppLog.error("unknow message type");
                FastAppLog.logJsLog(Log.ERROR, "unknow message type");
                break;
            default:
                break;
        }
    }

    /**
     * Check the packagename and signature
     *
     * @param packageChecker
     * @return boolean
     */
    private boolean checkPackage(PackageChecker packageChecker) {
        // The checks run in a fixed order (name, installed, signatures), and only the first
        // failure is reported. A missing name and a missing app both give code 1000.
        if (packageChecker == null || TextUtils.isEmpty(packageChecker.getPackageName())) {
            notifyError(buildErrorMap(ERROR_NO_APP, "there is no such app, please check packagename"));
            return false;
        }
        if (!packageChecker.isInstalled()) {
            notifyError(buildErrorMap(ERROR_NO_APP, "there is no such app, please check packagename"));
            return false;
        }
        if (!packageChecker.verifySignatures()) {
            notifyError(buildErrorMap(ERROR_SIGNATURE_MISMATCH, "packagename is not match signature"));
            return false;
        }
        return true;
    }

    /**
     * Start the thread that handles replies from the native app
     */
    private void startThread() {
        handlerThread = new HandlerThread("ChannelClient");
        handlerThread.start();
    }

    /**
     * return HandlerThread
     *
     * @return HandlerThread
     */
    private HandlerThread getThread() {
        // Starts the thread lazily if it does not exist yet, so the replyTo handler always has a
        // looper to attach to.
        if (handlerThread == null) {
            startThread();
        }
        return handlerThread;
    }

    /**
     * Create SessionId
     */
    private void generateSessionId() {
        // Numbers come from a process-wide counter, so channels created in turn get "0", "1", "2"
        // and so on.
        sessionId = String.valueOf(SessionIdGenerator.getInstance().nextId());
    }

    /**
     * return the sessionId for messages
     *
     * @return String
     */
    private String getSessionId() {
        return sessionId;
    }

    /**
     * set the serverid to sendmessage
     *
     * @param serverId
     */
    private void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * return the serverId to send messages
     *
     * @return String
     */
    private String getServerId() {
        return serverId;
    }

    /**
     * Launch the target application, then bind its service after a delay
     */
    private void launchApp() {
        Intent intent = new Intent("org.hapjs.features.channel.action.LAUNCH_APP");
        intent.setPackage(packageChecker.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If the activity is not found, the failure is only logged and the delayed bind below
            // is still scheduled.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "start activity throw");
        }
        messageHandler.sendEmptyMessageDelayed(MSG_BIND_TIMEOUT, 200);
    }

    /**
     * Bind the Services of target applications
     */
    private void bindService() {
        Intent intent = new Intent();
        intent.setAction("org.hapjs.features.channel.action.BIND");
        intent.setPackage(packageChecker.getPackageName());
        // bindService returns false when no matching service can be bound, and then error 1003 is
        // reported and cleanup runs.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            notifyError(buildErrorMap(ERROR_OPEN_FAILED, "bind service fail"));
            unbindService();
        }
    }

    /**
     * Successfully connected to a messagechannel
     */
    private void notifyOpen() {
        if (listener != null) {
            listener.onOpen();
        }
    }

    /**
     * Build the message map reported to the listener
     * 
     * @param message
     * @return HashMap<String,HashMap<String,Object>>
     */
    private HashMap<String, HashMap<String, Object>> buildMessageMap(ChannelMessage message) {
        // Null gives an empty map. Otherwise, code 5 with data "hi" becomes {"message": {"code":
        // 5, "data": "hi"}}.
        if (message == null) {
            return new HashMap<String, HashMap<String, Object>>(0);
        }
        HashMap<String, Object> messageMap = new HashMap<String, Object>(2);
        messageMap.put("code", message.getCode());
        messageMap.put("data", message.getData());
        HashMap<String, HashMap<String, Object>> message1 = new HashMap<String, HashMap<String, Object>>(1);
        message1.put("message", messageMap);
        return message1;
    }

    /**
     * messagechannel is successfully connected. Then receiving a message, the
     * message listener.
     * 
     * @param param HashMap<String, HashMap<String, Object>>
     */
    private void notifyMessage(HashMap<String, HashMap<String, Object>> param) {
        if (listener != null) {
            listener.onMessage(param);
        }
    }

    /**
     * close message channel were reported to the close function
     *
     * @param code
     * @param reason
     * @return HashMap<String, Object>
     */
    private HashMap<String, Object> buildCloseInfo(int code, String reason) {
        // The callers use code 0 for a local close, 1 for a remote close and 2 for an abnormal
        // service disconnect.
        HashMap<String, Object> closeInfo = new HashMap<String, Object>(2);
        closeInfo.put("code", code);
        closeInfo.put("reason", reason);
        return closeInfo;
    }

    /**
     * notify the listener when closed
     * 
     * @param param
     */
    private void notifyClose(HashMap<String, Object> param) {
        // The listener is told before the service is unbound and the handler thread is quit.
        if (listener != null) {
            listener.onClose(param);
        }
        unbindService();
    }

    /**
     * unbind the service
     */
    private void unbindService() {
        try {
            if (context != null) {
                // Context.unbindService throws IllegalArgumentException for a connection that is
                // not bound; here it is caught and logged so that the thread still quits.
                context.unbindService(serviceConnection);
            }
        } catch (IllegalArgumentException e) {
            FastAppLog.error(TAG, "onServiceDisconnected exception: " + e.getMessage());
        }
        if (handlerThread != null) {
            // Quitting the thread stops the processing of any further replies on its looper.
            handlerThread.quit();
        }
    }

    /**
     * Build the object of error message
     * 
     * @param errorCode
     * @param errorMsg
     * @return HashMap<String, Object>
     */
    private HashMap<String, Object> buildErrorMap(int errorCode, String errorMsg) {
        // The error text goes under "data", not "message", which matches the key ChannelMessage
        // uses for payloads.
        HashMap<String, Object> error = new HashMap<String, Object>(2);
        error.put("code", errorCode);
        error.put("data", errorMsg);
        return error;
    }

    /**
     * Notify the error listener
     * 
     * @param error
     */
    private void notifyError(HashMap<String, Object> error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Only two transitions trigger callbacks: IDLE to OPEN calls notifyOpen, and OPEN to CLOSED
     * calls notifyClose. Any other pair, such as IDLE to CLOSED, only records the new state.
     * Callbacks run after the new state is written.
     */
    private synchronized void setState(int state, HashMap<String, Object> param) {
        int preState;
        synchronized (this) {
            preState = this.state;
            this.state = state;
        }
        if (preState == STATE_IDLE && state == STATE_OPEN) {
            notifyOpen();
        }
        if (preState == STATE_OPEN && state == STATE_CLOSED) {
            notifyClose(param);
        }
    }

    /**
     * Send the message to target applications
     * 
     * @param content
     */
    public void send(Bundle content) {
        // The caller's Bundle is nested under "content" and addressed with the server id; before
        // the open reply arrives, that id is null.
        if (remoteMessenger != null) {
            Message msg = new Message();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putString("idAtReceiver", getServerId());
            data.putBundle("content", content);
            msg.setData(data);
            try {
                remoteMessenger.send(msg);
            } catch (RemoteException e) {
                FastAppLog.error("send message fail for remote exception");
            }
            msg.recycle();
        }
    }

    /**
     * close message channel were reported to the target applications
     * 
     * @param reason
     */
    public void close(String reason) {
        // The remote side is told first (what 3), and then the local state becomes CLOSED with
        // code 0.
        if (remoteMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle data = new Bundle();
            data.putString("idAtReceiver", getServerId());
            data.putString("reason", reason);
            msg.setData(data);
            try {
                remoteMessenger.send(msg);
            } catch (RemoteException e) {
                FastAppLog.error("send close message fail");
            }
            msg.recycle();
            // The old state must be read before setState overwrites it. Moving from IDLE to CLOSED
            // does not call notifyClose, so the unbind has to happen here; from OPEN, notifyClose
            // unbinds.
            boolean notConnected = this.state == STATE_IDLE;
            setState(STATE_CLOSED,
                buildCloseInfo(0, "rpk close channel"));
            if (notConnected) {
                unbindService();
            }
        }
    }
}
