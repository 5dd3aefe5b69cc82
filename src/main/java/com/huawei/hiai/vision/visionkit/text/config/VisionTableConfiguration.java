/*
 * Table configuration that converts between a parameter bundle, the base vision configuration and
 * the text-side TableConfiguration. The builder starts at process mode 0, and each conversion
 * builds a new instance rather than changing its input.
 */
package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Table configuration
 *
 */
public class VisionTableConfiguration extends VisionConfiguration {
    public static final String TAG = "VisionTableConfiguration";

    public VisionTableConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Convert bundle into VisionTableConfiguration
     *
     * @param bundle
     * @return VisionTableConfiguration generated
     */
    public static VisionTableConfiguration fromBundle(Bundle bundle) {
        // Missing keys read as 0 for ints and null for strings, so a bundle without process_mode
        // replaces the builder default with 0; a null bundle yields a default-built configuration.
        if (bundle != null) {
            return new VisionTableConfiguration.Builder()
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"))
                    .build();
        } else  {
            return new VisionTableConfiguration.Builder().build();
        }
    }

    /**
     * Read TableConfiguration into VisionTableConfiguration
     *
     * @param config
     * @return VisionTableConfiguration generated
     */
    public static VisionTableConfiguration fromTableConfiguration(TableConfiguration config) {
        // The result carries only builder defaults, for example process mode 0.
        return new VisionTableConfiguration.Builder()
                .build();
    }

    /**
     * Write VisionTableConfiguration into TableConfiguration
     *
     * @param config
     * @return TableConfiguration generated
     */
    public static TableConfiguration toTableConfiguration(VisionTableConfiguration config) {
        // The new TableConfiguration already carries engine type 196614 from its constructor, and
        // the next call sets the same value.
        TableConfiguration tableConfiguration = new TableConfiguration();
        tableConfiguration.setEngineType(196614);
        return tableConfiguration;
    }


    /**
     * The builder of the table.
     *
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * This default mode 0 holds unless setProcessMode is called, as fromBundle does.
         */
        public Builder() {
            mProcessMode = 0;
        }

        public VisionTableConfiguration build() {
            return new VisionTableConfiguration(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
