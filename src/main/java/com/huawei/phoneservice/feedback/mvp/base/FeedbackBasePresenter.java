/*
 * Keeps the view passed in at construction in a final field for subclasses.
 */
package com.huawei.phoneservice.feedback.mvp.base;

public abstract class FeedbackBasePresenter<V extends BaseView> implements BasePresenter {

    public final V view;

    public FeedbackBasePresenter(V fbView) {
        this.view = fbView;
    }
}
