/*
 * Holds the lowercase flags "y" and "n"; string comparison is case-sensitive, so "Y" matches
 * neither.
 */
package com.huawei.openalliance.ad.constant;

public interface SwitchFlags {
	public final static String ValueY = "y";
	public final static String ValueN = "n";
}
