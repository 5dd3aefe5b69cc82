/*
 * Configuration for hyperspectral requests that adds nothing to the base vision configuration;
 * instances come only from the nested builder, which starts with process mode 0 before any
 * inherited setters run.
 */
package com.huawei.hiai.vision.visionkit.hyperspectral;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Hyperspectral configuration
 *
 */
public class HyperspectralConfiguration extends VisionConfiguration{


    private HyperspectralConfiguration(Builder builder) {
        super(builder);
    }

    /**
     *  The hyperspectral configuration builder
     *
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {

        public Builder() {
            mProcessMode = 0;
        }

        public HyperspectralConfiguration build() {
            return new HyperspectralConfiguration(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
