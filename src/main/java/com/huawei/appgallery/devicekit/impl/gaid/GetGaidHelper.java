/*
 * Fetches the advertising ID string from the Google Play services identifier service, on a worker
 * thread only. getGaid rejects a null context, the main thread and devices without GMS. It then
 * reads two flags from the services package's preferences: one picks the application context over
 * the given one, the other picks the persistent start action over the plain one. tryGetBinder
 * binds and waits for the binder, BinderReader reads the ID, and unbindService runs on every path
 * once the connection exists. Every failure returns an empty string.
 */
package com.huawei.appgallery.devicekit.impl.gaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.impl.GmsSupportUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class GetGaidHelper {
    // ServiceConnection default wait service timeout.
    private static final long BLOCK_TIME_GET_SERVICE = 10 * 1000;
    private static final String SERVICE_NAME_START = "com.google.android." + "gms.ads.identifier.service.START";
    private static final String SERVICE_NAME_PERSISTENT_START = "com.google." + "android.gms.ads.identifier.service.PERSISTENT_START";
    private static final String SERVICE_TOKEN_ADVERTISING_ID = "com.google." + "android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final String SP_NAME_GOOGLE_ADS_FLAGS = "google_ads_flags";
    private static final String KEY_PERSISTENT_SERVICE_ENABLED = "gads:ad_id_use_persistent_service:enabled";
    private static final String KEY_GAID_APP_CONTEXT_ENABLED = "gads:ad_id_app_context:enabled";
    private static final String TAG = "GetGaidHelper";

    public static String getGaid(Context context) {
        if (context == null) {
            DeviceKitLog.LOG.e(TAG, "context is null.");
            return "";
        }

        // Waiting for the service connection blocks, so calls from the main looper thread are
        // refused.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DeviceKitLog.LOG.e(TAG, "can't call getGaid in main thread.");
            return "";
        }

        if (!GmsSupportUtil.isGmsSupported(context)) {
            DeviceKitLog.LOG.w(TAG, "not support gms.");
            return "";
        }

        RemoteSpUtil remoteSpUtil = new RemoteSpUtil(context, "com.google.android.gms",
            SP_NAME_GOOGLE_ADS_FLAGS);
        Context appContext = getAppContext(context, remoteSpUtil);
        BlockingServiceConnection connection = new BlockingServiceConnection();
        // Binding and unbinding use the same context, so the connection is released on the context
        // that registered it.
        try {
            IBinder binder = tryGetBinder(appContext, remoteSpUtil, connection);
            return BinderReader.readString(SERVICE_TOKEN_ADVERTISING_ID, binder);
        } catch (RemoteException e) {
            DeviceKitLog.LOG.e(TAG, "getGaid exception: " + e.getMessage());
        } catch (Throwable e) {
            DeviceKitLog.LOG.e(TAG, "getGaid throwable: " + e.getMessage());
        } finally {
            ServiceBindUtil.unbindService(appContext, connection);
        }
        return "";
    }

    private static Context getAppContext(Context context, RemoteSpUtil sp) {
        Context appContext = context;
        // The flag defaults to false, so unreadable preferences keep the given context; a null
        // application context also keeps it.
        if (sp.getBoolean(KEY_GAID_APP_CONTEXT_ENABLED, false)) {
            Context temp = context.getApplicationContext();
            if (temp != null) {
                appContext = temp;
            }
        }
        return appContext;
    }

    private static IBinder tryGetBinder(Context context, RemoteSpUtil sp, BlockingServiceConnection connection)
        throws TimeoutException, InterruptedException {
        String targetService;
        if (sp.getBoolean(KEY_PERSISTENT_SERVICE_ENABLED, false)) {
            targetService = SERVICE_NAME_PERSISTENT_START;
        } else {
            targetService = SERVICE_NAME_START;
        }
        Intent intent = new Intent(targetService).setPackage("com.google.android.gms");
        boolean isBound = ServiceBindUtil.bindService(context, intent, connection, Context.BIND_AUTO_CREATE);
        if (isBound) {
            // Waits at most BLOCK_TIME_GET_SERVICE, 10 000 ms, for the connection to deliver the
            // binder.
            return connection.getServiceWithTimeout(BLOCK_TIME_GET_SERVICE, TimeUnit.MILLISECONDS);
        }
        DeviceKitLog.LOG.w(TAG, "bind service failed.");
        // A null binder makes BinderReader return an empty string.
        return null;
    }
}
