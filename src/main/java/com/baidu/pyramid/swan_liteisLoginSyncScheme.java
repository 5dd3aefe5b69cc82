/*
 * Describes, as JSON under @Scheme "swan/lite", isLoginSync. It takes no arguments and maps
 * /isLoginSync to _naAccount.isLoginSync.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteisLoginSyncScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/isLoginSync\",\"method\":\"_naAccount.isLoginSync\",\"authority\":\"swanAPI\",\"name\":\"isLoginSync\",\"invoke\":\"swan.method.jsonString\"}";
}
