// Stand-in for the map renderer's (obfuscated) engine icon: the bitmap an element draws.
package com.huawei.hms.maps;

import android.graphics.Bitmap;

public class bbu {
    private final Bitmap bitmap;

    public bbu(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap a() {
        return bitmap;
    }
}
