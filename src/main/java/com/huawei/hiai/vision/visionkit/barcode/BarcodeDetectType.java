package com.huawei.hiai.vision.visionkit.barcode;

/**
 * The Barcode detect type.
 */
public class BarcodeDetectType {

    /**
     * The Barcode zxing.
     */
    public static final int TYPE_BARCODE_DETECT_ZXING = 262145;
}
