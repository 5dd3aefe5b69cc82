/*
 * Hosts the video view inside a black FrameLayout and ties it to the Activity lifecycle, a player
 * service helper, fullscreen and device rotation. The constructor adds the video view, registers
 * as a lifecycle observer and creates the FullscreenPolicy. Once a player exists, setupPlayer
 * connects it to the event handler and to a VideoPlayerHelper keyed by a per-instance UUID.
 * Background mode disables the video track and sets the helper's option, which onPause consults
 * before pausing; onResume restarts playback that was running. Auto rotation reads the
 * rotation-vector sensor and the system rotation setting to enter and leave fullscreen when the
 * device tilts past 45 degrees. Detaching from the window exits fullscreen, stops the sensor and
 * observers, and releases the player.
 */
package com.huawei.ascf.components.video;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

import com.huawei.ascf.api.media.VideoPlayerHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.SensorUtils;
import com.huawei.ascf.common.widget.video.AscfVideoView;
import com.huawei.ascf.common.widget.video.VideoUtils;
import com.huawei.ascf.common.widget.video.controls.AscfVideoControlView;
import com.huawei.ascf.components.video.event.ControlstoggleEvent;
import com.huawei.ascf.components.video.event.VideoEventHandler;
import com.huawei.ascf.components.video.event.VideoEventListener;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.UUID;

@OptIn(markerClass = UnstableApi.class)
public class VideoHostView extends FrameLayout implements DefaultLifecycleObserver {

    public static final String TAG = "VideoHostView";

    private final AscfVideoComponentView videoView;
    /**
     * Dispatches video events to the component's listener; setupPlayer gives it the player once
     * one is created.
     */
    private final VideoEventHandler eventHandler = new VideoEventHandler(this);
    private FullscreenPolicy fullscreenPolicy;
    /**
     * Set in onPause so that onResume restarts only playback that was running before.
     */
    private boolean wasPlayingBeforePause;
    private boolean enablePlayGesture;
    private boolean enableVslideGesture;
    private boolean enableProgressGesture;
    private boolean enableVslideGestureInFullscreen;
    private boolean showControls;
    /**
     * rotatedBySensor marks a fullscreen entered by a tilt, so that only this kind is undone when
     * the device levels. sensorTilted latches the tilt state so each crossing of the threshold
     * acts once.
     */
    private boolean rotatedBySensor = false;
    private boolean sensorTilted = false;
    /**
     * -1 means no direction attribute has been set.
     */
    private int direction = -1;
    private VideoPlayerHelper playerHelper;
    /**
     * A random id that keys this view's entries in the VideoPlayerHelper.
     */
    private final String instanceId = UUID.randomUUID().toString();
    private Player.Listener playWhenReadyListener;
    private ContentObserver rotationObserver;
    /**
     * Mirrors the system accelerometer-rotation setting; sensor tilts are ignored while it is off.
     */
    private boolean systemAutoRotation;

    public VideoHostView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        videoView = new AscfVideoComponentView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Without an LifecycleOwner context, onPause and onResume never run here, so leaving
        // the foreground does not pause playback.
        if (context instanceof LifecycleOwner) {
            // 绑定Video组件LifecycleOwner
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        } else {
            AscfTrace.e(TAG, "LifecycleOwner context required");
        }

        // Poster loading is bound to the container activity from AppInstanceManager, not to this
        // view's context.
        VideoUtils.bindPosterLoader(videoView, AppInstanceManager.getContainerActivity());
        // Must run after videoView is assigned, because the policy's constructor reads the video
        // view from this host.
        setupFullscreen();

        // 播放器初始化
        videoView.setOnPlayerInitListener(this::setupPlayer);
        // The gesture controller asks the policy whether fullscreen is active.
        videoView.getVideoGestureController().setFullscreenDetector(this::isFullscreen);
        videoView.setOnBackgroundPlaybackListener(new AscfVideoView.OnBackgroundPlaybackListener() {
            @Override
            public void onBackgroundPlayRequested() {
                // A background-play request from the video view is handled by leaving background
                // mode, which re-enables the video track.
                VideoHostView.this.leaveBackground();
            }
        });
    }

    private void setupFullscreen() {
        fullscreenPolicy = new FullscreenPolicy(this);

        AscfVideoControlView controlView = videoView.getControlView();
        if (controlView != null) {
            // Fullscreen button toggles go through onFullscreenChanged.
            controlView.setOnFullScreenModeChangedListener(this::onFullscreenChanged);
        }
    }

    private void setupPlayer(ExoPlayer player) {
        eventHandler.setPlayer(player);
        // The helper and the playWhenReady listener are created with the first player only. Any
        // later player is bound to the service but gets no listener.
        if (playerHelper == null) {
            playerHelper = new VideoPlayerHelper(getContext());
            playWhenReadyListener = new Player.Listener() {
                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    // The video service is started each time playback becomes requested.
                    if (playWhenReady) {
                        if (playerHelper != null) {
                            playerHelper.startVideoService();
                        }
                    }
                }
            };
            player.addListener(playWhenReadyListener);
        }
        playerHelper.bindVideoService(instanceId, player);
        // 视频控制页面
        videoView.setControllerVisibilityListener(this::onControlsToggled);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Vertical slide counts if it is enabled for the window, or if it is enabled for
        // fullscreen and fullscreen is active (&& binds tighter than ||).
        boolean handleVslideGesture = enableVslideGesture || enableVslideGestureInFullscreen && isFullscreen();
        // With every gesture and the controls off, the touch is reported as not handled and is not
        // passed to the video view.
        if (!enablePlayGesture && !handleVslideGesture && !enableProgressGesture && !showControls) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getDirection() {
        return direction;
    }

    public boolean getIsLandscapeMode() {
        boolean isLandscapeMode = true;
        Player player = videoView.getPlayer();
        if (player != null) {
            int videoWidth = player.getVideoSize().width;
            int videoHeight = player.getVideoSize().height;
            // Portrait only when both dimensions are known and the video is taller than wide. For
            // example, 1080x1920 gives false, while 1920x1080, a square, or an unknown size gives
            // true.
            if (videoWidth > 0 && videoHeight > 0 && videoWidth < videoHeight) {
                isLandscapeMode = false;
            }
        }
        return isLandscapeMode;
    }

    @NonNull
    public VideoEventHandler getVideoEventHandler() {
        return eventHandler;
    }

    public AscfVideoComponentView getVideoView() {
        return videoView;
    }

    protected boolean supportsFullscreen() {
        // FullScreenManager is obtained from a FragmentActivity, so any other context disables
        // fullscreen.
        if (getContext() instanceof FragmentActivity) {
            return true;
        }
        AscfTrace.e(TAG, "full-screen feature needs FragmentActivity-based activity.");
        return false;
    }

    /**
     * 进入后台播放，关闭视频轨道
     *
     */
    public void enterBackground() {
        // The video track is disabled even before a helper exists, but the background option and
        // the view's background state are set only when one does.
        setVideoTrackDisabled(true);
        if (playerHelper != null) {
            playerHelper.setOption(instanceId, true);
            videoView.setInBackgroudState(true);
        }
    }

    /**
     * 标准播放命令
     *
     */
    public void play() {
        videoView.reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerHelper != null) {
            // Teardown order: release the service, exit fullscreen, stop the sensor and the
            // settings observer, remove the lifecycle observer, then release the player and the
            // event handler.
            playerHelper.releaseVideoService(null);
        }
        exitFullscreen();
        setAutoRotation(false);
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
        release();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Playback continues in the background only if the helper holds the background option for
        // this instance and the volume is not zero; otherwise it is paused.
        wasPlayingBeforePause = videoView.isPlaying();
        if (wasPlayingBeforePause) {
            // 如果进入后台前应用正在播放视频并且没有开启后台播放选项或已静音，停止播放
            if (!playerHelper.checkOption(instanceId) || videoView.getVolume() == 0.0f) {
                pause();
            }
        }
        if (playerHelper != null) {
            // The helper is disabled while the owner is paused and re-enabled in onResume.
            playerHelper.setEnabled(false);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (wasPlayingBeforePause) {
            // 如果返回前台时视频停止播放并且之前处于播放状态，继续播放
            if (!videoView.isPlaying()) {
                // Resumes only if playback was running at pause time and has not already
                // restarted.
                resume();
            }
        }
        if (playerHelper != null) {
            playerHelper.setEnabled(true);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        videoView.setAutoPlay(autoPlay);
    }

    public void setDuration(float duration) {
        // Converts seconds to milliseconds; for example, 12.5 becomes 12500.
        videoView.setDuration((long) (duration * 1000.0F));
    }

    public void setEnablePlayGesture(boolean enablePlayGesture) {
        this.enablePlayGesture = enablePlayGesture;
        videoView.getVideoGestureController().setDoubleTapEnabled(enablePlayGesture);
    }

    public void setEnableProgressGesture(boolean enableProgressGesture) {
        this.enableProgressGesture = enableProgressGesture;
        videoView.getVideoGestureController().setSeekEnabled(enableProgressGesture);
    }

    public void setInitialTime(float initialTime) {
        // Converts seconds to milliseconds; for example, 1.5 becomes 1500.
        videoView.getInitialPositionController().setInitialPosition((long) (initialTime * 1000.0F));
    }

    public void setLoop(boolean loop) {
        videoView.setLoop(loop);
    }

    public void setMuted(boolean muted) {
        videoView.setMute(muted);
    }

    public void setObjectFit(String objectFit) {
        videoView.setObjectFit(objectFit);
    }

    public void setParameterDirection(int direction) {
        // Stored only; FullscreenPolicy reads it when a fullscreen request passes -1.
        this.direction = direction;
    }

    public void setPlayBtnPosition(String playBtnPosition) {
        AscfVideoControlView controlView = videoView.getControlView();
        if (controlView == null) {
            return;
        }
        controlView.setPlayBtnPosition(playBtnPosition);
    }

    public void setPoster(Uri posterUri) {
        videoView.setPoster(posterUri);
    }

    public void setShowCenterPlayBtn(boolean showCenterPlayBtn) {
        AscfVideoControlView controlView = videoView.getControlView();
        if (controlView == null) {
            return;
        }
        controlView.setShowCenterPlayBtn(showCenterPlayBtn);
    }

    public void setShowFullscreenBtn(boolean showFullscreenBtn) {
        videoView.setShowFullscreenBtn(showFullscreenBtn);
    }

    public void setShowMuteBtn(boolean showMuteBtn) {
        videoView.setShowMuteBtn(showMuteBtn);
    }

    public void setShowPlayBtn(boolean showPlayBtn) {
        videoView.setShowPlayBtn(showPlayBtn);
    }

    public void setShowScreenLockButton(boolean showScreenLockButton) {
        videoView.setShowScreenLockButton(showScreenLockButton);
    }

    public void setSrc(Uri src) {
        videoView.setSrc(src);
    }

    public void setTitle(String title) {
        videoView.setTitle(title);
    }

    public void setVideoStateListener(VideoEventListener listener) {
        eventHandler.setListener(listener);
    }

    public void setVslideGesture(boolean vslideGesture) {
        this.enableVslideGesture = vslideGesture;
        videoView.getVideoGestureController().setWindowedGestureEnabled(vslideGesture);
    }

    public void setVslideGestureInFullscreen(boolean vslideGestureInFullscreen) {
        this.enableVslideGestureInFullscreen = vslideGestureInFullscreen;
        videoView.getVideoGestureController().setFullscreenGestureEnabled(vslideGestureInFullscreen);
    }

    private boolean isFullscreen() {
        return fullscreenPolicy.isFullscreen();
    }

    /**
     * 判断是否播放
     *
     * @return true 播放
     */
    public boolean isPlaying() {
        // Returns the helper's background option for this instance, and false before the first
        // player exists.
        if (playerHelper != null) {
            return playerHelper.checkOption(instanceId);
        } else {
            return false;
        }
    }

    /**
     * 跳转到进度条的指定位置
     * 单位为秒
     *
     * @param offset 进度条的位置
     */
    public void seekTo(long offset) {
        // Converts seconds to milliseconds before seeking; for example, 30 becomes 30000.
        videoView.seekTo(offset * 1000L);
    }

    /**
     * 暂停当前播放内容
     */
    public void pause() {
        videoView.pause();
    }

    /**
     * 从暂停处继续播放
     */
    public void resume() {
        videoView.resume();
    }

    public void release() {
        videoView.release();
        eventHandler.release();
    }

    private void onFullscreenChanged(boolean isFullScreen) {
        if (isFullScreen) {
            // The button path always passes the configured direction, so the policy resolves -1 to
            // the video's aspect.
            fullscreenPolicy.requestFullscreen(direction);
        } else {
            fullscreenPolicy.exitFullscreen();
        }
    }

    private void onControlsToggled(boolean isVisible) {
        eventHandler.dispatchEvent(new ControlstoggleEvent(isVisible));
    }

    private void setVideoTrackDisabled(boolean disabled) {
        Player player = videoView.getPlayer();
        if (player == null) {
            return;
        }
        TrackSelectionParameters.Builder parametersBuilder = player.getTrackSelectionParameters()
            .buildUpon();
        parametersBuilder.setDisabledTrackTypes(
            disabled ? ImmutableSet.of(Integer.valueOf(C.TRACK_TYPE_VIDEO)) : Collections.emptySet());
        player.setTrackSelectionParameters(parametersBuilder.build());
    }

    public void exitFullscreen() {
        if (fullscreenPolicy != null) {
            // Guarded because fullscreenPolicy is not final and is assigned in setupFullscreen.
            fullscreenPolicy.exitFullscreen();
        }
    }

    public void setShowControls(boolean controls) {
        showControls = controls;
        // Also feeds the touch gate in dispatchTouchEvent, so hiding the controls can stop touches
        // when every gesture is off as well.
        videoView.setShowControls(showControls);
    }

    public final void leaveBackground() {
        setVideoTrackDisabled(false);
        if (playerHelper != null) {
            playerHelper.setOption(instanceId, false);
            videoView.setInBackgroudState(false);
        }
    }

    public void setAutoRotation(boolean isEnable) {
        ContentResolver resolver = getContext().getContentResolver();
        // Turning rotation off unregisters the rotation-vector sensor and the settings observer.
        // The observer object is kept for reuse on the next enable.
        if (!isEnable) {
            SensorUtils.unregisterSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (rotationObserver != null) {
                resolver.unregisterContentObserver(rotationObserver);
            }
            return;
        }
        AscfVideoControlView controlView = videoView.getControlView();
        // The tilt logic asks the control view whether fullscreen is already on, so without it
        // nothing is registered.
        if (controlView == null) {
            return;
        }
        int rotationSetting = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        this.systemAutoRotation = (rotationSetting == 1);
        if (rotationObserver == null) {
            // Created once. It updates systemAutoRotation on the main looper whenever the system
            // rotation setting changes.
            rotationObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    int ach = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
                    systemAutoRotation = (ach == 1);
                }
            };
        }
        resolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
            false,
            rotationObserver);
        // Read once here, not on every sensor event.
        boolean isFoldable = CommonUtils.isFoldable();
        SensorUtils.registerSensor("normal", Sensor.TYPE_ROTATION_VECTOR,
            new SensorUtils.SensorListener() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (!systemAutoRotation) {
                        return;
                    }
                    if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                        boolean isNaturalRotation = false;
                        // 计算旋转矩阵和方向角
                        float[] rotationMatrix = new float[9];
                        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                        // In fold full-display mode the axes are remapped (Y for X, minus X for Y)
                        // before the angles are computed, and isNaturalRotation flips the sign of
                        // the resulting direction.
                        if (isFoldable && CommonUtils.isFoldFullDisplayMode()) {
                            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y,
                                SensorManager.AXIS_MINUS_X, rotationMatrix);
                            isNaturalRotation = true;
                        }
                        float[] orientation = new float[3];
                        SensorManager.getOrientation(rotationMatrix, orientation);
                        // orientation[2] is the roll in radians, converted here to degrees.
                        float rollAngle = (float) Math.toDegrees(orientation[2]);
                        // Crossing above 45 degrees enters fullscreen once per tilt unless
                        // fullscreen is already on. Without the remap, roll 60 gives -90 and roll
                        // -60 gives 90; with the remap the signs swap.
                        if (Math.abs(rollAngle) > 45 && !sensorTilted) {
                            sensorTilted = true;
                            if (!controlView.isFullScreen()) {
                                rotatedBySensor = true;
                                int finalDirection = isNaturalRotation ? 90 : -90;
                                if (!(rollAngle > 0)) {
                                    finalDirection = -finalDirection;
                                }
                                enterFullscreen(finalDirection);
                            }
                        } else if (Math.abs(rollAngle) < 45 && sensorTilted) {
                            sensorTilted = false;
                            if (rotatedBySensor) {
                                exitFullscreen();
                                rotatedBySensor = false;
                            }
                        }
                    }
                }

                @Override
                public void onSuccess() {
                }
            });
    }

    public void enterFullscreen(int requestedOrientation) {
        // Guarded because fullscreenPolicy may not yet be assigned.
        if (fullscreenPolicy != null) {
            fullscreenPolicy.requestFullscreen(requestedOrientation);
        }
    }

    public void setVolume(float volume) {
        videoView.setPlaybackSpeed(volume);
    }
}
