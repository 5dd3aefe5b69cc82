/*
 * Builds an Android overlay of playback controls for a MediaPlayerControl: it inflates a layout,
 * binds its buttons and seek bar, and forwards clicks and drags to callback interfaces set by the
 * host. A Handler drives all timing. Showing the overlay starts a progress refresh that re-posts
 * itself on whole-second boundaries and schedules a fade-out, and hiding stops that refresh. A
 * lock mode hides most controls and leaves only a lock icon that hides itself after a timeout;
 * refreshLayout switches in or out of it based on controlsVisible. Progress uses a 0–1000 scale,
 * and a duration override given in seconds can replace the player's duration. setMediaPlayer and
 * setControlsStatusListener must be called before the overlay is shown or hidden, because those
 * paths use both without null checks.
 */
package com.huawei.fastapp.api.view.video;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.LayoutInflaterHelper;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.VoidCallback2;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;

public class MediaController extends FrameLayout implements VideoController {
    public static final String LOG_TAG = "MediaController";

    /**
     * Handler message codes. Fade-out hides the overlay, show-progress refreshes the bar and
     * re-posts itself, and hide-lock hides the lock icon.
     */
    public static final int MSG_FADE_OUT = 1;

    public static final int MSG_SHOW_PROGRESS = 2;

    public static final int MSG_HIDE_LOCK = 3;

    /**
     * Delay in milliseconds used both for auto-hiding the overlay and for hiding the lock icon in
     * lock mode.
     */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /**
     * Read by setChildrenVisibility. While this is false, a refresh can still make the progress
     * bar invisible but never makes it visible again. Only setProgressShow changes it, and
     * setShowProgress(false) calls that.
     */
    public boolean progressShown = true;

    /**
     * These four flags only record the host's choices. The matching views are shown from them when
     * lock mode ends (onLoadingFinished) or in onTouchStart.
     */
    public boolean snapshotShown = false;
    public boolean bgPlaybackShown = false;
    public boolean castShown = false;
    public boolean lockEnabled = false;

    /**
     * Danmu button
     */
    public ImageButton danmuButton;

    /**
     * Danmu button click event
     */
    public final View.OnClickListener danmuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            danmuStatus = !danmuStatus;
            if (danmuStatus) {
                v.setBackgroundResource(1896351470);
            } else {
                v.setBackgroundResource(1896351469);
            }
            if (null != danmuListener) {
                danmuListener.execute();
            }
        }
    };

    /**
     * When false, setControllerHideDelay returns at once and setSeekEnabled keeps the controls
     * layout gone.
     */
    public boolean canShow = true;
    /**
     * True while lock mode is active: refreshProgress sets it and onLoadingFinished clears it, and
     * refreshLayout reads it to pick which of the two to run. setShowLock also writes it directly.
     */
    public boolean controlsVisible = false;
    public boolean titleBarVisible = true;
    public boolean danmuButtonVisible = false;
    public boolean danmuStatus = false;
    public final Context appContext;
    /**
     * Set to true by onTouchStart and to false by toggleDanmu. onLoadingFinished reads it to
     * decide whether the lock icon, controls layout and snapshot icon come back.
     */
    public boolean attachedToWindow = false;
    /**
     * When true, setControllerHideDelay posts the visibility change to the view's message queue
     * instead of applying it at once. Until that runs, isShowing still returns false.
     */
    public boolean postOnShow = false;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so every
     * delayed message here runs on that thread.
     */
    public final Handler messageHandler = new MessageHandler();

    public MediaController(Context context) {
        this(context, true);
    }

    public MediaController(Context context, boolean playBack, boolean postOnShow) {
        this(context, playBack);
        // Delegates first so that the layout is inflated before the flag is stored. The flag only
        // matters from the first show onward.
        this.postOnShow = postOnShow;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaController(Context context, boolean playBack) {
        super(context);
        // appContext must be assigned before initView, which inflates the layout with it.
        appContext = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A placeholder root. initView replaces it with the result of inflation.
        rootView = this;
        appContext = context;
        initView();
    }

    /**
     * Walks up the ancestors until it reaches a ViewPager. It returns that pager, or null once
     * getParent runs out, when there is no pager above this view.
     */
    private ViewParent getHScrollParent() {
        ViewParent hScrollChild = getParent();

        while (hScrollChild != null) {
            if (hScrollChild instanceof ViewPager) {
                break;
            }

            hScrollChild = hScrollChild.getParent();
        }

        return hScrollChild;
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's Looper thread, so hiding and progress updates touch the views
            // from that thread.
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    int pos = updateProgress();
                    // The refresh keeps re-posting only while the overlay is visible, the user is
                    // not dragging and the player is playing. Pausing or hiding ends the loop.
                    if (!userSeeking && isShowing() && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Waits until the next whole second of playback. For example, at position
                        // 2350 ms the delay is 1000 − 350 = 650 ms, so the next tick lands at
                        // about 3000 ms and the time label changes right on the second.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MSG_HIDE_LOCK:
                    setShowFullScreenLock(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While it is set, updateProgress
     * returns early so the bar is not moved under the user's finger.
     */
    public boolean userSeeking;
    /**
     * progress change listener
     */
    public ProgressChangeListener progressListener;
    /**
     * A value in seconds. Values of 1 or more replace the player's duration (value × 1000 ms),
     * values of 0 or less hide the progress and time views, and null uses the player's own
     * duration.
     */
    public Integer durationOverride;
    public android.widget.MediaController.MediaPlayerControl mediaPlayer;
    public LinearLayout controlsLayout;
    public ProgressBar progressBar;
    public TextView totalTimeView;
    public TextView currentTimeView;
    public VoidCallback2 danmuListener;
    public ImageButton playPauseButton;
    public ImageButton togglePlayPauseButton;
    public ImageButton castButton;
    public TextView titleView;
    public View bottomContainer;
    public ImageButton bgPlayButton;
    public ImageView snapshotImageView;
    public ImageButton fullScreenButton;
    public ImageView zoomImageView;
    public ImageView lockImageView;
    public View rootView;
    /**
     * Listeners for changing audio
     */
    public VolumeChangeListener volumeListener;
    /**
     * Listeners for seek bar
     */
    public SeekBarChangeListener seekListener;
    /**
     * Listeners for maximize button
     */
    public FullScreenChangeListener fullScreenListener;
    /**
     * Listeners for minimize button
     */
    public ExitFullChangeListener exitFullListener;
    /**
     * The listener that monitors the controls visibility
     */
    public ControlsStatusListener controlsStatusListener;
    /**
     * Listeners for background play
     */
    public BgPlayerChangeListener bgPlayerListener;
    /**
     * Listeners for snapshot button
     */
    public SnapshotChangeListener snapshotListener;

    public final OnClickListener playPauseClickListener = new PlayPauseClickListener();
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();

    @Override
    public void setExitFullChangeListener(ExitFullChangeListener listener) {
        exitFullListener = listener;
    }

    @Override
    public void setSnapshotChangeListener(SnapshotChangeListener listener) {
        snapshotListener = listener;
    }

    @Override
    public void setFullScreenChangeListener(FullScreenChangeListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        volumeListener = listener;
    }

    @Override
    public void hide() {
        // Acts only when the overlay is visible, so a second hide, or a fade-out arriving after a
        // manual hide, does not notify the status listener again.
        if (this.isShowing()) {
            try {
                // Stops the progress refresh loop. A pending fade-out message is left in place and
                // does nothing once the overlay is hidden.
                messageHandler.removeMessages(MSG_SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                // ignored
            }

            setVisibility(View.GONE);
            // hidden, inform the controls status listener
            controlsStatusListener.onControlsVisibilityChanged(false);
        }
    }

    @Override
    public boolean isShowing() {
        // Only VISIBLE counts as showing. INVISIBLE or GONE both count as hidden, and so does a
        // posted show that has not yet run.
        return getVisibility() == View.VISIBLE;
    }

    private void setDanmuButtonResource(boolean status) {
        // Chooses one of the two danmu backgrounds from the status. The click listener uses the
        // same pair.
        if (status) {
            danmuButton.setBackgroundResource(1896351470);
        } else {
            danmuButton.setBackgroundResource(1896351469);
        }
    }

    @Override
    public void setTitleBatText(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    private void setShowFullScreenLock(boolean locked) {
        // Does nothing when the layout has no lock icon.
        if (null == lockImageView) {
            return;
        }
        if (locked) {
            lockImageView.setVisibility(View.VISIBLE);
        } else {
            lockImageView.setVisibility(View.GONE);
        }
    }

    /**
     * The flag controls the snapshot icon's visibility. Does nothing when the layout has no
     * snapshot icon.
     */
    private void setShowFullSnapshot(boolean locked) {
        if (null == snapshotImageView) {
            return;
        }
        if (locked) {
            snapshotImageView.setVisibility(View.VISIBLE);
        } else {
            snapshotImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Notify the container that the user has paused playback.
     *
     * @param isPause True to indicate the user triggered a pause, false to indicate they triggered a play.
     */
    private void setUserPaused(boolean isPause) {
        final ViewParent parent = getParent();
        // The pause state reaches the host only when the direct parent is a VideoHostView. Under
        // any other parent nothing happens.
        if (parent instanceof VideoHostView) {
            ((VideoHostView) parent).setUserPaused(isPause);
        }
    }

    @Override
    public void show() {
        setControllerHideDelay(DEFAULT_TIMEOUT_MS);
    }

    public final void setViewRotation(View button, int degree) {
        if (button != null) {
            button.setRotation(degree);
        }
    }

    public final void setViewLayoutDirection(View button, int direction) {
        if (button != null) {
            button.setLayoutDirection(direction);
        }
    }

    @Override
    public void setControllerDirection(String direction) {
        // "rtl" mirrors the bottom bar and title, and turns the play, mute and zoom icons by 180°.
        // Any other string, null included, takes the locale branch with no rotation.
        if ("rtl".equals(direction)) {
            setViewLayoutDirection(bottomContainer, View.LAYOUT_DIRECTION_RTL);
            setViewRotation(playPauseButton, 180);
            setViewRotation(togglePlayPauseButton, 180);
            setViewRotation(zoomImageView, 180);
            setViewLayoutDirection(titleView, View.LAYOUT_DIRECTION_RTL);
        } else if ("ltr".equals(direction)) {
            setViewLayoutDirection(bottomContainer, View.LAYOUT_DIRECTION_LTR);
            setViewRotation(playPauseButton, 0);
            setViewRotation(togglePlayPauseButton, 0);
            setViewRotation(zoomImageView, 0);
            setViewLayoutDirection(titleView, View.LAYOUT_DIRECTION_LTR);
        } else {
            setViewLayoutDirection(bottomContainer, View.LAYOUT_DIRECTION_LOCALE);
            setViewRotation(playPauseButton, 0);
            setViewRotation(togglePlayPauseButton, 0);
            setViewRotation(zoomImageView, 0);
            setViewLayoutDirection(titleView, View.LAYOUT_DIRECTION_LOCALE);
        }
    }

    /**
     * Sets the media player to control.
     *
     * @param player Media player
     */
    @Override
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        // The icon update calls isPlaying on the player whenever the play button is bound, so the
        // player must not be null here.
        mediaPlayer = player;
        updatePlayPauseIcon();
    }

    /**
     * update PlayPause Icon.
     */
    public final void updatePlayPauseIcon() {
        // Returns early when the layout failed to inflate or has no play button.
        if ((rootView == null) || (playPauseButton == null)) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(1896350284);
        } else {
            playPauseButton.setImageResource(1896350286);
            // The tint is applied only in the paused state.
            playPauseButton.setColorFilter(PermissionChecker2.getColorFilter(getContext(), 1896221325));
        }
    }

    @Override
    public void setControllerHideDelay(final int timeout) {
        // While the host has disabled showing, this neither shows the overlay nor schedules
        // anything.
        if (!canShow) {
            return;
        }

        // The one-time setup (visibility, progress fill, focus, listener notice, seek check) runs
        // only on the move from hidden to shown. Later calls only refresh the icon and reset the
        // timer.
        if (!isShowing()) {
            if (postOnShow) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.VISIBLE);
                    }
                });
            } else {
                setVisibility(View.VISIBLE);
            }
            // Fills the bar and labels right away, so the overlay does not first show stale
            // values.
            updateProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            controlsStatusListener.onControlsVisibilityChanged(true);
            updateSeekEnabled();
        }

        updatePlayPauseIcon();
        // Starts the refresh loop. The fade-out is then cleared and re-armed, so each interaction
        // extends the visible time. A timeout of 0 keeps the overlay up until hide is called,
        // which the paused and seeking paths rely on.
        messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        messageHandler.removeMessages(MSG_FADE_OUT);
        if (timeout != 0) {
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
    }

    /**
     * Only ever disables the bar, and only when the player can seek in neither direction. Nothing
     * in this method turns the bar back on.
     */
    public final void updateSeekEnabled() {
        if ((progressBar != null) && (!mediaPlayer.canSeekBackward()) && (!mediaPlayer.canSeekForward())) {
            progressBar.setEnabled(false);
        }
    }

    /**
     * The headset hook, play/pause and space keys all toggle playback.
     */
    public final boolean isMediaKey(int keyCode) {
        return (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) || (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) || (KeyEvent.KEYCODE_SPACE == keyCode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // True only for the first down event of a key press. Repeats and key-ups of the handled
        // keys are consumed with no action, so holding a key toggles once.
        final boolean uniqueDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
        if (isMediaKey(keyCode)) {
            if (!uniqueDown) {
                return true;
            }

            togglePlayPause();
            setControllerHideDelay(DEFAULT_TIMEOUT_MS);
            return true;
        } else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode) {
            if (!uniqueDown || mediaPlayer.isPlaying()) {
                return true;
            }

            mediaPlayer.start();
            updatePlayPauseIcon();
            setControllerHideDelay(DEFAULT_TIMEOUT_MS);
            return true;
        } else if ((KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) || (KeyEvent.KEYCODE_MEDIA_STOP == keyCode)) {
            if (!uniqueDown) {
                return true;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseIcon();
                setControllerHideDelay(DEFAULT_TIMEOUT_MS);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            return super.dispatchKeyEvent(event);
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
            // Back and menu hide the overlay on the first down, and returning true keeps them from
            // the default dispatch.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key keeps the overlay up for another full timeout and then takes the default
        // path.
        setControllerHideDelay(DEFAULT_TIMEOUT_MS);
        return super.dispatchKeyEvent(event);
    }

    /**
     * The visibility of the progress bar and the time views
     *
     * @param type Visibility (int value)
     */
    public final void setChildrenVisibility(int type) {
        // The progress bar is made visible only when progressShown allows it, and can always be
        // made invisible. The time labels follow the given value directly. For example, after
        // setShowProgress(false), a VISIBLE call shows both times but leaves the bar hidden.
        if ((progressBar != null) && ((type == View.VISIBLE) && progressShown || (View.INVISIBLE == type))) {
            progressBar.setVisibility(type);
        }
        if (totalTimeView != null) {
            totalTimeView.setVisibility(type);
        }
        if (currentTimeView != null) {
            currentTimeView.setVisibility(type);
        }
    }

    @Override
    public void setPlayIcon(boolean play, ImageView imageView) {
        // Changes the view passed in, not any of this controller's views. A null view would throw.
        if (play) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public final int updateProgress() {
        // Returns 0 and changes nothing when there is no player or the user is dragging. The
        // refresh loop then waits a full second.
        if ((mediaPlayer == null) || (userSeeking)) {
            return 0;
        }

        int position = 0;
        int duration = mediaPlayer.getDuration();
        boolean needDelayProgress = false;
        // Example: an override of 90 gives a duration of 90000 ms in place of the player's.
        if ((durationOverride != null) && (durationOverride >= 1)) {
            duration = durationOverride * 1000;
        }

        // An override of 0 or less hides the bar and times, and the method returns 0 without
        // reading the position.
        if ((durationOverride != null) && (durationOverride <= 0)) {
            needDelayProgress = true;
        }

        if (needDelayProgress) {
            setChildrenVisibility(View.INVISIBLE);
        } else {
            setChildrenVisibility(View.VISIBLE);
            position = mediaPlayer.getCurrentPosition();
            if (progressBar != null) {
                if (duration > 0) {
                    // Casting to long avoids int overflow: at 2,500,000 ms the product 1000 ×
                    // position exceeds Integer.MAX_VALUE. For example, 45000 of 90000 ms gives
                    // 500. When the duration is 0 or less, the bar keeps its last value.
                    int pos = (int) (1000 * (long) position / duration);
                    progressBar.setProgress(pos);
                }
                int percent = mediaPlayer.getBufferPercentage();
                // The buffer percentage (0–100) is scaled onto the 0–1000 bar. For example, 37%
                // gives 370.
                progressBar.setSecondaryProgress(percent * 10);
            }
            if (totalTimeView != null) {
                // The total label shows the overridden duration when one is set, so it can differ
                // from the player's value.
                totalTimeView.setText(FullScreenUtils.formatDuration(duration));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(FullScreenUtils.formatDuration(position));
            }
        }
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event first clears any disallow-intercept request up the parent chain. For a down
        // event, onInterceptTouchEvent then sets it again on the nearest ViewPager. getParent() is
        // called without a check, so the view must be attached.
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides a visible overlay on a down event. It always returns false, so the touch still reaches
     * other handlers.
     */
    public class TouchHideListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (MediaController.this.isShowing())) {
                hide();
                return false;
            }

            return false;
        }
    }

    public final View initView() {
        int initArrayId = 1896678011;
        int defaultStyle = 1896678012;
        // Outside normal execution mode, inflation goes through the helper, and views are bound
        // and themed only when it returns a root. In normal mode View.inflate attaches the layout
        // to this view and returns this view itself.
        if (ComponentModuleRegistry.ExecutionMode.NORMAL != ComponentModuleRegistry.getExecutionMode()) {
            rootView = LayoutInflaterHelper.inflateWithContext(appContext, defaultStyle, this);
            if (rootView != null) {
                bindViews(rootView);
                applyTheme();
            }
        } else {
            this.rootView = View.inflate(appContext, initArrayId, this);
            bindViews(rootView);
        }
        return rootView;
    }

    /**
     * The play button, progress bar, cast, snapshot and background-play views are optional. The
     * mute, full-screen, zoom, lock and bottom-container views are used without null checks, so
     * the layout must contain them.
     */
    public final void bindViews(View rootView) {
        playPauseButton = rootView.findViewById(1896482796);
        if (playPauseButton != null) {
            // Gives the play button focus from the start. setControllerHideDelay requests it again
            // each time the overlay appears.
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }

        progressBar = (ProgressBar) rootView.findViewById(1896482572);
        if (progressBar != null) {
            // Only a SeekBar gets the drag listener. A plain ProgressBar is display-only.
            if (progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
            }
            // The 0–1000 scale that updateProgress and the seek math both assume.
            progressBar.setMax(1000);
        }

        totalTimeView = (TextView) rootView.findViewById(androidx.media.R.id.time);
        currentTimeView = (TextView) rootView.findViewById(1896483519);
        togglePlayPauseButton = (ImageButton) rootView.findViewById(1896483837);
        // mute Action
        togglePlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeListener != null) {
                    volumeListener.onChange();
                }
            }
        });
        castButton = (ImageButton) rootView.findViewById(1896481344);
        if (castButton != null) {
            castButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the system cast settings, limited to the settings package.
                        // NEW_TASK is needed because appContext need not be an Activity. A missing
                        // activity or a rejected intent is logged and swallowed.
                        Intent intent = new Intent(android.provider.Settings.ACTION_CAST_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Settings app package name
                        intent.setPackage("com.android.settings");
                        ActivityStarter.startContextActivity(appContext, intent);
                    } catch (ActivityNotFoundException | IllegalArgumentException e) {
                        FastLogUtils.eF(LOG_TAG, "Error while launching cast settings");
                    }
                }
            });
        }
        fullScreenButton = (ImageButton) rootView.findViewById(1896481792);
        // Full screen Action
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onChange();
                }
            }
        });

        zoomImageView = (ImageView) rootView.findViewById(1896482278);
        // Shrink the action
        zoomImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitFullListener != null) {
                    exitFullListener.onChange();
                }
            }
        });

        snapshotImageView = (ImageView) rootView.findViewById(androidx.appcompat.R.id.screen);
        // Snapshot operation
        if (null != snapshotImageView) {
            snapshotImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (snapshotListener != null) {
                        snapshotListener.onChange();
                    }
                }
            });
        }

        lockImageView = (ImageView) rootView.findViewById(1896481794);
        // Each tap on the lock icon switches lock mode on or off through refreshLayout.
        lockImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout();
            }
        });

        bottomContainer = rootView.findViewById(androidx.coordinatorlayout.R.id.bottom);
        // A clickable container consumes taps on the bar area, so they do not fall through to the
        // overlay's own click listener.
        bottomContainer.setClickable(true);
        controlsLayout = (LinearLayout) rootView.findViewById(1896482490);
        titleView = (TextView) rootView.findViewById(1896483729);
        danmuButton = (ImageButton) rootView.findViewById(1896482125);
        bgPlayButton = (ImageButton) rootView.findViewById(1896481199);

        if (null != bgPlayButton) {
            bgPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bgPlayerListener != null) {
                        bgPlayerListener.onChange();
                    }
                }
            });
        }
    }

    public final void togglePlayPause() {
        // The host is told about the pause or play before the player changes state, and the icon
        // is refreshed afterwards so it matches the new state.
        if (mediaPlayer.isPlaying()) {
            setUserPaused(true);
            mediaPlayer.pause();
        } else {
            setUserPaused(false);
            mediaPlayer.start();
        }

        updatePlayPauseIcon();
    }

    /**
     * Runs only after helper inflation. Every view here is used without a null check. If
     * getResources() returns null, the text colours and seek-bar drawables are skipped.
     */
    public final void applyTheme() {
        controlsLayout.setBackgroundResource(1896352095);
        zoomImageView.setImageResource(1896351492);
        lockImageView.setImageResource(1896351524);
        bottomContainer.setBackgroundResource(1896352094);
        playPauseButton.setImageResource(1896351392);
        togglePlayPauseButton.setBackgroundResource(1896350287);
        fullScreenButton.setBackgroundResource(1896350282);

        Resources res = getResources();
        if (res == null) {
            return;
        }
        titleView.setTextColor(res.getColor(1896221827));
        currentTimeView.setTextColor(res.getColor(1896221825));
        progressBar.setProgressDrawable(res.getDrawable(1896351820));
        if (progressBar instanceof SeekBar) {
            ((SeekBar) progressBar).setThumb(res.getDrawable(1896351823));
            ((SeekBar) progressBar).setPadding(0, 0, 0, 0);
            ((SeekBar) progressBar).setThumbOffset(0);
        }
        totalTimeView.setTextColor(res.getColor(1896221825));
    }

    // ==========================================EventListeners==========================================

    public class PlayPauseClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            togglePlayPause();
            if (mediaPlayer.isPlaying()) {
                setControllerHideDelay(DEFAULT_TIMEOUT_MS);
            } else {
                setControllerHideDelay(0);
            }
        }
    }

    /**
     * Seek bar listener
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Uses the same override rule as updateProgress, and returns 0 when no player is set.
         */
        public final int getDurationMs() {
            if ((durationOverride == null) || (durationOverride < 1)) {
                if (mediaPlayer != null) {
                    return mediaPlayer.getDuration();
                } else {
                    return 0;
                }
            }

            return durationOverride * 1000;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                // Divides before multiplying so the product stays within int. For example, 90000
                // ms / 1000 × 500 = 45000 ms. Integer division drops the remainder, so with 90500
                // ms, progress 1000 maps to 90000.
                int duration = getDurationMs() / 1000 * progress;
                if (currentTimeView != null) {
                    currentTimeView.setText(FullScreenUtils.formatDuration(duration));
                }
                if (seekListener != null) {
                    seekListener.onSeeking(duration);
                }
            }
            // Called for every change, including programmatic setProgress from updateProgress,
            // with a 0–1 fraction rounded half-up to five places. For example, 370 gives 0.37.
            if (progressListener != null) {
                BigDecimal currentProgress = new BigDecimal(Integer.toString(progress));
                BigDecimal maxProgress = new BigDecimal(Integer.toString(1000));
                float data = currentProgress.divide(maxProgress, 5, BigDecimal.ROUND_HALF_UP).floatValue();
                progressListener.onProgressChanged(data);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Keeps the overlay up with no timeout, blocks updateProgress, and stops the refresh
            // loop for as long as the drag lasts.
            setControllerHideDelay(0);
            userSeeking = true;
            messageHandler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            userSeeking = false;
            // Uses the same mapping as onProgressChanged. After the seek, a paused player is
            // always started, so a drag resumes playback.
            int duration = getDurationMs() / 1000 * bar.getProgress();
            mediaPlayer.seekTo(duration);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            updatePlayPauseIcon();
            updateProgress();
            if (mediaPlayer.isPlaying()) {
                setControllerHideDelay(DEFAULT_TIMEOUT_MS);
            } else {
                setControllerHideDelay(0);
            }
            // Restarts the refresh loop, which onStartTrackingTouch had removed.
            messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

            // report the final seek position
            if (seekListener != null) {
                // The listener hears about the final position only after the player has been asked
                // to seek there.
                seekListener.onSeeked(duration);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a down event, asks the nearest ViewPager not to intercept, so horizontal drags that
        // start here, such as on the seek bar, are not taken as page swipes. On up, cancel or
        // outside, the request is released. Either way the default interception result is
        // returned.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getHScrollParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                parent = getHScrollParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball motion extends the visible time, and returning false leaves the event
        // unconsumed.
        setControllerHideDelay(DEFAULT_TIMEOUT_MS);
        return false;
    }

    // Leaves the locked state and shows the controls again
    @Override
    public void onLoadingFinished() {
        try {
            // Cancels any pending lock-icon hide, so it cannot fire after lock mode ends.
            messageHandler.removeMessages(MSG_HIDE_LOCK);
        } catch (IllegalArgumentException ex) {
            // ignored
        }

        // setOnClickListener marks the view clickable even for a null listener, so
        // setClickable(false) is what stops the overlay from swallowing taps after lock mode.
        setOnClickListener(null);
        setClickable(false);
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        if (lockImageView != null) {
            // controlsVisible still holds its old value here because it is cleared only at the
            // end. On the lock-exit path it is true, so the icon returns when touch start had set
            // attachedToWindow.
            if (controlsVisible && attachedToWindow) {
                lockImageView.setVisibility(View.VISIBLE);
            }
        }
        if (controlsLayout != null) {
            if (titleBarVisible && attachedToWindow) {
                controlsLayout.setVisibility(View.VISIBLE);
            }
        }

        if (lockImageView != null) {
            // Puts back the lock image that applyTheme sets, in place of the one refreshProgress
            // set.
            lockImageView.setImageResource(1896351524);
        }

        if (snapshotImageView != null) {
            if (attachedToWindow && snapshotShown) {
                snapshotImageView.setVisibility(View.VISIBLE);
            }
        }

        if (danmuButton != null) {
            // isLocked reports whether the danmu button was last set visible, so the button
            // returns only when the host had enabled it.
            if (isLocked()) {
                danmuButton.setVisibility(View.VISIBLE);
            }
        }

        if (castButton != null) {
            if (castShown) {
                castButton.setVisibility(View.VISIBLE);
            }
        }

        if (bgPlayButton != null) {
            if (bgPlaybackShown) {
                bgPlayButton.setVisibility(View.VISIBLE);
            }
        }
        controlsVisible = false;

        // Restarts the overlay timer: auto-hide while playing, stay up while paused. It is skipped
        // when no player has been set.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                setControllerHideDelay(DEFAULT_TIMEOUT_MS);
            } else {
                setControllerHideDelay(0);
            }
        }
    }

    /**
     * Playback reached the end: the play/pause button turns back to play and the bar shows the end position.
     */
    @Override
    public void onCompleted() {
        // Both guards are needed because the icon update and the progress refresh read the player.
        if ((rootView != null) && (mediaPlayer != null)) {
            updatePlayPauseIcon();
            updateProgress();
        }
    }

    @Override
    public void onTouchStart() {
        if (fullScreenButton != null) {
            fullScreenButton.setBackgroundResource(1896350285);
        }

        if (titleBarVisible) {
            setSeekEnabled(true);
        }

        attachedToWindow = true;
        setShowFullScreenLock(lockEnabled);
        setShowFullSnapshot(snapshotShown);
    }

    // Enters the locked state: hides the controls and shows only the lock icon for a while
    @Override
    public void refreshProgress() {
        // Cancels both the overlay fade-out and any earlier lock timer, so neither interrupts the
        // new lock state.
        try {
            messageHandler.removeMessages(MSG_FADE_OUT);
            messageHandler.removeMessages(MSG_HIDE_LOCK);
        } catch (IllegalArgumentException ex) {
            // ignored
        }

        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.GONE);
        }
        if (lockImageView != null) {
            // Switches the lock icon to the image shown while locked. onLoadingFinished restores
            // the other one.
            lockImageView.setImageResource(1896351379);
        }
        if (snapshotImageView != null) {
            snapshotImageView.setVisibility(View.GONE);
        }
        if (danmuButton != null) {
            danmuButton.setVisibility(View.GONE);
        }
        if (castButton != null) {
            castButton.setVisibility(View.GONE);
        }
        if (bgPlayButton != null) {
            bgPlayButton.setVisibility(View.GONE);
        }
        // The lock icon stays for one timeout and is then hidden by MSG_HIDE_LOCK.
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_HIDE_LOCK), DEFAULT_TIMEOUT_MS);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the overlay cancels the pending hide. A visible lock icon is hidden at
                // once, and a hidden one is shown and given a fresh 3000 ms timer.
                messageHandler.removeMessages(MSG_HIDE_LOCK);
                if (lockImageView != null && lockImageView.getVisibility() == View.VISIBLE) {
                    setShowFullScreenLock(false);
                } else {
                    setShowFullScreenLock(true);
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_HIDE_LOCK), DEFAULT_TIMEOUT_MS);
                }
            }
        });
        controlsVisible = true;
    }

    @Override
    public void refreshLayout() {
        // Enters lock mode when it is off and leaves it when it is on.
        if (!controlsVisible) {
            refreshProgress();
        } else {
            onLoadingFinished();
        }
    }

    @Override
    public void onLoadingStarted() {
        // Gives the mute button the same background applyTheme sets. toggleFullScreen sets the
        // other one.
        if (togglePlayPauseButton != null) {
            togglePlayPauseButton.setBackgroundResource(1896350287);
        }
    }

    @Override
    public void toggleFullScreen() {
        if (togglePlayPauseButton != null) {
            togglePlayPauseButton.setBackgroundResource(1896350283);
        }
    }

    @Override
    public void toggleDanmu() {
        if (fullScreenButton != null) {
            fullScreenButton.setBackgroundResource(1896350282);
        }
        onLoadingFinished();

        if (titleBarVisible) {
            setSeekEnabled(false);
        }

        attachedToWindow = false;
        setShowFullScreenLock(false);
        setShowFullSnapshot(false);
    }

    @Override public void setOnDanmuButtonClickEvent(VoidCallback2 callback) {
        danmuListener = callback;
    }

    @Override public void setShowLock(boolean showLock) {
        // Also writes controlsVisible, so after setShowLock(true) the next refreshLayout call runs
        // onLoadingFinished rather than entering lock mode.
        lockEnabled = showLock;
        this.controlsVisible = showLock;
    }

    @Override public void setShowBgPlayback(boolean show) {
        bgPlaybackShown = show;

        // The background-play button is required here. The cast setter below likewise requires the
        // cast button.
        bgPlayButton.setVisibility(bgPlaybackShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCastButtonVisibility(boolean shouldShow) {
        castShown = shouldShow;

        castButton.setVisibility(castShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBgPlayerChangeListener(BgPlayerChangeListener listener) {
        bgPlayerListener = listener;
    }

    public void setProgressShow(boolean isProgressShow) {
        progressShown = isProgressShow;
    }

    @Override public void setControlsStatusListener(ControlsStatusListener statusListener) {
        controlsStatusListener = statusListener;
    }

    @Override public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override public void setDanmuButtonVisibility(boolean status) {
        // When the layout has no danmu button, nothing is recorded. Showing the button applies the
        // current status background and attaches the click listener. Hiding it leaves the listener
        // attached.
        if (null != danmuButton) {
            danmuButtonVisible = status;
            if (status) {
                setDanmuButtonResource(danmuStatus);
                danmuButton.setVisibility(View.VISIBLE);
                danmuButton.setOnClickListener(danmuClickListener);
            } else {
                danmuButton.setVisibility(View.GONE);
            }
        }
    }

    // =======================================Set Properties
    @Override
    public void setShowSnapshot(boolean visibility) {
        // Only records the flag. onTouchStart and onLoadingFinished act on it.
        snapshotShown = visibility;
    }

    @Override
    public boolean isLocked() {
        // Returns the danmu button's visibility flag.
        return danmuButtonVisible;
    }

    @Override
    public void setShowFullScreenButton(boolean isShow) {
        if (isShow) {
            fullScreenButton.setVisibility(View.VISIBLE);
        } else {
            fullScreenButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowPlayButton(boolean isShow) {
        if (rootView != null) {
            if (isShow) {
                playPauseButton.setVisibility(View.VISIBLE);
            } else {
                playPauseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setShowMuteButton(boolean isShow) {
        if (isShow) {
            togglePlayPauseButton.setVisibility(View.VISIBLE);
        } else {
            togglePlayPauseButton.setVisibility(View.GONE);
        }
    }
    /**
     * Danmu status
     *
     * @param status Danmu state (Boolean)
     */
    @Override public void setDanmuStatus(boolean status) {
        danmuStatus = status;
        // The status is always stored, but the background changes only while the danmu button is
        // shown. Otherwise it is applied on the next setDanmuButtonVisibility(true).
        if (isLocked()) {
            setDanmuButtonResource(status);
        }
    }

    @Override public void setTitleBarVisibility(boolean visibility) {
        titleBarVisible = visibility;
    }

    @Override public void setDuration(Integer duration) {
        durationOverride = duration;
    }

    /**
     * Enables or disables the play button and the seek bar.
     *
     * @param enable True to indicate enable ,False to indicate disable.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enable);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enable);
        }

        // Runs after the enable calls, so a player that cannot seek keeps the bar disabled even
        // when enable is true. Because it reads the player, the player must be set whenever a
        // progress bar exists.
        updateSeekEnabled();
        super.setEnabled(enable);
    }

    @Override
    public void setCanShow(boolean canShow) {
        // Changes visibility at once, without notifying the status listener and without touching
        // any scheduled fade-out.
        this.canShow = canShow;
        if (canShow) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setCanShowPlayBtn(boolean canShow) {
        if (canShow) {
            playPauseButton.setVisibility(View.VISIBLE);
        } else {
            playPauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        seekListener = listener;
    }

    @Override
    public void setSeekEnabled(boolean enable) {
        if (null == controlsLayout) {
            return;
        }
        // Controls the controls layout's visibility rather than seeking. It shows the layout only
        // when enable is true, the title bar is enabled and showing is allowed.
        if (enable && (titleBarVisible && canShow)) {
            controlsLayout.setVisibility(View.VISIBLE);
        } else {
            controlsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgressChangeListener(ProgressChangeListener listener) {
        progressListener = listener;
    }

    @Override
    public void setShowProgress(boolean isShown) {
        if (null != progressBar) {
            // Hiding also clears progressShown, and showing does not set it back. After a hide,
            // only this method makes the bar visible again.
            if (!isShown) {
                progressBar.setVisibility(View.INVISIBLE);
                setProgressShow(false);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTitle() {
        // Returns null when the layout has no title view.
        if (titleView != null && titleView.getText() != null) {
            return titleView.getText().toString();
        }

        return null;
    }

    @Override
    public int getCurrentPosition() {
        // Reads the player directly, so the player must be set.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean getTitleBarVisibility() {
        return titleBarVisible;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the platform MediaController class name, so accessibility services describe this
        // view as a standard media controller.
        return android.widget.MediaController.class.getName();
    }
}
