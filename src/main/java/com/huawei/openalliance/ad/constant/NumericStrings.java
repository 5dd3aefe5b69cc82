/*
 * Holds the digits one to five as String constants, so callers compare them with equals rather
 * than ==.
 */
package com.huawei.openalliance.ad.constant;

public interface NumericStrings {
	String Value1 = "1";
	String Value2 = "2";
	String Value3 = "3";
	String Value4 = "4";
	String Value5 = "5";
}
