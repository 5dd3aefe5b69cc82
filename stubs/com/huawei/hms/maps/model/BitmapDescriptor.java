// Stand-in for the map kit's icon handle: the bitmap a marker shows (null for the default pin).
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap wrapped as the kit hands it to the renderer. */
    public IObjectWrapper getObject() {
        return ObjectWrapper.wrap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
