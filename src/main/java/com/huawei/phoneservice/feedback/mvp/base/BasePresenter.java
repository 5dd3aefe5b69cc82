package com.huawei.phoneservice.feedback.mvp.base;

/**
 * Marker of the feedback screens' presenters (FeedbackBasePresenter holds the view).
 */
public interface BasePresenter {
}
