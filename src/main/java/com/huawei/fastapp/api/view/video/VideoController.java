/*
 * Contract for a video control bar. It reports title, position and visibility, shows and hides
 * itself, refreshes progress and layout, and offers toggles for full screen, danmu, lock, mute,
 * snapshot, background playback and casting. Playback goes through the platform MediaPlayerControl
 * given to setMediaPlayer, and user actions come back through the nested single-method listener
 * interfaces.
 */
package com.huawei.fastapp.api.view.video;

import android.widget.ImageView;

import com.huawei.fastapp.VoidCallback2;

/**
 * MediaController interface
 */
public interface VideoController {
    String getTitle();

    int getCurrentPosition();

    void hide();

    boolean isShowing();

    void refreshProgress();

    void refreshLayout();

    /**
     * Delay before the controls hide. This interface fixes no unit.
     */
    void setControllerHideDelay(int delay);

    boolean isLocked();

    void toggleFullScreen();

    void toggleDanmu();

    /**
     * Updates the given image view to show the play state passed in.
     */
    void setPlayIcon(boolean isPlaying, ImageView imageView);

    void setCanShow(boolean canShow);

    void setCanShowPlayBtn(boolean canShow);

    void setControllerDirection(String direction);

    void setShowProgress(boolean showProgress);

    void setDuration(Integer duration);

    /**
     * Supplies the platform MediaPlayerControl, whose play, pause, seek and position methods the
     * controller can call.
     */
    void setMediaPlayer(android.widget.MediaController.MediaPlayerControl mediaPlayerControl);

    void setControlsStatusListener(ControlsStatusListener listener);

    void setVolumeChangeListener(VolumeChangeListener listener);

    void setFullScreenChangeListener(FullScreenChangeListener changeListener);

    void setBgPlayerChangeListener(BgPlayerChangeListener changeListener);

    /**
     * Sets the video title. setTitleBatText below takes a product name instead.
     */
    void setTitleText(String title);

    void setSeekEnabled(boolean enabled);

    void show();

    void onCompleted();

    void onTouchStart();

    void onLoadingStarted();

    void onLoadingFinished();

    void setSnapshotChangeListener(SnapshotChangeListener listener);

    void setProgressChangeListener(ProgressChangeListener listener);

    void setOnSeekBarChangeListener(SeekBarChangeListener listener);

    void setDanmuStatus(boolean danmuStatus);

    void setShowPlayButton(boolean showPlayButton);

    void setShowFullScreenButton(boolean showFullScreenButton);

    void setTitleBatText(String productName);

    void setTitleBarVisibility(boolean visibility);

    /**
     * Returns the state last set by setTitleBarVisibility.
     */
    boolean getTitleBarVisibility();

    void setOnDanmuButtonClickEvent(VoidCallback2 callback2);

    void setDanmuButtonVisibility(boolean visibility);

    void setExitFullChangeListener(ExitFullChangeListener listener);

    void setShowBgPlayback(boolean showBgPlayback);

    void setShowSnapshot(boolean showSnapshot);

    void setShowMuteButton(boolean showMuteButton);

    void setCastButtonVisibility(boolean visibility);

    void setShowLock(boolean showLock);

    /**
     * interface ControlsStatusListener
     *
     */
    interface ControlsStatusListener {
        /**
         * Receives true when the controls become shown and false when they become hidden.
         */
        void onControlsVisibilityChanged(boolean isShown);
    }

    /**
     * interface VolumeChangeListener
     *
     */
    interface VolumeChangeListener {
        void onChange();
    }

    /**
     * interface ExitFullChangeListener
     *
     */
    interface ExitFullChangeListener {
        void onChange();
    }

    /**
     * interface FullScreenChangeListener
     *
     */
    interface FullScreenChangeListener {
        void onChange();
    }

    /**
     * interface BgPlayerChangeListener
     *
     */
    interface BgPlayerChangeListener {
        void onChange();
    }

    /**
     * interface SnapshotChangeListener
     *
     */
    interface SnapshotChangeListener {
        void onChange();
    }

    /**
     * interface ProgressChangeListener
     *
     */
    interface ProgressChangeListener {
        /**
         * Receives progress as a float, unlike the int positions of the seek callbacks.
         */
        void onProgressChanged(float progress);
    }

    /**
     * interface SeekBarChangeListener
     *
     */
    interface SeekBarChangeListener {
        /**
         * Both callbacks take the position as an int, with the same signatures as the video view's
         * OnSeekedListener and OnSeekingListener.
         */
        void onSeeked(int currentDuration);

        void onSeeking(int currentDuration);
    }
}
