/*
 * Lets an object be notified of start and stop lifecycle events.
 */
package com.huawei.fastapp.app.base.listener;

/**
 * 一个简单的接口，用于监听生命周期
 *
 */
public interface Lifecycle2 {

    void onStart();

    void onStop();
}
