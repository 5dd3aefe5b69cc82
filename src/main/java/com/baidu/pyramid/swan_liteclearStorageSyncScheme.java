/*
 * Describes, as JSON under @Scheme "swan/lite", clearStorageSync. It takes no arguments and maps
 * /clearStorageSync to _naStorage.clearStorageSync via jsonString.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteclearStorageSyncScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/clearStorageSync\",\"method\":\"_naStorage.clearStorageSync\",\"authority\":\"swanAPI\",\"name\":\"clearStorageSync\",\"invoke\":\"swan.method.jsonString\"}";
}
