/*
 * Host hook that renders a string as a QR code Bitmap of the given width and height.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.graphics.Bitmap;

public interface ISwanAppQRCode {
    Bitmap generateQRCode(final String content, final int width, final int height);
}
