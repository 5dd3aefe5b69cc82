/*
 * Text configuration whose constructor sets engine type 196614 through the inherited setter.
 */
package com.huawei.hiai.vision.visionkit.text.config;

/**
 * Table configuration
 *
 */
public class TableConfiguration extends BaseTextConfiguration {
    public static final String TAG = "TextConfiguration";

    public TableConfiguration() {
        setEngineType(196614);
    }
}
