/*
 * Describes, as JSON under @Scheme "swan/lite", getBackgroundFetchData. It maps
 * /getBackgroundFetchData to _naNetwork.getBackgroundFetchData with string name and cb arguments.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetBackgroundFetchDataScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"name\",\"value\":\"string\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/getBackgroundFetchData\",\"method\":\"_naNetwork.getBackgroundFetchData\",\"authority\":\"swanAPI\",\"name\":\"getBackgroundFetchData\",\"invoke\":\"swan.method.jsonString\"}";
}
