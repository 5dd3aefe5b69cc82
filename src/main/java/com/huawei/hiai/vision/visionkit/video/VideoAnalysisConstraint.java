/*
 * Names the four video analysis kinds as small integer ids. It maps each id to an integer code in
 * ALGO_SUPPORT_LIST, which is filled once when the class loads.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.util.SparseArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * video Parsing interface parameter
 *
 */
public class VideoAnalysisConstraint {
    public static final int VIDEO_SEMANTIC = 0x1;

    public static final int VIDEO_PARSING = 0x2;

    public static final int VIDEO_SHOT = 0x3;

    public static final int VIDEO_CAMERA_MOVEMENT = 0x4;

    /**
     * Initial capacity of the map, equal to the four entries put below.
     */
    public static final int ALGO_SUPPORT_NUM = 4;

    /**
     * Keyed by the type ids above. A lookup of any other id returns null.
     */
    public static final SparseArray<Integer> ALGO_SUPPORT_LIST = new SparseArray<>(ALGO_SUPPORT_NUM);

    static {
        ALGO_SUPPORT_LIST.put(VIDEO_SEMANTIC, 662529);
        ALGO_SUPPORT_LIST.put(VIDEO_PARSING, 662534);
        ALGO_SUPPORT_LIST.put(VIDEO_SHOT, 662531);
        ALGO_SUPPORT_LIST.put(VIDEO_CAMERA_MOVEMENT, 662532);
    }

    /**
     * A private constructor blocks instantiation, so only the static members are used.
     */
    private VideoAnalysisConstraint() {

    }

    /**
     * Marks type uses that hold one of these ids. It is kept only in source and has no elements.
     */
    @Target(ElementType.TYPE_USE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoAnalysisType {
    }
}
