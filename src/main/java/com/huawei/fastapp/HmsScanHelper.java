/*
 * Sends QR and barcode scanning requests to the HMS scan kit, either by opening its scan screen or
 * by decoding a bitmap. Each entry point first checks the loaded flag and calls loadLibrary if it
 * is false. loadLibrary only sets that flag, and the static initializer calls it when the class
 * loads.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class HmsScanHelper {

    public static final String LIBRARY_NAME = "scannative";

    public static final String LOG_TAG = "FastAppScan";

    /**
     * Set to true by loadLibrary, which the static initializer runs, so both entry points normally
     * find it already true.
     */
    public static boolean loaded = false;

    static {
        loadLibrary();
    }


    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        if (!loaded) {
            loadLibrary();;
        }
        // The scan result comes back to the activity under requestCode.
        ScanUtil.startScan(activity, requestCode, options);
    }

    public static HmsScan[] decodeBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (!loaded) {
            loadLibrary();
        }
        return ScanUtil.decodeWithBitmap(context, bitmap, options);
    }


    public static void loadLibrary() {
        loaded = true;
    }
}
