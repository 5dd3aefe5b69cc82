// Stand-in for the AppGallery Connect SDK's process instance: initialize creates it once, getInstance answers it (null before).
package com.huawei.agconnect;

import android.content.Context;

public final class AGConnectInstance {
    private static volatile AGConnectInstance instance;

    private AGConnectInstance() {
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AGConnectInstance();
        }
    }
}
