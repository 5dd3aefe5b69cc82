/*
 * Describes, as JSON under @Scheme "swan/lite", getStorageInfoSync. It takes no arguments and maps
 * /getStorageInfoSync to _naStorage.getStorageInfoSync via jsonString.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetStorageInfoSyncScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getStorageInfoSync\",\"method\":\"_naStorage.getStorageInfoSync\",\"authority\":\"swanAPI\",\"name\":\"getStorageInfoSync\",\"invoke\":\"swan.method.jsonString\"}";
}
