// Stand-in for the Baidu map engine's version facts (outside code): the name of its map native library.
package com.baidu.mapsdkplatform.comapi.map;

public final class VersionInfo {
    private VersionInfo() {
    }

    public static String getKitName() {
        return "BaiduMapSDK_map";
    }
}
