package com.huawei.fastapp;

/**
 * The settings a service notification is built with.
 */
public final class ServiceConfig {
    private ServiceConfig() {
    }

    public static final class ServiceConfigBuilder {
        /**
         * The extra of a notification that names none.
         */
        public static final String DEFAULT_EXTRA = "";

        private ServiceConfigBuilder() {
        }
    }
}
