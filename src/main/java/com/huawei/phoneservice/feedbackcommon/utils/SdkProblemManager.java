package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.Sdk;

/**
 * Entry of the feedback part of the FAQ/feedback SDK: the shared SDK instance and the limits the
 * attachment picker works to.
 */
public final class SdkProblemManager {
    /**
     * Attachments one feedback may carry, pictures and videos together.
     */
    private static final int MAX_FILE_COUNT = 4;

    private static final int MAX_VIDEO_COUNT = 1;

    /**
     * Largest single attachment, in bytes.
     */
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Media items the picker loads per page.
     */
    private static final int PAGE_SIZE = 50;

    private SdkProblemManager() {
    }

    public static Sdk getSdk() {
        return FaqSdk.getSdk();
    }

    public static int getMaxFileCount() {
        return MAX_FILE_COUNT;
    }

    public static int getMaxVideoCount() {
        return MAX_VIDEO_COUNT;
    }

    public static int getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    public static int getPageSize() {
        return PAGE_SIZE;
    }
}
