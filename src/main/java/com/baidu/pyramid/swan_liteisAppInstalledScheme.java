/*
 * Describes, as JSON under @Scheme "swan/lite", the API named isAppInstalled. Its path and method
 * use a different name, /checkAppInstalled and _naUtils.checkAppInstalled, and its name argument
 * is typed "string|Array".
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteisAppInstalledScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"name\",\"value\":\"string|Array\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/checkAppInstalled\",\"method\":\"_naUtils.checkAppInstalled\",\"authority\":\"swanAPI\",\"name\":\"isAppInstalled\",\"invoke\":\"swan.method.jsonString\"}";
}
