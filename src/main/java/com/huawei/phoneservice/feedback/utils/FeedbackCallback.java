package com.huawei.phoneservice.feedback.utils;

/**
 * The result callback a FeedbackView is given.
 */
public interface FeedbackCallback {
}
