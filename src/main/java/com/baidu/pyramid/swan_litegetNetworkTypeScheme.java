/*
 * Describes, as JSON under @Scheme "swan/lite", getNetworkType. It takes no arguments, uses
 * authority "utils" and maps to _naNetwork.getNetworkType.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetNetworkTypeScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getNetworkType\",\"method\":\"_naNetwork.getNetworkType\",\"authority\":\"utils\",\"name\":\"getNetworkType\",\"invoke\":\"swan.method.jsonString\"}";
}
