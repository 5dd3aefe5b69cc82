/*
 * Describes, as JSON under @Scheme "swan/lite", clearStorage. It takes no arguments and maps
 * /clearStorage to _naStorage.clearStorage.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteclearStorageScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/clearStorage\",\"method\":\"_naStorage.clearStorage\",\"authority\":\"swanAPI\",\"name\":\"clearStorage\",\"invoke\":\"swan.method.jsonString\"}";
}
