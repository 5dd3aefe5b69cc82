package com.huawei.hms.jsb.sdk.update;

/**
 * Trigger Types.
 *
 */
public class TriggerType {
    /**
     * To support upgrading hmscore when loadacode.
     */
    public static final int LOAD_UPGRADE_TYPE = 1;

    /**
     * support upgrading hmscore on demand and reporting results by callback when loadacode.
     */
    public static final int UPGRADE_API_TYPE = 2;

    /**
     * re-init framework when invokeSync is called.
     */
    public static final int RELOAD_JSB_TYPE = 3;

    /**
     * NeedReplayStrategy for caching execution tasks.
     */
    public static final int NEED_REPLAY_TYPE = 4;
}
