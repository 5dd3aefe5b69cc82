/*
 * Sends a push notification by binding to an AIDL service in the package resolved from
 * thirdAppName and passing the message across. sendPushNotification stores the callback, message
 * and a weak context in the singleton, then binds. onServiceConnected sends the stored message
 * with mPushCallback, which forwards the remote result to the stored callback and then unbinds. If
 * the first bind fails, the target app is woken through QuickAppWakeupManager and the bind is
 * tried once more. Because the message and callback live in shared fields, a second send that
 * starts before the first one connects replaces them. Code 2 means a null context, and code 4
 * means a bind or connection failure.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

/**
 * 通过shell快应用的aidl服务发送推送通知
 */
public class ShellNotificationManager {
    /**
     * shell快应用aidl服务的action，通过aidl发消息
     */
    public static final String ACTION_AIDL_SERVICE = "com.huawei.shellquickapp.action.AIDL_SERVICE";

    /**
     * Double-checked locking on LOCK; volatile makes the finished instance visible to threads that
     * skip the synchronized block.
     */
    public static volatile ShellNotificationManager sInstance;

    public static final Object LOCK = new Object();

    public static final String TAG = "ShellQuickAppNotificationMgr";

    public ShellQuickAppAidl mService = null;

    public String mMsgInfo;

    public ResultCodeCallback mCallback;

    /**
     * Held weakly so the singleton does not keep the caller's context alive; once it is cleared,
     * unbindService does nothing.
     */
    public WeakReference<Context> mContextRef;

    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FastLogUtils.iF(TAG, "onServiceConnected");
            // A null binder interface is handled the same way as a failed connection.
            mService = ShellQuickAppAidl.ShellQuickAppAidlStub.asInterface(service);
            if (mService != null) {
                try {
                    FastLogUtils.iF(TAG, "sendNotification start");
                    mService.sendMessage(mMsgInfo, mPushCallback);
                } catch (RemoteException e) {
                    FastLogUtils.eF(TAG, "onServiceConnected create error: RemoteException");
                    // Reports code 4 and drops the binding so a failed connection is not left
                    // open.
                    mCallback.onResult(4, "service connect fail");
                    unbindService();
                }
            } else {
                FastLogUtils.eF(TAG, "onServiceConnected: connect fail");
                mCallback.onResult(4, "service connect fail");
                unbindService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public PushCallback mPushCallback = new PushCallback.Stub() {
        @Override
        public void onResult(int code, String message) {
            // The remote code and message are passed on unchanged, and unbinding afterwards ends
            // the exchange.
            FastLogUtils.iF(TAG, "IPushCallback onResult, code: " + code + ", message: " + message);
            mCallback.onResult(code, message);
            unbindService();
        }
    };

    public static ShellNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ShellNotificationManager();
                }
            }
        }
        return sInstance;
    }

    public void sendPushNotification(final Context context, String thirdAppName, String msgInfo, final ResultCodeCallback
            callback) {
        FastLogUtils.iF(TAG, "sendPushNotification");
        // A null context is reported with code 2 before any shared state is stored.
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            callback.onResult(2, "context is null");
            return;
        }
        mCallback = callback;
        mMsgInfo = msgInfo;
        mContextRef = new WeakReference<>(context);
        final Intent intent = new Intent();
        intent.setAction(ACTION_AIDL_SERVICE);
        try {
            // setPackage makes the intent explicit. Android rejects an implicit intent in
            // bindService with IllegalArgumentException, which is caught below.
            String packageName = AppUtils.getShellApkPackageName(thirdAppName);
            intent.setPackage(packageName);
            // bindService returns false when no matching service can be bound. The target app is
            // then woken and the bind retried once, and code 4 is reported if either the wakeup or
            // the retry fails.
            if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                FastLogUtils.eF(TAG, "bind service failed");
                QuickAppWakeupManager.getInstance().wakeup(context, packageName, new ResultCallback3() {
                    @Override
                    public void onResult(boolean isWakeup) {
                        if (!isWakeup || !context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                            FastLogUtils.eF(TAG, "bind service failed after wakeup, result: " + isWakeup);
                            callback.onResult(4, "bind service fail");
                        }
                    }
                });
            }
        } catch (SecurityException | IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "no permission bind service");
            callback.onResult(4, "bind service fail");
        }
    }

    /**
     * 断开连接
     */
    public final void unbindService() {
        // No context is stored until a send gets past the null check, so there is nothing to
        // unbind.
        if (mContextRef == null) {
            return;
        }
        Context context = mContextRef.get();
        if (context != null) {
            try {
                // Android throws IllegalArgumentException when the connection is not bound, for
                // example after an earlier unbind. Swallowing it makes repeated calls harmless.
                context.unbindService(mConnection);
            } catch (Exception e) {
                return;
            }
        }
    }
}
