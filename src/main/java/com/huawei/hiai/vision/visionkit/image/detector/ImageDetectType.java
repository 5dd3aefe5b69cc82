/*
 * Collects int codes that name kinds of image and video detection. They are held as public
 * constants in a class that cannot be instantiated.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * The type of image processing
 */
public class ImageDetectType {
    /**
     * Every code lies between 0x20001 and 0x20026, but the codes are not declared in numeric
     * order. 0x20004 to 0x20007 and 0x2001F have no constant here, so check the whole list for a
     * clash before adding a value.
     */
    public static final int TYPE_IMAGE_DETECT_AESTHETICS_SCORE = 0x20002;

    public static final int TYPE_IMAGE_DETECT_LABEL = 0x20001;

    public static final int TYPE_IMAGE_DETECT_MULTI = 0x20003;

    public static final int TYPE_IMAGE_DETECT_IMAGE_SUPER_RESOLUTION = 0x20008;

    public static final int TYPE_IMAGE_DETECT_SCENE = 0x20009;

    public static final int TYPE_IMAGE_DOC_REFINE_DETECT_RESOLUTION = 0x2000a;

    public static final int TYPE_DOC_DETECT_RESOLUTION = 0x2000b;

    public static final int TYPE_DOC_REFINE_RESOLUTION = 0x2000c;

    public static final int TYPE_IMAGE_DETECT_TXTIMAGE_SUPER_RESOLUTION = 0x2000d;

    public static final int TYPE_IMAGE_SEM_SEGMENTATION = 0x2000e;

    public static final int TYPE_IMAGE_LANDMARK = 0x2000f;

    public static final int TYPE_IMAGE_PORTRAIT_SEGMENTATION = 0x20010;

    public static final int TYPE_FACE_PARSING = 0x20011;

    public static final int TYPE_FACE_ATTRIBUTES = 0x20012;

    public static final int TYPE_IMAGE_DETECT_LABEL_OBJECT = 0x20013;

    public static final int TYPE_IMAGE_DETECT_VIDEO_AESTHETICS_SCORE = 0x20014;

    public static final int TYPE_IMAGE_GET_VIDEO_STATIC_COVER = 0x20015;

    public static final int TYPE_IMAGE_GET_VIDEO_LIVE_COVER = 0x20016;

    public static final int TYPE_IMAGE_GET_VIDEO_SUMMERIZATION = 0x20017;

    public static final int TYPE_IMAGE_STOP_VIDEO_DETECT = 0x20018;

    public static final int TYPE_IMAGE_DETECT_PLACE_LANDMARK = 0x20019;

    public static final int TYPE_IMAGE_DETECT_SHOP_SIGN = 0x2001A;

    public static final int TYPE_IMAGE_PORTRAIT_SEGMENTATION_VIDEO = 0x2001B;

    public static final int TYPE_IMAGE_DETECT_LABEL_280_CLASS = 0x2001C;

    public static final int TYPE_IMAGE_DETECT_SALIENCY = 0x2001D;

    /**
     * The codes from here to the end jump to 0x20020 and above and are out of order; for example,
     * 0x20023 is declared before 0x20021.
     */
    public static final int TYPE_IMAGE_DETECT_POSE_ESTIMATION = 0x2001E;
    /**
     * Human attributes detection type
     */
    public static final int TYPE_HUMAN_ATTRIBUTES = 0x20020;

    /**
     * Car multi-detection type
     */
    public static final int TYPE_IMAGE_DETECT_CAR_MULTI = 0x20023;

    /**
     * Multi-card detection type
     */
    public static final int TYPE_IMAGE_DETECT_MULTI_CARD = 0x20021;

    /**
     * License plate detection type
     */
    public static final int TYPE_IMAGE_PLATE_DETECT = 0x20022;

    /**
     * Image file parsing type
     */
    public static final int TYPE_IMAGE_FILE_PARSE_DETECT = 0x20026;

    /**
     * Image privacy leak detection type
     */
    public static final int TYPE_IMAGE_PRIVACY_PROTECT_DETECT = 0x20024;

    /**
     * Visual intention classification detection type
     */
    public static final int TYPE_IMAGE_VISUAL_INTENTION_DETECT = 0x20025;

    /**
     * Private constructor, so the class serves only as a holder for these constants and no
     * instances can be created.
     */
    private ImageDetectType() {}
}
