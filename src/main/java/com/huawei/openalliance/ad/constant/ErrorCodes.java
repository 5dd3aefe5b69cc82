/*
 * Holds int codes in two groups: a hundreds group from 99 to 113 with gaps, and small values from
 * one to fifteen where 10, 11 and 14 are absent.
 */
package com.huawei.openalliance.ad.constant;

public interface ErrorCodes {
	int Code100 = 100;
	int Code101 = 101;
	int Code102 = 102;
	int Code103 = 103;
	int Code106 = 106;
	int Code107 = 107;
	int Code108 = 108;
	int Code113 = 113;
	int Value1 = 1;
	int Value2 = 2;
	int Value3 = 3;
	int Value4 = 4;
	int Value5 = 5;
	int Value6 = 6;
	int Value7 = 7;
	int Value8 = 8;
	int Value9 = 9;
	int Value12 = 12;
	int Value13 = 13;
	int Value15 = 15;
	int Code99 = 99;
}
