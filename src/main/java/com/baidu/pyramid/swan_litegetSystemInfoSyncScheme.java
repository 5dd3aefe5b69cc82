/*
 * Describes, as JSON under @Scheme "swan/lite", getSystemInfoSync. It takes no arguments, uses
 * authority "utils" and maps to _naUtils.getSystemInfoSync.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetSystemInfoSyncScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getSystemInfoSync\",\"method\":\"_naUtils.getSystemInfoSync\",\"authority\":\"utils\",\"name\":\"getSystemInfoSync\",\"invoke\":\"swan.method.jsonString\"}";
}
