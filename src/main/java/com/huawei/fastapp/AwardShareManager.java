package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The result of an award share (quickgame.ad.ShareActivity: a game's link shared through the system chooser). The
 * chooser comes back either after the share screen stopped, the user having gone on to the chosen app, or without a
 * stop, the user having closed the chooser. Nothing in the tree starts an award share or waits for its result, so
 * the result is logged.
 */
public final class AwardShareManager {
    private static final String TAG = "AwardShareManager";

    private static final AwardShareManager INSTANCE = new AwardShareManager();

    private AwardShareManager() {
    }

    public static AwardShareManager getInstance() {
        return INSTANCE;
    }

    public void onResultAfterStop() {
        FastLogUtils.iF(TAG, "award share: the user went on to the chosen app");
    }

    public void onResultWithoutStop() {
        FastLogUtils.iF(TAG, "award share: the chooser was closed without sharing");
    }
}
