/*
 * Defines three integer event codes, 3, 4 and 5, with no behaviour.
 */
package com.huawei.hiai.pdk.core.asr;

public class AsrEvent {
    public static final int EVENT_EXCESSIVE_ACCESS_SERVER_WARNING = 3;
    public static final int EVENT_OCCUPIED_BY_HWVASSISTANT = 5;
    public static final int EVENT_RECOGNIZE_TIMEOUT = 4;
}
