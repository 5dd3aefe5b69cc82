package com.huawei.fastapp;

/**
 * A screen that takes part in skinning: it says whether skinning is on and applies the skin tasks its views queue.
 */
public interface SkinHost {
    boolean isSkinEnabled();

    void addSkinTask(SkinViewTask task);
}
