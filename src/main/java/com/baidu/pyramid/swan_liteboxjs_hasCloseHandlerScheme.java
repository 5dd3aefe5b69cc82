/*
 * Describes, as JSON under @Scheme "swan/lite", boxjs.hasCloseHandler. It routes /hasCloseHandler
 * to _naUtils.hasCloseHandler with one boolean argument and no extension field.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_liteboxjs_hasCloseHandlerScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"hasCloseHandler\",\"value\":\"boolean\"}],\"path\":\"/hasCloseHandler\",\"method\":\"_naUtils.hasCloseHandler\",\"authority\":\"swanAPI\",\"name\":\"boxjs.hasCloseHandler\",\"invoke\":\"swan.method.jsonString\"}";
}
