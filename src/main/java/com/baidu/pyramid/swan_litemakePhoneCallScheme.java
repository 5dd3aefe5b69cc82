/*
 * Describes, as JSON under @Scheme "swan/lite", makePhoneCall. It maps /makePhoneCall to
 * _naSystem.makePhoneCall with one string phoneNumber argument.
 */
package com.baidu.pyramid;

import com.baidu.pyramid.annotation.Scheme;

@Scheme(classify = "swan/lite")
public class swan_litemakePhoneCallScheme {
    public static final String schemeDescription = "{\"args\":[{\"name\":\"phoneNumber\",\"value\":\"string\"}],\"path\":\"/makePhoneCall\",\"method\":\"_naSystem.makePhoneCall\",\"authority\":\"swanAPI\",\"name\":\"makePhoneCall\",\"invoke\":\"swan.method.jsonString\"}";
}
