/*
 * Groups seven int constants, zero through six, each equal to the number in its name.
 */
package com.huawei.openalliance.ad.constant;

public interface AdStatusCodes {
	int Value0 = 0;
	int Value1 = 1;
	int Value2 = 2;
	int Value3 = 3;
	int Value4 = 4;
	int Value5 = 5;
	int Value6 = 6;
}
