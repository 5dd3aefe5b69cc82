/*
 * Configuration for document conversion that fixes process mode 1 and carries optional
 * sub-configurations for text recognition, document refinement and text super-resolution. getParam
 * extends the base parameter bundle with text settings, taken from the text configuration when one
 * is set and otherwise from fixed defaults. The private constructor makes the builder the only way
 * to create an instance, and the sub-configurations are attached afterwards through the setters.
 */
package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.DocRefineConfiguration;
import com.huawei.hiai.vision.visionkit.image.sr.TxtImageSuperResolutionConfiguration;

/**
 * DocConverterConfiguration.
 *
 */
public class DocConverterConfiguration extends VisionConfiguration{
    /**
     * doc detect state
     */
    public static final int DOC_CONVERT_STATE_DOCDETECT = 0x0001;

    /**
     * doc refine state
     */
    public static final int DOC_CONVERT_STATE_DOCREFINE = 0x0002;

    /**
     * doc txtsr state
     */
    public static final int DOC_CONVERT_STATE_TXTSR = 0x003;

    /**
     * doc focusocr state
     */
    public static final int DOC_CONVERT_STATE_FOCUSOCR = 0x0004;


    public VisionTextConfiguration mTextConfig;
    public DocRefineConfiguration mDocrefineConfig;
    public TxtImageSuperResolutionConfiguration mTxtsrConfig;



    /**
     * Starts from the base bundle and adds the text keys; without a text configuration it writes a
     * null region, zeros and detect type 196611, and only this branch writes fix_width and
     * fix_height.
     */
    @Override
    public Bundle getParam() {
        Bundle result = super.getParam();
        if (mTextConfig != null) {
            result.putParcelable("roi", mTextConfig.getROI());
            result.putInt("level", mTextConfig.getLevel());
            result.putInt("detect_type", mTextConfig.getDetectType());
            result.putInt("language", mTextConfig.getLanguage());
        } else {
            result.putParcelable("roi", null);
            result.putInt("level", 0);
            result.putInt("fix_width", 0);
            result.putInt("fix_height", 0);
            result.putInt("detect_type", 196611);
            result.putInt("language", 0);
        }
        return result;
    }
    public void setTextConfig(VisionTextConfiguration mTextConfig) {
        this.mTextConfig = mTextConfig;
    }

    public void setDocrefineConfig(DocRefineConfiguration config){
        this.mDocrefineConfig = config;
    }

    public void setTxtsrConfig(TxtImageSuperResolutionConfiguration config){
        this.mTxtsrConfig = config;
    }

    private DocConverterConfiguration(Builder builder) {
        super(builder);
    }
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * Mode 1 is set here and set again by the setProcessMode override, so every built instance
         * keeps it whatever a caller requests.
         */
        public Builder() {
            mProcessMode = 1;
        }

        // The process mode is fixed and ignores the requested value
        @Override
        public Builder setProcessMode(int processMode) {
            mProcessMode = 1;
            return self();
        }

        public DocConverterConfiguration build() {
            return new DocConverterConfiguration(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
