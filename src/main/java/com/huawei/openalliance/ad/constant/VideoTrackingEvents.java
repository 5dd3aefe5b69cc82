/*
 * Holds eight case-sensitive event name strings, five for playback progress in order from start to
 * complete and three for user actions.
 */
package com.huawei.openalliance.ad.constant;

public interface VideoTrackingEvents {
	String StartEvent = "start"; // 视频开始播放时
	String FirstQuartileEvent = "firstQuartile"; // 视频播放达到全部时长的1/4时
	String MidpointEvent = "midpoint"; // 视频播放达到全部时长的1/2时
	String ThirdQuartileEvent = "thirdQuartile"; // 视频播放达到全部时长的3/4时
	String CompleteEvent = "complete"; // 视频播放达到全部时长的100%时
	String MuteEvent = "mute"; // 静音时
	String UnmuteEvent = "unmute"; // 取消静音时
	String SkipEvent = "skip"; // 跳过时
}
