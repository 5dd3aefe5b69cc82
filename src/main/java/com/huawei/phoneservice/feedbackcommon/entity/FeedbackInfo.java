package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * The feedback being written, as a FeedbackView hands it to its presenter.
 */
public class FeedbackInfo {
}
