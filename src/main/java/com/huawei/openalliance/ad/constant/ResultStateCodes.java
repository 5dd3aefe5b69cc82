/*
 * Holds three int state codes, one to three; zero is not among them.
 */
package com.huawei.openalliance.ad.constant;

public interface ResultStateCodes {
	int Value1 = 1;
	int Value2 = 2;
	int Value3 = 3;
}
