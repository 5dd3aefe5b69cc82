package com.huawei.fastapp;

/**
 * Callback with a single completion notification.
 */
public interface Callback2 {

    /**
      * completion notification
      *
      */
    void onCompleted();
}
