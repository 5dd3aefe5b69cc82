/*
 * Starts a Cocos2dxVideoView when run, then requests a layout pass and a redraw so the started
 * view is measured and drawn again.
 */
package com.huawei.fastapp;

import org.cocos2dx.lib.Cocos2dxVideoView;

/**
 * 异步播放视频需要的Runnable实现
 */
public final class VideoStartTask implements Runnable {
    public final Cocos2dxVideoView videoView;

    public VideoStartTask(Cocos2dxVideoView view) {
        this.videoView = view;
    }

    @Override
    public final void run() {
        videoView.start();
        videoView.requestLayout();
        videoView.invalidate();
    }
}
