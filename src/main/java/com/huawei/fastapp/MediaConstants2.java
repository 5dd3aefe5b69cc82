/*
 * Groups shared media constants: integer states, string keys for properties such as size, bitrate
 * and frame rate, and numeric codes.
 */
package com.huawei.fastapp;

public class MediaConstants2 {

    public static interface StateConstants {
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
    }
    public static interface MediaKeys {
        public static final String URI = "uri";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String BITRATE = "bitrate";
        public static final String FRAMERATE = "framerate";
    }
    public static interface CodeConstants {
        public static final int CODE_100 = 100;
        public static final int CODE_200 = 200;
        public static final int CODE_201 = 201;
        public static final int CODE_202 = 202;
        /**
         * Same value as CODE_202, so the two cannot be told apart when compared.
         */
        public static final int CODE_202_ALT = 202;
        public static final int CODE_203 = 203;
        public static final int CODE_205 = 205;
        public static final int CODE_300 = 300;
        public static final int CODE_1001 = 1001;
    }

    public static final int NO_VALUE = -1;
}
