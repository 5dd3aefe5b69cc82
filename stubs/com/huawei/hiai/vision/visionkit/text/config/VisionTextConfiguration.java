// Stand-in for the vision kit's text recognition request configuration: the base client fields, the detect type,
// region, level, language and the on-device/cloud model choice.
package com.huawei.hiai.vision.visionkit.text.config;

import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionTextConfiguration extends VisionConfiguration {
    private final int mDetectType;

    private final Rect mRoi;

    private final int mLevel;

    private final int mLanguage;

    private final int mDetectEndCloudModel;

    protected VisionTextConfiguration(Builder builder) {
        super(builder);
        mDetectType = builder.mDetectType;
        mRoi = builder.mRoi;
        mLevel = builder.mLevel;
        mLanguage = builder.mLanguage;
        mDetectEndCloudModel = builder.mDetectEndCloudModel;
    }

    public static VisionTextConfiguration fromTextConfiguration(TextConfiguration configuration) {
        return new Builder().setDetectType(configuration.getEngineType()).setROI(configuration.getROI())
            .setLevel(configuration.getLevel()).build();
    }

    public static TextConfiguration toTextConfiguration(VisionTextConfiguration configuration) {
        TextConfiguration textConfiguration = new TextConfiguration();
        if (configuration != null) {
            textConfiguration.setEngineType(configuration.getDetectType());
            textConfiguration.setROI(configuration.getROI());
            textConfiguration.setLevel(configuration.getLevel());
        }
        return textConfiguration;
    }

    public int getDetectType() {
        return mDetectType;
    }

    public Rect getROI() {
        return mRoi;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getLanguage() {
        return mLanguage;
    }

    public int getDetectEndCloudModel() {
        return mDetectEndCloudModel;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        bundle.putInt("detect_type", mDetectType);
        bundle.putParcelable("roi", mRoi);
        bundle.putInt("level", mLevel);
        bundle.putInt("language", mLanguage);
        return bundle;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mDetectType;

        private Rect mRoi;

        private int mLevel = BaseTextConfiguration.TEXT_LEVEL_LINE;

        private int mLanguage;

        private int mDetectEndCloudModel;

        public Builder setDetectType(int detectType) {
            mDetectType = detectType;
            return this;
        }

        public Builder setROI(Rect roi) {
            mRoi = roi;
            return this;
        }

        public Builder setLevel(int level) {
            mLevel = level;
            return this;
        }

        public Builder setLanguage(int language) {
            mLanguage = language;
            return this;
        }

        public Builder setDetectEndCloudModel(int detectEndCloudModel) {
            mDetectEndCloudModel = detectEndCloudModel;
            return this;
        }

        public VisionTextConfiguration build() {
            return new VisionTextConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
