package com.huawei.phoneservice.feedback.mvp.base;

/**
 * Marker of the feedback screens' views, which a presenter is built with.
 */
public interface BaseView {
}
