package com.huawei.fastapp;

/**
 * Holds the logger the game-component SDK writes through; GEPLog registers itself here when it
 * is first loaded.
 */
public final class LoggerRegistry {
    private static volatile Logger logger;

    private LoggerRegistry() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    /**
     * A log sink with a tag prefix.
     */
    public interface Logger {
        String getTagPrefix();

        void loge(String tag, String message);

        void loge(Throwable throwable);

        void logi(String tag);

        void logw(String tag, String message);
    }
}
