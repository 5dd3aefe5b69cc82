/*
 * Describes, as JSON in schemeDescription under @Scheme classify "swan/lite", the swan API
 * baidu.getCommonSysInfo. It maps /getCommonSysInfo to _naUtils.getCommonSysInfo with a string cb
 * argument.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litebaidu_getCommonSysInfoScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/getCommonSysInfo\",\"extension\":\"swan\",\"method\":\"_naUtils.getCommonSysInfo\",\"authority\":\"swanAPI\",\"name\":\"baidu.getCommonSysInfo\",\"invoke\":\"swan.method.jsonString\"}";
}
