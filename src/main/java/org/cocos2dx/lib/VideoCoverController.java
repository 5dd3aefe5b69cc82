/*
 * Builds and runs a video player inside a parent view group. It inflates a cover layout with a
 * poster, play button, loading view and gesture overlays, plus a control bar created later, and
 * connects the video view, gesture controller and bar to one another. Progress and buffering from
 * the video view feed the control bar and the bottom strip, with progress posted to the main
 * thread. setVideoLayout adds the container on its first call and builds the bar on a later one.
 * setFullScreen changes orientation and icons and sets up the timed hiding of the controls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.game.Callback2;
import com.huawei.fastapp.ResourceHelper;
import com.cocos.game.VideoGestureController;
import com.cocos.game.VolumePercentIndicator;
import com.cocos.loopj.android.http.d;

/**
 * VideoCoverController
 */
public final class VideoCoverController implements View.OnTouchListener {

    private ViewGroup parentView;
    Context context;
    private int originalOrientation; //number of ActivityInfo.SCREEN_ORIENTATION_xxx
    private int scaleType;
    String videoTag;
    d httpClient; //HttpClient

    boolean initialized = false;

    //view of video
    View coverArea;
    ImageView posterView;
    TextView totalTimeView;

    ViewGroup coverContainer; //VideoCoverArea
    private View loadingView;
    private View playButton;

    private View volumeAdjustLayout;
    private ImageView adjustIconView;
    private TextView adjustContentView;
    private VolumePercentIndicator adjustPercentIndicator;

    private TextView progressText;
    Cocos2dxVideoView videoView;

    private ViewStub controlBarStub;
    private VideoGestureController gestureController;

    VideoControlsView controls;
    private Handler mainHandler;
    /**
     * When false, the control bar is never inflated and taps in full screen show nothing.
     */
    boolean controlsEnabled = true;
    //if true, gesture seeking shows the time text and moves the progress
    boolean progressUpdating = false;

    //Indicates whether full-screen playback
    boolean fullScreen = false;
    //Indicates whether the video was playing when dragging of the progress point started
    boolean wasPlayingBeforeSeek = false;
    boolean isPrepared = false;
    //controlbar
    View controlBar;
    //bottom video progress
    View bottomProgressRoot;
    /**
     * Its width is the played fraction of bottomProgressRoot's width, set by setBottomProgress.
     */
    View bottomProgressBarFront;
    //Timed hiding of the control bar in full screen mode
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            // Before the bar is inflated there is nothing to hide. Otherwise the bar is swapped
            // for the thin bottom strip.
            if (controlBar == null) return;
            controlBar.setVisibility(View.INVISIBLE);
            bottomProgressRoot.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The holder's current activity must be an Activity. Its requested orientation is captured
     * here and restored when full screen ends.
     */
    public VideoCoverController(Context context, ViewGroup parent, int scaleType) {
        this.context = context;
        this.scaleType = scaleType;
        Activity activity = (Activity) ActivityHolder.getActivity();
        this.originalOrientation = activity.getRequestedOrientation();
        ResourceHelper.getInstance();
        parentView = parent;
        ResourceHelper helper = ResourceHelper.getInstance();
        int layoutId = helper.resources.getIdentifier("runtime_video_cover_container", "layout", helper.packageName);
        // If the layout is missing, none of the views, the video view or the gesture controller
        // are created; only the main handler is.
        if (layoutId != 0) {
            //add video to activity
            LayoutInflater inflater = LayoutInflater.from(this.context);
            this.coverContainer = (ViewGroup) inflater.inflate(layoutId, null);
            bottomProgressRoot = coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_player_bottom_progress_root"));
            bottomProgressBarFront = coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_player_bottom_progress_bar_front"));

            loadingView = coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_video_loading"));
            coverArea = coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_cover_area_layout"));
            posterView = (ImageView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_cover_poster"));
            totalTimeView = (TextView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_cover_total_time"));
            playButton = (ImageView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_cover_play_btn"));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves the cover for playback. The bar is shown only if an earlier layout
                    // update has already inflated it.
                    coverArea.setVisibility(View.GONE);
                    if (VideoCoverController.this.controls != null) VideoCoverController.this.controls.setCurrentTime(0);
                    if (controlBar != null) controlBar.setVisibility(View.VISIBLE);
                    videoView.start();
                }
            });

            //volume adjust
            volumeAdjustLayout = coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_volume_adjust_layout"));
            adjustContentView = (TextView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_adjust_content"));
            adjustIconView = (ImageView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_adjust_icon"));
            adjustPercentIndicator = (VolumePercentIndicator) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_adjust_percent_indicator"));
            // Eight dots make up the level meter shared by the volume and brightness overlays.
            adjustPercentIndicator.setDotsNum(8);

            //displays current time and total time while seeking by gesture
            progressText = (TextView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_progress_tv"));

            //start video listen
            videoView = (Cocos2dxVideoView) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_video_view"));
            videoView.initialize(Cocos2dxHelper.getCocos2dxActivity(), this.scaleType);
            videoView.setOnTouchListener(this);
            videoView.setOnProgressChangeListener(new Cocos2dxVideoView.OnProgressChangeListener() {
                @Override
                public void onProgressChange(int position) {
                    //post the update to the main thread
                    mainHandler.post(new ProgressSeekTask(VideoCoverController.this, position));
                }
            });
            videoView.setOnVideoBufferChangeListener(new Cocos2dxVideoView.OnVideoBufferChangeListener() {
                @Override
                public void onVideoBufferChange(int percent) {
                    // Buffer callbacks that arrive before the bar exists are dropped.
                    if (controls == null) return;
                    VideoControlsView bar = controls;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bar.progressBuffer.getLayoutParams();
                    // Multiplying before dividing keeps integer precision: 40 percent of a 500 px
                    // background gives 200 px.
                    lp.width = percent * bar.progressBackground.getWidth() / 100;
                    bar.progressBuffer.setLayoutParams(lp);
                }
            });
            controlBarStub = (ViewStub) coverContainer.findViewById(ResourceHelper.getInstance().getId("runtime_bottom_control_bar"));
            // On this first call the container has no parent yet. So this only adds it at 100,100
            // with size 500 by 500 and does not build the controls.
            setVideoLayout(100, 100, 500, 500);

            //content handler for touch
            gestureController = new VideoGestureController(this.context, this.videoView);
            gestureController.singleTapAction = new Runnable() {
                @Override
                public void run() {
                    showControlsTemporarily();
                }
            };
            gestureController.seekCallback = new Callback2() {
                @Override
                public void accept(Object value) {
                    Integer time = (Integer) value;
                    if (videoView == null || !progressUpdating) return;
                    // value is in milliseconds, and nothing happens unless progressUpdating is on.
                    // Example: 75000 of a 200000 ms video shows 01:15/03:20. The strip gets
                    // seconds, while seekTo takes milliseconds.
                    int current = time / 1000;
                    int total = videoView.getDuration() / 1000;
                    String text = String.format("%02d:%02d/%02d:%02d",
                            current / 60, current % 60, total / 60, total % 60);
                    progressText.setText(text);
                    progressText.setVisibility(View.VISIBLE);
                    setBottomProgress(VideoCoverController.this, time / 1000);
                    VideoCoverController.this.seekTo(time);
                }
            };
            gestureController.volumeCallback = new Callback2() {
                @Override
                public void accept(Object value) {
                    Float volume = (Float) value;
                    // Volume and brightness overlays appear only in full screen. They stay until
                    // the next touch up reaches onTouch.
                    if (!fullScreen) return;
                    volumeAdjustLayout.setVisibility(View.VISIBLE);
                    adjustPercentIndicator.setPercent(volume);
                    adjustContentView.setText("音量");
                    adjustIconView.setImageResource(ResourceHelper.getInstance().getDrawableId("ic_runtime_volume_adjust"));
                }
            };
            gestureController.brightnessCallback = new Callback2() {
                @Override
                public void accept(Object value) {
                    Float brightness = (Float) value;
                    if (!fullScreen) return;
                    volumeAdjustLayout.setVisibility(View.VISIBLE);
                    adjustPercentIndicator.setPercent(brightness);
                    adjustContentView.setText("亮度");
                    adjustIconView.setImageResource(ResourceHelper.getInstance().getDrawableId("ic_runtime_brightness_adjust"));
                }
            };
        }
        // The handler is bound to the main looper in both branches, so posted progress updates and
        // the hide timer run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // show controls in full screen mode
    private void showControlsTemporarily() {
        // Outside full screen the bar is left as it is and any pending hide is cancelled, so
        // leaving full screen does not hide it later.
        if (!fullScreen) {
            mainHandler.removeCallbacks(hideControlsTask);//no hide
            return;
        }
        if (!controlsEnabled || controlBar == null) return;
        controlBar.setVisibility(View.VISIBLE);
        controlBar.invalidate();
        bottomProgressRoot.setVisibility(View.INVISIBLE);
        bottomProgressRoot.invalidate();

        //hide after 6 seconds.
        mainHandler.removeCallbacks(hideControlsTask);
        // With the removal just before, each tap restarts the six-second countdown instead of
        // queueing several hides.
        mainHandler.postDelayed(hideControlsTask, 6 * 1000);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every touch first; events it consumes stop here.
        if (gestureController != null && gestureController.gestureDetector.onTouchEvent(event)) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch up ends a gesture, so the volume/brightness overlay and the seek time text are
            // hidden.
            volumeAdjustLayout.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        }
        // Returning false lets the touched view handle the event too.
        return false;
    }


    //update video size and position
    public final void updateVideoLayout() {
        if (videoView == null) return;
        // Reapplies the bounds already stored on the video view, which also triggers the control
        // bar's creation.
        setVideoLayout(videoView.viewLeft, videoView.viewTop, videoView.viewWidth, videoView.viewHeight);
    }

    //update layout of coverContainer
    private void setVideoLayout(int x, int y, int w, int h) {
        // Negative origins are clamped to the top-left corner.
        if (x < 0) x = 0;
        if (y < 0) y = 0;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxWidth = dm.widthPixels;
        int maxHeight = dm.heightPixels;

        // Size is trimmed to the display. When the video view's stored left plus w passes the
        // screen width, w becomes the width minus x: both at 800 with w 500 on a 1080 px screen
        // gives 280. Height works the same way.
        if (videoView.viewLeft + w > maxWidth) w = maxWidth - x;
        if (videoView.viewTop + h > maxHeight) h = maxHeight - y;

        // The container is pinned to the parent's top-left with margins, so x and y are offsets
        // inside the parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.leftMargin = x;
        lp.topMargin = y;
        lp.width = w;
        lp.height = h;
        coverContainer.setLayoutParams(lp);

        // The first call only attaches the container; later calls take the update path below.
        if (coverContainer.getParent() == null) {//add to parent
            this.parentView.addView(coverContainer, lp);
        } else {//update
            // Every later layout pass hides the loading view.
            loadingView.setVisibility(View.INVISIBLE);
            //create widget of controlBarStub
            if (controlsEnabled && controls == null) {
                // controls is set right after inflating, so the stub is inflated at most once, and
                // never while controlsEnabled is false.
                controlBar = controlBarStub.inflate();//init controlBar

                // Touches on the bar also go through onTouch, so gestures keep working over it.
                if (gestureController != null) controlBar.setOnTouchListener(VideoCoverController.this);

                controls = new VideoControlsView(coverContainer);
                //play/stop on click
                controls.playClickAction = new PlayPauseTask(this);

                //slide of progress percent changed
                controls.seekListener = new ControlListener(this);
                VideoControlsView bar = controls;
                // Duration is read here in whole seconds: 200000 ms gives 200 s and the text
                // 03:20.
                bar.durationSeconds = this.videoView.getDuration() / 1000;
                int minutes = bar.durationSeconds / 60;
                int seconds = bar.durationSeconds % 60;
                String text = String.format("%02d:%02d", minutes, seconds);
                bar.totalTimeView.setText(text);
                //toggle full screen mode
                controls.backClickAction = new FullScreenToggleTask(this);

            }
        }//end update
    }//end setVideoLayout

    //switch to full screen
    public final void setFullScreen(boolean isFull) {
        // The flag is stored even without a video view, so later taps see the requested mode.
        this.fullScreen = isFull;
        if (videoView == null) return;
        this.videoView.setFullScreenEnabled(isFull);

        //init layout
        setVideoLayout(videoView.viewLeft, videoView.viewTop, videoView.viewWidth, videoView.viewHeight);

        if (isFull) {
            // Only a video wider than it is tall, in an activity not already set to landscape,
            // rotates and fills the parent; other videos keep their size.
            if ((videoView.videoWidth > videoView.videoHeight && this.originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                Activity activity = (Activity) ActivityHolder.getActivity();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //resize to full screen
                ViewGroup.LayoutParams lp = coverContainer.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                coverContainer.setLayoutParams(lp);
            }
        } else {
            Activity activity = (Activity) ActivityHolder.getActivity();
            // Leaving full screen restores the orientation captured in the constructor.
            activity.setRequestedOrientation(this.originalOrientation);
        }

        // Without the control bar there are no icons to swap and no timed hiding to set up.
        if (controls == null) return;
        ImageView fullscreenBtn = controls.fullscreenButton;
        fullscreenBtn.setImageResource(isFull ? ResourceHelper.getInstance().getDrawableId("ic_runtime_video_exit_fullscreen") : ResourceHelper.getInstance().getDrawableId("ic_runtime_video_fullscreen"));
        controls.backLayout.setVisibility(isFull ? View.VISIBLE : View.INVISIBLE);

        // Entering full screen starts the six-second hide timer; leaving cancels it.
        showControlsTemporarily();
    }//end setFullScreen

    /**
     * position is in milliseconds for the player and is converted to whole seconds for the bar.
     */
    public final void seekTo(int position) {
        if (videoView == null) return;
        videoView.seekTo(position);
        if (controls == null) return;
        controls.setCurrentTime(position / 1000);

    }

    /**
     * current is in seconds and is compared with the duration in seconds: a 1000 px strip at 50 of
     * 200 s gets a front width of 250. A zero duration empties the strip, and a negative time
     * changes nothing.
     */
    static void setBottomProgress(VideoCoverController controller, int current) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (controller.bottomProgressBarFront.getLayoutParams());
        int total = controller.videoView.getDuration() / 1000;
        if (current < 0) return;
        if (total == 0) lp.width = 0;
        else
            lp.width = (controller.bottomProgressRoot.getWidth() * current) / total;
        controller.bottomProgressBarFront.setLayoutParams(lp);
    }
}
