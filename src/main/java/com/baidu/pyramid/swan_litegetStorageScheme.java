/*
 * Describes, as JSON under @Scheme "swan/lite", getStorage. It maps /getStorage to
 * _naStorage.getStorage with one string key argument.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetStorageScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"key\",\"value\":\"string\"}],\"path\":\"/getStorage\",\"method\":\"_naStorage.getStorage\",\"authority\":\"swanAPI\",\"name\":\"getStorage\",\"invoke\":\"swan.method.jsonString\"}";
}
