/*
 * Describes, as JSON under @Scheme "swan/lite", login. It maps /login to _naAccount.login with
 * force, invokeFrom, cb, timeout and __plugin__ arguments, where every argument except cb carries
 * the "=" suffix.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteloginScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"force\",\"value\":\"boolean=\"},{\"name\":\"invokeFrom\",\"value\":\"string=\"},{\"name\":\"cb\",\"value\":\"string\"},{\"name\":\"timeout\",\"value\":\"string=\"},{\"name\":\"__plugin__\",\"value\":\"string=\"}],\"path\":\"/login\",\"method\":\"_naAccount.login\",\"authority\":\"swanAPI\",\"name\":\"login\",\"invoke\":\"swan.method.jsonString\"}";
}
