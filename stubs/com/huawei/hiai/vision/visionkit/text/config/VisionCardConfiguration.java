// Stand-in for the vision kit's card template configuration: the base client fields and the template with its image size.
package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionCardConfiguration extends VisionConfiguration {
    private String mTemplateInput;

    private int mWidth;

    private int mHeight;

    protected VisionCardConfiguration(Builder builder) {
        super(builder);
    }

    public void setTemplateInputJson(String templateInput, int width, int height) {
        mTemplateInput = templateInput;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        bundle.putString("template_input", mTemplateInput);
        bundle.putInt("width", mWidth);
        bundle.putInt("height", mHeight);
        return bundle;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public VisionCardConfiguration build() {
            return new VisionCardConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
