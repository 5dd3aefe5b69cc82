/*
 * Describes, as JSON under @Scheme "swan/lite", getStorageSync. It maps /getStorageSync to
 * _naStorage.getStorageSync with one string key argument and no cb.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetStorageSyncScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"key\",\"value\":\"string\"}],\"path\":\"/getStorageSync\",\"method\":\"_naStorage.getStorageSync\",\"authority\":\"swanAPI\",\"name\":\"getStorageSync\",\"invoke\":\"swan.method.jsonString\"}";
}
