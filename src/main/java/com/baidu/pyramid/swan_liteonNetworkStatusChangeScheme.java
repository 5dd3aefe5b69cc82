/*
 * Describes, as JSON under @Scheme "swan/lite", the API onNetworkStatusChange. Its path drops the
 * "on" prefix: /networkStatusChange, mapped to _naNetwork.networkStatusChange with a cb argument.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteonNetworkStatusChangeScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/networkStatusChange\",\"method\":\"_naNetwork.networkStatusChange\",\"authority\":\"swanAPI\",\"name\":\"onNetworkStatusChange\",\"invoke\":\"swan.method.jsonString\"}";
}
