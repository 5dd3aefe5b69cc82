// Stand-in for the Baidu map SDK's version facts (outside code): the SDK's version and the name of its base native library.
package com.baidu.mapapi;

public final class VersionInfo {
    private VersionInfo() {
    }

    public static String getApiVersion() {
        return "0";
    }

    public static String getKitName() {
        return "BaiduMapSDK_base";
    }
}
