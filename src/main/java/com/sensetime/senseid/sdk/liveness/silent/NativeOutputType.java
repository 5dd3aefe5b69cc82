/*
 * Detection mode codes passed as plain ints, real-time being 1.
 */
package com.sensetime.senseid.sdk.liveness.silent;

final class NativeOutputType {
	/* 检测模式 */
	final static int STID_LIVENESS_MODE_REAL_TIME_DETECT = 1;// 实时检测模式
	final static int STID_LIVENESS_MODE_VIDEO_DETECT = 2;// 视频检测模式
}
