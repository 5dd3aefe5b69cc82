package com.huawei.fastapp;

/**
 * The app the current process runs for, as its launch channel describes it: package, type
 * ("fastapp", "finclip" ...), channel id, minimum platform version and the description that
 * accessibility services read for its root view. The fields are public for the launch that fills them.
 */
public class ChannelConfig {
    public String packageName;
    public String appType;
    public String channelId;
    public int minPlatform;
    public String accessibilityDescription;

    public String getPackageName() {
        return packageName;
    }


    public String getAppType() {
        return appType;
    }


    public String getChannelId() {
        return channelId;
    }


    public int getMinPlatform() {
        return minPlatform;
    }


    public String getAccessibilityDescription() {
        return accessibilityDescription;
    }

}
