/*
 * Holds the standard charset name "UTF-8" as a String, accepted by Charset.forName and
 * String.getBytes.
 */
package com.huawei.openalliance.ad.constant;

public interface EncodingConstants {
	public static final String UTF8 = "UTF-8";
}
