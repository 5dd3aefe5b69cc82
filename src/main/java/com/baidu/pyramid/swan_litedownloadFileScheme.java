/*
 * Describes, as JSON under @Scheme "swan/lite", downloadFile. It is invoked as swan.method.url
 * through Bdbox_android_jsbridge.dispatch. Its arguments are url, filePath, an object header,
 * onProgressUpdate, headersReceivedEvent, __plugin__ and cb.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litedownloadFileScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"url\",\"value\":\"string\"},{\"name\":\"filePath\",\"value\":\"string=\"},{\"name\":\"header\",\"value\":\"object=\"},{\"name\":\"onProgressUpdate\",\"value\":\"string\"},{\"name\":\"headersReceivedEvent\",\"value\":\"string=\"},{\"name\":\"__plugin__\",\"value\":\"string=\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/downloadFile\",\"method\":\"Bdbox_android_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"downloadFile\",\"invoke\":\"swan.method.url\"}";
}
