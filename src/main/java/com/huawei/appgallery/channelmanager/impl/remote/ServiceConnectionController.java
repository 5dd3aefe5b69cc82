/*
 * Process-wide singleton that binds the channel service on the first request and reuses that
 * binding while it lasts. Later requests raise a reference count before going to the connection,
 * which lowers it when done; unBindPpsService unbinds and forgets the connection only when the
 * count is 0 or below, so the next request binds anew.
 */
package com.huawei.appgallery.channelmanager.impl.remote;

import android.content.Context;
import android.content.Intent;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.PackageNameUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceConnectionController {
    private static final String CHANNEL_SERVICE_INTENT = "com.huawei.android.hms.CHANNEL_SERVICE";
    private static final ServiceConnectionController INSTANCE = new ServiceConnectionController();
    private static final String TAG = "ServiceConnectionController";
    private AppReferrerServiceConnection mServiceConnection;
    private final AtomicInteger mRefCount;

    private ServiceConnectionController() {
        super();
        this.mRefCount = new AtomicInteger();
    }

    public final int decrementAndGet() {
        return this.mRefCount.decrementAndGet();
    }

    public static ServiceConnectionController getInstance() {
        return ServiceConnectionController.INSTANCE;
    }

    public final int incrementAndGet() {
        return this.mRefCount.incrementAndGet();
    }

    /**
     * The first request binds with flag 1 (BIND_AUTO_CREATE) toward the package PackageNameUtils
     * gives for the app context, and does not raise the count, since its pair is sent in
     * onServiceConnected.
     */
    public void setAppReferrer2Pps(String packageName, String referrer) {
        if(this.mServiceConnection == null) {
            this.mServiceConnection = new AppReferrerServiceConnection(packageName, referrer);
            Intent intent = new Intent(CHANNEL_SERVICE_INTENT);
            Context context = ApplicationWrapper.d().b();
            intent.setPackage(PackageNameUtils.getPackageName(context));
            context.bindService(intent, this.mServiceConnection, 1);
        }
        else {
            this.incrementAndGet();
            this.mServiceConnection.setAppReferrer2Pps(packageName, referrer);
        }
    }

    /**
     * While requests are still counted this does nothing, keeping the binding alive for them.
     */
    public void unBindPpsService() {
        if(this.mRefCount.get() <= 0) {
            if(this.mServiceConnection != null) {
                ApplicationWrapper.d().b().unbindService(this.mServiceConnection);
            }

            this.mServiceConnection = null;
        }
    }
}
