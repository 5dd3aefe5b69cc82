/*
 * Builds a media3 player control panel with its own play/pause, mute, full-screen and screen-lock
 * buttons, a title bar, a time bar and an edge-darkening overlay. The constructor looks up these
 * child views, wires their clicks and records their default sizes and visibilities, then registers
 * a system-volume observer that stays registered until release runs. setPlayer attaches a listener
 * that redraws the play/pause buttons on player events and pushes the current mute state to the
 * new player. Size and configuration changes post a debounced pass that shrinks or hides controls
 * for narrow parents, and entering full screen restores the recorded defaults. Screen lock is only
 * allowed in full screen and hides both bars while it is on.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerControlView;

import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.VolumeChangeObserver;
import androidx.media3.common.util.Util;

import java.util.Formatter;
import java.util.Locale;

/**
 * 自定义播放控制器面板类。
 *
 */
@OptIn(markerClass = UnstableApi.class)
public class AscfVideoControlView extends PlayerControlView {
    public static final String TAG = "AscfVideoControlView";

    private final View gradientView;

    /**
     * Only the exact value "center" puts the play button in the middle; any other value, null
     * included, keeps it in the bottom bar.
     */
    private String playBtnPosition = "bottom";

    /**
     * The last requested visibility for the bottom play button, kept so setPlayBtnPosition can
     * re-apply it after the position changes.
     */
    private boolean showPlayBtn;

    private boolean showCenterPlayBtn;

    private boolean attached;

    /**
     * Runs on player events and redraws the play/pause buttons only when play-when-ready, playback
     * state or available commands changed, since those are what decide the icon and enabled state.
     */
    private final Player.Listener playerEventListener = new Player.Listener() {
        @Override
        public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAY_WHEN_READY_CHANGED, Player.EVENT_PLAYBACK_STATE_CHANGED,
                Player.EVENT_AVAILABLE_COMMANDS_CHANGED)) {
                updatePlayPauseButton();
            }
        }
    };

    /**
     * These sizes, visibilities and text sizes are read at the end of the constructor, before any
     * resize pass runs, so applyFullScreenLayout can put the controls back to their layout
     * defaults after updateLayoutForSize shrank or hid them.
     */
    private int playButtonWidth;
    private int playButtonHeight;
    private int fullScreenButtonWidth;
    private int fullScreenButtonHeight;
    private int muteButtonWidth;
    private int muteButtonHeight;
    private int positionVisibility;
    private int durationVisibility;
    private int timeBarVisibility;
    /**
     * Read with getTextSize, so these hold pixels, not sp.
     */
    private float positionTextSize;
    private float durationTextSize;

    /**
     * True after hideSideControls hid the mute button for a narrow parent; while true,
     * setCoverVisibility records the flag but does not show the mute button.
     */
    private boolean hiddenByResize = false;


    /**
     * Base padding of the center play button in pixels (12dp); the offset (2dp) is moved from the
     * right padding to the left while playing.
     */
    private final int iconPadding;
    private final int iconPaddingOffset;

    @Nullable
    private final ImageButton playButton;
    @Nullable
    private final ImageButton centerPlayButton;

    @Nullable
    private Player player;
    @Nullable
    private final ImageView muteButton;
    private final ImageView screenLockButton;
    @Nullable
    private final ImageView fullScreenButton;

    private final AppCompatTextView titleView;

    private EdgeDarkenOverlay edgeDarkenOverlay;

    private final Drawable mutedIcon;
    private final Drawable unmutedIcon;

    private final Drawable fullScreenEnterIcon;
    private final Drawable fullScreenExitIcon;

    private boolean fullScreen;

    /**
     * Can only stay true while fullScreen is true; updateScreenLockState clears it whenever full
     * screen is off.
     */
    private boolean screenLocked = false;
    @Nullable
    private PlayerControlView.OnFullScreenModeChangedListener fullScreenListener;
    private boolean screenLockShown;
    @Nullable
    private Runnable resizeTask;
    /**
     * Whether the cover image is shown; the mute button is visible only in that mode, unless a
     * resize hid it.
     */
    private boolean coverVisible;
    /**
     * Mute state shown on the button and applied to each player passed to setPlayer.
     */
    private boolean muted;
    private PlayPauseClickAction playPauseClickAction;
    private final TextView positionText;

    private final TextView durationText;
    /**
     * Shared buffer and formatter reused by Util.getStringForTime so time text is built without a
     * new builder each call.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private final ConstraintLayout bottomBar;
    private final ConstraintLayout topBar;
    private final View fullScreenContainer;
    private final AscfTimeBar timeBar;
    private final VolumeChangeObserver volumeObserver;

    /**
     * 构造播放控制器。
     *
     * @param context 上下文
     */
    public AscfVideoControlView(Context context) {
        this(context, null);
    }

    /**
     * 设置暗边阴影圆角半径。
     *
     * @param width 暗边阴影圆角半径
     */
    public void setDarkenOverlayWidth(int width) {
        // Takes a value in dp and hands the overlay the pixel value for this display.
        edgeDarkenOverlay.setDarkenWidth(DensityUtil.dp2px(getContext(), width));
    }

    /**
     * 隐藏时间轴相关控件。
     */
    private void hideTimeBar() {
        positionText.setVisibility(GONE);
        durationText.setVisibility(GONE);
        timeBar.setVisibility(GONE);
    }

    /**
     * 设置时间文字大小。
     *
     * @param textSize 时间文字大小
     */
    private void setTimeTextSize(int textSize) {
        // Sets sizes in sp, while applyFullScreenLayout restores them in pixels from the values
        // saved at construction.
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 播放暂停点击事件。
     */
    public interface PlayPauseClickAction {
        /**
         * 处理播放暂停点击事件。
         */
        void onPlayPauseClick(@NonNull View view, @Nullable Player player);
    }

    /**
     * 构造播放控制器。
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public AscfVideoControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造播放控制器。
     *
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 样式
     */
    public AscfVideoControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The parent constructor builds the view hierarchy, so every findViewById below must come
        // after it.
        super(context, attrs, defStyleAttr);
        // Controls auto-hide after 8000 ms without interaction instead of the default timeout.
        setShowTimeoutMs(8000);

        iconPadding = DensityUtil.dp2px(context, 12.0f);
        iconPaddingOffset = DensityUtil.dp2px(context, 2.0f);

        muteButton = findViewById(R.id.fast_sdk_ascf_mute);

        if (muteButton != null) {
            muteButton.setOnClickListener(view -> {
                onMuteClicked(view);
            });
        }

        // Tapping the full-screen container toggles full screen the same way as the full-screen
        // button.
        fullScreenContainer = findViewById(R.id.fast_sdk_ascf_full_screen_container);
        fullScreenContainer.setOnClickListener(view -> {
            onFullScreenClicked(view);
        });

        gradientView = findViewById(R.id.fast_sdk_ascf_gradient);
        initGradient();

        fullScreenButton = findViewById(R.id.fast_sdk_ascf_fullscreen);
        // The full-screen button starts hidden; it appears only once a full-screen listener is set
        // or setShowFullscreenBtn(true) is called.
        initializeFullScreenButton(fullScreenButton, view -> {
            onFullScreenButtonClicked(view);
        });
        playButton = findViewById(R.id.fast_sdk_ascf_play_pause);
        centerPlayButton = findViewById(R.id.fast_sdk_ascf_center_play_pause);
        positionText = findViewById(R.id.fast_sdk_ascf_position);
        durationText = findViewById(R.id.fast_sdk_ascf_duration);
        timeBar = findViewById(R.id.fast_sdk_ascf_progrsss_bar);
        titleView = findViewById(R.id.fast_sdk_ascf_title_text);
        bottomBar = findViewById(R.id.fast_sdk_ascf_control_bar);
        topBar = findViewById(R.id.fast_sdk_ascf_title_bar);

        screenLockButton = findViewById(R.id.fast_sdk_ascf_screen_lock);
        screenLockButton.setOnClickListener(view -> {
            onScreenLockClicked(view);
        });

        if (playButton != null) {
            playButton.setOnClickListener(this::onPlayPauseClicked);
        }
        if (centerPlayButton != null) {
            centerPlayButton.setOnClickListener(this::onPlayPauseClicked);
        }

        fullScreenExitIcon = ContextCompat.getDrawable(context, R.drawable.fast_sdk_ascf_exit_fullscreen_icon);
        fullScreenEnterIcon = ContextCompat.getDrawable(context, R.drawable.fast_sdk_ascf_enter_fullscreen_icon);

        mutedIcon = ContextCompat.getDrawable(context, R.drawable.fast_sdk_ascf_mute_icon);
        unmutedIcon = ContextCompat.getDrawable(context, R.drawable.fast_sdk_ascf_controls_unmuted_icon);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // The observer reports system volume changes; onVolumeChanged turns a volume of 0 into
        // mute and any other value into full player volume.
        volumeObserver = new VolumeChangeObserver(context);
        volumeObserver.register();
        volumeObserver.setListener(volume -> {
            onVolumeChanged(volume);
        });

        if (timeBar != null) {
            // The time bar reports position and duration through this callback, and updateTime
            // writes the result into the position text.
            timeBar.setOnDurationApplyListener((position, duration) -> {
                updateTime(position, duration);
            });
        }

        edgeDarkenOverlay = findViewById(R.id.fast_sdk_ascf_darken_overlay);

        // Snapshot of the layout defaults; applyFullScreenLayout copies these back after
        // narrow-parent passes changed them.
        playButtonWidth = playButton.getLayoutParams().width;
        playButtonHeight = playButton.getLayoutParams().height;
        fullScreenButtonWidth = fullScreenButton.getLayoutParams().width;
        fullScreenButtonHeight = fullScreenButton.getLayoutParams().height;
        muteButtonWidth = muteButton.getLayoutParams().width;
        muteButtonHeight = muteButton.getLayoutParams().height;
        positionVisibility = positionText.getVisibility();
        durationVisibility = durationText.getVisibility();
        timeBarVisibility = timeBar.getVisibility();
        positionTextSize = positionText.getTextSize();
        durationTextSize = durationText.getTextSize();
    }

    /**
     * 更新进度。
     *
     * @param position  position
     * @param duration  duration
     */
    private void updateTime(long position, long duration) {
        // An unset position is shown as 0:00.
        if (position == C.TIME_UNSET) {
            position = 0;
        }
        if (duration <= 0 || duration > position) {
            duration = position;
        }
        if (positionText != null) {
            positionText.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        }
    }

    /**
     * Sets both width and height to the same dp size converted to pixels, giving a square view.
     */
    private void setViewSize(View view, int size) {
        final int viewSize = DensityUtil.dp2px(getContext(), size);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = viewSize;
        layoutParams.height = viewSize;
        view.setLayoutParams(layoutParams);
    }

    private void setViewMarginLeft(View view, int margin) {
        int left = DensityUtil.dp2px(getContext(), margin);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = left;
        view.setLayoutParams(layoutParams);
    }

    private void setBottomBarMargins(int margin) {
        final int leftAndRightMargin = DensityUtil.dp2px(getContext(), margin);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        layoutParams.leftMargin = leftAndRightMargin;
        layoutParams.rightMargin = leftAndRightMargin;
        bottomBar.setLayoutParams(layoutParams);
    }

    /**
     * Debounces layout work: each size or configuration change cancels the pending task and posts
     * a new one, so a burst of changes leads to one updateLayoutForSize run 50 ms after the last
     * change.
     */
    private void requestLayoutUpdate() {
        removeCallbacks(resizeTask);
        resizeTask = () -> updateLayoutForSize();
        postDelayed(resizeTask, 50);
    }

    /**
     * Picks margins from orientation, then, outside full screen, picks a compact layout from the
     * parent width. Example with thresholds of 200dp and 240dp: a 180dp-wide parent hides the time
     * bar and position and duration text; a 220dp-wide parent shrinks the buttons to 16dp, uses
     * 10sp time text and hides the time bar and mute button; at 240dp or wider only the bar
     * margins go to 16dp.
     */
    private void updateLayoutForSize() {
        final ViewGroup parent = (ViewGroup) getParent();
        // Without a parent there is no size to measure, so the pass is skipped.
        if (parent == null) {
            return;
        }

        int width = parent.getWidth();
        int height = parent.getHeight();
        int bigThreshold = DensityUtil.dp2px(getContext(), 240f);
        int smallThreshold = DensityUtil.dp2px(getContext(), 200f);

        // Landscape gets wider margins than portrait; a square parent matches neither branch and
        // keeps its current margins.
        if (width > height) {
            setViewMarginLeft(screenLockButton, 50);
            setBottomBarMargins(40);
        } else if (height > width) {
            setViewMarginLeft(screenLockButton, 16);
            setBottomBarMargins(16);
        }
        // Full screen keeps the default sizes set by applyFullScreenLayout, so the width-based
        // shrinking below is skipped.
        if (fullScreen) {
            return;
        }
        // This branch does not set hiddenByResize, so setCoverVisibility can still show the mute
        // button here.
        if (width < smallThreshold) {
            setBottomBarMargins(8);
            hideTimeBar();
            return;
        }

        if (width < bigThreshold) {
            setBottomBarMargins(8);
            if (playButton != null) {
                setViewSize(playButton, 16);
            }
            if (fullScreenButton != null) {
                setViewSize(fullScreenButton, 16);
            }
            if (muteButton != null) {
                setViewSize(muteButton, 16);
            }
            setTimeTextSize(10);
            hideSideControls();
            return;
        }

        setBottomBarMargins(16);

        // The mute button may have been hidden by an earlier narrow pass, so it is shown again if
        // cover mode wants it.
        if (coverVisible && muteButton != null) {
            muteButton.setVisibility(VISIBLE);
        }
        hiddenByResize = false;
    }

    /**
     * Used when entering full screen: fixed 40dp bar margins plus the button sizes, time views and
     * text sizes recorded in the constructor, undoing what narrow-parent passes changed.
     */
    private void applyFullScreenLayout() {
        final int leftAndRightMargin = DensityUtil.dp2px(getContext(), 40f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        layoutParams.leftMargin = leftAndRightMargin;
        layoutParams.rightMargin = leftAndRightMargin;
        bottomBar.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParamsForPlay  = playButton.getLayoutParams();
        layoutParamsForPlay.width  = playButtonWidth;
        layoutParamsForPlay.height  = playButtonHeight;
        playButton.setLayoutParams(layoutParamsForPlay);

        ViewGroup.LayoutParams layoutParamsFullScreen  = fullScreenButton.getLayoutParams();
        layoutParamsFullScreen.width  = fullScreenButtonWidth;
        layoutParamsFullScreen.height  = fullScreenButtonHeight;
        fullScreenButton.setLayoutParams(layoutParamsFullScreen);

        ViewGroup.LayoutParams layoutParamsMute  = muteButton.getLayoutParams();
        layoutParamsMute.width  = muteButtonWidth;
        layoutParamsMute.height  = muteButtonHeight;
        muteButton.setLayoutParams(layoutParamsMute);
        positionText.setVisibility(positionVisibility);
        durationText.setVisibility(durationVisibility);
        timeBar.setVisibility(timeBarVisibility);
        // The saved sizes came from getTextSize in pixels, so they are restored with the pixel
        // unit to avoid scaling them twice.
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, positionTextSize);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, durationTextSize);
        if (coverVisible) {
            muteButton.setVisibility(VISIBLE);
        }
        hiddenByResize = false;
    }

    /**
     * Marks the mute button as hidden by size so setCoverVisibility does not show it again until a
     * wider pass or full screen clears the flag.
     */
    private void hideSideControls() {
        timeBar.setVisibility(GONE);
        muteButton.setVisibility(GONE);
        hiddenByResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestLayoutUpdate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayoutUpdate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Fills the gradient view with a four-stop top-to-bottom linear gradient whose first and last
     * stops match, as do the two middle stops; nothing is done if the layout lacks the view.
     */
    private void initGradient() {
        if (gradientView == null) {
            return;
        }
        GradientDrawable gradient = new GradientDrawable();
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradient.setColors(new int[]{0x33000000, 0x00ffffff, 0x00ffffff, 0x33000000});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientView.setBackground(gradient);
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * System volume drives mute: 0 mutes the player and the button, and any other level sets
     * player volume to 1.0 and shows unmuted, overriding a mute chosen with the button.
     */
    private void onVolumeChanged(final int currentVolume) {
        boolean shouldMute = currentVolume == 0;
        if (player != null) {
            player.setVolume(shouldMute ? 0.0f : 1.0f);
        }
        updateMuteButton(shouldMute);
    }

    /**
     * Changes the full-screen layout without notifying the full-screen listener, unlike a button
     * click; an unchanged value returns early.
     */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }
        updateFullScreenButtonForState(fullScreenButton, fullScreen);
    }

    @Nullable
    public AscfTimeBar getProgressbar() {
        return timeBar;
    }

    /**
     * 设置是否显示居中的播放键。
     *
     * @param show 是否显示居中的播放键标志：true-是，false-否
     */
    public void setShowCenterPlayBtn(boolean show) {
        this.showCenterPlayBtn = show;
        if (centerPlayButton == null) {
            return;
        }

        boolean isShowPlayBtnAtCenter = "center".equals(playBtnPosition);
        centerPlayButton.setVisibility(show && isShowPlayBtnAtCenter ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示播放键。
     *
     * @param show 是否显示播放键，true - 显示，false - 不显示
     */
    public void setShowPlayBtn(boolean show) {
        this.showPlayBtn = show;
        if (playButton == null) {
            return;
        }
        boolean isShowPlayBtnAtCenter = "center".equals(playBtnPosition);
        playButton.setVisibility(show && !isShowPlayBtnAtCenter ? VISIBLE : GONE);
    }

    /**
     * 设置全屏显示模式。
     *
     * @param listener fullScreenListener
     */
    @Override
    public void setOnFullScreenModeChangedListener(
        @Nullable PlayerControlView.OnFullScreenModeChangedListener listener) {
        // The listener is also kept locally because full-screen clicks are handled here and must
        // report the new state; the full-screen button is shown only while a listener is set.
        super.setOnFullScreenModeChangedListener(listener);
        fullScreenListener = listener;
        updateFullScreenButtonVisibility(fullScreenButton, listener != null);
    }

    /**
     * A disabled panel is forced to GONE, and setVisibility below refuses to show it again until
     * it is re-enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && isVisible()) {
            super.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (isEnabled()) {
            super.setVisibility(visibility);
        } else {
            if (isVisible()) {
                super.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置视频标题。
     *
     * @param title 视频标题
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置播放按钮样式。
     *
     * @param position 按钮位置样式: center（中心）,bottom（底部）
     */
    public void setPlayBtnPosition(String position) {
        // Re-applies the stored show flags so the bottom and center play buttons switch to match
        // the new position.
        this.playBtnPosition = position;
        setShowCenterPlayBtn(showCenterPlayBtn);
        setShowPlayBtn(showPlayBtn);
    }

    /**
     * 设置视频时长。
     *
     * @param duration 视频时长
     */
    public void setDuration(long duration) {
        // The time bar is given this duration as a preferred value.
        if (timeBar != null) {
            timeBar.setPreferredDuration(duration);
        }
    }

    /**
     * 设置播放/暂停点击处理。
     *
     * @param action 点击处理
     */
    public void setPlayPauseClickAction(PlayPauseClickAction action) {
        this.playPauseClickAction = action;
    }

    /**
     * 更新播放/暂停键的显示状态。
     */
    private void updatePlayPauseButton() {
        // Util.shouldShowPlayButton decides the state, so the pause icon appears only when media3
        // would not offer a play button.
        boolean isPlaying = !Util.shouldShowPlayButton(player);
        int iconId = isPlaying ? R.drawable.fast_sdk_ascf_pause_icon : R.drawable.fast_sdk_ascf_play_icon;
        int stringDescriptionId = isPlaying ? R.string.fast_sdk_ascf_stop_description
            : R.string.fast_sdk_ascf_play_description;
        boolean enablePlayPauseBtn = shouldEnablePlayPauseButton();
        if (playButton != null) {
            playButton.setImageDrawable(Util.getDrawable(getContext(), getResources(), iconId));
            playButton.setContentDescription(getContext().getString(stringDescriptionId));
            updateButton(enablePlayPauseBtn, playButton);
        }
        if (centerPlayButton != null) {
            // 根据状态调整左右内边距，使居中按钮的图标在视觉上居中。
            int paddingOffset = isPlaying ? iconPaddingOffset : 0;
            centerPlayButton.setPadding(iconPadding + paddingOffset,
                iconPadding, iconPadding - paddingOffset, iconPadding);
            centerPlayButton.setImageDrawable(Util.getDrawable(getContext(), getResources(), iconId));
            centerPlayButton.setContentDescription(getContext().getString(stringDescriptionId));
            updateButton(enablePlayPauseBtn, centerPlayButton);
        }
    }

    /**
     * A custom click action, if set, replaces the default media3 play/pause toggle completely.
     */
    void onPlayPauseClicked(View view) {
        if (this.playPauseClickAction == null) {
            Util.handlePlayPauseButtonAction(this.player);
        } else {
            this.playPauseClickAction.onPlayPauseClick(view, this.player);
        }
    }

    /**
     * Flips the mute state and icon even without a player; the new state is applied to the next
     * player through setPlayer.
     */
    private void onMuteClicked(View view) {
        boolean shouldMute = !muted;
        updateMuteButton(shouldMute);
        if (player == null) {
            return;
        }
        player.setVolume(muted ? 0.0f : 1.0f);
    }

    private void onScreenLockClicked(View view) {
        boolean toBeLocked = !this.screenLocked;
        setScreenLocked(toBeLocked);
    }

    private void onFullScreenClicked(View view) {
        onFullScreenButtonClicked(view);
    }

    /**
     * The lock button appears only when it is enabled and the panel is in full screen; leaving
     * full screen forces the screen unlocked, which brings back both bars.
     */
    private void updateScreenLockState() {
        screenLockButton.setVisibility(screenLockShown && fullScreen ? VISIBLE : GONE);
        setScreenLocked(screenLocked && fullScreen);
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateScreenLockState();
    }

    /**
     * Enabled only with a player that allows play/pause and, when it exposes a timeline, has a
     * non-empty one; otherwise updateButton greys the buttons to half alpha.
     */
    private boolean shouldEnablePlayPauseButton() {
        return player != null && player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)
            && (!player.isCommandAvailable(Player.COMMAND_GET_TIMELINE) || !player.getCurrentTimeline().isEmpty());
    }

    private void detachPlayer() {
        if (player != null) {
            player.removeListener(playerEventListener);
        }
    }

    /**
     * 释放播放控制面板。
     */
    public void release() {
        detachPlayer();
        player = null;
        volumeObserver.unregister();
    }

    /**
     * 设置播放器。
     *
     * @param player 播放器
     */
    @Override
    public void setPlayer(@Nullable Player player) {
        // Passing the same player again does nothing, so the listener is never added twice.
        if (this.player == player) {
            return;
        }
        // The old player's listener is removed before the reference is replaced.
        detachPlayer();
        super.setPlayer(player);
        this.player = player;
        updateAll();
        if (player != null) {
            // The new player gets the current mute state, so a mute chosen before it was attached
            // carries over.
            if (muted) {
                player.setVolume(0.0f);
            } else {
                player.setVolume(1.0f);
            }
            updateMuteButton(muted);
            player.addListener(playerEventListener);
        }
    }

    private static void initializeFullScreenButton(View fullScreenButton,
                                                   View.OnClickListener listener) {
        if (fullScreenButton == null) {
            return;
        }
        fullScreenButton.setVisibility(View.GONE);
        fullScreenButton.setOnClickListener(listener);
    }

    /**
     * 切换播放器全屏显示状态并通知监听器。
     *
     * @param view 被点击的控件
     */
    private void onFullScreenButtonClicked(View view) {
        // Toggles first and then reports the new value, so the listener sees the state already
        // applied.
        updateFullScreenButtonForState(fullScreenButton, !fullScreen);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenModeChanged(fullScreen);
        }
    }

    /**
     * 设置是否显示锁屏按钮。
     *
     * @param showScreenLockButton screen lock button
     */
    public void setShowScreenLockButton(boolean showScreenLockButton) {
        screenLockShown = showScreenLockButton;
        updateScreenLockState();
    }

    /**
     * Locking hides both bars and shows the darken overlay; unlocking reverses all three and swaps
     * the lock icon.
     */
    private void setScreenLocked(boolean locked) {
        screenLocked = locked;
        if (locked) {
            screenLockButton.setImageResource(R.drawable.fast_sdk_ascf_screen_lock_enabled);
            bottomBar.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            edgeDarkenOverlay.setVisibility(VISIBLE);
        } else {
            screenLockButton.setImageResource(R.drawable.fast_sdk_ascf_screen_lock_disabled);
            topBar.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            edgeDarkenOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否显示全屏按钮。
     *
     * @param showFullScreenButton fullScreenButton
     */
    public void setShowFullscreenBtn(boolean showFullScreenButton) {
        // Sets button visibility directly, unlike setOnFullScreenModeChangedListener, which ties
        // it to having a listener.
        if (fullScreenButton == null) {
            return;
        }
        fullScreenButton.setVisibility(showFullScreenButton ? VISIBLE : GONE);
    }

    /**
     * 设置播放器全屏显示模式。
     *
     * @param fullScreenButton 全屏按钮
     * @param fullScreen       播放器是否全屏标志：true-全屏，false-不全屏
     */
    private void updateFullScreenButtonForState(@Nullable ImageView fullScreenButton,
                                                boolean fullScreen) {
        // fullScreen is set before updateScreenLockState so the lock rules use the new mode; the
        // title-bar fit, lock state and brightness reset run even when the button is null.
        this.fullScreen = fullScreen;
        topBar.setFitsSystemWindows(fullScreen);
        updateScreenLockState();
        resetScreenBrightness();
        if (fullScreenButton == null) {
            return;
        }
        if (fullScreen) {
            fullScreenContainer.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            fullScreenButton
                .setContentDescription(getContext().getString(R.string.fast_sdk_ascf_hide_fullscreen_description));
            fullScreenButton.setImageDrawable(fullScreenExitIcon);
            // Entering full screen restores the default control sizes; leaving it changes no
            // sizes, and later size or configuration changes run updateLayoutForSize.
            applyFullScreenLayout();
        } else {
            fullScreenContainer.setVisibility(INVISIBLE);
            titleView.setVisibility(INVISIBLE);
            fullScreenButton
                .setContentDescription(getContext().getString(R.string.fast_sdk_ascf_show_fullscreen_description));
            fullScreenButton.setImageDrawable(fullScreenEnterIcon);
        }
    }

    private static void updateFullScreenButtonVisibility(@Nullable View fullScreenButton, boolean visible) {
        if (fullScreenButton == null) {
            return;
        }
        fullScreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*
     * 重置屏幕亮度
     */
    public void resetScreenBrightness() {
        // The cast needs the view's context to be an Activity; any other context makes this throw
        // ClassCastException. It clears any brightness override on the window, and every
        // full-screen toggle calls it.
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    /**
     * 设置封面模式，控制静音按钮的显示。
     *
     * @param showCoverImage 是否封面模式状态标志：true-封面模式，false-非封面模式
     */
    public void setCoverVisibility(boolean showCoverImage) {
        // The flag is stored before the early returns so later layout passes can show the mute
        // button once cover mode is on.
        coverVisible = showCoverImage;
        if (muteButton == null) {
            return;
        }

        if (hiddenByResize) {
            return;
        } else {
            if (showCoverImage) {
                muteButton.setVisibility(VISIBLE);
            } else {
                muteButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Records the state even without a button; the content description names the action a tap will
     * take, so a muted button is described as unmute.
     */
    public final void updateMuteButton(boolean muted) {
        this.muted = muted;
        if (muteButton == null) {
            return;
        }
        if (muted) {
            muteButton.setContentDescription(getContext().getString(R.string.fast_sdk_ascf_unmute_description));
            muteButton.setImageDrawable(mutedIcon);
        } else {
            muteButton.setContentDescription(getContext().getString(R.string.fast_sdk_ascf_mute_description));
            muteButton.setImageDrawable(unmutedIcon);
        }
    }

    /**
     * Disabled views are also drawn at half alpha so the change shows.
     */
    private void updateButton(boolean enabled, @Nullable View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.5f);
    }


}
