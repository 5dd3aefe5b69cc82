/*
 * Describes, as JSON under @Scheme "swan/lite", cancelRequest. It maps /cancelRequest to
 * _naNetwork.cancelRequest with cancelTag and taskIdentifier arguments, both typed "string=".
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify="swan/lite")
public class swan_litecancelRequestScheme {


    public static final String schemeDescription = "{\"args\":[{\"name\":\"cancelTag\",\"value\":\"string=\"},{\"name\":\"taskIdentifier\",\"value\":\"string=\"}],\"path\":\"/cancelRequest\",\"method\":\"_naNetwork.cancelRequest\",\"authority\":\"swanAPI\",\"name\":\"cancelRequest\",\"invoke\":\"swan.method.jsonString\"}";
}
