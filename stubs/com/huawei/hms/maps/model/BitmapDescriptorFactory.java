// Stand-in for the map kit's icon factory.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

/**
 * Wraps a bitmap in a descriptor; defaultMarker wraps null here, where the map kit gives its
 * default pin icon.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
