/*
 * Describes, as JSON under @Scheme "swan/lite", getDeviceInfo. It maps /getDeviceInfo to
 * _naSystem.getDeviceInfo with a string cb argument.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetDeviceInfoScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/getDeviceInfo\",\"method\":\"_naSystem.getDeviceInfo\",\"authority\":\"swanAPI\",\"name\":\"getDeviceInfo\",\"invoke\":\"swan.method.jsonString\"}";
}
