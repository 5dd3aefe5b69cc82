/*
 * Barcode subclass adding one boolean flag, read and written through its accessors, plus the
 * public constant BARCODE_NEED_ZOOM equal to 10001.
 */
package com.huawei.hiai.vision.visionkit.barcode;

public class ScanKitBarcode extends Barcode {
    public static final int BARCODE_NEED_ZOOM = 10001;

    /**
     * whether need zoom
     */
    private boolean isNeedZoom;

    public boolean isNeedZoom() {
        return isNeedZoom;
    }

    public void setNeedZoom(boolean needZoom) {
        isNeedZoom = needZoom;
    }
}
