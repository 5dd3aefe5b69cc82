/*
 * Shared constants: key prefixes that take a suffix to form per-item preference keys, an
 * open-state key, two mode numbers, one minute in milliseconds, and the texts "0" and "1".
 */
package com.huawei.fastapp;

public class FastAppPrefKeys {
    public static final String lastUseTimePrefix = "lastUseTime_";
    public static final String lastJumpTimePrefix = "lastJumpTime_";
    public static final String lastDeepUseTimePrefix = "lastDeepUseTime_";
    public static final String channelAgreeTimePrefix = "channelAgreeTime_";
    public static final String fastAppOpenKey = "FastAppOpen";
    public static final int modeOne = 1;
    public static final int modeThree = 3;
    public static final long oneMinuteMillis = 60000L;
    public static final String zeroText = "0";
    public static final String oneText = "1";
    public static final String enabledText = "1";
}
