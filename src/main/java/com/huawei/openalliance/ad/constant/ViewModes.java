/*
 * Holds two int modes, one and two; zero is not among them.
 */
package com.huawei.openalliance.ad.constant;

public interface ViewModes {
	int Value1 = 1;
	int Value2 = 2;
}
