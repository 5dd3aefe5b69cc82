/*
 * Maps a platform id to the name of the JavaScript interface object; only the id "fastgame" is
 * set, once, in the static initializer.
 */
package com.huawei.quickgame.quickmodule.api.module.webview.webview;

import java.util.HashMap;
import java.util.Map;

public final class WebviewJsNameConfig {
    private static Map<String, String> jsObjMap = new HashMap<>();

    static {
        jsObjMap.put("fastgame", "HwFastappObject");
    }

    private WebviewJsNameConfig(){
    }

    /**
     * 根据平台id获取到对应的WEBVIW注册的js接口对象名称
     * @param platformType 平台ID
     * @return 接口名称
     */
    public static String getJsInterfaceName(String platformType) {
        // Returns null for any id not in the map, including a null id.
        return jsObjMap.get(platformType);
    }
}
