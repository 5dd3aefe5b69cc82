/*
 * Describes, as JSON under @Scheme "swan/lite", getAppInfoSync. It takes no arguments and maps
 * /getAppInfoSync to _naSetting.getAppInfoSync.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetAppInfoSyncScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getAppInfoSync\",\"method\":\"_naSetting.getAppInfoSync\",\"authority\":\"swanAPI\",\"name\":\"getAppInfoSync\",\"invoke\":\"swan.method.jsonString\"}";
}
