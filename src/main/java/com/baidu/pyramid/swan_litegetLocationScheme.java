/*
 * Describes, as JSON under @Scheme "swan/lite", getLocation. It maps /getLocation to
 * _naLocationService.getLocation with type, altitude, cb and needFullAccuracy arguments, where
 * altitude and needFullAccuracy are typed "boolean=".
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetLocationScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"type\",\"value\":\"string=\"},{\"name\":\"altitude\",\"value\":\"boolean=\"},{\"name\":\"cb\",\"value\":\"string\"},{\"name\":\"needFullAccuracy\",\"value\":\"boolean=\"}],\"path\":\"/getLocation\",\"method\":\"_naLocationService.getLocation\",\"authority\":\"swanAPI\",\"name\":\"getLocation\",\"invoke\":\"swan.method.jsonString\"}";
}
