/*
 * Shared player constants: string type codes, single or alternating dual playback modes, event
 * names, and a 30-second timeout with 5 retries.
 */
package com.huawei.fastapp;

/**
 * 播放器常量定义
 */
public interface PlaybackConstants {
    String TYPE_43 = "43";

    String TYPE_6 = "6";

    String TYPE_7 = "7";

    /**
     * 单模播放
     */
    int MODE_SINGLE = 1;

    /**
     * 双模交替播放
     */
    int MODE_DOUBLE = 2;

    /**
     * 事件
     */
    String EVENT_START = "start";
    String EVENT_DISAPPEAR = "disappear";

    /**
     * 超时
     */
    int TIMEOUT_SECONDS = 30;

    /**
     * 重试次数
     */
    int RETRY_COUNT = 5;
}
