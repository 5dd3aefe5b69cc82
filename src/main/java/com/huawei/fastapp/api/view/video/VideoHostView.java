/*
 * Hosts one video player inside a frame layout and keeps its overlays, controller, window state
 * and component events in step with playback. The constructor builds the spinner, centre play
 * button, error panel, background-play panel and controller. The player itself, with its poster,
 * watermark and danmu views, is created later by createPlayer: when a global layout finds the host
 * visible, or when setVideoURI, setPoster or prepareAndPlay need it. Listeners and settings given
 * before the player exists are kept in fields and handed to it in createPlayer, and the player's
 * state callbacks switch overlay visibility, the keep-screen-on flag and a once-per-second updater
 * that feeds danmu and enforces a duration override. Full-screen changes must first be accepted by
 * the root component and then adjust window flags, orientation and cutout mode. Snapshots check or
 * request storage permission, then compress the frame and copy it under the public pictures
 * folder.
 */
package com.huawei.fastapp.api.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BufferConfig;
import com.huawei.fastapp.ColorStyle2;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.DanmuCallback;
import com.huawei.fastapp.DanmuManager;
import com.huawei.fastapp.DelayedJobHelper;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.DisplayCutoutUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FeatureConfigManager;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.FullScreenHost;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ImageViewCreator;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.LayoutInflaterHelper;
import com.huawei.fastapp.LiteGameService;
import com.huawei.fastapp.OrientationHelper;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ScreenBrightnessUtil;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.fastapp.VideoCodecManager;
import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.api.component.video.danmu.DanmuTable;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.AppearanceHelper;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Video component host view implements.
 */
public class VideoHostView extends FrameLayout implements DynamicPermissionListener,
        ViewTreeObserver.OnGlobalLayoutListener, ComponentHost,
        VideoGestureHandler.GestureCallback, GestureHolder {

    /**
     * Debounce delay in milliseconds that checkVisibilityAndPause passes to DelayedJobHelper, so a
     * burst of scroll or layout events leads to one visibility check.
     */
    public static final int DEFAULT_DELAY_MS = 200;
    /**
     * Child index 0 passed to addView in createPlayer, so each view added there goes beneath the
     * children already present. Danmu, watermark, poster and player are inserted in that order,
     * which leaves the player at the bottom and the danmu table above the poster and watermark.
     */
    public static final int DEFAULT_MODE = 0;
    public static final String TAG = "VideoHostView";
    /**
     * Context given to the constructor; the full-screen helpers work from it, and
     * notifyFullScreenChanged calls it back only when it is a FullScreenHost.
     */
    public Context appContext;
    /**
     * Mode string that the controller's full-screen button passes to enterFullScreenInternal;
     * getComputedStyle reports "portrait" only for that exact value and "landscape" for anything
     * else, null included.
     */
    public String videoOrientation;
    /**
     * Rotation chosen by setOrientation while gestureHandler does not exist yet; handleGesture
     * gives it to the handler when creating it and then clears it.
     */
    public Float pendingRotation;
    /**
     * Current source set by setVideoURI; prepareAndPlay compares it with the player's URI to
     * choose between resuming and loading.
     */
    public Uri videoUri;
    /**
     * Set by setComponent, which accepts only Video components; many methods dereference it
     * without a check, so it must be set before playback callbacks arrive.
     */
    public Video videoComponent;
    public Button retryButton;
    public ImageView centerPlayButton;
    public LinearLayout errorLayout;
    public LinearLayout centerPlayLayout;
    public LinearLayout overlayLayout;
    /**
     * Root view whose tree observer holds the scroll and layout listeners; non-null means they are
     * registered, which keeps addRootListeners from adding them twice.
     */
    public View observedRootView;
    /**
     * Null until createPlayer succeeds; most player-facing methods check it before use.
     */
    public FastVideoView videoView;
    public GestureDetector gestureDetector;
    public FastVideoView.OnSourceChangedListener sourceChangedListener;
    public FullScreenHost fullScreenHost;
    public FastVideoView.OnErrorListener onErrorListener;
    public FastVideoView.OnCompletionListener completionListener;
    public FastVideoView.OnPreparedListener preparedListener;
    public FastVideoView.OnStartListener startListener;
    public FastVideoView.OnPauseListener pauseListener;
    public FastVideoView.OnPlayingListener playingListener;
    public FastVideoView.OnPreparingListener preparingListener;
    public FastVideoView.OnIdleListener idleListener;
    public VideoController mediaController;
    public TextView titleView;
    public FastVideoView.OnRenderedFirstFrameListener renderedFirstFrameListener;
    /**
     * While true, canHandleGesture returns false, so touch gestures are not handed to the gesture
     * handler.
     */
    public boolean lazyCreate;
    public ComponentTouchListener gesture;
    public FastVideoView.OnSeekingListener seekingListener;
    public FastVideoView.OnSeekedListener seekedListener;
    public FastVideoView.OnEnterPictureInPictureListener enterPipListener;
    public FastVideoView.OnLeavePictureInPictureListener leavePipListener;
    public boolean pageGestureEnabled;
    public VideoGestureHandler gestureHandler;
    public boolean spareFlag;
    /**
     * Stored and returned by its accessor; the full-screen methods maintain fullScreenActive and
     * do not change this flag.
     */
    public boolean videoViewIsFullScreen;

    /**
     * Becomes true after the root component accepts an enter-full-screen request and false after
     * it accepts an exit; the back-key handler and the controller's full-screen button read it.
     */
    public boolean fullScreenActive;

    public ProgressBar progressBar;

    /**
     * Set when full screen is left; the next onSizeChanged turns the appearance global watch on
     * and clears the flag.
     */
    public boolean globalWatchPending;
    /**
     * When set, setNeedAutoPlay(true), setVideoURI and applyPlayState start loading and playing
     * through prepareAndPlay.
     */
    public boolean autoPlay;
    /**
     * Gates the spinner in showLoadingIndicator and onBuffering; the overlay is hidden in both
     * cases either way.
     */
    public boolean showLoading;
    /**
     * Set by onPlaybackEnded; canHandleGesture returns false while it is still false.
     */
    public boolean ended;
    public ImageView posterView;
    public Uri posterUri;
    /**
     * Set true when isValidSavePath accepts the album path in saveSnapshotFile; it is not reset
     * there, so a later invalid name no longer stops the save.
     */
    public boolean folderValid = false;
    /**
     * Guards onBrightnessChange so that one brightness observer is registered at a time; the
     * observer clears it when it unregisters itself.
     */
    public boolean brightnessObserved;
    /**
     * Recorded by setFullScreenVisibility(true) before it hides the action bar, so that
     * setFullScreenVisibility(false) restores the bar only if it had been showing.
     */
    public boolean actionBarShown = false;
    public boolean showProcessGesture = true;

    public ImageView watermarkView;
    /**
     * Whether the window had FLAG_FULLSCREEN when setFullScreenVisibility(true) ran; handed back
     * to the helper calls that hide and show the action bar.
     */
    public boolean statusBarHidden = false;
    /**
     * Starts true; setControlsShown returns at once when asked for the value it already has.
     */
    public boolean controlsShown = true;
    /**
     * Last requested mute state; createPlayer applies it to a new player and setMutedValue mirrors
     * it to the component.
     */
    public boolean mutedValue;
    /**
     * Stays null until setObjectFitType runs while a player exists; while null, the poster keeps
     * the scale type it was created with.
     */
    public String objectFitType = null;
    /**
     * Fixed at construction; it picks the controller's small mode, is passed to the gesture
     * handler, keeps the centre icon in showPosterState and enables the card branch of
     * setVideoURI.
     */
    public boolean cardMode;

    /**
     * Page display settings set through setDisplayInfo; exitFullScreen and setStatusBarVisibility
     * read them to restore the window after full screen.
     */
    public PageConfig displayConfig;
    public FastVideoView.OnTimeUpdateListener timeUpdateListener;
    /**
     * True while the background-play panel is on screen; the panel's own button clears it and
     * hides the panel.
     */
    public boolean bgPlayActive = false;
    /**
     * Minimum visible height, in the pixels of getLocalVisibleRect, below which
     * checkVisibilityAndPause pauses; a negative value turns the root listeners off.
     */
    public int autoStopLength = -1;
    /**
     * Orientation the activity requested just before full screen; starts at 1, the value of
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, and is exposed through getOriginOrientation.
     */
    public int originOrientation = 1;
    /**
     * When true, onTouchEvent also feeds the tap detector built in initGestureDetector.
     */
    public boolean gestureEnabled = false;
    public DanmuTable danmuTable;
    public DanmuManager danmuManager;
    /**
     * Lets only the first onDanmuButtonVisibilityChanged report reach the controller; later
     * reports are ignored.
     */
    public boolean danmuButtonVisibilityInitialized = false;

    /**
     * Kept so that createPlayer can apply a count set before the player exists.
     */
    public int playCount = 1;
    /**
     * "bottom" hides the centre button and lets the controller show its own play button; any other
     * value does the reverse.
     */
    public String playBtnPos = "bottom";
    public FastVideoView.BufferProgressListener bufferProgressListener;
    public boolean vSlideInFullScreen = true;
    /**
     * Fixed full-screen direction; -1 means none, and setDirection accepts only -90, 0 and 90.
     */
    public int direction = -1;
    /**
     * Angle that computeOrientation checks when auto rotation is on: 90 gives reverse landscape
     * and any other value, the default -1 included, gives landscape.
     */
    public int autoRotationAngle = -1;
    /**
     * Duration override in seconds: -1 means never set, and setDuration stores negatives as 0.
     * getDuration falls back to the player's duration for -1 and 0; otherwise it returns seconds
     * times 1000, so 45 gives 45,000 ms.
     */
    public int durationOverride = -1;
    /**
     * Player duration truncated to whole seconds in createPlayer; used to cap durationOverride.
     */
    public int videoDurationSeconds = 0;
    /**
     * With it true and the execution mode not NORMAL, enterFullScreenInternal takes the card
     * full-screen path.
     */
    public boolean cardFullScreenAllowed = true;

    /**
     * Horizontal pixel offset given to the watermark through setX, both when it is created and by
     * setWatermarkPositionX.
     */
    public float watermarkX = 10;

    public float watermarkY = 10;

    /**
     * WRAP_CONTENT means the watermark takes its loaded image size; a non-negative value overrides
     * it in updateWatermarkSize and setWatermarkWidth.
     */
    public int watermarkWidth = LayoutParams.WRAP_CONTENT;
    public int watermarkHeight = LayoutParams.WRAP_CONTENT;

    /**
     * MATCH_PARENT until the watermark image loads, so the setters can tell a loaded size from no
     * size yet.
     */
    public int loadedWidth = LayoutParams.MATCH_PARENT;
    public int loadedHeight = LayoutParams.MATCH_PARENT;

    public String defaultTitle = "";

    /**
     * Registered on the root view only while an auto-stop length is set; layout changes schedule a
     * debounced visibility check.
     */
    public ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkVisibilityAndPause();
        }
    };

    /**
     * Scroll counterpart of rootLayoutListener, registered and removed together with it.
     */
    public ViewTreeObserver.OnScrollChangedListener rootScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkVisibilityAndPause();
        }
    };

    /**
     * Handed out through getDanmuEvent so the danmu code can drive the controller's button and
     * status and the table's visibility.
     */
    public final DanmuCallback danmuCallback = new DanmuCallback() {
        @Override
        public void onDanmuButtonVisibilityChanged(boolean visible) {
            if (!danmuButtonVisibilityInitialized) {
                danmuButtonVisibilityInitialized = true;
                mediaController.setDanmuButtonVisibility(visible);
            }
        }

        @Override
        public void onDanmuStatusChanged(boolean isOpen) {
            // Controller status and table visibility change together, so a closed danmu state
            // leaves the table GONE; the table is null before createPlayer and is then skipped.
            mediaController.setDanmuStatus(isOpen);
            if (danmuTable != null) {
                danmuTable.setVisibility(isOpen ? VISIBLE : GONE);
            }
        }
    };

    /**
     * Created lazily in hasStoragePermission; requestStoragePermission dereferences it directly,
     * so the snapshot button checks permission first.
     */
    public DynamicPermission dynamicPermission;

    /**
     * Created in the constructor for the thread running it; progressUpdater is posted and removed
     * on it.
     */
    public final Handler handler;
    /**
     * Runs about once per playback second while posted, feeding danmu the current second and
     * stopping playback at a positive duration override.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int currentPos = getMediaController().getCurrentPosition();
            // Integer division truncates, so a position of 3,450 ms gives second 3.
            int currentSecond = currentPos / 1000;

            // Schedules the next run at the start of the next whole second: at 3,450 ms the delay
            // is 4,000 - 3,450 = 550 ms, so runs stay aligned with second boundaries instead of
            // drifting.
            handler.postAtTime(progressUpdater, SystemClock.uptimeMillis() + (currentSecond + 1) * 1000 - currentPos);
            // The next run is already queued at this point, so stopProgressUpdater must come after
            // the post in order to cancel it. Swapping the two would leave the updater running.
            // Only a positive override stops playback here, and only on the exact second
            // that matches it.
            if (durationOverride > 0 && currentSecond == durationOverride) {
                stopProgressUpdater();
                videoView.stopPlayback();
            }

            // Runs after the stop check, so danmu for the override second is still shown;
            // setDanmus skips a second already handled.
            setDanmus(currentSecond);
        }
    };

    /**
     * constructor.
     *
     * @param context context.
     * @param isCard  true if card mode, false if not.
     */
    public VideoHostView(Context context, boolean isCard) {
        super(context);
        appContext = context;
        fullScreenActive = false;
        globalWatchPending = false;
        autoPlay = false;
        showLoading = true;
        ended = false;
        cardMode = isCard;

        // In restriction mode the background is fixed black; otherwise the colour comes from the
        // theme by resource id.
        if (QASDKEngine.isRestrictionMode()) {
            setBackgroundColor(QAResourceUtils.getColor("#000000"));
        } else {
            setBackgroundColor(PermissionUtils.getColor(context, 1896221821));

        }

        // The controller is built here, before the layout listener is added, so createPlayer
        // always finds mediaController when it binds it to the player.
        initViews();

        // Stays registered until onGlobalLayout sees a player or manages to create one, so
        // creation waits for the first layout with a visible, non-empty rect.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        handler = new Handler();
        initGestureDetector();
        // The back key leaves full screen only while it is active and only on ACTION_DOWN,
        // returning true to consume it; the full-screen entry methods request focus so that this
        // listener receives keys.
        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (fullScreenActive && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    exitFullScreen(view.getContext());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Children are added in drawing order: spinner, then the overlay holding the centre play
     * button and error panel, then the background-play panel. The controller is then inserted at
     * index 0 beneath them, and the views are stored in fields afterwards.
     */
    public final void initViews() {
        ProgressBar progress = new ProgressBar(getContext());
        progress.setVisibility(GONE);
        progress.setIndeterminateDrawable(getResources().getDrawable(1896351699));
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        addView(progress, progressParams);
        progressBar = progress;

        LinearLayout overlayLayout = new LinearLayout(getContext());
        overlayLayout.setGravity(Gravity.CENTER);
        LinearLayout centerButtonLayout = new LinearLayout(getContext());
        centerButtonLayout.setGravity(Gravity.CENTER);
        ImageView startView = new ImageView(getContext());
        ViewGroup.LayoutParams startViewLayout =
                new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startView.setLayoutParams(startViewLayout);
        // getStartDrawable is public, so a subclass can change the start icon; the tint below is
        // applied to whatever drawable it returns.
        startView.setImageResource(getStartDrawable());

        DrawableCompat.setTint(startView.getDrawable(), PermissionUtils.getColor(getContext(), 1896221326));

        startView.setScaleType(ImageView.ScaleType.CENTER);
        centerButtonLayout.addView(startView);
        // The user-paused flag is cleared before starting because applyPlayState skips auto play
        // while getUserPaused is true; without a player, startPlayback does nothing.
        centerButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                startPlayback();
            }
        });
        overlayLayout.addView(centerButtonLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Error panel with title and retry button; stays GONE until showErrorState, which also
        // hides the centre play layout.
        LinearLayout errorInfoHost = new LinearLayout(getContext());
        errorInfoHost.setOrientation(LinearLayout.VERTICAL);
        errorInfoHost.setGravity(Gravity.CENTER);
        TextView errorInfoTitle = new TextView(getContext());
        errorInfoTitle.setTextSize(14);
        errorInfoTitle.setPadding(0, 15, 0, 30);
        final int white = android.graphics.Color.WHITE;
        if (QASDKEngine.isRestrictionMode()) {
            errorInfoTitle.setTextColor(white);
        } else {
            errorInfoTitle.setTextColor(PermissionUtils.getColor(appContext, 1896221822));
        }

        errorInfoTitle.setGravity(Gravity.CENTER);
        errorInfoHost.addView(errorInfoTitle);
        Button errorInfoRetryButton = new Button(getContext());
        errorInfoRetryButton.setLayoutParams(startViewLayout);
        errorInfoRetryButton.setBackground(getResources().getDrawable(1896350169));
        errorInfoRetryButton.setTextSize(14);
        if (QASDKEngine.isRestrictionMode()) {
            errorInfoRetryButton.setTextColor(white);
        } else {
            errorInfoRetryButton.setTextColor(PermissionUtils.getColor(appContext, 1896221822));
        }
        errorInfoRetryButton.setGravity(Gravity.CENTER);
        errorInfoRetryButton.setPadding(15, 10, 15, 10);
        errorInfoRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                startPlayback();
            }
        });
        errorInfoHost.addView(errorInfoRetryButton);
        // The whole error panel is clickable too, so a tap beside the retry button retries the
        // same way.
        errorInfoHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                startPlayback();
            }
        });
        // Hidden until showErrorState; showPosterState hides it again.
        errorInfoHost.setVisibility(GONE);
        overlayLayout.addView(errorInfoHost, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams textParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER;

        addView(overlayLayout, textParams);

        FrameLayout.LayoutParams backPlayLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Background-play notice with title, message and dismiss button; hidden until the
        // controller's background-play button shows it.
        LinearLayout backPlayHost = new LinearLayout(getContext());
        backPlayHost.setOrientation(LinearLayout.VERTICAL);
        backPlayHost.setGravity(Gravity.CENTER);
        backPlayHost.setLayoutParams(backPlayLayoutParams);
        backPlayHost.setBackgroundColor(Color.parseColor("#DD5C5C5C"));
        addView(backPlayHost, textParams);

        final int secondTenSizeValue = 128;
        // The title's icon goes on the trailing side: right in right-to-left locales, left
        // otherwise.
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        TextView backPlayTitle = new TextView(getContext());
        backPlayTitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        backPlayTitle.setTextSize(14);
        Drawable rightOrLeftDrawable = ResourcesCompat.getDrawable(getResources(), 1896351338, null);
        if (isRtl) {
            backPlayTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rightOrLeftDrawable, null);
        } else {
            backPlayTitle.setCompoundDrawablesWithIntrinsicBounds(rightOrLeftDrawable, null, null, null);
        }
        backPlayTitle.setPadding(secondTenSizeValue / 4, 0, 0, secondTenSizeValue / 4);
        backPlayTitle.setText(1897006419);
        backPlayTitle.setPadding(0, 15, 0, 15);
        backPlayTitle.setTextColor(0xFFFFFFFF);
        backPlayTitle.setGravity(Gravity.CENTER);
        backPlayHost.addView(backPlayTitle);
        FrameLayout.LayoutParams backPlayMessageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backPlayMessageParams.leftMargin = secondTenSizeValue;
        backPlayMessageParams.rightMargin = secondTenSizeValue;
        TextView backPlayMessage = new TextView(getContext());

        backPlayMessage.setTextSize(14);
        backPlayMessage.setPadding(secondTenSizeValue, 0, 0, secondTenSizeValue);
        backPlayMessage.setText(1897005604);
        backPlayMessage.setPadding(0, 15, 0, 15);
        backPlayMessage.setTextColor(0xFFFFFFFF);
        backPlayMessage.setGravity(Gravity.CENTER);


        backPlayMessage.setLayoutParams(backPlayMessageParams);
        backPlayHost.addView(backPlayMessage);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Button backPlayButton = new Button(getContext());
        backPlayButton.setLayoutParams(buttonParams);
        backPlayButton.setBackground(getResources().getDrawable(1896350169));
        backPlayButton.setTextSize(14);
        backPlayButton.setAllCaps(false);
        backPlayButton.setText(1897006554);
        backPlayButton.setTextColor(0xFFFFFFFF);
        backPlayButton.setGravity(Gravity.CENTER);
        backPlayButton.setPadding(15, 10, 15, 10);
        // Dismissing the notice clears bgPlayActive, which isBgPlayActive reports.
        backPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgPlayActive = false;
                backPlayHost.setVisibility(GONE);
            }
        });
        backPlayHost.addView(backPlayButton);
        backPlayHost.setVisibility(GONE);

        centerPlayButton = startView;
        centerPlayLayout = centerButtonLayout;
        retryButton = errorInfoRetryButton;
        titleView = errorInfoTitle;
        errorLayout = errorInfoHost;
        this.overlayLayout = overlayLayout;

        // Created with cardMode so the controller can use its small layout; createMediaController
        // adds it at index 0, beneath the views added above.
        final VideoController mediaController = createMediaController(cardMode);
        // The mute button flips the player's mute state and passes it to setMutedValue so the
        // component's muted attribute follows; the handler dereferences videoView, so it needs a
        // created player.
        mediaController.setVolumeChangeListener(new VideoController.VolumeChangeListener() {
            @Override
            public void onChange() {
                if (videoView.getMuted()) {
                    videoView.setMuted(false);
                    mediaController.onLoadingStarted();
                    setMutedValue(false);
                } else {
                    videoView.setMuted(true);
                    mediaController.toggleFullScreen();
                    setMutedValue(true);
                }
            }
        });

        // One button toggles both ways: it leaves full screen when active and otherwise enters it
        // with the videoOrientation mode.
        mediaController.setFullScreenChangeListener(new VideoController.FullScreenChangeListener() {
            @Override
            public void onChange() {
                if (fullScreenActive) {
                    exitFullScreen(VideoHostView.this.getContext());
                } else {
                    enterFullScreenInternal(VideoHostView.this.getContext(), videoOrientation);
                }
            }
        });

        // hasStoragePermission runs first and creates dynamicPermission, which
        // requestStoragePermission then uses without a null check.
        mediaController.setSnapshotChangeListener(new VideoController.SnapshotChangeListener() {
            @Override
            public void onChange() {
                if (hasStoragePermission()) {
                    takeSnapshot();
                } else {
                    requestStoragePermission();
                }
            }
        });

        // Shows the notice and records it in bgPlayActive.
        mediaController.setBgPlayerChangeListener(new VideoController.BgPlayerChangeListener() {
            @Override
            public void onChange() {
                backPlayHost.setVisibility(VISIBLE);
                bgPlayActive = true;
            }
        });

        // Seek events from the controller's bar are relayed to the seeking and seeked listeners
        // when they are set.
        mediaController.setOnSeekBarChangeListener(new VideoController.SeekBarChangeListener() {
            @Override
            public void onSeeked(int pos) {
                if (seekedListener != null) {
                    seekedListener.onSeeked(pos);
                }
            }

            @Override
            public void onSeeking(int pos) {
                if (seekingListener != null) {
                    seekingListener.onSeeking(pos);
                }
            }
        });

        mediaController.setExitFullChangeListener(new VideoController.ExitFullChangeListener() {
            @Override
            public void onChange() {
                exitFullScreen(VideoHostView.this.getContext());
            }
        });

        // Each change of controller visibility fires a "controlstoggle" event carrying {show:
        // status}.
        mediaController.setControlsStatusListener(new VideoController.ControlsStatusListener() {
            @Override
            public void onControlsVisibilityChanged(boolean status) {
                Map param = new HashMap();
                param.put("show", status);
                videoComponent.fireEvent("controlstoggle", param);
            }
        });


        this.mediaController = mediaController;
    }

    /**
     * The detector receives events only when gestureEnabled is true, in onTouchEvent.
     */
    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(appContext, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap toggles the controls only when the video is not playing.
                if (!isVideoPlaying()) {
                    toggleControlsVisibility();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles play and pause and records it as a user action, so
                // applyPlayState will not restart a video paused this way.
                if (isVideoPlaying()) {
                    setUserPaused(true);
                    pauseVideo();
                } else {
                    setUserPaused(false);
                    startPlayback();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Called for the events inside a double tap; each one sets the controller's hide
                // delay to 3000.
                mediaController.setControllerHideDelay(3000);
                return true;
            }
        });
    }

    public final void toggleControlsVisibility() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * getRootView is read at call time, so the listeners go to the root of the current hierarchy;
     * an early return when already registered prevents duplicates.
     */
    public final void addRootListeners() {
        if (observedRootView != null) {
            return;
        }
        View rootView = getRootView();
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnScrollChangedListener(rootScrollListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener);
        observedRootView = rootView;
    }

    /**
     * Removes from the stored root rather than calling getRootView again, which after detaching
     * may give a different view.
     */
    public final void removeRootListeners() {
        if (observedRootView == null) {
            return;
        }
        observedRootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
        observedRootView.getViewTreeObserver().removeOnScrollChangedListener(rootScrollListener);
        observedRootView = null;
    }

    /**
     * Both the component's auto-rotation attribute and the system auto-rotate setting must be on;
     * without a component it is false.
     */
    public final boolean isAutoRotationEnabled() {
        final Video videoComp = (Video) getComponent();
        return videoComp != null && videoComp.isAutoRotationEnabled() && videoComp.isSystemAutoRotationEnabled(getContext());
    }

    /**
     * Priority: auto rotation first (angle 90 gives reverse landscape, otherwise landscape), then
     * a fixed direction, then the mode string, then the view's aspect ratio. Example: no
     * direction, mode null, player view 1080 by 1920 gives ratio 0.5625, so portrait.
     */
    public final int computeOrientation(String fullScreenMode) {
        int videoOrientation;
        if (isAutoRotationEnabled()) {
            if (autoRotationAngle == 90) {
                videoOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                videoOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            if (direction == -90) {
                videoOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (direction == 0) {
                videoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (direction == 90) {
                videoOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else { // no fixed direction: follow the requested mode, then the video size
                if ("portrait".equals(fullScreenMode)) {
                    videoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if ("landscape".equals(fullScreenMode)) {
                    videoOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (getVideoRatio() < 1.0f) {
                    videoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    videoOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
        }
        return videoOrientation;
    }

    /**
     * Uses the player view's laid-out size from getVideoWidth and getVideoHeight, not the decoded
     * size from getVW and getVH; with either side 0 it returns 0, which computeOrientation treats
     * as portrait.
     */
    private float getVideoRatio() {
        float videoRatio;
        int vw = getVideoWidth();
        int vh = getVideoHeight();
        if (vw == 0 || vh == 0) {
            videoRatio = 0.0f;
        } else {
            videoRatio = (float) vw / vh;
        }
        return videoRatio;
    }

    /**
     * A rotation of 180 mirrors the centre play icon for right-to-left layouts; any other
     * direction string resets it to 0.
     */
    public final void applyViewDirection(String layoutDirection) {
        if (centerPlayButton == null) {
            return;
        }
        if ("rtl".equals(layoutDirection)) {
            centerPlayButton.setRotation(180);
        } else {
            centerPlayButton.setRotation(0);
        }
    }

    /**
     * Shows the danmu items for one playback second, at most once per second: the manager's stored
     * position is compared and updated first, so a second call in second 12 returns before
     * querying. It relies on danmuTable, which createPlayer creates.
     */
    private void setDanmus(int currentTimeSecond) {
        if (danmuManager == null || !danmuManager.isDanmuEnabled()) {
            return;
        }

        if (danmuManager.getCurrentPosition() == currentTimeSecond) {
            return;
        }
        danmuManager.setCurrentPosition(currentTimeSecond);

        List<ColorStyle2> danmuList = danmuManager.getDanmuItems(currentTimeSecond);

        if (danmuList == null || danmuList.isEmpty()) {
            return;
        }

        for (ColorStyle2 item : danmuList) {
            danmuTable.showDanmu(item);
        }
    }

    /**
     * Keeps the field and the component's muted attribute in step; without a component only the
     * field changes.
     */
    private void setMutedValue(boolean muted) {
        this.mutedValue = muted;
        if (videoComponent != null) {
            this.videoComponent.changeMutedValue(this.mutedValue);
        }
    }

    /**
     * Restores window chrome after full screen. A hidden navigation bar gives immersive mode;
     * otherwise a fit-screen page gets the full-screen flag; otherwise a visible status bar (null
     * counts as visible) with no window margin leaves immersive mode, and the rest get a
     * transparent status bar.
     */
    private void setStatusBarVisibility(Activity activity) {
        if (activity == null || displayConfig == null) {
            return;
        }
        final Boolean visible = displayConfig.getStatusBarVisible();
        Boolean mStatusBarVisible = true;
        if (visible != null) {
            mStatusBarVisible = visible;
        }
        final boolean isNavigationBarVisible = displayConfig.isNavigationBarVisible();
        if (!isNavigationBarVisible) {
            FullScreenUtils.enableImmersiveModeCompat(appContext);
        } else if (displayConfig.isFitScreenApplied()) {
            FullScreenUtils.addFullScreenFlag(appContext);
        } else {
            if (mStatusBarVisible && !QAViewUtils.hasWindowMargin()) {
                FullScreenUtils.exitImmersiveModeCompat(appContext);
            } else {
                FullScreenUtils.setTransparentStatusBar(appContext);
            }
        }
    }

    /**
     * Keep the screen on while playing, release it in the other player states.
     *
     * @param state player state.
     */
    public void updateKeepScreenOn(int state) {
        // Nothing happens when the context does not lead to an activity.
        Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext()));
        if (activity == null) {
            return;
        }
        // States 6 and 7 add FLAG_KEEP_SCREEN_ON and states -1, 1, 4, 5 and 8 clear it; other
        // values leave the window unchanged. The callers below pass fixed codes, so
        // onPlaybackCompleteWithPoster (7) adds it and onPlaybackPause (8) clears it.
        switch (state) {
            case -1:
            case 1:
            case 4:
            case 5:
            case 8:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 6:
            case 7:
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
        }
    }

    /**
     * Show player loading state.
     */
    public void showLoadingIndicator() {
        // The overlay is hidden even when showLoading is false, so with loading turned off nothing
        // covers the player while it loads.
        overlayLayout.setVisibility(GONE);
        if (showLoading) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Hide loading, center button and poster.
     */
    public void hideOverlays() {
        // Leaves the error panel's visibility as it was; it stays hidden with the overlay until
        // showErrorState or showPosterState shows the overlay.
        progressBar.setVisibility(GONE);
        overlayLayout.setVisibility(GONE);
        if (posterView != null) {
            posterView.setVisibility(GONE);
        }
    }

    /**
     * Reset state to default to avoid showing unexpected views.
     */
    public void resetOverlays() {
        // Does the same as hideOverlays.
        progressBar.setVisibility(GONE);
        overlayLayout.setVisibility(GONE);
        if (posterView != null) {
            posterView.setVisibility(GONE);
        }
    }

    /**
     * Show to player pause state.
     */
    public void onPlaybackPause() {
        // Stores the current position on the component, clears the keep-screen-on flag and removes
        // the pending updater so danmu and the duration check stop while paused.
        mediaController.setControllerHideDelay(0);
        videoComponent.setLastPosition(getCurrentPosition());
        updateKeepScreenOn(8);
        stopProgressUpdater();
    }

    /**
     * Unlike onPlaybackPause, this hides the controller and leaves the updater as it is.
     */
    public void onPlaybackStopped() {
        updateKeepScreenOn(8);
        mediaController.hide();
        videoComponent.setLastPosition(getCurrentPosition());
    }

    public void onPlaybackCompleteWithPoster() {
        // Hides spinner, overlay and poster, shows the watermark and controller, keeps the screen
        // on and posts the updater again; pause, error and completion each remove the updater.
        progressBar.setVisibility(GONE);
        overlayLayout.setVisibility(GONE);
        if (posterView != null) {
            posterView.setVisibility(GONE);
        }
        if (watermarkView != null) {
            watermarkView.setVisibility(VISIBLE);
        }
        updateKeepScreenOn(7);
        mediaController.show();
        videoComponent.setPreIsInPlayingState(false);
        postProgressUpdater();
    }

    public void onPlaybackEnded() {
        // Marks the end for canHandleGesture and keeps the overlay and spinner hidden.
        ended = true;
        updateKeepScreenOn(6);
        overlayLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    public void onBuffering() {
        updateKeepScreenOn(5);
        overlayLayout.setVisibility(GONE);
        if (showLoading) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the poster and centre button, clears the keep-screen-on flag and hides the controller
     * when there is one.
     */
    public void resetToPoster() {
        showPosterState();
        updateKeepScreenOn(1);
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    public void showErrorState(int lastPosition) {
        // Full screen is left first so that the error panel appears in the normal layout.
        if (fullScreenActive) {
            exitFullScreenIfNeeded();
        }
        updateKeepScreenOn(-1);
        overlayLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        centerPlayLayout.setVisibility(GONE);
        // Title and button text are set on each call from resource ids, so they follow the current
        // locale resources.
        titleView.setText(1897007210);
        Resources resources = getContext().getResources();
        String retryStr = resources.getString(1897005734);
        retryButton.setText(retryStr);
        errorLayout.setVisibility(VISIBLE);
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
        if (watermarkView != null) {
            watermarkView.setVisibility(GONE);
        }
        // Only a positive position is stored, so 0 or -1 keeps the position the component already
        // had.
        if (lastPosition > 0) {
            videoComponent.setLastPosition(lastPosition);
        }
        // The updater stops, so no danmu or duration check runs while the error shows.
        stopProgressUpdater();
    }

    public void showCompletedState() {
        updateKeepScreenOn(4);
        overlayLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        // The controller gets hide delay 0 and its completion call; the poster returns and the
        // watermark hides.
        mediaController.setControllerHideDelay(0);
        mediaController.onCompleted();
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
        if (watermarkView != null) {
            watermarkView.setVisibility(GONE);
        }
        stopProgressUpdater();
    }

    /**
     * In card mode the centre button keeps the icon set in initViews; otherwise it switches to
     * another resource icon.
     */
    public final void showPosterState() {
        overlayLayout.setVisibility(VISIBLE);

        if (!cardMode) {
            centerPlayButton.setImageResource(1896351393);
        }
        centerPlayLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
        if (watermarkView != null) {
            watermarkView.setVisibility(GONE);
        }
    }

    /**
     * Runs the updater on the handler's next turn, after which it reschedules itself on second
     * boundaries.
     */
    public void postProgressUpdater() {
        handler.post(progressUpdater);
    }

    /**
     * Notify the waiting listener.
     *
     * @param url value passed to the listener.
     */
    public void notifySourceChanged(String url) {
        // Nothing happens until setOnWaitingListener has set a listener.
        if (sourceChangedListener != null) {
            sourceChangedListener.onSourceChanged(url);
        }
    }

    public void stopProgressUpdater() {
        // Removes every pending post of the updater, which also ends its self-rescheduling chain.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Gestures pass through when canHandleGesture is false, unless full screen is active. The
     * handler is created on first use with any pending rotation, and its result replaces the
     * incoming one.
     */
    public boolean handleGesture(MotionEvent event, boolean isHandled) {
        if (!canHandleGesture() && !isFullScreenActive()) {
            return isHandled;
        }
        if (gestureHandler == null) {
            gestureHandler = new VideoGestureHandler(this, cardMode);
            if (pendingRotation != null) {
                gestureHandler.setOrientationAngle(pendingRotation);
                pendingRotation = null;
            }
            gestureHandler.attach(this);
        }
        return gestureHandler.handleTouch(event);
    }

    /**
     * Returns false without a component, while lazy creation is set, or until playback has ended.
     * It then walks up from the parent component's host view to the nearest ScrollView or
     * RecyclerView, or to the last ViewGroup ancestor.
     */
    public final boolean canHandleGesture() {
        if (videoComponent == null || !ended || lazyCreate) {
            return false;
        }
        // find the nearest scrolling ancestor
        ViewGroup parent = ActivityUtils.castTo(videoComponent.getParent().getHostView(), ViewGroup.class, true);
        boolean isGestureConflict = false;
        while (!(parent instanceof ScrollView) && !(parent instanceof RecyclerView) && parent.getParent() instanceof ViewGroup) {
            parent = ActivityUtils.castTo(parent.getParent(), ViewGroup.class, true);
        }
        // A ScrollView conflicts only when its first child is taller than itself: content measured
        // at 2400 in a 1800-high scroll view can scroll, so the gesture is left to it.
        if (parent instanceof ScrollView && parent.getChildCount() > 0) {
            int scrollHeight = parent.getChildAt(0).getMeasuredHeight();
            int parentHeight = parent.getMeasuredHeight();
            isGestureConflict = scrollHeight > parentHeight;
        }

        if (isGestureConflict) {
            return false; // has scrollable parent, let parent scroll vertically
        }
        if (parent instanceof RecyclerView) {
            return false; // has recyclerview parent, let recyclerview to gesture scroll
        }
        return true;
    }

    /**
     * Maps CSS-like object-fit keywords to ImageView scale types; null and unknown values fall
     * back to CENTER_CROP, the same as "cover".
     */
    public final ImageView.ScaleType toScaleType(String value) {
        ImageView.ScaleType type;
        if ("fill".equals(value)) {
            type = ImageView.ScaleType.FIT_XY;
        } else if ("cover".equals(value)) {
            type = ImageView.ScaleType.CENTER_CROP;
        } else if ("none".equals(value)) {
            type = ImageView.ScaleType.CENTER;
        } else if ("scale-down".equals(value)) {
            type = ImageView.ScaleType.CENTER_INSIDE;
        } else if ("contain".equals(value)) {
            type = ImageView.ScaleType.FIT_CENTER;
        } else {
            // default value
            type = ImageView.ScaleType.CENTER_CROP;
        }
        return type;
    }

    public void setControlsShown(boolean controlsShown) {
        if (this.controlsShown == controlsShown) {
            return;
        }
        // The value is stored before the view check, so a value set before the views exist is
        // kept.
        this.controlsShown = controlsShown;
        if (overlayLayout == null || mediaController == null) {
            return; // not create yet
        }
        if (controlsShown) {
            // The overlay returns only when a player exists and is not playing, so showing the
            // controls does not cover running video.
            if (videoView != null && !videoView.isPlaying()) {
                overlayLayout.setVisibility(VISIBLE);
            }
            mediaController.setCanShow(true);
            mediaController.setControllerHideDelay(0);
        } else {
            overlayLayout.setVisibility(GONE);
            // setCanShow(false) keeps the controller from reappearing after it is hidden here.
            mediaController.setCanShow(false);
            mediaController.hide();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Root listeners belong to the window hierarchy, so they are added on attach and removed
        // on detach while autoStopLength keeps its value across both.
        super.onAttachedToWindow();
        // add when need content auto stop
        if (autoStopLength >= 0) {
            // The root listeners are registered again whenever an auto-stop length is
            // set.
            addRootListeners();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // autoStopLength is kept, so a later attach registers the listeners again.
        removeRootListeners();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The global watch is switched on at the first size change after leaving full screen, once
        // the layout has settled at its new size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (globalWatchPending) {
            AppearanceHelper.setsGlobalWatch(true);
            globalWatchPending = false;
        }
    }

    @Override
    public ComponentTouchListener getGesture() {
        return this.gesture;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The default result comes from super and may be replaced below.
        boolean result = super.onTouchEvent(ev);
        if (videoView != null) {
            final int state = videoView.getCurrentState();

            // States -1 and 5 skip gesture handling and the control toggle.
            if (state != -1 && state != 5) {
                result = handleGesture(ev, result);
                if (gestureEnabled && gestureDetector != null) {
                    gestureDetector.onTouchEvent(ev);
                }

                // A touch down toggles the controls except in states 8, 1 and 4.
                if (ev.getAction() == MotionEvent.ACTION_DOWN
                        && state != 8
                        && state != 1
                        && state != 4) {
                    toggleControlsVisibility();
                }
            }
        }
        // An intercepting component listener makes this view consume the event whatever the result
        // above.
        if (gesture != null && gesture.isInterceptingTouch()) {
            return true;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first; the component touch listener then sees every event, and the
        // dispatch result is returned unchanged.
        boolean superRet = super.dispatchTouchEvent(ev);
        if (gesture != null) {
            gesture.onTouch(ev);
        }
        return superRet;
    }

    @Override
    public void onBrightnessChange(float prev, float now) {
        // One observer at a time: later brightness changes return here until the observer has
        // removed itself.
        if (brightnessObserved) {
            return;
        }
        ScreenBrightnessUtil.registerObserver(getContext(), new ScreenBrightnessUtil.BrightnessObserver() {
            @Override
            public void onBrightnessChanged(boolean selfChange) {
                Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext()));
                if (activity == null) {
                    return;
                }
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                // When system brightness changes and the window still has its own brightness, the
                // window goes back to following the system setting and the observer is removed so
                // that a later gesture can register a new one.
                if (layoutParams.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                    layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    activity.getWindow().setAttributes(layoutParams);
                    ScreenBrightnessUtil.unregisterObserver(getContext(), this);
                    brightnessObserved = false;
                }
            }
        });
        brightnessObserved = true;
    }

    @Override
    public QAComponent getComponent() {
        return this.videoComponent;
    }

    @Override
    public void setComponent(QAComponent component) {
        // Components that are not Video are ignored and the previous one stays.
        if (component instanceof Video) {
            this.videoComponent = (Video) component;
        }
    }

    /**
     * Create the player once the view becomes visible.
     */
    @Override
    public void onGlobalLayout() {
        // createPlayerIfVisible is also true when a player already exists, so the listener is
        // removed at the first layout after creation.
        boolean result = createPlayerIfVisible();
        if (result) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Get the video url host.
     *
     * @return url.
     */
    public Uri getVideoHostUri() {
        return videoUri;
    }

    /**
     * Create the player when the view is visible.
     *
     * @return true if the player exists.
     */
    public boolean createPlayerIfVisible() {
        // Starts true so that an existing player counts as shown; it becomes false only when
        // creation is needed but the view has no visible, non-empty global rect, for example while
        // scrolled off screen.
        boolean isVideoShow = true;
        Rect lBounds = new Rect();
        if (videoView == null) {
            if (getGlobalVisibleRect(lBounds) && !lBounds.isEmpty()) {
                createPlayer();
            } else {
                isVideoShow = false;
            }
        }
        return isVideoShow;
    }

    /**
     * Synchronized and guarded by the null check, so a second call after creation does nothing.
     * When the registry has no image creator it returns after binding the controller but before
     * assigning videoView, which then stays null.
     */
    public final synchronized void createPlayer() {
        if (videoView == null) {
            Context context = getContext();
            final FastVideoView playerView = createVideoView(context);
            playerView.setMediaController(this.mediaController);
            this.mediaController.setMediaPlayer(playerView);

            ImageViewCreator imageViewCreator = ComponentModuleRegistry.getInstance().getConfigStore();
            if (imageViewCreator == null) {
                return;
            }
            //添加弹幕
            View danmuView = createDanmuView();
            // Each insert at index 0 pushes the earlier ones up, ending with player, poster,
            // watermark, danmu, then the controller and the views from initViews.
            VideoHostView.this.addView(danmuView, DEFAULT_MODE);
            //添加水印
            View watermarkView = createWatermarkView();
            VideoHostView.this.addView(watermarkView, DEFAULT_MODE);

            ImageView videoPosterView = imageViewCreator.create(context);
            videoPosterView.setVisibility(GONE);
            FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoPosterView.setLayoutParams(posterParams);
            VideoHostView.this.addView(videoPosterView, DEFAULT_MODE);
            posterView = videoPosterView;

            //播放组件
            FrameLayout.LayoutParams videoPlayerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoPlayerParams.gravity = Gravity.CENTER;
            playerView.setLayoutParams(videoPlayerParams);
            VideoHostView.this.addView(playerView, DEFAULT_MODE);
            // Listeners and settings stored by the setters before creation are handed to the new
            // player here, so the setter order does not matter.
            playerView.setOnErrorListener(onErrorListener);

            playerView.setOnPreparedListener(preparedListener);
            playerView.setOnCompletionListener(completionListener);
            playerView.setOnStartListener(startListener);
            playerView.setOnPauseListener(pauseListener);
            playerView.setOnPlayingListener(playingListener);
            playerView.setOnTimeUpdateListener(timeUpdateListener);
            playerView.setOnPreparingListener(preparingListener);
            playerView.setOnIdleListener(idleListener);
            playerView.setMuted(mutedValue);
            playerView.setPlayCount(playCount);
            playerView.setOnEnterPictureInPictureListener(enterPipListener);
            playerView.setOnLeavePictureInPictureListener(leavePipListener);
            playerView.setOnRenderedFirstFrameListener(renderedFirstFrameListener);
            // The controller's state follows the stored mute value through the same pair of calls
            // that setMuted makes.
            if (mediaController != null) {
                if (mutedValue) {
                    mediaController.toggleFullScreen();
                } else {
                    mediaController.onLoadingStarted();
                }
            }
            // videoView is assigned after the listeners, so methods that check it see a fully
            // wired player.
            videoView = playerView;

            // The duration is truncated to whole seconds, and once it is known the override is
            // capped at that value. Example: a 95,800 ms video gives 95, so an override of 120
            // becomes 95.
            videoDurationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration());
            if (durationOverride <= 0) {
                stopProgressUpdater();
                videoView.stopPlayback();
            }

            if (videoDurationSeconds > 0 && durationOverride > videoDurationSeconds) {
                durationOverride = videoDurationSeconds;
            }
        }

    }

    /**
     * Create video controller.
     *
     * @param smallMode small mode.
     * @return controller.
     */
    public VideoController createMediaController(boolean smallMode) {
        // Starts hidden and goes to index 0, beneath the spinner and overlays; public, so a
        // subclass can return its own controller.
        MediaController mcontroller = new MediaController(getContext(), true, smallMode);
        mcontroller.setVisibility(GONE);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mcontroller.setLayoutParams(layoutParams);
        addView(mcontroller, 0);
        return mcontroller;
    }

    /**
     * Create video player instance.
     *
     * @param context context.
     * @return player instance.
     */
    public FastVideoView createVideoView(Context context) {
        // The host is passed to the player, which calls back into it for state changes.
        return new FastVideoView(context, this);
    }

    public final View createWatermarkView() {
        // An existing watermark is returned, so setWatermark and createPlayer share one view.
        if (watermarkView != null) {
            return watermarkView;
        }
        ImageViewCreator imageViewCreator = ComponentModuleRegistry.getInstance().getConfigStore();
        if (imageViewCreator == null) {
            return null;
        }
        ImageView imageView = imageViewCreator.create(getContext());
        imageView.setVisibility(GONE);
        // Size and position come from the stored fields, so values set before creation take
        // effect; the view stays GONE until playback shows it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(watermarkWidth, watermarkHeight);
        imageView.setX(watermarkX);
        imageView.setY(watermarkY);
        imageView.setLayoutParams(layoutParams);
        watermarkView = imageView;
        return imageView;
    }

    public View createDanmuView() {

        // A new table is made on each call; its visibility follows the manager's enabled state,
        // and the controller's danmu button is bound to the manager. Without a manager the table
        // keeps its default visibility.
        danmuTable = new DanmuTable(getContext());
        danmuTable.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (danmuManager != null) {
            danmuTable.setVisibility(danmuManager.isDanmuEnabled() ? View.VISIBLE : View.GONE);
            mediaController.setOnDanmuButtonClickEvent(danmuManager);
        }
        return danmuTable;
    }

    /**
     * Handle the request result of dynamic permission requests.
     *
     * @param isAgree true if agree, false if not.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        new StringBuilder().append("onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
        // Agreement goes straight to takeSnapshot, which on older platforms still checks the
        // runtime storage permission.
        if (isAgree) {
            takeSnapshot();
        } else {
            showNoPermissionToast();
        }
    }

    /**
     * Handle the permission callback.
     *
     * @param requestCode  request code.
     * @param permissions  permission list.
     * @param grantResults grant result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        new StringBuilder().append("onRequestPermissionsResult(),requestCode = ").append(requestCode);
        // Only the first result counts, and 0 is PackageManager.PERMISSION_GRANTED; an empty array
        // counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == 0;
        // Only request code 41, the code requestWritePermission uses, is handled; other codes are
        // ignored, including the forwarding below.
        if (41 == requestCode) {
            if (granted) {
                takeSnapshot();
            } else {
                showNoPermissionToast();
            }
            PermissionUtils2.handlePermissionsResult(videoComponent.getInstance(), permissions, grantResults);
        }
    }

    public final void showNoPermissionToast() {
        // The toast is shown on the activity found from the view's context.
        Toast.makeText(FullScreenUtils.getActivity(getContext()),
                "There is no permission,Please allow permission from settings", Toast.LENGTH_LONG).show();
        Log.i(TAG, "there is no permission");
    }

    public void requestStoragePermissionIfNeeded() {
        // Unlike requestStoragePermission, this does nothing when dynamicPermission has not been
        // created.
        if (dynamicPermission != null) {
            dynamicPermission.requestDynamicPermission(videoComponent.getInstance(), this, "WRITE_EXTERNAL_STORAGE");
        }
    }

    public void requestStoragePermission() {
        dynamicPermission.requestDynamicPermission(videoComponent.getInstance(), this, "WRITE_EXTERNAL_STORAGE");
    }

    public boolean hasStoragePermission() {
        boolean havePermission = false;
        // Only FastSDKInstance components are checked, against their package name; any other
        // instance gives false without creating dynamicPermission.
        QASDKInstance instance = videoComponent.getInstance();
        if (instance instanceof FastSDKInstance) {
            final String appFolder = ((FastSDKInstance) instance).getPackageInfo().getPackageName();

            if (dynamicPermission == null) {
                dynamicPermission = new DynamicPermission(getContext());
            }

            havePermission = dynamicPermission.checkPermission(appFolder, "WRITE_EXTERNAL_STORAGE");
        }
        return havePermission;
    }

    public final void captureSnapshot() {
        // Three failures end with a log and toast: no frame bitmap, an empty storage path, or an
        // empty result from compression.
        Bitmap bitmap = getVideoView().getBitmap();
        if (bitmap == null) {
            Log.i(TAG, "snapshot failed200");
            Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "snapshot failed200", Toast.LENGTH_LONG).show();
            return;
        }

        String basePath = videoComponent.getSnapshotStoragePath();
        if (TextUtils.isEmpty(basePath)) {
            Log.i(TAG, "snapshot failed200");
            Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "snapshot failed200", Toast.LENGTH_LONG).show();
            return;
        }
        String prefixName = getVideoTitle();
        // The title prefixes the file name, so title "Trip" gives "Trip-<millis>.jpg" and an empty
        // title gives "snapshot-<millis>.jpg"; quality 1.0 is passed to the compressor.
        prefixName = TextUtils.isEmpty(prefixName) ? "snapshot" : prefixName;
        long timestamp = System.currentTimeMillis();
        String fillName = prefixName + "-" + timestamp + ".jpg";
        String path = videoComponent.compressBitampIntoFile(bitmap, basePath, fillName, "jpg", 1.0f);
        if (TextUtils.isEmpty(path)) {
            Log.i(TAG, "Failed to save snapshot300");
            Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "Failed to save snapshot300", Toast.LENGTH_LONG).show();
            return;
        }

        if (path != null) {
            saveSnapshotFile(path);
        }
    }

    public void startPlayback() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pauseVideo() {
        // The component's hash is recorded with the codec manager even when no player exists.
        if (videoView != null) {
            videoView.pause();
        }
        VideoCodecManager.getInstance().setHash(videoComponent.hashCode());
    }

    public void resumePlayer() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void exitFullScreenIfNeeded() {
        // Needs a player; exitFullScreen itself does nothing unless full screen is active.
        if (videoView != null) {
            exitFullScreen(getContext());
        }
    }

    public void destroy() {
        // The root listeners are removed too, so a destroyed view stops pausing on scroll.
        if (videoView != null) {
            videoView.destroy();
        }
        removeRootListeners();
    }

    /**
     * Load video url, and play.
     */
    public void prepareAndPlay() {
        // Background audio is paused first so the two do not play together.
        pauseBackgroundAudio();

        if (videoView == null) {
            createPlayer();
        }

        if (videoUri != null) {
            // The same URI resumes only in states -1 and 1; other states keep the player as it is.
            if (videoUri.equals(videoView.getTextureVideoURI())) {
                int currentPlayState = videoView.getCurrentState();
                if (currentPlayState == -1 || currentPlayState == 1) {
                    resumePlayer();
                }
            } else {
                // While the activity is paused the URI is not set, so loading waits for a later
                // call.
                if (!videoComponent.isActivityPaused()) {
                    videoView.setVideoURI(videoUri);
                }

                int currentPlayState = videoView.getCurrentState();
                // State 1 after setting the URI marks the component to play when the surface
                // becomes available, as onSurfaceAvailable checks.
                if (currentPlayState == 1) {
                    videoComponent.setPreIsInPlayingState(true);
                }
            }
        }
    }

    public final void pauseBackgroundAudio() {
        // Without a service nothing is paused; with one, "pause.audio" is sent only when the
        // background-audio feature is on.
        LiteGameService service = ServiceLocator.getInstance().getImageLoader();
        if (service == null) {
            return;
        }
        if (FeatureConfigManager.getInstance().isBackgroundAudioEnabled()) {
            service.loadGame(appContext, "pause.audio");
        }
    }

    public final void exitFullScreen(Context context) {
        // The surface is kept and the half-screen state marked before the root component decides;
        // a refusal returns with fullScreenActive still true.
        if (fullScreenActive) {
            videoView.setShouldReleaseSurface(false);
            if (null != HalfScreenManager.getInstance()){
                HalfScreenManager.getInstance().setFullScreenState(HalfScreenManager.FullScreenState.EXITING_FULL_SCREEN);
            }
            boolean ret = getComponent().getRootComponent().exitFullscreen();
            if (!ret) { // it is not allowed
                return;
            }
            toggleDanmuButton();
            if (fullScreenHost != null) {
                fullScreenHost.onFullScreenChanged(false, false);
            }
            notifyFullScreenChanged(false, false);
            fullScreenActive = false;
            // The next size change turns the global watch back on.
            globalWatchPending = true;
            Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(context));
            if (activity == null) {
                return;
            }

            // A full-screen page that is not fit-screen gets FLAG_FULLSCREEN back and skips the
            // cutout and status-bar steps.
            if (displayConfig.isFullScreen() && !displayConfig.isFitScreenApplied()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
            // Cutout mode 1 is restored only when both notch checks hold, mirroring the 0 that
            // enterFullScreenMode sets.
            if (DisplayCutoutUtils.hasHuaweiNotch(activity) && DisplayCutoutUtils.isNotchDisabled(activity)) {
                DisplayCutoutUtils.setActivityDisplayCutoutMode(activity, 1);
            }
            setStatusBarVisibility(activity);
        }
    }

    /**
     * Full screen mode.
     *
     * @param type full screen mode type, such as portrait or landscape.
     */
    public void enterFullScreenWithType(String type) {
        enterFullScreenInternal(getContext(), type);
    }

    public final void enterFullScreenInternal(Context context, String openType) {
        // Outside NORMAL execution mode, with card full screen allowed, the mode string goes to
        // the root component unchanged; otherwise it is turned into an activity orientation first.
        if (ComponentModuleRegistry.ExecutionMode.NORMAL != ComponentModuleRegistry.getExecutionMode() && cardFullScreenAllowed) {
            enterCardFullScreen(context, openType);
        } else {
            enterFullScreenMode(context, computeOrientation(openType));
        }
    }

    public final void enterCardFullScreen(Context context, String openType) {

        // The orientation is recorded even when entering is later refused.
        Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(context));
        if (activity != null) {
            originOrientation = activity.getRequestedOrientation();
        }

        // Nothing happens while already full screen or without a player; unlike
        // enterFullScreenMode, no half-screen state or cutout mode is set.
        if (!fullScreenActive && videoView != null) {
            videoView.setShouldReleaseSurface(false); // keep surface for card fullscreen
            boolean ret = getComponent().getRootComponent().enterCardFullScreen(getComponent(), openType);
            if (!ret) { // it is not allowed
                return;
            }
            notifyTouchStart();
            // Focus in touch mode lets the back-key listener from the constructor receive the key
            // that leaves full screen.
            this.setFocusableInTouchMode(true);
            this.requestFocus();
            if (fullScreenHost != null) {
                fullScreenHost.onFullScreenChanged(true, true);
            }
            notifyFullScreenChanged(true, true);
            fullScreenActive = true;
        }
    }

    public final void enterFullScreenMode(Context context, int orientation) {
        Activity activity = FullScreenUtils.getActivity(context);

        if (activity != null) {
            originOrientation = activity.getRequestedOrientation();
            // An unspecified request becomes portrait when the launch intent carries "portrait" in
            // "__sf_page_orientation", so exit can go back to it.
            if (originOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                final String pageOrientation = IntentUtils.getStringExtra(activity.getIntent(), "__sf_page_orientation");
                if ("portrait".equals(pageOrientation)) {
                    originOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
        }

        if (!fullScreenActive && videoView != null) {
            videoView.setShouldReleaseSurface(false); // keep surface while switching to full screen
            if (null != HalfScreenManager.getInstance()){
                HalfScreenManager.getInstance().setFullScreenState(HalfScreenManager.FullScreenState.ENTERING_FULL_SCREEN);
            }
            boolean ret = getComponent().getRootComponent().enterFullscreen(getComponent(), orientation);
            if (!ret) { // it is not allowed
                return;
            }
            notifyTouchStart();
            this.setFocusableInTouchMode(true);
            this.requestFocus();
            if (fullScreenHost != null) {
                fullScreenHost.onFullScreenChanged(true, true);
            }
            // The second flag is false when the component counts as a full-screen component, so
            // the host is told not to show its notice.
            notifyFullScreenChanged(true, !DeviceUtils2.isFullScreenComponent(getComponent()));
            fullScreenActive = true;
            if (activity == null) {
                return;
            }

            // Cutout mode 0 is set only when both notch checks hold; exitFullScreen restores 1
            // under the same checks.
            if (DisplayCutoutUtils.hasHuaweiNotch(activity) && DisplayCutoutUtils.isNotchDisabled(activity)) {
                DisplayCutoutUtils.setActivityDisplayCutoutMode(activity, 0);
            }
        }
    }

    public final void notifyFullScreenChanged(boolean full, boolean showNoti) {
        // Reaches the activity only when appContext itself is a FullScreenHost; the fullScreenHost
        // field is notified separately by the callers.
        if (appContext != null && appContext instanceof FullScreenHost) {
            ((FullScreenHost) appContext).onFullScreenChanged(full, showNoti);
        }
    }

    public final void notifyTouchStart() {
        mediaController.onTouchStart();
    }

    public final void toggleDanmuButton() {
        mediaController.toggleDanmu();
    }

    public final boolean isActionBarShowing() {
        boolean shown = false;
        // False when there is no AppCompatActivity or it has no support action bar.
        AppCompatActivity activity = FullScreenUtils.getAppCompatActivity(appContext);
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                shown = actionBar.isShowing();
            }
        }
        return shown;
    }

    public final boolean isWindowFullscreen() {
        boolean isFull = false;
        Activity activity = FullScreenUtils.getHostActivity(appContext);
        if (activity != null) {
            // Tests the FLAG_FULLSCREEN bit in the window attributes; false when no host activity
            // is found.
            isFull = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        return isFull;
    }

    /**
     * Return the current play position.
     *
     * @return position.
     */
    public int getCurrentPosition() {
        // 0 without a player, so callers storing it record the start.
        int position = 0;
        if (videoView != null) {
            position = videoView.getCurrentPosition();
        }
        return position;
    }

    /**
     * Return total play time.
     *
     * @return milliseconds.
     */
    public int getDuration() {
        int duration = 0;
        if (videoView != null) {
            // Both -1 and 0 mean no override; any other value is whole seconds turned into
            // milliseconds.
            if (durationOverride == 0 || durationOverride == -1) {
                duration = videoView.getDuration();
            } else {
                duration = durationOverride * 1000;
            }
        }
        return duration;
    }

    public Uri getPoster() {
        // Uri.EMPTY stands in for no poster, so callers get a non-null value.
        return posterUri == null ? Uri.EMPTY : posterUri;
    }

    public HashMap<String, Object> getComputedStyle() {
        HashMap<String, Object> computedStyleMap = new HashMap<>();
        computedStyleMap.put("autoplay", autoPlay);
        computedStyleMap.put("controls", controlsShown);
        computedStyleMap.put("orientation", "portrait".equals(videoOrientation) ? "portrait" : "landscape");
        if (videoView != null) {
            // objectFit and muted are added only when a player exists; titlebar and title need a
            // controller.
            computedStyleMap.put("objectFit", videoView.getObjectFitType());
            computedStyleMap.put("muted", videoView.getMutedComputedStyle());
        }
        if (mediaController != null) {
            computedStyleMap.put("titlebar", mediaController.getTitleBarVisibility());
            computedStyleMap.put("title", mediaController.getTitle());
        }
        return computedStyleMap;
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public boolean isMuted() {
        return videoView != null && videoView.getMuted();
    }

    public String getUserAgent() {
        if (videoView != null) {
            return videoView.getUserAgent();
        }
        return null;
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    public int getVH() {
        // Decoded video height from the player, unlike getVideoHeight, which returns the view's
        // laid-out height.
        int vh = 0;
        if (videoView != null) {
            vh = videoView.getVideoHeight();
        }
        return vh;
    }

    public String getVideoTitle() {
        String result = "";
        if (mediaController != null) {
            result = mediaController.getTitle();
        }

        return result;
    }

    public int getVideoCurrentState() {
        // 1 is returned while no player exists.
        int result = 1;
        if (videoView != null) {
            result = videoView.getCurrentState();
        }
        return result;
    }

    public boolean getUserPaused() {
        boolean result = false;
        if (videoView != null) {
            result = videoView.getUserPaused();
        }
        return result;
    }

    public int getVW() {
        int vw = 0;
        if (videoView != null) {
            vw = videoView.getVideoWidth();
        }
        return vw;
    }

    public int getVideoWidth() {
        // Laid-out width of the player view in pixels, not the decoded video width; 0 before
        // creation or layout.
        View view = videoView;
        if (view != null) {
            return view.getWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        View view = videoView;
        if (view != null) {
            return view.getHeight();
        }
        return 0;
    }

    public FastVideoView getVideoView() {
        return videoView;
    }

    public VideoController getMediaController() {
        return mediaController;
    }

    public DanmuCallback getDanmuEvent() {
        return danmuCallback;
    }

    public int getOriginOrientation() {
        return originOrientation;
    }

    public int getAutoRotationAngle() {
        return autoRotationAngle;
    }

    @DrawableRes
    public int getStartDrawable() {
        return 1896350286;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getPosterView() {
        return posterView;
    }

    /**
     * Pause playing when too little of the view is visible.
     */
    public final void checkVisibilityAndPause() {
        final VideoHostView view = this;
        // The check runs after the delay on the latest layout. Example with autoStopLength 100:
        // top 0 and bottom 80 pauses; top 300 and bottom 360 shows 60 pixels and pauses; top 300
        // and bottom 450 keeps playing.
        DelayedJobHelper.scheduleJob(view, DEFAULT_DELAY_MS, new DelayedJobHelper.Job() {
            @Override
            public void onDo() {
                if (view.isVideoPlaying()) {
                    Rect bounds = new Rect();
                    view.getLocalVisibleRect(bounds);
                    if (bounds.top == 0) {
                        if (bounds.bottom <= view.autoStopLength) {
                            view.pauseVideo();
                        }
                    } else if (bounds.top > 0) {
                        if (bounds.bottom - bounds.top < view.autoStopLength) {
                            view.pauseVideo();
                        }
                    } else {
                        // A negative top is treated as not enough visible and pauses.
                        view.pauseVideo();
                    }
                }
            }
        });
    }

    public boolean getVideoViewIsFullScreen() {
        return this.videoViewIsFullScreen;
    }

    public boolean getPreIsInPlayingState() {
        return videoComponent.getPreIsInPlayingState();
    }

    public boolean isFullScreenActive() {
        return this.fullScreenActive;
    }

    public void onSurfaceAvailable() {
        // The flag is set before the resume check so the component knows the surface can be drawn
        // on.
        videoComponent.setSurfaceAvailable(true);

        boolean preIsInPlayingState = videoComponent.getPreIsInPlayingState();

        // A video that was playing when its surface went away restarts only while the activity is
        // not paused; the flag is cleared so it does not start again at the next surface.
        if (preIsInPlayingState && !videoComponent.isActivityPaused()) {
            videoView.start();
            videoComponent.setPreIsInPlayingState(false);
        }
    }

    public void onSurfaceDestroyed() {
        videoComponent.setSurfaceAvailable(false);

        // Playing or preparing is remembered with the position and the player paused; otherwise
        // the flag is cleared so the next surface does not start playback.
        if (videoView.isPlaying() || videoView.isPreparing()) {
            videoComponent.setPreIsInPlayingState(true);
            videoComponent.setLastPosition(getCurrentPosition());
            videoView.pause();
        } else {
            videoComponent.setPreIsInPlayingState(false);
        }

        // The poster covers the area while there is no surface.
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
    }

    public void setControllerViewDir(String layoutDirection) {
        // The controller and the centre play icon follow the same direction.
        if (mediaController != null) {
            mediaController.setControllerDirection(layoutDirection);
        }
        applyViewDirection(layoutDirection);
    }

    /**
     * Switch the window between immersive full screen and normal mode.
     *
     * @param showActionBar true to enter immersive mode, false to leave it.
     */
    public void setFullScreenVisibility(boolean showActionBar) {
        // True turns on immersive mode and, outside full screen, saves action-bar and status-bar
        // state, hiding the bar only if it was showing; false shows the bar again only when it was
        // saved as showing, then leaves immersive mode.
        if (showActionBar) {
            FullScreenUtils.enableImmersiveModeCompat(appContext);
            if (fullScreenActive) {
                return;
            }
            actionBarShown = isActionBarShowing();
            statusBarHidden = isWindowFullscreen();
            if (actionBarShown) {
                FullScreenUtils.enterFullScreen(appContext, statusBarHidden);
            }
        } else {
            if (actionBarShown) {
                FullScreenUtils.showActionBar(appContext, statusBarHidden);
            }
            FullScreenUtils.exitImmersiveModeCompat(appContext);
        }
    }

    /**
     * Whether the controller is locked.
     *
     * @return true if locked.
     */
    public boolean isControllerLocked() {
        return this.mediaController != null && this.mediaController.isLocked();
    }

    public boolean isBgPlayActive() {
        return this.bgPlayActive;
    }

    public boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public void setDisplayInfo(PageConfig displayInfo) {
        this.displayConfig = displayInfo;
    }

    public void setIsLazyCreate(boolean lazyCreate) {
        this.lazyCreate = lazyCreate;
    }


    /**
     * Take a snapshot, requesting the storage permission first if needed.
     */
    public final void takeSnapshot() {
        // Requests the write permission when missing; the result returns through
        // onRequestPermissionsResult, which captures on grant.
        if (!isStoragePermissionGranted()) {
            requestWritePermission();
        } else {
            captureSnapshot();
        }
    }

    public final boolean isStoragePermissionGranted() {
        // Below API level 30 the runtime WRITE_EXTERNAL_STORAGE grant is checked; from 30 on it is
        // treated as granted.
        if (Build.VERSION.SDK_INT < 30) {
            return PermissionUtils2.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            return true;
        }
    }

    public final void requestWritePermission() {
        // Code 41 routes the result to onRequestPermissionsResult, the only code that method
        // handles.
        PermissionUtils2.requestPermissions(videoComponent.getInstance(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 41,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        VideoHostView.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    public final void saveSnapshotFile(String srcPath) {
        File srcFile = new File(srcPath);
        String srcFileName = srcFile.getName();

        // The extension keeps its dot: "Trip-1.jpg" gives ".jpg"; a name with no dot, or only a
        // leading one, falls back to ".jpg".
        int extNameDotPosition = srcFileName.lastIndexOf('.');
        String ext = extNameDotPosition > 0 ? srcFileName.substring(extNameDotPosition) : ".jpg";

        WXSDKInstance instance = videoComponent.getInstance();
        if (instance instanceof FastSDKInstance) {
            String appFolder = "";
            // With an empty album name, the app name becomes the sub folder and the album
            // validation and creation steps are skipped.
            final String albumName = ""; // album folder name; empty means the app's sub folder is used
            if (TextUtils.isEmpty(albumName)) {
                appFolder = ((FastSDKInstance) instance).getPackageInfo().getAppName();
            } else { // create folder of the album
                String albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator
                        + ((FastSDKInstance) instance).getPackageInfo().getPackageName();
                if (isValidSavePath(albumPath, albumName)) {
                    folderValid = true;
                }
                if (!folderValid) {
                    Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "saveImgToAlbum------folderName doesn't match the validation exception300",
                            Toast.LENGTH_LONG).show();
                    Log.i(TAG, "saveImgToAlbum------folderName doesn't match the validation exception300");

                    return;
                }
                File targetFolder = new File(albumPath, albumName);
                if (!targetFolder.exists()) {
                    boolean success = targetFolder.mkdirs();
                    if (!success) {
                        Log.i(TAG, "saveImgToAlbum------folder created exception300");
                        Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "saveImgToAlbum------folder created exception300",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // Target path: public Pictures folder, package name, app folder, then the SHA-256 of
            // the source name plus the extension, so the same name maps to the same target.
            String targetFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                    + File.separator + ((FastSDKInstance) instance).getPackageInfo().getPackageName()
                    + File.separator + appFolder + File.separator
                    + FontManager.hashSha256(srcFileName) + ext;
            try {
                FileUtils2.copyFile(srcPath, targetFilePath);
                // A media-scanner broadcast for the file URI makes the copy visible to gallery
                // apps; it is sent only after the copy succeeds.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetFilePath));
                instance.getContext().sendBroadcast(intent);
                Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "Snapshot saved!",
                        Toast.LENGTH_LONG).show();
                Log.i(TAG, "Saved screenshot");
            } catch (IOException e) {
                new StringBuilder().append("saveImgToAlbum failed.").append(e);
                FastLogUtils.print2Ide(6, "saveImgToAlbum failed.");
                Toast.makeText(FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(getContext())), "saveImgToAlbum------insert exception300",
                        Toast.LENGTH_LONG).show();
                Log.i(TAG, "saveImgToAlbum------insert exception300");
            }
        }
    }

    public final boolean isValidSavePath(String basePath, String path) {
        // The name is normalized before checking, so "//a/b/" is judged as "a/b"; all three checks
        // must pass.
        path = collapseSlashes(path);
        path = trimPathSlashes(path);
        return isPathDepthValid(path) && isValidFolderName(path) && checkFolderLimit(basePath, path);
    }

    public final String collapseSlashes(String folder) {
        // Collapses runs of the separator into one: "a//b///c" becomes "a/b/c".
        StringBuilder result = new StringBuilder();
        boolean isLastSlash = false;
        for (char ch : folder.toCharArray()) {
            if (ch == File.separatorChar) {
                if (!isLastSlash) {
                    result.append(ch);
                    isLastSlash = true;
                }
            } else {
                result.append(ch);
                isLastSlash = false;
            }
        }
        return result.toString();
    }

    public final String trimPathSlashes(String folder) {
        // Strips one leading and one trailing separator: "/a/b/" becomes "a/b". A lone "/" skips
        // the first test (length 1) and is emptied by the second.
        if (folder.length() > 1 && folder.charAt(0) == File.separatorChar) {
            folder = folder.substring(1);
        }
        if (folder.length() > 0 && folder.charAt(folder.length() - 1) == File.separatorChar) {
            folder = folder.substring(0, folder.length() - 1);
        }
        return folder;
    }

    public final boolean isPathDepthValid(String path) {
        final int MAX_DEPTH = 10;
        // Fewer than 10 separators pass, so nine separators, ten levels, is the deepest accepted.
        int separatorCount = 0;
        for (char ch : path.toCharArray()) {
            if (ch == File.separatorChar) {
                separatorCount++;
            }
        }
        return separatorCount < MAX_DEPTH;
    }

    public final boolean isValidFolderName(String folderName) {
        // An empty name is accepted.
        if (folderName.isEmpty()) {
            return true;
        }

        // One to 50 characters, none of : * ? " < > | or a dot; the separator is allowed, so
        // nested names such as "a/b" pass.
        return folderName.matches("[^\\:*?\"<>|.]{1,50}");
    }

    public final boolean checkFolderLimit(String albumPath, String targetFolder) {
        // Splits on "/" and checks the string built so far under albumPath after each piece; a
        // path that is not an existing directory passes.
        String[] pathes = targetFolder.split("/");
        String path = "";
        for (String item : pathes) {
            path = path.concat(item);

            File file = new File(albumPath, path);
            if (file.isDirectory()) {
                File[] children = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });
                // A directory with more than 50 child folders fails: 50 passes, 51 fails; a failed
                // listing gives null and passes.
                if (null != children && children.length > 50) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Applies the play state the attributes ask for: with auto play on and no pause by the user, the video plays.
     */
    public void applyPlayState() {
        // Auto play is skipped while the user has paused; without a player getUserPaused is false.
        if (autoPlay && !getUserPaused()) {
            prepareAndPlay();
        }
    }

    /**
     * Whether the controller shows the danmu button.
     */
    public boolean hasDanmuButton() {
        // False for controllers that are not MediaController, whatever their own danmu state.
        return mediaController instanceof MediaController && ((MediaController) mediaController).danmuButtonVisible;
    }

    /**
     * Shows the title in the title bar while the card is in full screen, and hides the bar when it leaves.
     */
    public void setFullScreenTitle(String title, boolean show) {
        if (mediaController == null) {
            return;
        }
        // A null title keeps the existing text and only changes the bar's visibility.
        if (title != null) {
            setTitleText(title);
        }
        setVideoTitleBarVisibility(show);
    }

    /**
     * The orientation for the view's own full-screen state.
     */
    public void setOrientation(String orientation) {
        // Uses the current full-screen state to decide whether to set or clear the pending
        // rotation.
        setOrientation(orientation, isFullScreenActive());
    }

    public void setNeedAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto play off only stores the flag; it does not pause playback.
        if (autoPlay) {
            prepareAndPlay();
        }
    }

    public void setNeedShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setPageGesture(boolean pageGesture) {
        pageGestureEnabled = pageGesture;
    }

    public void setAutoRotationAngle(int autoRotationAngle) {
        this.autoRotationAngle = autoRotationAngle;
    }

    public void setAutoStopLength(int autoStopLength) {
        // Listeners are added only on a change from negative to zero or more, and removed on the
        // reverse change. Attach and detach handle them in the same way.
        if (autoStopLength >= 0 && this.autoStopLength < 0) {
            addRootListeners();
        }
        if (autoStopLength < 0 && this.autoStopLength >= 0) {
            removeRootListeners();
        }
        // Assigned after both checks because they compare against the previous value.
        this.autoStopLength = autoStopLength;
    }

    /**
     * Set video url, perform initialization or play at the end.
     *
     * @param videoUri video url.
     */
    public void setVideoURI(Uri videoUri) {
        // Nothing happens when both old and new are null or when the URI is unchanged, so setting
        // the same URI twice does not reload it.
        if (videoUri != null || this.videoUri != null) {
            if (videoUri == null || !videoUri.equals(this.videoUri)) {
                // A null URI stops the current playback before the field is cleared.
                if (videoUri == null && videoView != null) {
                    videoView.stopPlayback();
                }

                this.videoUri = videoUri;

                if (videoView == null) {
                    createPlayer();
                }

                // In card mode a null URI clears the player's source, and a new URI shows the
                // poster and hides the controller while the player is neither playing nor
                // preparing.
                if (cardMode) {
                    if (this.videoUri == null) {
                        videoView.clearVideoUri();
                    } else {
                        if (videoView != null && !videoView.isPlaying() && !videoView.isPreparing()) {
                            showPosterState();
                            updateKeepScreenOn(1);

                            if (this.mediaController != null) {
                                this.mediaController.hide();
                            }
                        }
                    }
                }

                // With auto play on, the new source is loaded and played at once.
                if (autoPlay) {
                    prepareAndPlay();
                }
            }
        }
    }

    public void setVideoViewIsFullScreen(boolean videoViewIsFullScreen) {
        this.videoViewIsFullScreen = videoViewIsFullScreen;
    }

    public void setVideoOrientation(String orientation) {
        this.videoOrientation = orientation;
    }

    public void setOrientation(String orientation, boolean fullScreen) {
        // In full screen, portrait with rotation unlocked takes the current display rotation and
        // any other value with rotation locked takes 90; other combinations change nothing.
        // Outside full screen the rotation is cleared, and before the gesture handler exists it is
        // kept pending.
        if (fullScreen) {
            Context context = LayoutInflaterHelper.unwrapContext(appContext);
            Activity activity = FullScreenUtils.getHostActivity(context);
            if (activity == null) {
                return;
            }
            float initialRotation = OrientationHelper.getInstance().getDisplayRotation(activity);
            boolean isLock = OrientationHelper.getInstance().isRotationLocked(context);
            if ("portrait".equalsIgnoreCase(orientation)) {
                if (!isLock) {
                    if (gestureHandler == null) {
                        pendingRotation = initialRotation;
                    } else {
                        gestureHandler.setOrientationAngle(initialRotation);
                    }
                }
            } else {
                if (isLock) {
                    if (gestureHandler == null) {
                        pendingRotation = 90f;
                    } else {
                        gestureHandler.setOrientationAngle(90f);
                    }
                }
            }
        } else {
            if (gestureHandler == null) {
                pendingRotation = null;
            } else {
                gestureHandler.setOrientationAngle(null);
            }
        }

    }

    /**
     * Set whether video is muted.
     *
     * @param muted true if mute，false if not.
     */
    public synchronized void setMuted(boolean muted) {
        // Synchronized like createPlayer; the value is stored even without a player so
        // createPlayer can apply it later.
        if (videoView != null) {
            videoView.setMuted(muted);
            if (muted) {
                mediaController.toggleFullScreen();
            } else {
                mediaController.onLoadingStarted();
            }
        }
        setMutedValue(muted);
    }

    /**
     * Set playing progress value.
     *
     * @param second position.
     */
    public void setCurrentTime(int second) {
        // Seeks only while playing; otherwise the value is stored as the component's last position
        // without being converted.
        if (videoView != null && videoView.isPlaying()) {
            videoView.seekTo(second);
        } else {
            videoComponent.setLastPosition(second);
        }
    }

    /**
     * Set whether the progress is displayed below.
     *
     * @param isShow true if show，false if hide.
     */
    public void setShowProgress(boolean isShow) {
        if (mediaController != null) {
            mediaController.setShowProgress(isShow);
        }
    }

    /**
     * Set whether the full screen button is displayed below.
     *
     * @param isShow true if show，false if hide.
     */
    public void setShowFullScreenBtn(boolean isShow) {
        if (mediaController != null) {
            mediaController.setShowFullScreenButton(isShow);
        }
    }

    /**
     * Set the display position of the middle play button.
     *
     * @param playBtnPos position.
     */
    public void setPlayBtnPos(String playBtnPos) {
        this.playBtnPos = playBtnPos;
        // Dereferences its argument and both views, so it needs a non-null position after
        // initViews.
        if (playBtnPos.equals("bottom")) {
            centerPlayButton.setVisibility(GONE);
            mediaController.setCanShowPlayBtn(true);
        } else {
            centerPlayButton.setVisibility(VISIBLE);
            mediaController.setCanShowPlayBtn(false);
        }
    }

    /**
     * Play times setting.
     *
     * @param count loop count.
     */
    public void setPlayCount(int count) {
        this.playCount = count;
        // Stored first so a player created later gets the count from createPlayer.
        if (videoView != null) {
            videoView.setPlayCount(count);
        }
    }

    /**
     * Set the player to show whether the intermediate start-stop button is set.
     *
     * @param isShow true if show，false if hide.
     */
    public void setShowCenterBtn(boolean isShow) {
        if (mediaController != null) {
            // The controller decides how to show the centre button it is given.
            mediaController.setPlayIcon(isShow, centerPlayButton);
        }
    }

    /**
     * Set the code of the player.
     *
     * @param codec codec.
     */
    public void setCodec(String codec) {
        // Unlike the listeners and mute state, codec, mark, buffer, DRM settings, speed and
        // headers are passed on only to an existing player and are not kept for one created later.
        if (videoView != null) {
            videoView.setCodec(codec);
        }
    }

    /**
     * Set progress bar mark.
     *
     * @param mark mark value.
     */
    public void setMark(String mark) {
        if (videoView != null) {
            videoView.setMark(mark);
        }
    }

    /**
     * Set buffer relevant properties.
     *
     * @param buffer cache property class.
     */
    public void setBuffer(BufferConfig buffer) {
        if (videoView != null) {
            videoView.setBuffer(buffer);
        }
    }

    /**
     * Whether to set DRM.
     *
     * @param drm true if on，false if off.
     */
    public void setIsDrm(boolean drm) {
        if (videoView != null) {
            videoView.setIsDrm(drm);
        }
    }

    /**
     * DRM path settings.
     *
     * @param licenseUrl path.
     */
    public void setLicenseUrl(String licenseUrl) {
        if (videoView != null) {
            videoView.setLicenseUrl(licenseUrl);
        }
    }

    /**
     * provisionUrl path settings.
     *
     * @param provisionUrl path.
     */
    public void setProvisionUrl(String provisionUrl) {
        if (videoView != null) {
            videoView.setProvisionUrl(provisionUrl);
        }
    }

    /**
     * Set playback speed.
     *
     * @param speed speed.
     */
    public void setSpeed(float speed) {
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    public void setHeaders(Map<String, String> headers) {
        if (videoView != null) {
            // Dropped when no player exists yet, like the settings above.
            videoView.setRequestHeaders(headers);
        }
    }

    public void setUserPaused(boolean userPaused) {
        // Without a player the flag is not stored, so getUserPaused stays false.
        if (videoView != null) {
            videoView.setUserPaused(userPaused);
        }
    }

    /**
     * Set the Poster.
     *
     * @param uri uri.
     */
    public void setPoster(Uri uri) {
        // Returns early when both are null; the same URI with a playing player changes nothing;
        // the same URI otherwise just shows the poster again.
        if (uri == null && posterUri == null) {
            return;
        }
        if (uri != null && uri.equals(posterUri) && posterView != null && videoView != null && videoView.isPlaying()) {
            return;
        }
        if (uri != null && uri.equals(posterUri) && posterView != null) {
            posterView.setVisibility(VISIBLE);
            return;
        }
        posterUri = uri;
        // A missing poster view triggers player creation, since createPlayer is where the poster
        // is built.
        if (posterView == null) {
            createPlayer();
        }

        // A null URI hides the poster after clearing the stored URI.
        if (posterUri == null) {
            posterView.setVisibility(GONE);
            return;
        }
        // Only image host views receive the source and the stored object-fit scale type.
        if (posterView instanceof Image.HostView) {
            Image.HostView host = (Image.HostView) posterView;
            if (objectFitType != null) {
                host.setImageScaleType(toScaleType(objectFitType));
            }
            host.setSource(posterUri);
        }
        // The new poster stays hidden while the video plays.
        if (videoView != null && videoView.isPlaying()) {
            return;
        }
        posterView.setVisibility(VISIBLE);
    }

    /**
     * Set the Watermark image.
     *
     * @param uri uri.
     */
    public void setWatermark(Uri uri) {
        // A null URI is ignored, so an existing watermark keeps its image.
        if (uri != null) {
            if (watermarkView == null) {
                createWatermarkView();
            }
            if (watermarkView instanceof Image.HostView) {
                Image.HostView host = (Image.HostView) watermarkView;
                host.setImageScaleType(ImageView.ScaleType.FIT_XY);
                host.setSource(uri);
                final VideoHostView that = this;
                // When the image loads, its size goes to updateWatermarkSize, which applies any
                // set width or height.
                host.setImageLoadSuccessListener((w, h) -> that.updateWatermarkSize(w, h));
            }
        }
    }

    public final void updateWatermarkSize(int w, int h) {
        // The loaded size is stored first so the width and height setters can fall back to it
        // later.
        loadedWidth = w;
        loadedHeight = h;

        int width = w;
        int height = h;

        // A non-negative set size overrides the loaded one: loaded 200 by 80 with width 120 and
        // height WRAP_CONTENT gives 120 by 80.
        if (watermarkWidth != LayoutParams.WRAP_CONTENT) {
            if (watermarkWidth >= 0) {
                width = watermarkWidth;
            }
        }
        if (watermarkHeight != LayoutParams.WRAP_CONTENT) {
            if (watermarkHeight >= 0) {
                height = watermarkHeight;
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Fresh layout params keep the size only; the position stays on setX and setY.
        watermarkView.setLayoutParams(layoutParams);
    }

    public void setWatermarkPositionX(float x) {
        // Stored even before the view exists so createWatermarkView can use it.
        watermarkX = x;
        View watermark = watermarkView;
        if (watermark == null) { //Not created yet
            return;
        }
        watermark.setX(x);
    }

    public void setWatermarkPositionY(float y) {
        watermarkY = y;
        View watermark = watermarkView;
        if (watermark == null) { //Not created yet
            return;
        }
        watermark.setY(y);
    }

    public void setWatermarkWidth(int width) {
        // A non-negative width applies directly; a negative one goes back to the loaded width once
        // the image has loaded, and stays unchanged before that.
        watermarkWidth = width;
        View watermark = this.watermarkView;
        if (watermark == null) { //Not created yet
            return;
        }
        if (width >= 0) {
            watermark.getLayoutParams().width = watermarkWidth;
        } else {
            if (loadedWidth != LayoutParams.MATCH_PARENT) { // already loaded
                watermark.getLayoutParams().width = loadedWidth;
            }
        }
    }

    public void setWatermarkHeight(int height) {
        // Height counterpart of setWatermarkWidth; the loaded test reads loadedWidth, which
        // updateWatermarkSize sets together with loadedHeight.
        watermarkHeight = height;
        View watermark = this.watermarkView;
        if (watermark == null) { //Not created yet
            return;
        }
        if (height >= 0) {
            watermark.getLayoutParams().height = watermarkHeight;
        } else {
            if (loadedWidth != LayoutParams.MATCH_PARENT) { // already loaded
                watermark.getLayoutParams().height = loadedHeight;
            }
        }
    }

    public void setShowMuteBtn(boolean isShow) {
        // Mute, play, background-play and casting buttons are skipped when no controller exists.
        if (this.mediaController != null) {
            this.mediaController.setShowMuteButton(isShow);
        }
    }

    public void setShowPlayBtn(boolean isShow) {
        if (this.mediaController != null) {
            this.mediaController.setShowPlayButton(isShow);
        }
    }

    public void setTitleText(String title) {
        // Title text and bar visibility go straight to the controller, which initViews creates
        // before these can be called.
        mediaController.setTitleBatText(title);
    }

    public void setVideoTitleBarVisibility(boolean isShow) {
        mediaController.setTitleBarVisibility(isShow);
    }

    public void setObjectFitType(String objectFitType) {
        // The type is stored only when a player exists; otherwise the poster below keeps any
        // earlier stored type.
        if (videoView != null) {
            this.objectFitType = objectFitType;
            videoView.setObjectFitType(objectFitType);
        }
        if (posterView != null && posterView instanceof Image.HostView) {
            Image.HostView host = (Image.HostView) posterView;
            if (this.objectFitType != null) {
                host.setImageScaleType(toScaleType(this.objectFitType));
            }
            // The poster source is set again so the new scale type applies to the loaded image.
            if (posterUri != null) {
                host.setSource(posterUri);
            }
        }
    }

    public void setPreIsInPlayingState(boolean preIsInPlayingState) {
        videoComponent.setPreIsInPlayingState(preIsInPlayingState);
    }

    public void setShowBgPlayBackBtn(boolean isShow) {
        if (this.mediaController != null) {
            this.mediaController.setShowBgPlayback(isShow);
        }
    }

    public void setShowScreenLockButton(boolean isShow) {
        // Lock and snapshot buttons call the controller without a null check, relying on
        // initViews.
        this.mediaController.setShowLock(isShow);
    }

    public void setShowSnapshotButton(boolean isShow) {
        this.mediaController.setShowSnapshot(isShow);
    }

    public void setShowProcessGesture(boolean showProcessGesture) {
        this.showProcessGesture = showProcessGesture;
    }

    public void setShowCastingButton(boolean isShow) {
        if (this.mediaController != null) {
            this.mediaController.setCastButtonVisibility(isShow);
        }
    }

    public void setDanmuManager(DanmuManager manager) {
        this.danmuManager = manager;
    }

    public void setEnablePlayGesture(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public void setDuration(int duration) {
        if (this.mediaController != null) {
            // Ignored without a controller; negatives are stored as 0, which getDuration treats as
            // no override, and the controller receives the stored value.
            durationOverride = duration;
            if (duration < 0) {
                durationOverride = 0;
            }
            this.mediaController.setDuration(durationOverride);
        }
    }

    public void enterPictureInPicture() {
        // Both picture-in-picture calls need a player; otherwise nothing is sent.
        if (videoView != null) {
            videoView.notifyEnterPictureInPicture();
        }
    }

    public void leavePictureInPicture() {
        if (videoView != null) {
            videoView.notifyLeavePictureInPicture();
        }
    }

    public synchronized void setOnEnterPictureInPictureModeListener(FastVideoView.OnEnterPictureInPictureListener listener) {
        enterPipListener = listener;
        if (videoView != null) {
            videoView.setOnEnterPictureInPictureListener(listener);
        }
    }

    public synchronized void setOnLeavePictureInPictureModeListener(FastVideoView.OnLeavePictureInPictureListener listener) {
        leavePipListener = listener;
        if (videoView != null) {
            videoView.setOnLeavePictureInPictureListener(listener);
        }
    }

    public void setVslideInfullScreenGesture(boolean enable) {
        vSlideInFullScreen = enable;
    }

    /**
     * Set the fixed full screen direction; only -90, 0 and 90 are accepted.
     *
     * @param direction direction.
     */
    public void setDirection(int direction) {
        // Other values are ignored and the previous direction stays.
        if (direction == -90 || direction == 0 || direction == 90) {
            this.direction = direction;
        }
    }

    public void setCardFullScreen(boolean allow) {
        cardFullScreenAllowed = allow;
    }

    //============ listener list ==============
    public synchronized void setOnIdleListener(FastVideoView.OnIdleListener listener) {
        // Each of these setters stores the listener for createPlayer and also sets it on an
        // existing player, so they work before or after creation.
        idleListener = listener;
        if (videoView != null) {
            videoView.setOnIdleListener(listener);
        }
    }

    public synchronized void setOnErrorListener(FastVideoView.OnErrorListener listener) {
        onErrorListener = listener;
        if (videoView != null) {
            videoView.setOnErrorListener(listener);
        }
    }

    public synchronized void setOnPreparingListener(FastVideoView.OnPreparingListener listener) {
        preparingListener = listener;
        if (videoView != null) {
            videoView.setOnPreparingListener(listener);
        }
    }

    public synchronized void setOnPreparedListener(FastVideoView.OnPreparedListener listener) {
        preparedListener = listener;
        if (videoView != null) {
            videoView.setOnPreparedListener(listener);
        }
    }

    public synchronized void setOnCompletionListener(FastVideoView.OnCompletionListener listener) {
        completionListener = listener;
        if (videoView != null) {
            videoView.setOnCompletionListener(listener);
        }
    }

    public synchronized void setOnStartListener(FastVideoView.OnStartListener listener) {
        startListener = listener;
        if (videoView != null) {
            videoView.setOnStartListener(listener);
        }
    }

    public synchronized void setOnPlayingListener(FastVideoView.OnPlayingListener listener) {
        playingListener = listener;
        if (videoView != null) {
            videoView.setOnPlayingListener(listener);
        }
    }

    public synchronized void setOnPauseListener(FastVideoView.OnPauseListener listener) {
        pauseListener = listener;
        if (videoView != null) {
            videoView.setOnPauseListener(listener);
        }
    }

    public synchronized void setOnRenderedFirstFrameListener(FastVideoView.OnRenderedFirstFrameListener listener) {
        renderedFirstFrameListener = listener;
        if (videoView != null) {
            videoView.setOnRenderedFirstFrameListener(listener);
        }
    }

    public void setOnTimeUpdateListener(FastVideoView.OnTimeUpdateListener listener) {
        timeUpdateListener = listener;
        if (videoView != null) {
            videoView.setOnTimeUpdateListener(listener);
        }
    }

    public void setOnFullscreenChangeListener(FullScreenHost host) {
        // Stored only; the full-screen enter and exit methods call it after the root component
        // accepts the change.
        fullScreenHost = host;
    }

    public void setOnWaitingListener(FastVideoView.OnSourceChangedListener listener) {
        // The stored listener is what notifySourceChanged calls.
        sourceChangedListener = listener;
    }
    //============ listener list end ==============

    public void setOnLoadedMetadataListener(FastVideoView.BufferProgressListener listener) {
        bufferProgressListener = listener;
    }

    public void onBufferProgress(int percent, int currentDurationMs, long totalDownloadSpeedKb) {
        // Passes buffer progress through unchanged when a listener is set.
        if (bufferProgressListener != null) {
            bufferProgressListener.onBufferProgress(percent, currentDurationMs, totalDownloadSpeedKb);
        }
    }

    public void setOnSeekingListener(FastVideoView.OnSeekingListener listener) {
        // Called from the controller's seek-bar listener set in initViews; a null listener makes
        // those relays no-ops.
        this.seekingListener = listener;
    }

    public void setOnSeekedListener(FastVideoView.OnSeekedListener listener) {
        this.seekedListener = listener;
    }
}
