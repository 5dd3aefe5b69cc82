/*
 * Launches a plugin service in two steps and then talks to it only through Messenger messages.
 * First doInBackground picks a service class for the requested process and builds a launch intent
 * from the caller's extras, then onPostExecute binds that service. Once connected, the task hands
 * the service its reply Messenger, and one Handler takes the service's launch results, platform
 * replies and wifi or location requests. Outgoing platform messages leave a reply callback, a
 * timeout runnable and a service name in three maps keyed by message id, which a reply or a
 * timeout clears. A local broadcast receiver pauses and restarts the pending timeouts around a
 * permission confirmation for the same package, and release() unbinds and drops the callbacks.
 */
package com.huawei.fastapp.app.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.processManager.ProcessTask;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.plugin.PlatformMessage;
import com.huawei.fastapp.plugin.PluginMessage;
import com.huawei.fastapp.utils.BindedInfo;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the plugin process service and exchanges messages with it.
 */
public class LaunchServiceTask extends AsyncTask<Intent, Void, Intent> implements ProcessTask {
    /**
     * Intent extra naming the target process; doInBackground uses it both to resolve the service
     * class and as the preference key under which the package is recorded.
     */
    public static final String LOAD_PROCESS_NAME_KEY = "rpk_load_process_name";
    public static final String LOAD_APP_CER_KEY = "rpk_load_app_cer";
    /**
     * Local broadcast actions handled by PermissionConfirmReceiver: start pauses every pending
     * reply timeout and end reposts them.
     */
    public static final String ACTION_PERMISSION_CONFIRM_START = "com.huawei.fastapp.app.plugin.permission.confirm.start";
    public static final String ACTION_PERMISSION_CONFIRM_END = "com.huawei.fastapp.app.plugin.permission.confirm.end";
    private static final String TAG = "LaunchServiceTask";
    /**
     * Appears only in the timeout error text and report, as 3000 / 1000 = 3 seconds; the actual
     * delay comes from getQueryTimeout.
     */
    private static final int REPLY_TIMEOUT_MS = 3000;
    /**
     * Delay that getQueryTimeout returns for every service name.
     */
    private static final int QUERY_TIMEOUT_MS = 3000;
    /**
     * Result of the bindService call in onPostExecute; release unbinds only when this is true.
     */
    boolean isBound = false;
    private final Context context;
    private Class<?> serviceClass;
    private String packageName;
    private String processName;
    private LaunchCallback launchCallback;
    /**
     * Set on connect and nulled on disconnect or release; every send path checks it before
     * sending.
     */
    private Messenger serviceMessenger;
    /**
     * Kept from onPostExecute so sendPlatformMessage2 can bind again after the service is lost.
     */
    private Intent bindIntent;
    private MessageRequestListener messageListener;
    private PermissionConfirmReceiver permissionReceiver = null;
    /**
     * Set back to true when a permission confirmation starts; getQueryTimeout only logs and clears
     * it, and it does not change the delay.
     */
    private volatile boolean firstQuery = true;
    /**
     * Reply callbacks by message id; a reply removes its entry unless the reply sets keepCallback.
     */
    private ConcurrentHashMap<String, MessageReplyCallback> pendingReplies =
            new ConcurrentHashMap<>();
    /**
     * Pending timeout runnables by message id, so a reply can cancel one and the permission
     * receiver can cancel or repost all of them.
     */
    private ConcurrentHashMap<String, Runnable> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * Service name of each pending timeout, used to get the delay again when the timeout is
     * reposted.
     */
    private ConcurrentHashMap<String, String> serviceNames = new ConcurrentHashMap<>();
    private ServiceConnection serviceConnection =
            new ServiceConnection() {
                // Wraps the binder and sends code 1 carrying replyMessenger, so the service has
                // somewhere to send launch results, replies and requests.
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger2.debug(TAG,"[KPI]onServiceConnected(),name = " + name + "  packageName: " + packageName);
                    serviceMessenger = new Messenger(service);
                    Message msg = Message.obtain();
                    msg.replyTo = replyMessenger;
                    // register the reply messenger with the service
                    msg.what = 1;
                    try {
                        serviceMessenger.send(msg);
                    } catch (RemoteException e) {
                        Logger2.error(TAG, "RemoteException ");
                    }
                }

                // Only drops the messenger; the next sendPlatformMessage2 sees null, answers with
                // an error and binds again with bindIntent.
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger2.debug(TAG,"onServiceDisconnected :  packageName: " +packageName +"   name:"+name);
                    serviceMessenger = null;
                }
            };

    /**
     * Dispatches messages from the service by their what code; built without a Looper argument, so
     * it runs on the Looper of the thread that constructs the task.
     */
    private Handler handler =
            new Handler(
                    new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            Logger2.debug(TAG,"handleMessage(),msg.what = "+msg.what);
                            switch (msg.what) {
                                // launch succeeded
                                case 2:
                                    if (launchCallback != null) {
                                        Logger2.debug(TAG,"[KPI]onLaunchSuccess");
                                        launchCallback.onLaunchSuccess();
                                    } else {
                                        Logger2.error(TAG, "callback is null");
                                    }
                                    break;
                                // launch failed, arg1 carries the error code
                                case 3:
                                    if (launchCallback != null) {
                                        launchCallback.onLaunchFailed(msg.arg1);
                                    } else {
                                        Logger2.error(TAG, "callback is null");
                                    }
                                    // Failures are reported as event 12 with the error code as
                                    // text even when no callback is set.
                                    SceneInfo newSceneInfo = new SceneInfo();
                                    newSceneInfo.setDpPackageName(packageName);
                                    BiReporter2.getInstance()
                                            .report(
                                                    context,
                                                    newSceneInfo,
                                                    12,
                                                    String.valueOf(msg.arg1));
                                    break;
                                // reply to a platform message
                                case 5:
                                    // A platform reply is matched to its callback by message id,
                                    // delivered, then the callback is dropped unless keepCallback
                                    // is set.
                                    Bundle data = msg.getData();
                                    if (data == null) {
                                        break;
                                    }
                                    Serializable serializable = null;
                                    try {
                                        serializable = data.getSerializable("msg");
                                    } catch (Exception e) {
                                        Logger2.error(TAG, "get value from intent exception");
                                    }
                                    // A failed read or any object other than a PlatformMessage
                                    // ends handling without a reply.
                                    if (serializable == null || !(serializable instanceof PlatformMessage)) {
                                        break;
                                    }
                                    PlatformMessage platformMsg = (PlatformMessage) serializable;

                                    MessageReplyCallback replyCallback =
                                            pendingReplies.get(platformMsg.getMessageId());

                                    if (replyCallback != null) {
                                        replyCallback.onMessageReply(platformMsg);
                                    }
                                    if (!platformMsg.isKeepCallback()) {
                                        Logger2.debug(TAG,"remove:"+platformMsg.getMessageId());
                                        pendingReplies.remove(platformMsg.getMessageId());
                                    }
                                    // Cancelling the timeout here keeps ReplyTimeoutRunnable from
                                    // also sending a -80000 error after a real reply.
                                    if (timeoutTasks.containsKey(platformMsg.getMessageId())) {
                                        handler.removeCallbacks(timeoutTasks.get(platformMsg.getMessageId()));
                                        timeoutTasks.remove(platformMsg.getMessageId());
                                        serviceNames.remove(platformMsg.getMessageId());
                                    }
                                    break;

                                // wifi request from the service
                                case 7:
                                    Bundle wifiData = msg.getData();
                                    if (wifiData == null) {
                                        break;
                                    }
                                    // With no listener, a checkWifiScan request is answered at
                                    // once with code 10000 through sendWifiMessage and any other
                                    // action is only logged.
                                    JSONObject info = JSON.parseObject(wifiData.getString("wifiParam"));
                                    String action = info.getString("action");
                                    if (messageListener != null) {
                                        messageListener.onWifiRequest(info);
                                    } else if ("checkWifiScan".equals(action)) {
                                        info.put("code", 10000);
                                        sendWifiMessage(info);
                                    } else {
                                        Logger2.debug(TAG, "Other cases.");
                                    }
                                    break;
                                // location request from the service
                                case 9:
                                    Bundle locationData = msg.getData();
                                    if (locationData == null) {
                                        break;
                                    }
                                    // Same rule as the wifi case: without a listener, only
                                    // checkLocation is answered, with code 10000.
                                    JSONObject locationInfo = JSON.parseObject(locationData.getString("locationParam"));
                                    String locationAction = locationInfo.getString("action");
                                    if (messageListener != null) {
                                        messageListener.onLocationRequest(locationInfo);
                                    } else if ("checkLocation".equals(locationAction)) {
                                        locationInfo.put("code", 10000);
                                        sendLocationMessage(locationInfo);
                                    } else {
                                        Logger2.debug(TAG, "Other cases.");
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Returning true stops the Handler from running its own handleMessage
                            // as well.
                            return true;
                        }
                    });

    /**
     * Passed as replyTo on every outgoing message, so all answers from the service land in
     * handler.
     */
    private Messenger replyMessenger = new Messenger(handler);

    /**
     * Keeps the application context rather than the caller's, and starts listening for permission
     * broadcasts at once; release() undoes the registration.
     */
    public LaunchServiceTask(Context ctx) {
        this.context = ctx.getApplicationContext();
        registerPermissionReceiver();
    }

    /**
     * Returns QUERY_TIMEOUT_MS for any name; the first query_service call after construction or
     * after a permission start is only logged, and that clears firstQuery.
     */
    private int getQueryTimeout(String name) {
        if(firstQuery && "query_service".equals(name)) {
            Logger2.debug(TAG, hashCode() + "|" + name + "|" + firstQuery + "|" + QUERY_TIMEOUT_MS);
            firstQuery = false;
        }
        return QUERY_TIMEOUT_MS;
    }

    private void registerPermissionReceiver() {
        if (context == null) {
            return;
        }
        Logger2.debug(TAG, "registerPermissionConfirmReceiver()");
        permissionReceiver = new PermissionConfirmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PERMISSION_CONFIRM_START);
        filter.addAction(ACTION_PERMISSION_CONFIRM_END);
        LocalBroadcastHelper.getInstance(context).registerReceiver(permissionReceiver, filter);
    }

    /**
     * Nulling the receiver makes a second release skip the unregister call.
     */
    private void unregisterPermissionReceiver() {
        if (context == null || permissionReceiver == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(context).unregisterReceiver(permissionReceiver);
        permissionReceiver = null;
    }

    /**
     * Runs on a background thread. Returns null when no service class matches the process name,
     * which onPostExecute turns into failure code 0; otherwise copies path, hash, app id, package
     * and load source into an explicit intent for that class and records the package under the
     * process name in preferences.
     */
    @Override
    protected Intent doInBackground(Intent... params) {
        Intent intent = new SafeIntent(params[0]);
        String quickAppLoadSource = intent.getStringExtra("rpk_load_source");
        processName = intent.getStringExtra(LOAD_PROCESS_NAME_KEY);

        // A missing load source is passed on as an empty string.
        if (quickAppLoadSource == null) {
            quickAppLoadSource = "";
        }

        serviceClass =
                PluginClassResolver.getInstance()
                        .getTargetClass(processName);
        if (serviceClass == null) {
            Logger2.error(TAG, "get target activity class failed.");
            return null;
        }

        String path = intent.getStringExtra("rpk_load_path");
        String appId = intent.getStringExtra("rpk_load_app_id");
        packageName = intent.getStringExtra("rpk_load_package");
        String md5 = intent.getStringExtra("rpk_load_hash");
        Intent launchIntent = new Intent(context, serviceClass);
        launchIntent.putExtra("rpk_load_path", path);
        launchIntent.putExtra("rpk_load_hash", md5);
        launchIntent.putExtra("rpk_load_app_id", appId);
        launchIntent.putExtra("rpk_load_package", packageName);
        launchIntent.putExtra("rpk_load_source", quickAppLoadSource);

        Log.d("FastAPP", "Start rpk: " + packageName);
        FastAppPreferenceManager.getInstance(context).putStringByProvider(processName, packageName);
        return launchIntent;
    }

    /**
     * Unbinds only if the bind in onPostExecute succeeded, then drops the messenger, launch
     * callback, rebind intent and reply callbacks, unregisters the receiver and clears the bound
     * info for this process.
     */
    @Override
    public void release() {

        if (context != null && isBound) {
            Logger2.debug(TAG,
                    "unbind service:   packageName: " + packageName + "  processName: " + processName + "  serviceClazz: " + serviceClass);
            context.unbindService(serviceConnection);
        }
        serviceMessenger = null;
        launchCallback = null;
        bindIntent = null;

        pendingReplies.clear();
        unregisterPermissionReceiver();
        BindedInfo.clearBindedInfo(context, processName);


    }

    /**
     * Runs on the main thread with doInBackground's result; BIND_AUTO_CREATE creates the service
     * if needed, and onServiceConnected then finishes the handshake.
     */
    protected void onPostExecute(Intent intent) {
        Logger2.debug(TAG,"onPostExecute ");
        if (intent == null) {
            Logger2.error(TAG, "launch failed intent is null.");
            if (launchCallback != null) {
                launchCallback.onLaunchFailed(0);
            }
        } else {
            Logger2.debug(TAG, "start bind service:   packageName: " + packageName + "  processName: " + processName + "  serviceClazz: " + serviceClass);
            isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bindIntent = intent;
        }
    }

    /**
     * Launch results that arrive while no callback is set are only logged.
     */
    public void setLaunchCallback(LaunchCallback callback) {
        launchCallback = callback;
    }

    /**
     * Without a listener, the handler answers only the check requests itself.
     */
    public void setMessageListener(MessageRequestListener listener) {
        messageListener = listener;
    }

    /**
     * When the messenger is null or BindedInfo says the process is not alive, the message is not
     * sent: the callback gets code -80000 "service disconnect" at once and the service is bound
     * again with bindIntent. Otherwise the callback is stored, a timeout is armed unless the
     * message is one-way, and the message goes out as code 4 under the key msg.
     */
    public void sendPlatformMessage2(
            PluginMessage platformMsg, MessageReplyCallback replyCallback) {
        Logger2.debug(TAG,"sendPlatformMessage(),message = " + PluginMessage.toLogString(platformMsg));
        boolean launchProcessLive = BindedInfo.isProcessAlive(context, processName);
        if (serviceMessenger == null || !launchProcessLive) {
            if (replyCallback != null) {
                JSONObject params = new JSONObject();
                params.put("code", "-80000");
                params.put("desc", "service disconnect");
                replyCallback.onMessageReply(
                        new PlatformMessage(platformMsg.getMessageId(), params));
            }
            if (bindIntent != null) {
                Logger2.debug(TAG, "bind Service with last Intent");
                context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            return;
        }

        // Stored before sending so that a quick reply already finds it.
        if (replyCallback != null) {
            pendingReplies.put(platformMsg.getMessageId(), replyCallback);
        }
        //开始计时，3秒内接收不到业务回应消息，下发错误码
        if (platformMsg != null && !platformMsg.isOneWay()) {
            ReplyTimeoutRunnable runnable = new ReplyTimeoutRunnable(this, platformMsg);
            //当有权限弹框时，延时会取消，直到弹框点确定时延时重新开启
            int timeout = getQueryTimeout(platformMsg.getServiceName());
            handler.postDelayed(runnable, timeout);
            // Keyed by message id so a reply can find and cancel its own timeout.
            timeoutTasks.put(platformMsg.getMessageId(), runnable);
            serviceNames.put(platformMsg.getMessageId(), platformMsg.getServiceName());
        }
        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        // platform message for the service
        msg.what = 4;

        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", platformMsg);
        msg.setData(bundle);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            Logger2.error(TAG, "RemoteException ");
        }
    }


    /**
     * Sends the JSON as text under locationParam with code 10; serviceMessenger is read once into
     * a local, so a disconnect between the null check and the send cannot null it.
     */
    public void sendLocationMessage(JSONObject location) {
        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        // location response for the service
        msg.what = 10;

        Bundle bundle = new Bundle();
        bundle.putString("locationParam", location.toJSONString());
        msg.setData(bundle);
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            Logger2.error(TAG, "service disconnect");
            return;
        }
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Logger2.error(TAG, "RemoteException ");
        }
    }

    /**
     * Sends the JSON as text under wifiParam with code 8, using the same single read of
     * serviceMessenger as sendLocationMessage.
     */
    public void sendWifiMessage(JSONObject wifi) {
        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        // wifi response for the service
        msg.what = 8;

        Bundle bundle = new Bundle();
        bundle.putString("wifiParam", wifi.toJSONString());
        msg.setData(bundle);
        Messenger messenger = serviceMessenger;
        if (messenger == null) {
            Logger2.error(TAG, "service disconnect");
            return;
        }
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Logger2.error(TAG, "RemoteException ");
        }
    }
    /**
     * onLaunchFailed receives the service's arg1 code, or 0 when no service class was found for
     * the process.
     */
    public interface LaunchCallback {
        void onLaunchSuccess();

        void onLaunchFailed(int errorCode);
    }

    /**
     * Receives real replies as well as -80000 errors made here for a lost service or a timeout.
     */
    public interface MessageReplyCallback {
        void onMessageReply(PlatformMessage message);
    }

    /**
     * When set, receives every wifi request (code 7) and location request (code 9), and the
     * handler then sends no answer of its own.
     */
    public interface MessageRequestListener {
        void onWifiRequest(JSONObject wifi);
        void onLocationRequest(JSONObject loaction);
    }

    /**
     * Holds the task weakly so a pending delay does not keep the task alive.
     */
    static class ReplyTimeoutRunnable implements Runnable {
        private WeakReference<LaunchServiceTask> taskRef;
        private String messageId;
        private PluginMessage message;

        public ReplyTimeoutRunnable(LaunchServiceTask task, PluginMessage message) {
            taskRef = new WeakReference<LaunchServiceTask>(task);
            messageId = message.getMessageId();
            this.message = message;
        }

        @Override
        public void run() {
            LaunchServiceTask task = CollectionUtils.getReferent(taskRef);
            if (task == null) {
                return;
            }
            task.timeoutTasks.remove(messageId);
            task.serviceNames.remove(messageId);
            MessageReplyCallback replyCallback = task.pendingReplies.get(messageId);
            if (replyCallback != null) {
                Logger2.warn(TAG, "ReplyTimeOutRunnable--run(),messageId = "+messageId+","+message.getServiceName());
                JSONObject param = new JSONObject();
                param.put("code", "-80000");
                param.put(
                        "desc", "cannot receive reply message in second: " + REPLY_TIMEOUT_MS / 1000);
                replyCallback.onMessageReply(new PlatformMessage(messageId, param));
                SceneInfo newSceneInfo = new SceneInfo();
                newSceneInfo.setDpPackageName(task.packageName);
                BiReporter2.getInstance()
                        .report(
                                task.context,
                                newSceneInfo,
                                11,
                                "plugin not reply scene in " + REPLY_TIMEOUT_MS / 1000 + " second");
            }
        }
    }

    /**
     * Ignores broadcasts when no package is launched yet or when the packageName extra differs
     * from it. Start removes every pending timeout from the handler but keeps it in timeoutTasks
     * and re-arms firstQuery; end reposts each stored runnable with a fresh delay from
     * getQueryTimeout.
     */
    private class PermissionConfirmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            Logger2.debug(TAG, "PermissionConfirmReceiver.onReceive(),action=" + safeIntent.getAction());
            String packageName = intent.getStringExtra("packageName");
            if(TextUtils.isEmpty(LaunchServiceTask.this.packageName) || !LaunchServiceTask.this.packageName.equals(packageName)) {
                Logger2.debug(TAG, "onReceive():unMatch" + LaunchServiceTask.this.packageName + " | " + packageName);
                return;
            }
            if (ACTION_PERMISSION_CONFIRM_START.equals(safeIntent.getAction())) {
                Collection<Runnable> list = timeoutTasks.values();
                if(ListUtils.isEmpty(list)) {
                    return;
                }
                for(Runnable runnable : list) {
                    handler.removeCallbacks(runnable);
                }
                firstQuery = true;
            } else if (ACTION_PERMISSION_CONFIRM_END.equals(safeIntent.getAction())) {
                Set<Map.Entry<String, Runnable>> set = timeoutTasks.entrySet();
                if(ListUtils.isEmpty(set)) {
                    return;
                }
                for (Map.Entry<String, Runnable> item : set) {
                    int timeout = getQueryTimeout(serviceNames.get(item.getKey()));
                    handler.postDelayed(item.getValue(), timeout);
                }
            } else {
                Logger2.debug(TAG, "Other cases.");
            }
        }
    }
}
