/*
 * Describes, as JSON under @Scheme "swan/lite", getLoginCode. It maps /getLoginCode to
 * _naAccount.getLoginCode with a "number=" timeout and a string cb.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetLoginCodeScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"timeout\",\"value\":\"number=\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/getLoginCode\",\"method\":\"_naAccount.getLoginCode\",\"authority\":\"swanAPI\",\"name\":\"getLoginCode\",\"invoke\":\"swan.method.jsonString\"}";
}
