/*
 * Configuration for clothing detection that adds no settings to VisionConfiguration; instances
 * come only from its Builder, whose self returns the builder itself so inherited setters can be
 * chained.
 */
package com.huawei.hiai.vision.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class ClothingConfiguration extends VisionConfiguration {

    private ClothingConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {

        public ClothingConfiguration build() {
            return new ClothingConfiguration(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }

}
