/*
 * Describes, as JSON under @Scheme "swan/lite", getCommonSysInfoSync. It takes no arguments and
 * uses authority "utils" rather than swanAPI.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetCommonSysInfoSyncScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getCommonSysInfoSync\",\"method\":\"_naUtils.getCommonSysInfoSync\",\"authority\":\"utils\",\"name\":\"getCommonSysInfoSync\",\"invoke\":\"swan.method.jsonString\"}";
}
