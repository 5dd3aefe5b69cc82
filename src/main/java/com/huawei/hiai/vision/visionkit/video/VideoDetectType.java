/*
 * Integer ids for video detection requests, held as constants in a class that cannot be
 * instantiated.
 */
package com.huawei.hiai.vision.visionkit.video;

public class VideoDetectType {
    public static final int TYPE_VIDEO_DETECT_FACE = 327682;

    public static final int TYPE_VIDEO_EXTRACT_FEATURE = 327683;

    public static final int TYPE_VIDEO_CLUSTER_FACE = 327684;

    public static final int TYPE_VIDEO_AESTHETICS_SCORE = 327685;

    public static final int TYPE_VIDEO_MULTI_DETECT = 327690;

    public static final int TYPE_VIDEO_DETECT_LABEL_280_CLASS = 327691;

    public static final int TYPE_VIDEO_DETECT_LABEL_SCENE = 327692;

    /**
     * These last four ids lie in a separate numeric range from the face and label ids above.
     */
    public static final int TYPE_VIDEO_PARSING_DETECT = 131087;

    public static final int TYPE_VIDEO_SEMANTIC_DETECT = 131088;

    public static final int TYPE_VIDEO_DETECT_OCR_TRACKING = 131085;

    public static final int TYPE_VIDEO_ANALYSIS_DETECT = 131086;

    /**
     * A private constructor blocks instantiation, so only the constants are used.
     */
    private VideoDetectType() {

    }

}
