/*
 * Orders Size values by pixel area.
 */
package com.huawei.ascf.components.camera;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Size;

import java.io.Serializable;
import java.util.Comparator;

class CompareSizesByArea implements Comparator<Size>, Serializable {

    // Use long to avoid overflow
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int compare(Size lhs, Size rhs) {
        // Products are taken as long, since 46341x46341 exceeds the int range; signum yields -1, 0
        // or 1.
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
