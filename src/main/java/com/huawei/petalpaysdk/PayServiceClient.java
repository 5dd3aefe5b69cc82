/*
 * Keeps one process-wide connection to the wallet's payment AIDL service. initialize stores the
 * application context and binds. The ServiceConnection accepts a binder only when the component
 * class and the wallet's signing hash match, stores it in service and wakes threads waiting on
 * LOCK, as StartPayTask does. On disconnect it clears service, messages the optional handler and
 * wakes waiters. The static helpers take the client as a parameter and launch a wallet activity,
 * post results or build fixed call parameters.
 */
package com.huawei.petalpaysdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.huawei.petalpay.aidl.IPetalPayService;
import com.huawei.petalpay.aidl.PayState;
import com.huawei.secure.android.common.sign.HiPkgSignManager;

import java.util.HashMap;
import java.util.Map;

public class PayServiceClient {

    /**
     * Monitor shared with StartPayTask: it guards changes to service and is the object waiters
     * block on until a connection callback calls notifyAll.
     */
    public static final byte[] LOCK = new byte[0];

    public static class Holder {
        public static final PayServiceClient INSTANCE = new PayServiceClient();
    }

    /**
     * volatile so a binder set on the connection callback thread is seen by the thread running
     * StartPayTask without holding LOCK.
     */
    public volatile IPetalPayService service;

    public Handler handler;

    public Context context;

    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            PayLog.logInfo("PayService", "onServiceConnected ", false);
            synchronized (LOCK) {
                // A binder from any other class or from a package failing the signature check is
                // refused; service stays null and waiters are not woken, so StartPayTask gives up
                // after its timeout.
                if ("com.huawei.petalpay.aidl.PetalPayService".equals(className.getClassName()) &&
                        isValidWalletSignature(PayServiceClient.this, className.getPackageName())) {
                    service = IPetalPayService.Stub.asInterface(iBinder);
                    PayLog.logInfo("PayService", "lock notifyAll get service instance", false);
                    LOCK.notifyAll();
                } else {
                    PayLog.logError("PayService", "PackageName or PrintCert is not match", false);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            PayLog.logError("PayService", "onServiceDisconnected ", false);
            synchronized (LOCK) {
                service = null;
                // The message with what 102 is sent only when a handler has been set.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 102;
                    handler.sendMessage(msg);
                }
                LOCK.notifyAll();
            }
        }
    };

    public synchronized static PayServiceClient getInstance() {
        return Holder.INSTANCE;
    }

    public void initialize(Context context) {
        // Storing the application context keeps the singleton from holding an Activity; it also
        // makes startEmptyActivity add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        bindService();
    }

    /**
     * True only means the bind request was accepted; the binder arrives later through connection.
     * False when context is unset or the bind throws IllegalArgumentException.
     */
    public boolean bindService() {
        try {
            if (context != null) {
                Intent intent = new Intent();
                intent.setPackage("com.huawei.wallet");
                intent.setAction("com.huawei.petalpay.aidl.IPetalPayService");
                intent.setComponent(new ComponentName("com.huawei.wallet", "com.huawei.petalpay.aidl.PetalPayService"));
                boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                PayLog.logInfo("PayService", "bindService bindResult " + bindResult, false);
                return bindResult;
            } else {
                PayLog.logError("PayService", "bindService mContext is null ", false);
            }
        } catch (IllegalArgumentException e) {
            PayLog.logError("PayService", "bindService IllegalArgumentException", false);
            PayLog.logError("PayService", "bindService failure", false);
        }
        return false;
    }

    public static boolean isValidWalletSignature(PayServiceClient payServiceClient, String pkgName) {
        String sign = HiPkgSignManager.getInstalledAppHash(payServiceClient.context, pkgName);
        // Both must hold: the package is the wallet (ignoring case) and the installed app's hash
        // equals one of two fixed values, also compared ignoring case.
        return "com.huawei.wallet".equalsIgnoreCase(pkgName) && (
                "0FC9AAAA2FC794154883CD65CBE82C42CBE225A4A944F6B9BBCF4DD86FB7E08A".equalsIgnoreCase(sign)
                        || "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05".equalsIgnoreCase(sign));
    }

    public static boolean startEmptyActivity(PayServiceClient payServiceClient) {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.wallet");
        intent.setAction("com.huawei.petalpay.action.EMPTYACTIVITY");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(payServiceClient.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PayLog.logInfo("PayService", "context instance is application", false);
        }
        // A null context passes the instanceof check above as non-Activity and is caught here,
        // returning false before anything starts.
        if (payServiceClient.context == null) {
            PayLog.logError("PayService", "mContext is null", false);
            return false;
        }
        // Resolving first skips the start when no matching activity exists; if it still throws
        // ActivityNotFoundException, false is returned too.
        if (payServiceClient.context.getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                payServiceClient.context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            }
        }
        PayLog.logInfo("PayService", "empty activity not found", false);
        return false;
    }

    public static void sendStateToHandler(PayServiceClient payServiceClient, PayState payState, Handler resultHandler, int what) {
        if (resultHandler != null) {
            // The PayState rides in obj under the caller's what code.
            Message msg = resultHandler.obtainMessage(what);
            msg.obj = payState;
            resultHandler.sendMessage(msg);
        } else {
            PayLog.logError("PayService", "doRequestExit handle is null", false);
        }
    }

    /**
     * Serialises a fixed two-entry map, sysFlag=android and accessMode=QA, used as startPay's
     * second argument.
     */
    public static String buildParamsJson(PayServiceClient payServiceClient) {
        Map<String, String> hashMap = new HashMap<>();
        Gson gson = new Gson();
        hashMap.put("sysFlag", "android");
        hashMap.put("accessMode", "QA");
        String logicParams = gson.toJson(hashMap);
        return logicParams;
    }

}
