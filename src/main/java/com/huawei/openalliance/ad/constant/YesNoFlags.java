/*
 * Adds "a" to the same lowercase "y" and "n" values that SwitchFlags holds.
 */
package com.huawei.openalliance.ad.constant;

public interface YesNoFlags {
	public final static String ValueY = "y";
	public final static String ValueA = "a";
	public final static String ValueN = "n";
}
