/*
 * Describes, as JSON under @Scheme "swan/lite", chooseImage. Unlike the jsonString entries, it is
 * invoked as swan.method.url through Bdbox_android_jsbridge.dispatch, with count, sizeType,
 * sourceType and cb arguments.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litechooseImageScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"count\",\"value\":\"string=\"},{\"name\":\"sizeType\",\"value\":\"string[]=\"},{\"name\":\"sourceType\",\"value\":\"string[]=\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/chooseImage\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"chooseImage\",\"invoke\":\"swan.method.url\"}";
}
