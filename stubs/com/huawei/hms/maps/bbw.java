// Stand-in for the map renderer's (obfuscated) engine icon factory.
package com.huawei.hms.maps;

import android.graphics.Bitmap;

public final class bbw {
    private bbw() {
    }

    public static bbu b(Bitmap bitmap) {
        return new bbu(bitmap);
    }
}
