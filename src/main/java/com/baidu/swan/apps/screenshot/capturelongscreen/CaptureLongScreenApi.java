package com.baidu.swan.apps.screenshot.capturelongscreen;

import android.graphics.Bitmap;

/**
 * The long-screenshot API's QR codes of the page's short link and original link, which the
 * screenshot's bottom bar shows; null until the API has made them.
 */
public class CaptureLongScreenApi {
    public static Bitmap sShortLinkQrCode;

    public static Bitmap sOriginLinkQrCode;
}
