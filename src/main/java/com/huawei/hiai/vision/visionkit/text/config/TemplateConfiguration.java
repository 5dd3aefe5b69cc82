package com.huawei.hiai.vision.visionkit.text.config;

/**
 * The configuration of user card(template ocr)
 *
 */
public class TemplateConfiguration extends BaseTextConfiguration {



    /**
     * Constructor of TemplateConfiguration
     *
     */
    public TemplateConfiguration() {
        // This value is inside the range setEngineType accepts, so it is stored.
        setEngineType(196616);
    }
}
