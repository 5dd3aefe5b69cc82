package com.huawei.hiai.nlu.sdk;

/**
 * Request types of {@link NLUAPIService}.
 */
public final class NLUConstants {
    /** Answered by the on-device NLU service ({@link NLUAPILocalService}). */
    public static final int REQUEST_TYPE_LOCAL = 0;

    private NLUConstants() {
    }
}
