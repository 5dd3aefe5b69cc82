package com.huawei.hmf.services.ui.activity;

/**
 * The result of an activity that Launcher started for one: its result code and the returned Intent.
 */
public interface ActivityCallback<R> {
    void onResult(int resultCode, R response);
}
