package com.huawei.hiai.vision.visionkit.internal;

/**
 * Common type definition of detection algorithm
 */
public class DetectBaseType {

    /**
     * Holds constants only and is not instantiable. Each base is a distinct multiple of 0x10000.
     */
    private DetectBaseType() { }

    // Base face detection
    public static final int BASE_TYPE_FACE_DETECT = 0x10000;

    // Picture detection
    public static final int BASE_TYPE_IMAGE_DETECT = 0x20000;

    // Text detection
    public static final int BASE_TYPE_TEXT_DETECT = 0x30000;

    // Barcode related
    public static final int BASE_TYPE_BARCODE_DETECT = 0x40000;

    // Video related base
    public static final int BASE_TYPE_VIDEO_DETECT = 0x50000;

    // Focus text detection
    public static final int FOCUS_SHOOT_TEXT_DETECT = 0x60000;
}
