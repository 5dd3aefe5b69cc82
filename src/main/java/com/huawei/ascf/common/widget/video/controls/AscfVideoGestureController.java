/*
 * Turns touch events on a video view into taps, double taps, long presses and drags, and maps each
 * drag to seeking, window brightness or music volume. The owner passes every MotionEvent to
 * handleTouchEvent, which feeds an Android GestureDetector. onDown records the touch point,
 * brightness, volume and playback position. onScroll picks one mode per touch once the drag passes
 * 80 px, then recomputes an absolute target from those recorded values on every move. Brightness
 * and volume are applied at once, while a seek is only previewed until handleTouchEvent commits it
 * on ACTION_UP or ACTION_CANCEL. Drags do nothing until setPlayer is called, and brightness and
 * volume drags also need setFullscreenDetector.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Range;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media.AudioManagerCompat;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.widget.video.AscfVideoView;
import com.huawei.ascf.common.widget.video.VideoUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * 基于手势进行seeking/音量/亮度调整的控制器，包括点击、双击、长按事件
 */
@OptIn(markerClass = UnstableApi.class)
public class AscfVideoGestureController {
    private static final String TAG = AscfVideoGestureController.class.getSimpleName();

    @NonNull
    private final AscfVideoView videoView;

    private final Context context;

    private final AudioManager audioManager;

    /**
     * Volume drags read and write only the music stream.
     */
    private final int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Touch-down coordinates. Each scroll measures its total displacement from here, not the
     * per-event distance the detector passes in.
     */
    private float downX;
    private float downY;

    /**
     * Values recorded at touch-down. Each adjustment adds an offset to these, so later scroll
     * events of the same touch replace the earlier change instead of adding to it.
     */
    private float startVolume;
    private float startBrightness;
    private long startPosition;

    /**
     * The 0.01 lower bound keeps a downward drag from setting brightness to zero.
     */
    private final Range<Float> brightnessRange = new Range<>(0.01f, 1.0f);

    @NonNull
    private final GestureDetector gestureDetector;

    /**
     * ascf_video有多种手势功能：亮度、音量、seeking。根据起始点触发不同的调节功能。
     */
    @IntDef({GestureMode.CHANGE_BRIGHTNESS, GestureMode.CHANGE_VOLUME, GestureMode.SEEK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureMode {
        /**
         * 亮度调节
         */
        int CHANGE_BRIGHTNESS = 1;

        /**
         * 音量调节
         */
        int CHANGE_VOLUME = 2;

        /**
         * 快进快退
         */
        int SEEK = 3;
    }

    /**
     * -1 means no mode is chosen for the current touch. It is reset on every down, on ACTION_UP or
     * ACTION_CANCEL, and whenever a chosen mode turns out to be disallowed.
     */
    private int gestureMode = -1;
    private boolean fullscreenGestureEnabled = true;
    private boolean seekEnabled = true;
    /**
     * Last previewed seek position. handleTouchEvent reads it when a touch ends in SEEK mode.
     */
    private long seekTarget;
    private boolean doubleTapEnabled = false;
    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    /// 普放快退时的递进间隔
    private static final long defaultSeekStep = TimeUnit.SECONDS.toMillis(90);
    /// 长视频的格式滑动间隔
    private static final long longDurationThreshold = TimeUnit.MINUTES.toMillis(10);

    @Nullable
    private ExoPlayer player;

    /**
     * Starts false, so windowed brightness and volume drags are off until enabled, while
     * fullscreen ones are on by default.
     */
    private boolean windowedGestureEnabled;
    private final GestureIndicator gestureIndicator;

    /**
     * While this is null, isGestureBlocked blocks every brightness and volume drag. Seek drags
     * never consult it.
     */
    private FullscreenDetector fullscreenDetector;

    /**
     * 手势单击监听器接口
     * 提供单击事件的回调
     */
    public interface OnClickListener {
        /**
         * 手势单击事件回调
         *
         * @param view 被点击的视图
         * @param x 点击的X坐标
         * @param y 点击的Y坐标
         * @return 事件是否被消费
         */
        boolean onClick(View view, float x, float y);
    }

    /**
     * 手势长按监听器接口
     * 提供长按事件的回调
     */
    public interface OnLongClickListener {
        /**
         * 手势长按事件回调
         *
         * @param view 被长按的视图
         * @param x 长按的X坐标
         * @param y 长按的Y坐标
         */
        void onLongClick(View view, float x, float y);
    }

    /**
     * 手势指示器接口
     * 提供手势触发后的UI指示回调
     */
    public interface GestureIndicator {
        /**
         * 附加到手势控制器
         *
         * @param controller 手势控制器实例
         */
        void attachTo(AscfVideoGestureController controller);

        /**
         * 手势事件结束回调
         *
         * @param mode 手势模式
         */
        void onGestureEnd(@GestureMode int mode);

        /**
         * 亮度改变回调
         *
         * @param brightness 亮度值，范围0.0到1.0
         */
        void onBrightnessChanged(@FloatRange(from = 0, to = 1) float brightness);

        /**
         * 音量改变回调
         *
         * @param volume 音量值，范围0.0到1.0
         */
        void onVolumeChanged(float volume);

        /**
         * 手势视图回调
         *
         * @return 手势指示器的视图对象
         */
        @NonNull
        View getGestureView();

        /**
         * Seek提交回调
         *
         * @param player 播放器实例
         * @param seekPosition 目标播放位置
         * @param duration 总时长
         */
        void onSeekCommit(@NonNull Player player, long seekPosition, long duration);

        /**
         * Seek预览回调
         *
         * @param seekPosition 目标播放位置
         * @param duration 总时长
         */
        void onSeekPreview(long seekPosition, long duration);
    }

    /**
     * 全屏状态检测器接口
     * 提供当前视图的全屏状态判断
     */
    public interface FullscreenDetector {
        /**
         * 判断当前是否处于全屏模式
         *
         * @return 如果处于全屏模式返回true，否则返回false
         */
        boolean isFullscreen();
    }

    /**
     * 构造固定指示效果的AscfVideoGestureController。
     *
     * @param indicator 标识触发手势的提示绘制组件
     * @param videoView 需要被交互处理的videoView
     */
    public AscfVideoGestureController(@NonNull GestureIndicator indicator,
                                      @NonNull AscfVideoView videoView) {
        this.videoView = videoView;
        this.gestureIndicator = indicator;
        indicator.attachTo(this);

        this.context = videoView.getContext();
        // Fetched once from the view's context and reused for all volume reads and writes.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // SimpleOnGestureListener also implements the double-tap callbacks, so the detector waits
        // for the double-tap timeout before it reports a confirmed single tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                if (gestureIndicator == null) {
                    return false;
                }
                // 所有手势标记重置
                gestureMode = -1;

                // 记录初始信息
                downX = e.getX();
                downY = e.getY();
                // Brightness is recorded even without a player. Volume and position are refreshed
                // only when a player is set; otherwise the previous values remain.
                startBrightness = getCurrentBrightness();
                if (player != null) {
                    startVolume = audioManager.getStreamVolume(streamType);
                    startPosition = player.getCurrentPosition();
                }
                // Returning true claims the down event. handleTouchEvent returns this result, so a
                // touch handler that passes it on keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // A listener that returns true consumes the tap. Otherwise, or when no listener is
                // set, the tap falls through to the player view's own click handling.
                if (clickListener == null || !clickListener.onClick(gestureIndicator.getGestureView(), e.getX(), e.getY())) {
                    return videoView.getPlayerView().performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                // Double tap is off by default and ignored while controls are locked. Otherwise
                // the result of VideoUtils.playOrResume decides whether the event is consumed.
                if (!doubleTapEnabled) {
                    return false;
                }
                if (videoView.isControlsLocked()) {
                    return false;
                }
                return VideoUtils.playOrResume(player, videoView.getInitialPositionController());
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                // The listener is only notified. The player view's long click runs whether or not
                // a listener is set.
                if (longClickListener != null) {
                    longClickListener.onLongClick(gestureIndicator.getGestureView(), e.getX(), e.getY());
                }
                videoView.getPlayerView().performLongClick(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // Locked controls disable every drag mode.
                if (videoView.isControlsLocked()) {
                    return false;
                }
                if (gestureIndicator == null) {
                    AscfTrace.w(TAG, "no indicator");
                    return false;
                }
                int width = videoView.getMeasuredWidth();
                float half = width / 2.0f;
                int height = videoView.getMeasuredHeight();
                // A zero size would make the width and height ratios below divide by zero, so
                // drags are ignored until the view is measured.
                if (width == 0 || height == 0) {
                    AscfTrace.w(TAG, "measured view height/width is 0");
                    return false;
                }
                float moveX = e2.getX();
                float moveY = e2.getY();
                float disX = moveX - downX;
                float disY = moveY - downY;
                float absDisX = Math.abs(disX);
                float absDisY = Math.abs(disY);
                // 计算手势操作的模式
                if (gestureMode == -1) {
                    // The mode comes from the total displacement. More than 80 px horizontally
                    // means seek, and this is checked first, so seek wins when both axes pass.
                    // Otherwise more than 80 px vertically means brightness if the touch began on
                    // the left half, or volume on the right. Below both thresholds the mode stays
                    // -1 and the event is not consumed.
                    boolean fx = absDisY > 80;
                    boolean fy = absDisX > 80;
                    if (fy) {
                        gestureMode = GestureMode.SEEK;
                    } else if (fx) {
                        if (downX <= half) {
                            gestureMode = GestureMode.CHANGE_BRIGHTNESS;
                        } else {
                            gestureMode = GestureMode.CHANGE_VOLUME;
                        }
                    }
                }
                AscfTrace.d(TAG, String.format("%s %s %s %s", e1, e2, distanceX, distanceY));
                // 分布处理手势
                switch (gestureMode) {
                    // Each case passes a direction and the drag length as a fraction of the view
                    // size. An upward drag (negative disY) raises volume or brightness, and a
                    // rightward drag (positive disX) seeks forward.
                    case GestureMode.CHANGE_VOLUME:
                        // A disallowed mode falls back to -1, so the next scroll event of the same
                        // touch chooses a mode again.
                        if (isGestureBlocked()) {
                            gestureMode = -1;
                            return false;
                        }
                        adjustVolume(disY < 0, absDisY / height);
                        return true;
                    case GestureMode.CHANGE_BRIGHTNESS:
                        if (isGestureBlocked()) {
                            gestureMode = -1;
                            return false;
                        }
                        adjustBrightness(disY < 0, absDisY / height);
                        return true;
                    case GestureMode.SEEK:
                        // Seek ignores the fullscreen and windowed switches. It depends only on
                        // seekEnabled and on the current item being seekable.
                        if (!seekEnabled) {
                            gestureMode = -1;
                            return false;
                        }
                        // 只有播放或缓存才可以seek
                        if (isPlayerNotPlaying()) {
                            gestureMode = -1;
                            return false;
                        }
                        adjustProgress(disX > 0, absDisX / width);
                        return true;
                }
                return false;
            }
        });
    }

    private boolean isPlayerNotPlaying() {
        // Checks seekability only, not whether playback is running. It is true when there is no
        // player or the current item cannot be seeked.
        return player == null || !player.isCurrentMediaItemSeekable();
    }

    /**
     * 需要控制器添加player接管视频后才能准确计算出时长
     *
     * @return 视频时长
     */
    private long getPreferredDuration() {
        return videoView.getPreferredDuration();
    }

    private boolean isGestureBlocked() {
        // 条件控制：允许手势时才可以响应
        boolean windowed = (this.fullscreenDetector != null && !this.fullscreenDetector.isFullscreen() && windowedGestureEnabled);
        // Only one of the two conditions can hold, chosen by the detector's current fullscreen
        // answer, so the switch for that state decides. With a null detector both are false and
        // the drag is blocked.
        boolean fullscreen = (this.fullscreenDetector != null && this.fullscreenDetector.isFullscreen() && fullscreenGestureEnabled);
        return !(windowed || fullscreen);
    }

    private float getCurrentBrightness() {
        // The cast requires the view's context to be an Activity, since the window comes from it.
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            AscfTrace.e(TAG, "window is null");
            return 1.0f;
        }
        float brightness = window.getAttributes().screenBrightness;
        // A negative window value means the window sets no brightness of its own, so the system
        // setting is read and scaled from 0–255 to 0–1; for example, 128 gives about 0.5. If the
        // setting cannot be read, 1.0 is assumed.
        if (brightness < 0) {
            try {
                brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } catch (Settings.SettingNotFoundException e) {
                AscfTrace.e(TAG, "get screen brightness failed", e);
                return 1.0f;
            }
        }
        return brightness;
    }

    /**
     * 设置全屏滑动功能开关
     *
     * @param fullscreenGestureEnabled true开启；false关闭
     */
    public void setFullscreenGestureEnabled(boolean fullscreenGestureEnabled) {
        this.fullscreenGestureEnabled = fullscreenGestureEnabled;
    }

    /**
     * 调整播放进度
     *
     * @param frontward 是否向前调整
     * @param percent 滑动距离占视图宽度的比例
     */
    private void adjustProgress(boolean frontward, float percent) {
        if (player == null || isPlayerNotPlaying()) {
            return;
        }
        // A non-positive duration also resets the mode, so releasing the finger commits nothing.
        long duration = getPreferredDuration();
        if (duration <= 0) {
            AscfTrace.e(TAG, "onProgressChange: duration <= 0");
            gestureMode = -1;
            return;
        }
        Range<Long> limitation = new Range<>(0L, duration);
        // For example, a 20-minute video (1,200,000 ms) has a step of 240,000 ms, so a half-width
        // swipe (percent 0.5) moves 120,000 ms. A 5-minute video uses 90,000 ms, so the same swipe
        // moves 45,000 ms.
        double step = percent * computeSeekStep(duration);
        double seekValue = frontward ? startPosition + step : startPosition - step;
        // Rounding away from the start keeps a fractional step from being cut back toward the
        // start position.
        seekValue = frontward ? Math.ceil(seekValue) : Math.floor(seekValue);
        // The clamp keeps the target within the video. For example, a start of 30,000 ms minus a
        // 45,000 ms step gives 0.
        long ss = limitation.clamp((long) seekValue);
        this.seekTarget = ss;
        if (gestureIndicator != null) {
            gestureIndicator.onSeekPreview(ss, duration);
        }
        AscfTrace.i(TAG, String.format("onProgressChange old:%s, new:%s", startPosition, ss));
    }

    /**
     * 调整screen亮度
     *
     * @param frontward 是否调亮
     * @param percent 滑动距离占视图高度的比例
     */
    private void adjustBrightness(boolean frontward, float percent) {
        // Brightness changes also require a player, although only the window is modified.
        if (player == null) {
            return;
        }
        // 滑动屏幕时调整亮度的范围为0.01-1
        float range = percent * 0.8f;
        // The full view height maps to 0.8 of brightness. For example, starting at 0.5, an upward
        // drag of a quarter of the height adds 0.2, giving 0.7 before the clamp to 0.01–1.0.
        float ChangeBrightness = frontward ? startBrightness + range : startBrightness - range;
        float br = brightnessRange.clamp(ChangeBrightness);

        Window window = ((Activity) context).getWindow();
        if (window == null) {
            AscfTrace.e(TAG, "window is null");
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Only this window's brightness changes. The system brightness setting is left as it is.
        windowParams.screenBrightness = br;
        window.setAttributes(windowParams);
        if (gestureIndicator != null) {
            gestureIndicator.onBrightnessChanged(br);
        }
        AscfTrace.i(TAG, String.format("onBrightnessChange old:%s, new:%s", startBrightness, br));
    }

    /**
     * 调整音量
     *
     * @param frontward 是否调大
     * @param percent 滑动距离占视图高度的比例
     */
    private void adjustVolume(boolean frontward, float percent) {
        if (player == null) {
            return;
        }
        int maxVolume = AudioManagerCompat.getStreamMaxVolume(audioManager, streamType);
        // A zero maximum would make the normalized value below divide by zero, so the volume is
        // left unchanged.
        if (maxVolume == 0) {
            return;
        }
        int minVolume = AudioManagerCompat.getStreamMinVolume(audioManager, streamType);
        Range<Float> volumeRange = new Range<>((float) minVolume, (float) maxVolume);
        // The full view height maps to 0.8 of the maximum. For example, with a maximum of 15, an
        // upward drag of half the height adds 6, so a start of 5 becomes 11.
        float range = percent * 0.8f * maxVolume;
        float changeVolume = frontward ? startVolume + range : startVolume - range;
        float v = volumeRange.clamp(changeVolume);
        // The cast truncates to a whole volume step. Flags 0 means no system volume panel is
        // shown.
        audioManager.setStreamVolume(streamType, (int) v, 0);
        if (gestureIndicator != null) {
            // The reported value is the level written divided by the maximum, for example 11/15,
            // about 0.73.
            gestureIndicator.onVolumeChanged((float) v / maxVolume);
        }
        AscfTrace.i(TAG, String.format("onVolumeChange old:%s, new:%s", startVolume, v));
    }

    /**
     * 设置手势快进可用
     *
     * @param seekbleOnGesture true开启；false关闭
     */
    public void setSeekEnabled(boolean seekbleOnGesture) {
        this.seekEnabled = seekbleOnGesture;
    }

    /**
     * 计算快进或快退幅度时长。
     *
     * @param duration 视频时长
     * @return 根据视频时长返回合适的快进幅度
     */
    private long computeSeekStep(long duration) {
        if (duration >= longDurationThreshold) {
            // For videos of 10 minutes or more, a full-width swipe spans a fifth of the duration.
            // Shorter videos use a fixed 90 s per full width.
            return Math.max(1L, (duration / 5));
        }
        return defaultSeekStep;
    }

    /**
     * 设置小窗是否处理手势事件
     *
     * @param windowedGestureEnabled true开启；false关闭
     */
    public void setWindowedGestureEnabled(boolean windowedGestureEnabled) {
        this.windowedGestureEnabled = windowedGestureEnabled;
    }

    /**
     * 设置player，否则无法进行seek, volume, brightness操作
     *
     * @param player 播放器
     */
    public void setPlayer(@Nullable ExoPlayer player) {
        // With null, seek, volume and brightness drags do nothing, but taps and long presses still
        // work.
        this.player = player;
    }

    /**
     * 触摸事件处理
     * 应该在滑动结束后进行Commit操作
     *
     * @param event 触摸事件
     * @return 事件是否被手势检测器消费
     */
    public boolean handleTouchEvent(@NonNull MotionEvent event) {
        // The commit runs before the event reaches the detector and uses the target from the last
        // preview. onGestureEnd receives the mode still set, which is -1 when no drag mode was
        // chosen.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (gestureIndicator != null) {
                if (gestureMode == GestureMode.SEEK && player != null) {
                    gestureIndicator.onSeekCommit(player, seekTarget, getPreferredDuration());
                }
                gestureIndicator.onGestureEnd(gestureMode);
            }
            // Resetting here means the next touch must choose its mode again from scratch.
            gestureMode = -1;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 双击手势开关设置，默认关闭
     *
     * @param doubleTapEnabled true开启；false关闭
     */
    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    /**
     * 设置全屏状态探测起，否则无法区分全屏与非全屏滑动事件
     *
     * @param fullscreenDetector 全屏状态检测器实例
     */
    public void setFullscreenDetector(FullscreenDetector fullscreenDetector) {
        // Passing null blocks brightness and volume drags again.
        this.fullscreenDetector = fullscreenDetector;
    }

    /**
     * 设置单击监听器；
     * 如果OnClick返回true则其他点击处理不被执行
     *
     * @param clickListener 单击事件监听器
     */
    public void setClickListener(@Nullable OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置长按监听器
     *
     * @param listener 长按事件监听器
     */
    public void setLongClickListener(@Nullable OnLongClickListener listener) {
        this.longClickListener = listener;
    }
}
