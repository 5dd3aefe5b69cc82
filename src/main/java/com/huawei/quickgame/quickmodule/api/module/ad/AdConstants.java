/*
 * Groups the rewarded-video ad state codes as string constants, so they are compared as strings
 * and not as integers.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

public class AdConstants {
    /**
     * 激励视频广告不同状态
     */
    public interface ShowAdType {
        /** 0--广告开始 */
        String SHOW_AD_START = "0";

        /** 1--广告播放成功 */
        String SHOW_AD_SUCCESS = "1";

        /** 2--广告播放关闭 */
        String SHOW_AD_CLOSED = "2";
    }
}
