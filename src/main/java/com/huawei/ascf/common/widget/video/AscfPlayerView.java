/*
 * Wraps the media3 PlayerView so that its playback controller stays visible for 8 seconds before
 * hiding itself. The two shorter constructors chain to the three-argument one, which sets that
 * timeout.
 */
package com.huawei.ascf.common.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;

/**
 * 视频播放视图
 */
public class AscfPlayerView extends PlayerView {
    public AscfPlayerView(Context context) {
        this(context, null);
    }

    public AscfPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The OptIn marker is needed because setControllerShowTimeoutMs is part of media3's unstable
     * API.
     */
    @OptIn(markerClass = UnstableApi.class)
    public AscfPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 视频自动隐藏之前播放控制器显示的时间
        setControllerShowTimeoutMs(8000);
    }
}
