/*
 * Describes, as JSON under @Scheme "swan/lite", getStorageInfo. It takes no arguments and maps
 * /getStorageInfo to _naStorage.getStorageInfo.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetStorageInfoScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getStorageInfo\",\"method\":\"_naStorage.getStorageInfo\",\"authority\":\"swanAPI\",\"name\":\"getStorageInfo\",\"invoke\":\"swan.method.jsonString\"}";
}
