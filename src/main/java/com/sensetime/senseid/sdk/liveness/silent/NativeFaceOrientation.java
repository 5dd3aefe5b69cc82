/*
 * Integer codes for four face orientations, from up through right as 0 to 3.
 */
package com.sensetime.senseid.sdk.liveness.silent;

final class NativeFaceOrientation {
	/* 人脸俯仰转角 */
	final static int CV_FINANCE_UP = 0;
	final static int CV_FINANCE_LEFT = 1;
	final static int CV_FINANCE_DOWN = 2;
	final static int CV_FINANCE_RIGHT = 3;
}
