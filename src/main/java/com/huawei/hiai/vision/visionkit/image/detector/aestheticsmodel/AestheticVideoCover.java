/*
 * Bundles one live cover, one static cover and a list of summerization segments for a video. The
 * two covers start null until set, while the list starts empty, so its getter returns a non-null
 * list unless a caller sets null.
 */
package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The video cover info.
 */
public class AestheticVideoCover {
    private AestheticVideoLiveCover mVideoLiveCover;

    private AestheticVideoStaticCover mVideoStaticCover;

    /**
     * The getter hands out this same list object, so a caller that adds to it changes this cover's
     * contents.
     */
    private List<AestheticVideoSummerization> mVideoSummerizations = new ArrayList<>();

    public AestheticVideoLiveCover getVideoLiveCover() {
        return mVideoLiveCover;
    }

    public AestheticVideoStaticCover getVideoStaticCover() {
        return mVideoStaticCover;
    }

    public List<AestheticVideoSummerization> getVideoSummerizations() {
        return mVideoSummerizations;
    }

    public void setVideoLiveCover(AestheticVideoLiveCover mVideoLiveCover) {
        this.mVideoLiveCover = mVideoLiveCover;
    }

    public void setVideoStaticCover(AestheticVideoStaticCover mVideoStaticCover) {
        this.mVideoStaticCover = mVideoStaticCover;
    }

    /**
     * Replaces the list reference instead of copying elements, so later changes to the caller's
     * list show through here.
     */
    public void setVideoSummerization(List<AestheticVideoSummerization> summerizations) {
        mVideoSummerizations = summerizations;
    }
}
