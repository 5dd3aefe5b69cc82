package com.huawei.fastapp;

/**
 * The host's ad rules for a game: whether an ad type is blocked now, when the last ad of a type
 * closed, and which ad resource the game's ads are requested under.
 */
public interface AdBlockController {
    boolean isAdBlock(String adType);

    void setAdClosedTime(String adType, long adClosedTime);

    String getAdResourceId();
}
