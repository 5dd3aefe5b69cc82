/*
 * Describes, as JSON under @Scheme "swan/lite", getSystemInfo. It takes no arguments, uses
 * authority "utils" and maps to _naUtils.getSystemInfo.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetSystemInfoScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getSystemInfo\",\"method\":\"_naUtils.getSystemInfo\",\"authority\":\"utils\",\"name\":\"getSystemInfo\",\"invoke\":\"swan.method.jsonString\"}";
}
