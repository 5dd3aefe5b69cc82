package com.huawei.fastapp;

/**
 * 会话开始监听
 */
public interface SessionStartListener {

    /**
     * session start
     *
     * @param startTime startTime
     * @param duration duration
     * @param scene scene id
     * @param referrer referrer
     */
    void start(long startTime, long duration, String scene, String referrer);
}
