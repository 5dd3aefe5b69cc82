package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Surface;

/**
 * The display's rotation and the user's rotation lock.
 */
public final class OrientationHelper {
    private static final OrientationHelper INSTANCE = new OrientationHelper();

    private OrientationHelper() {
    }

    public static OrientationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The rotation of the activity's display in degrees: 0, 90, 180 or 270.
     */
    public float getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90f;
            case Surface.ROTATION_180:
                return 180f;
            case Surface.ROTATION_270:
                return 270f;
            default:
                return 0f;
        }
    }

    /**
     * Whether auto-rotation is off (a missing setting counts as off).
     */
    public boolean isRotationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
