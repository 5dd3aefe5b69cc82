// Stand-in for the swan SDK's Fresco image helper (outside code): the image pipeline is not here, so a local file
// is decoded and any other address answers no image (callers then show their placeholder).
package com.baidu.swan.apps.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public final class SwanAppFrescoImageUtils {
    public interface DownloadSwanAppIconListener {
        void getIcon(String url, Bitmap icon);
    }

    private SwanAppFrescoImageUtils() {
    }

    public static void loadImageByFresco(String url, DownloadSwanAppIconListener listener) {
        if (listener != null) {
            listener.getIcon(url, decodeLocal(url));
        }
    }

    static Bitmap decodeLocal(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return null;
        }
        return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
    }
}
