package com.huawei.hms.jsb.sdk.replay;

/**
 * Restore information that is to be used when invoking.
 *
 */
public class ReplayInfo {
    /**
     * Filled only by TaskReplayManager.addTask, which queues an entry only when its callbackId is
     * non-null.
     */
    public String bridgeId; // bridge id

    public String method; // method

    public String data; // data

    public String callbackId; // callback id
}
