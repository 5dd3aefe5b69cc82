/*
 * Carries the chosen segmentation type on top of the BasicConfiguration settings; the type starts
 * at TYPE_DEFAULT, which is -1.
 */
package com.huawei.hiai.vision.visionkit.image.segmentation;

import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

/**
 * 人像分割配置参数
 */
public class SegmentationConfiguration extends BasicConfiguration {

    public static final int TYPE_PORTRAIT = 0;

    public static final int TYPE_SEMANTIC = 1;
    public static final int TYPE_DEFAULT = -1;

    public static final int TYPE_PORTRAIT_SEGMENTATION_VIDEO = 2;
    private int mSegmentationType = TYPE_DEFAULT;

    public int getSegmentationType() {
        return mSegmentationType;
    }

    /**
     * Any int is stored; nothing checks it against the four TYPE_ constants, so callers must pass
     * one of them themselves.
     */
    public void setSegmentationType(int segmentationType) {
        this.mSegmentationType = segmentationType;
    }
}
