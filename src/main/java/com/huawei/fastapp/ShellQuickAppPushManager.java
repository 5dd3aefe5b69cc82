/*
 * A singleton that sends a push notification by binding to a service with AIDL_SERVICE_ACTION in a
 * package resolved from the given name. Once connected, it sets the message id, calls
 * sendPushNotification with pushCallback, forwards the service's result to resultCallback and
 * unbinds. Request state (callback, push info, message id, context) lives in instance fields
 * shared by all calls, so a second request made before the first finishes overwrites them.
 * Failures are reported as code 2 for a null context and code 4 for bind or connection errors.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.fastapp.shellquickapp.bean.PushInfoBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

public class ShellQuickAppPushManager {
    public static final String AIDL_SERVICE_ACTION = "com.huawei.shellquickapp.action.AIDL_SERVICE";
    public static final String TAG = "ShellQuickAppPushMgr";
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    public static volatile ShellQuickAppPushManager instance;
    public static final Object lock = new Object();
    /**
     * Held weakly so the manager does not keep the context alive. If the context has been
     * collected, unbindService does nothing.
     */
    public WeakReference<Context> contextRef;
    public String msgId = "";
    public PushInfoBean pushInfo;
    /**
     * The result is forwarded first, then the service is unbound, ending the request.
     */
    public IPushCallback pushCallback = new IPushCallback.Stub() {
        @Override
        public void onResult(int code, String message) {
            FastLogUtils.iF(ShellQuickAppPushManager.TAG, "IPushCallback onResult, code: " + code + ", message: " + message);
            ShellQuickAppPushManager.this.resultCallback.onResult(code, message);
            ShellQuickAppPushManager.this.unbindService();
        }
    };
    public IShellPushService pushService = null;
    public PushResultCallback resultCallback;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            FastLogUtils.iF(ShellQuickAppPushManager.TAG, "onServiceConnected");
            // asInterface returns null for a null binder, which leads to the code-4 failure below.
            ShellQuickAppPushManager.this.pushService = IShellPushService.Stub.asInterface(iBinder);
            if (ShellQuickAppPushManager.this.pushService != null) {
                try {
                    FastLogUtils.iF(ShellQuickAppPushManager.TAG, "sendPushNotification start");
                    // The message id is set before the send, so the service has it when the
                    // notification goes out.
                    ShellQuickAppPushManager.this.pushService.setMsgId(ShellQuickAppPushManager.this.msgId);
                    ShellQuickAppPushManager.this.pushService.sendPushNotification(ShellQuickAppPushManager.this.pushInfo, ShellQuickAppPushManager.this.pushCallback);
                    return;
                } catch (RemoteException e) {
                    FastLogUtils.eF(ShellQuickAppPushManager.TAG, "onServiceConnected create error: RemoteException");
                    ShellQuickAppPushManager.this.resultCallback.onResult(4, "service connect fail");
                    ShellQuickAppPushManager.this.unbindService();
                    return;
                }
            }
            FastLogUtils.eF(ShellQuickAppPushManager.TAG, "onServiceConnected: connect fail");
            ShellQuickAppPushManager.this.resultCallback.onResult(4, "service connect fail");
            ShellQuickAppPushManager.this.unbindService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public static ShellQuickAppPushManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShellQuickAppPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * callback is invoked with no null check on every failure path, so it must not be null.
     */
    public void sendPushNotification(final Context context, final String packageName, final PushInfoBean pushInfoBean, final PushResultCallback callback, String msgId) {
        FastLogUtils.iF(TAG, "sendPushNotification");
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            callback.onResult(2, "context is null");
            return;
        }
        // These fields are stored before binding because onServiceConnected reads them once the
        // bind succeeds.
        this.resultCallback = callback;
        this.pushInfo = pushInfoBean;
        this.msgId = msgId;
        this.contextRef = new WeakReference<>(context);
        final Intent intent = new Intent();
        intent.setAction(AIDL_SERVICE_ACTION);
        try {
            String servicePackage = ShellQuickAppUtils.resolveServicePackage(packageName);
            intent.setPackage(servicePackage);
            // Flag 1 is Context.BIND_AUTO_CREATE. On success the result arrives later through
            // serviceConnection.
            if (context.bindService(intent, this.serviceConnection, 1)) {
                return;
            }
            FastLogUtils.eF(TAG, "bind service failed");
            // Wake the target app up, then retry binding once.
            ShellQuickAppWakeUpHelper.getInstance().wakeUp(context, servicePackage, new WakeUpCallback() {
                @Override
                public void onResult(boolean result) {
                    // Both a false wake-up result and a second bind failure report code 4. A
                    // successful retry reports nothing here and continues through
                    // onServiceConnected.
                    if (!result || !context.bindService(intent, ShellQuickAppPushManager.this.serviceConnection, 1)) {
                        FastLogUtils.eF(ShellQuickAppPushManager.TAG, "bind service failed after wakeup, result: " + result);
                        callback.onResult(4, "bind service fail");
                    }
                }
            });
        } catch (IllegalArgumentException | SecurityException e) {
            FastLogUtils.eF(TAG, "no permission bind service");
            callback.onResult(4, "bind service fail");
        }
    }

    /**
     * Called after a result and after a connection failure. It does nothing without a live
     * context, and any exception from unbindService is swallowed.
     */
    public final void unbindService() {
        Context context;
        if (this.contextRef == null || (context = this.contextRef.get()) == null) {
            return;
        }
        try {
            context.unbindService(this.serviceConnection);
        } catch (Exception e) {
        }
    }
}
