// Stand-in for the games SDK's floating buoy manager: HMS Core's games service (which draws the buoy) is absent,
// so it only keeps the activity the buoy would attach to.
package com.huawei.hms.game;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class BuoyManager {
    private static final BuoyManager INSTANCE = new BuoyManager();

    private WeakReference<Activity> attached;

    private BuoyManager() {
    }

    public static BuoyManager getInstance() {
        return INSTANCE;
    }

    public void attachActivity(Activity activity) {
        attached = new WeakReference<>(activity);
    }
}
