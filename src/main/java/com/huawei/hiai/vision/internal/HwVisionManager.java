// Connection to the on-device vision engine service (an outside host): binds the engine's vision service and tells
// the caller when it comes up or goes down; a binder that the engine hands in serves the detectors.
package com.huawei.hiai.vision.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.visionkit.IHwVisionService;

public final class HwVisionManager {
    private static final HwVisionManager INSTANCE = new HwVisionManager();

    private static final String ENGINE_PACKAGE = "com.huawei.hiai";

    private static final String VISION_SERVICE = "com.huawei.hiai.vision.hwvisionservice.server.HwVisionService";

    private Context context;

    private ServiceConnection connection;

    private volatile IHwVisionService visionService;

    private HwVisionManager() {
    }

    public static HwVisionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the engine's vision service could be bound; the callback hears when it connects
     */
    public synchronized boolean init(Context context, ConnectionCallback callback) {
        destroy();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInterface local = binder == null ? null : binder.queryLocalInterface(IHwVisionService.class.getName());
                visionService = local instanceof IHwVisionService ? (IHwVisionService) local : null;
                if (callback != null) {
                    callback.onServiceConnect();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                visionService = null;
                if (callback != null) {
                    callback.onServiceDisconnect();
                }
            }
        };
        Intent intent = new Intent().setComponent(new ComponentName(ENGINE_PACKAGE, VISION_SERVICE));
        try {
            if (this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return true;
            }
        } catch (SecurityException e) {
            // not allowed to bind the engine: no connection
        }
        connection = null;
        return false;
    }

    public IHwVisionService getHwVisionService() {
        return visionService;
    }

    public String getVersionInfo() {
        return "0";
    }

    public int getCurrentServerAPILevel() {
        return 0;
    }

    public synchronized void destroy() {
        if (connection != null && context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // already unbound
            }
        }
        connection = null;
        visionService = null;
    }
}
