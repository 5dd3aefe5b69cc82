package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

/**
 * Mode and output-type values start at 1, while SUMMERIZATION_MODE_DEFAULT is 0. An unset int
 * field reads as 0, so it matches only the summerization default, never an image detect mode or
 * output type.
 */
public class AEConstants {

    /**
     * Image detect modes.
     */
    public static class AEImageDetectMode {
        /**
         * Detect mode OSP.
         */
        public static final int OSP_MODE = 1;

        /**
         * Detect mode HF.
         */
        public static final int HF_MODE = 2;
    }

    /**
     * Image detect output types.
     */
    public static class AEImageDetectOutputType {
        /**
         * Detail output of OSP mode.
         */
        public static final int OSP_DETAIL = 1;

        /**
         * Detail output of HF mode.
         */
        public static final int HF_DETAIL = 2;
    }

    /**
     * Video summerization modes.
     */
    public static class AEVideoSummerizationMode {
        /**
         * Summerization mode foreground.
         */
        public static final int SUMMERIZATION_MODE_FOREGROUND = 1;

        /**
         * Summerization mode background.
         */
        public static final int SUMMERIZATION_MODE_BACKGROUND = 2;
        /**
         * Default summerization mode.
         */
        public static final int SUMMERIZATION_MODE_DEFAULT = 0;
    }
}
