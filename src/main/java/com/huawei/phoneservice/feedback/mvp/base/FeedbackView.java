/*
 * View contract for feedback screens: show and hide loading, show a message, return the feedback
 * info and accept a callback.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import com.huawei.phoneservice.feedback.utils.FeedbackCallback;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;

public interface FeedbackView extends BaseView {
    void showLoading();

    FeedbackInfo getFeedbackInfo();

    void showMessage(String string);

    void hideLoading();

    void setFeedbackCallback(FeedbackCallback callback);
}
