/*
 * A cover layer shown before playback starts. While it is visible, the linked control view is
 * disabled. A tap on its inflated play target hides the layer, re-enables the controls and
 * forwards the tap as a play/pause click. The target reacts to taps only after setControlView
 * receives a non-null view.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import com.alibaba.weex.R;

/**
 * 视频就绪视图，点击目标视图后隐藏自身并交由控制视图处理
 */
public class AscfVideoReadyView extends FrameLayout {
    private final View tapTargetView;
    private AscfVideoControlView controlView;

    public AscfVideoReadyView(@NonNull Context context) {
        this(context, null);
    }

    public AscfVideoReadyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AscfVideoReadyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable, the layer consumes taps on itself so they do not reach views beneath
        // it. Only the play target acts on them.
        this.setClickable(true); // 点击事件给target View响应
        View.inflate(context, R.layout.ascf_video_ready_view, this);
        tapTargetView = this.findViewById(R.id.tap_play_target);
    }

    @OptIn(markerClass = UnstableApi.class)
    public void setControlView(AscfVideoControlView controlView) {
        this.controlView = controlView;
        if (controlView != null) {
            // The click handler is installed only when the control view is non-null, so
            // onTargetClicked can use the control view directly.
            tapTargetView.setOnClickListener(this::onTargetClicked);
        } else {
            tapTargetView.setOnClickListener(null);
        }
    }

    private void onTargetClicked(View v) {
        // Hiding first re-enables the control view before the play/pause click reaches it.
        this.hideReady();
        controlView.onPlayPauseClicked(v);
    }

    public void hideReady() {
        setVisibility(GONE);
        if (controlView != null) {
            controlView.setEnabled(true);
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    public void showReady() {
        setVisibility(VISIBLE);
        if (controlView != null) {
            controlView.setEnabled(false);
        }
    }
}
