/*
 * Shared integer constants for ads: a retry cap, a wait interval and two countdown window state
 * codes.
 */
package com.huawei.quickgame.module.ad;

public class AdConstants {
    public static final int RETRY_MAX_TIMES = 60;
    public static final int WAIT_INTERVAL_TIME = 3;

    public static final int COUNTDOWN_LIVE_WINDOW_FINISH = 0;
    public static final int COUNTDOWN_LIVE_WINDOW_SHOW_ING = 1;
}
