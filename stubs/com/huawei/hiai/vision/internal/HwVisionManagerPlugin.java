// Stand-in for the AI engine's plug-in service (an outside host, absent here): it never connects.
package com.huawei.hiai.vision.internal;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hiai.pdk.aimodel.IResPackageCore;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.vision.common.ConnectionCallback;

public final class HwVisionManagerPlugin {
    private static final HwVisionManagerPlugin INSTANCE = new HwVisionManagerPlugin();

    private HwVisionManagerPlugin() {
    }

    public static HwVisionManagerPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * @return false: there is no plug-in service to bind to
     */
    public boolean init(Context context, ConnectionCallback callback) {
        return false;
    }

    public IPluginService getPluginService() {
        return null;
    }

    public ClassLoader getRemoteClassLoader(int requestCode) {
        return null;
    }

    public IBinder getHealthService() {
        return null;
    }

    public Context getRemoteContext() {
        return null;
    }

    public IResPackageCore getResPackageCoreService() {
        return null;
    }

    public void destroy() {
    }
}
