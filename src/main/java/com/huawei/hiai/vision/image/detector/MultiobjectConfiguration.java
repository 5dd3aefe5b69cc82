/*
 * Configuration for multi-object detection that adds an input mode, stream or single image, to the
 * base parameters. The Builder starts with single-image input and process mode 0. build copies the
 * chosen mode into the configuration, and getParam writes it into the bundle that the detector
 * sends to the engine.
 */
package com.huawei.hiai.vision.image.detector;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class MultiobjectConfiguration extends VisionConfiguration {
    public static final int INPUT_STREAM = 0x00;
    public static final int INPUT_SINGLE_IMAGE = 0x01;
    public int mInputMode = INPUT_SINGLE_IMAGE;

    public int getInputMode() {
        return mInputMode;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        // The input mode is added under its own key on top of whatever the base bundle holds;
        // setInputMode stores any int without checking it.
        bundle.putInt("multiobject_input_mode", mInputMode);
        return bundle;
    }

    private MultiobjectConfiguration(Builder builder) {
        super(builder);
        this.mInputMode = builder.mInputMode;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public int mInputMode = INPUT_SINGLE_IMAGE;

        public MultiobjectConfiguration build() {
            return new MultiobjectConfiguration(this);
        }

        public Builder setInputMode(int inputMode) {
            mInputMode = inputMode;
            return self();
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder() {
            // Process mode 0 makes MultiobjectDetector.detect run the engine through its
            // reflective path unless the mode is changed later.
            this.mProcessMode = 0;
        }
    }
}
