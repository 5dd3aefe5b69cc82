package com.huawei.fastapp;

public class FeedbackConfig {
    public static final String TAG = "FeedbackHelper";
    public static final String FEEDBACK_APP_ID = "901039";
    public static final String FEEDBACK_CHANNEL = "1039";
    public static final String FEEDBACK_PRODUCT = "1039";

    /**
     * Both getters return fixed constants, and channel and product share one value.
     */
    public String getProductId() {
        return FEEDBACK_PRODUCT;
    }

    public String getChannelId() {
        return FEEDBACK_CHANNEL;
    }

    /**
     * Feedback can be given (the error page shows its retry/feedback button) while the config
     * names a feedback product.
     */
    public boolean isEnabled() {
        return getProductId() != null && !getProductId().isEmpty();
    }
}
