// Connection to the on-device vision engine service; the engine is an outside host that is absent here, so it never connects.
package com.huawei.hiai.vision.internal;

import android.content.Context;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.visionkit.IHwVisionService;

public final class HwVisionManager {
    private static final HwVisionManager INSTANCE = new HwVisionManager();

    private HwVisionManager() {
    }

    public static HwVisionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return false: there is no engine service to bind to
     */
    public boolean init(Context context, ConnectionCallback callback) {
        return false;
    }

    public IHwVisionService getHwVisionService() {
        return null;
    }

    public String getVersionInfo() {
        return "0";
    }

    public int getCurrentServerAPILevel() {
        return 0;
    }

    public void destroy() {
    }
}
