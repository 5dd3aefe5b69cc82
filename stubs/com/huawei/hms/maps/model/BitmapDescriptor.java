// Stand-in for the map kit's icon handle: the bitmap a marker shows (null for the default pin).
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getObject() {
        return bitmap;
    }
}
