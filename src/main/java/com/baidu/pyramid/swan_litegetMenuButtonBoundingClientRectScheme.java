/*
 * Describes, as JSON under @Scheme "swan/lite", getMenuButtonBoundingClientRect. It takes no
 * arguments and is invoked as swan.method.url through Bdbox_aiapps_jsbridge.dispatch.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litegetMenuButtonBoundingClientRectScheme {
    public static final String schemeDescription = "{\"args\":[],\"path\":\"/getMenuButtonBoundingClientRect\",\"method\":\"Bdbox_aiapps_jsbridge.dispatch\",\"authority\":\"swanAPI\",\"name\":\"getMenuButtonBoundingClientRect\",\"invoke\":\"swan.method.url\"}";
}
