// Stand-in for the vision kit's card template configuration: the base client fields, the card type and the template with its image size.
package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionCardConfiguration extends VisionConfiguration {
    private int mCardType;

    private String mTemplateInput;

    private int mWidth;

    private int mHeight;

    protected VisionCardConfiguration(Builder builder) {
        super(builder);
        mCardType = builder.mCardType;
    }

    public static VisionCardConfiguration fromCardConfiguration(CardConfiguration configuration) {
        return new Builder().setCardType(configuration.getCardType()).build();
    }

    public static CardConfiguration toCardConfiguration(VisionCardConfiguration configuration) {
        CardConfiguration cardConfiguration = new CardConfiguration();
        if (configuration != null) {
            cardConfiguration.setCardType(configuration.getCardType());
        }
        return cardConfiguration;
    }

    public int getCardType() {
        return mCardType;
    }

    public void setTemplateInputJson(String templateInput, int width, int height) {
        mTemplateInput = templateInput;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        bundle.putInt("card_type", mCardType);
        bundle.putString("template_input", mTemplateInput);
        bundle.putInt("width", mWidth);
        bundle.putInt("height", mHeight);
        return bundle;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mCardType;

        public Builder setCardType(int cardType) {
            mCardType = cardType;
            return this;
        }

        public VisionCardConfiguration build() {
            return new VisionCardConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
