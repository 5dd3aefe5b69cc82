package com.huawei.fastapp;

public class ChannelIds {
    public static final int PRIMARY_ID = 136;
    public static final int PRIMARY_ALT_ID = 10025;
    public static final int SECONDARY_ID = 1000136;
    public static final int SECONDARY_ALT_ID = 1010025;

    /**
     * get primary channel Id
     *
     * @return primary channel Id
     */
    public static int getPrimaryChannel() {
        // Returns 10025 when DeviceFlags.useAltChannel() is true, otherwise 1010025. The flag is
        // read on every call.
        return DeviceFlags.useAltChannel() ? PRIMARY_ALT_ID : SECONDARY_ALT_ID;
    }

    /**
     * get secondary channel Id
     *
     * @return secondary channel id
     */
    public static int getSecondaryChannel() {
        // Returns 136 when the flag is true, otherwise 1000136.
        return DeviceFlags.useAltChannel() ? PRIMARY_ID : SECONDARY_ID;
    }
}
