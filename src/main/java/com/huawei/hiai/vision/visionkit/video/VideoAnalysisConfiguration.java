/*
 * Configures a video analysis with a list of detect types. getParam adds that list to the base
 * VisionConfiguration's Bundle under the key detect_type_list. The Builder starts with an empty
 * list, and setDetectTypeList stores the caller's list itself.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a video analysis: the client fields and the detect types the engine runs.
 */
public class VideoAnalysisConfiguration extends VisionConfiguration {
    private final List<Integer> mDetectTypeList;

    private VideoAnalysisConfiguration(Builder builder) {
        super(builder);
        // The same list object is shared by the caller, the builder and this configuration, so
        // later edits to it show up here.
        mDetectTypeList = builder.mDetectTypeList;
    }

    public List<Integer> getDetectTypeList() {
        return mDetectTypeList;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        // The bundle gets a copy, and a null list becomes an empty one, so the key is always
        // present.
        bundle.putIntegerArrayList("detect_type_list",
            mDetectTypeList == null ? new ArrayList<>() : new ArrayList<>(mDetectTypeList));
        return bundle;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private List<Integer> mDetectTypeList = new ArrayList<>();

        public Builder setDetectTypeList(List<Integer> detectTypeList) {
            mDetectTypeList = detectTypeList;
            return this;
        }

        public VideoAnalysisConfiguration build() {
            return new VideoAnalysisConfiguration(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
