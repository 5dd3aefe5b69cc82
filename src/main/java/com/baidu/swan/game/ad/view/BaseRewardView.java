/*
 * Builds and drives the on-screen layer of a rewarded video ad. It wires up the video view, volume
 * toggle, close controls, progress bar and a banner that is either HTML or a native layout. When
 * playback ends it adds an end frame. Playback callbacks (firstRender, onPrepared, pausePlay,
 * resumePlay, playCompletion, playFinish) start and stop a 100 ms handler loop that refreshes the
 * countdown text, close-button visibility and progress. Subclasses supply the root layout, the
 * banner layout rules and the banner type. Clicks are passed to the dialog and download listeners
 * set from outside.
 */
package com.baidu.swan.game.ad.view;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media.R;

import com.baidu.swan.game.ad.component.AdImageVIew;
import com.baidu.swan.game.ad.entity.AdElementInfo;
import com.baidu.swan.game.ad.interfaces.AdCallBackManager;
import com.baidu.swan.game.ad.ioc.SwanAdRuntime;
import com.baidu.swan.game.ad.ioc.interfaces.IAdVideoPlayer;
import com.baidu.swan.game.ad.jsbridge.BaseHtmlBridgeHandler;
import com.baidu.swan.game.ad.request.AdNetRequest;
import com.baidu.swan.game.ad.statistics.AdStatisticsManager;
import com.baidu.swan.game.ad.utils.CommonUtils;
import com.baidu.swan.game.ad.utils.GDTUtils;

/**
 * Subclasses must provide a root layout that contains every view ID looked up in initView, because
 * the constructor casts and uses those views without null checks.
 */
public abstract class BaseRewardView {
    public Context mContext;
    private RewardVideoView mVideoView;
    private RewardLoadWebView mEndFrameView;
    private InteractiveEndFrameView mInteractiveEndFrameView;
    private AdElementInfo mInstanceInfo;
    private RewardLoadWebView mBannerView;
    private RelativeLayout mBanner;
    private AdNetRequest mRequest;
    /**
     * Video length in milliseconds, refreshed in onPrepared and on every countdown tick; it bounds
     * both the progress value and when the tick loop stops.
     */
    private int mDuration;

    public int mWidthPixels;
    public int mHeightPixels;

    private TextView mCloseAdHeader;
    private View mCloseAdMiddle;
    private TextView mCloseAd;
    private TextView mCloseAdView;
    private LinearLayout mVolClo;
    private ImageView mVolume;
    private ProgressBar mProgressBar;
    private RelativeLayout mRewardRelativeLayout;
    protected Resources mResources;

    private View mConvertView;

    private AdCallBackManager.IDialogEventListener mDialogListener;
    private AdCallBackManager.IGdtDownloadListener mGdtDownloadListener;
    private IAdVideoPlayer mPlayer;
    
    private boolean hasEndFrame = false;

    private BaseHtmlBridgeHandler mBridgeHandler;

    /**
     * Read once in the constructor before initView runs, so the video-click download and the
     * staged reveal in updateCloseVisible are fixed for the life of this view.
     */
    private boolean mNeedOptimization;

    private static final int INTERVAL = 100;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this view; startTimer and stopTimer clear all of its pending messages, not only the
     * tick runnable.
     */
    private final Handler mCountdownHandler = new Handler();

    /**
     * One countdown tick: it refreshes the close texts, then the staged visibility, which can
     * override them, then the progress in whole seconds. It reposts itself every INTERVAL ms until
     * the position is within one second of the end. Example: duration 15000, position 3200 gives
     * progress 4 and a repost; position 14500 gives 15000, which is not below the duration, so the
     * loop stops.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                videoAdCloseStrategy();
                int currentTime = mPlayer.getCurrentPosition();
                updateCloseVisible(mDuration, currentTime);
                int timeChanged = Math.min(currentTime + 1000, mDuration);
                mProgressBar.setProgress(timeChanged / 1000);
                if (timeChanged < mDuration) {
                    mCountdownHandler.postDelayed(updateTimeRunnable, INTERVAL);
                }
            }
        }
    };
    
    /**
     * Flips mute from the video view's current state, so the icon and the player stay in step even
     * after the volume listener has changed the mute state.
     */
    private View.OnClickListener mVolumeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoView == null) {
                return;
            }

            if (mVideoView.isMute()) {
                mVolume.setImageResource(1896351661);
                mVideoView.mute(false);
            } else {
                mVolume.setImageResource(1896351660);
                mVideoView.mute(true);
            }
        }
    };

    private View.OnClickListener mCloseAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDialogListener != null) {
                mDialogListener.onClickCloseBtn(view);
            }
        }
    };

    private View.OnClickListener mDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mGdtDownloadListener != null) {
                mGdtDownloadListener.onClickAd(view);
            }
        }
    };

    /**
     * Order matters: mNeedOptimization must be set before initView reads it, and mVolClo exists
     * only after initView. Abstract methods are called from here, before any subclass constructor
     * body has run.
     */
    public BaseRewardView(Context context, AdElementInfo instanceInfo, BaseHtmlBridgeHandler bridgeHandler) {
        this.mContext = context;
        this.mInstanceInfo = instanceInfo;
        this.mWidthPixels = SwanAdRuntime.getSwanGameAd().getScreenDisplayWidth();
        this.mHeightPixels = SwanAdRuntime.getSwanGameAd().getScreenDisplayHeight();
        this.mResources = mContext.getResources();
        this.mBridgeHandler = bridgeHandler;

        mNeedOptimization = GDTUtils.needVideoUIOptimization();

        initView();

        mRequest = new AdNetRequest(this.mContext);
        moveView(mVolClo);
    }

    /**
     * Builds the close button shown over the end frame and pins it to the top-right. Its top
     * margin is copied from the volume/close row's current top, so it sits level with where that
     * row was. It is then shifted below a camera notch if it is covered.
     */
    private void addCloseView() {
        mCloseAdView = new TextView(mContext);
        mCloseAdView.setBackground(
                mResources.getDrawable(1896351657));
        mCloseAdView.setTextColor(
                mResources.getColor(1896219057));
        mCloseAdView.setText(mResources.getString(1897005577));
        mCloseAdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        mCloseAdView.setOnClickListener(mCloseAdListener);
        RelativeLayout.LayoutParams closeAdLp =
                new RelativeLayout.LayoutParams(CommonUtils.dp2px(96.0f), CommonUtils.dp2px(30.0f));
        closeAdLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeAdLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeAdLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCloseAdView.setGravity(Gravity.CENTER);
        int rightMargin = mResources.getDimensionPixelSize(1896285714);
        closeAdLp.setMargins(0, mVolClo.getTop(), rightMargin, 0);
        mRewardRelativeLayout.addView(mCloseAdView, closeAdLp);
        moveView(mCloseAdView);
    }

    /**
     * Switches the screen to the end frame and records that it was shown. The controls are hidden
     * first so they do not sit above it. The content is chosen in priority order: an interactive
     * page when an end-frame URL exists, else inline HTML, else a native card built from the icon,
     * title and description. Exposure is logged only for the two web variants.
     */
    private void addEndFrameWebView() {
        if (mRewardRelativeLayout != null) {
            hasEndFrame = true;

            mVolClo.setVisibility(View.INVISIBLE);
            mBanner.setVisibility(View.INVISIBLE);
            mCloseAd.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(mInstanceInfo.getEndFrameUrl())) {
                mInteractiveEndFrameView = new InteractiveEndFrameView(mContext);
                mInteractiveEndFrameView.addWebView(mInstanceInfo, mRewardRelativeLayout);
                RelativeLayout.LayoutParams endFrameLp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRewardRelativeLayout.addView(mInteractiveEndFrameView, endFrameLp);
                AdStatisticsManager.sendEndFrameExposeLog(mInstanceInfo, mRequest);
            } else if (!TextUtils.isEmpty(mInstanceInfo.getEndFrameHtml())) {
                mEndFrameView = new RewardLoadWebView(mContext);
                mEndFrameView.addWebView(
                        "reward_end_frame_html", mInstanceInfo, mBridgeHandler);
                RelativeLayout.LayoutParams endFrameLp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRewardRelativeLayout.addView(mEndFrameView, endFrameLp);
                AdStatisticsManager.sendEndFrameExposeLog(mInstanceInfo, mRequest);
            } else {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View convertView = inflater.inflate(1896678083, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mRewardRelativeLayout.addView(convertView, layoutParams);
                AdImageVIew imgIcon = (AdImageVIew) convertView.findViewById(R.id.ad_img_icon);
                imgIcon.setImageUrl(mInstanceInfo.getIconUrl());
                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setText(mInstanceInfo.getTitle());
                TextView describe = (TextView) convertView.findViewById(R.id.describe);
                describe.setText(mInstanceInfo.getDescription());
                Button downBtn = (Button) convertView.findViewById(R.id.down_button);

                // Action type 1 and 2 each pick a different button label; any other value keeps
                // the layout's default text.
                if (mInstanceInfo.getActionType() == 1) {
                    downBtn.setText(mContext.getResources().getString(1897006758));
                }
                if (mInstanceInfo.getActionType() == 2) {
                    downBtn.setText(mContext.getResources().getString(1897006947));
                }

                View adZone = convertView.findViewById(R.id.ad_zone);
                adZone.setOnClickListener(mDownListener);
                downBtn.setOnClickListener(mDownListener);
            }
            // Added last so it stacks above whichever end frame was inserted.
            addCloseView();
        }
    }

    private void initClickListener() {
        // Returning true consumes every touch that reaches the root layout and is not handled by a
        // child, so it does not fall through to views behind the ad.
        mRewardRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        mVolume.setOnClickListener(mVolumeListener);
        mCloseAd.setOnClickListener(mCloseAdListener);
    }

    /**
     * Inflates the subclass layout at full screen size and looks up the shared controls. It fills
     * the banner and caches the player, then attaches click handlers. The banner is an HTML web
     * view when banner HTML is present; otherwise it is a native card whose whole area triggers
     * the download listener.
     */
    private void initView() {
        mConvertView = inflateContentView();

        RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(mWidthPixels, mHeightPixels);
        mConvertView.setLayoutParams(viewLp);
        mRewardRelativeLayout = (RelativeLayout) mConvertView.findViewById(R.id.layout_reward_ad);
        mVideoView = (RewardVideoView) mConvertView.findViewById(R.id.video_reward_ad);
        mVideoView.setVolumeChangeListener(createVolumeListener());

        // 需要视频UI优化时，点击视频区域即触发下载
        if (mNeedOptimization) {
            mVideoView.setOnClickListener(mDownListener);
        }

        mProgressBar = (ProgressBar) mConvertView.findViewById(R.id.reward_video_progress);
        mVolClo = (LinearLayout) mConvertView.findViewById(R.id.volume_adclose_ll);
        mVolume = (ImageView) mConvertView.findViewById(R.id.iv_volume);

        // The icon is set only for the muted case, so the layout's default image stands for the
        // unmuted state.
        if (mVideoView.isMute()) {
            mVolume.setImageResource(1896351660);
        }

        mCloseAd = (TextView) mConvertView.findViewById(R.id.tv_close_ad);
        mCloseAdHeader = (TextView) mConvertView.findViewById(R.id.tv_close_ad_head);
        mCloseAdMiddle = mConvertView.findViewById(R.id.tv_close_ad_middle);

        mBanner = (RelativeLayout) mConvertView.findViewById(R.id.reward_banner);
        if (!TextUtils.isEmpty(mInstanceInfo.getBannerHtml())) {
            mBannerView = new RewardLoadWebView(mContext);
            RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mBanner.addView(mBannerView, bannerLp);

            // Layout rules are applied after the web view is attached and before content loads, so
            // the subclass sees the banner with its child in place.
            resetBannerLayout(mBanner, mInstanceInfo);

            String bannerType = getBannerType();
            mBannerView.addWebView(bannerType, mInstanceInfo, mBridgeHandler);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View convertView = inflater.inflate(1896678082, null);
            mBanner.addView(convertView);

            AdImageVIew imgIcon = (AdImageVIew) convertView.findViewById(R.id.ad_img_icon);
            imgIcon.setImageUrl(mInstanceInfo.getIconUrl());
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(mInstanceInfo.getTitle());
            TextView describe = (TextView) convertView.findViewById(R.id.describe);
            describe.setText(mInstanceInfo.getDescription());
            Button downBtn = (Button) convertView.findViewById(R.id.down_button);

            if (mInstanceInfo.getActionType() == 1) {
                downBtn.setText(mContext.getResources().getString(1897006758));
            }
            if (mInstanceInfo.getActionType() == 2) {
                downBtn.setText(mContext.getResources().getString(1897006947));
            }

            mBanner.setOnClickListener(mDownListener);
            downBtn.setOnClickListener(mDownListener);
        }

        // Cached once here; the tick loop and firstRender rely on this reference rather than
        // calling getPlayer each time.
        mPlayer = mVideoView.getPlayer();

        //设置点击监听
        initClickListener();
    }

    /**
     * Runs after the next layout pass so getTop and the camera-overlap check see real positions.
     * If the view is covered, its top margin becomes its current top plus the notch height. The
     * view must use RelativeLayout params, or the cast fails.
     */
    private void moveView(final View toBeMovedView) {
        toBeMovedView.post(new Runnable() {
            @Override
            public void run() {
                int notchHeight = SwanAdRuntime.getSwanGameAd().getNotchHeight();

                if (SwanAdRuntime.getSwanGameAd().isViewCoveredByCamera(toBeMovedView)) {
                    RelativeLayout.LayoutParams toBeMovedViewLp =
                            (RelativeLayout.LayoutParams) toBeMovedView.getLayoutParams();

                    toBeMovedViewLp.topMargin = toBeMovedView.getTop() + notchHeight;
                    toBeMovedView.setLayoutParams(toBeMovedViewLp);
                }
            }
        });
    }

    private void startTimer() {
        if (mProgressBar != null) {
            // Pending ticks are cleared first so repeated starts never run two loops at once.
            mCountdownHandler.removeCallbacksAndMessages(null);
            mCountdownHandler.postDelayed(updateTimeRunnable, 0);
        }
    }

    private void stopTimer() {
        if (mProgressBar != null) {
            mCountdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Staged reveal used only with UI optimization, with times in ms. For videos over 15 s, during
     * the first 15 s it hides everything until 5 s, shows the volume row and header from 5 s, and
     * adds the close button from 10 s. Example: duration 30000 and position 7000 show the header
     * but no close button. Shorter videos, or positions past 15 s, get a fixed header text and all
     * close controls.
     */
    private void updateCloseVisible(long duration, int currentTime) {
        // 不需要视频UI优化时，不需要处理
        if (!mNeedOptimization) {
            return;
        }
        // 时间单位均为毫秒
        if (duration > 15000L
                && currentTime <= 15000) {

            if (currentTime < 5000) {
                mVolClo.setVisibility(View.GONE);
                mCloseAdHeader.setVisibility(View.GONE);
                mCloseAdMiddle.setVisibility(View.GONE);
                mCloseAd.setVisibility(View.GONE);
            } else if (currentTime < 10000) {
                mVolClo.setVisibility(View.VISIBLE);
                mCloseAdHeader.setVisibility(View.VISIBLE);
                mCloseAdMiddle.setVisibility(View.GONE);
                mCloseAd.setVisibility(View.GONE);
            } else {
                mVolClo.setVisibility(View.VISIBLE);
                mCloseAdHeader.setVisibility(View.VISIBLE);
                mCloseAdMiddle.setVisibility(View.VISIBLE);
                mCloseAd.setVisibility(View.VISIBLE);
            }
        } else {
            mCloseAdHeader.setText(1897007113);
            mCloseAd.setVisibility(View.VISIBLE);
            mCloseAdMiddle.setVisibility(View.VISIBLE);
            mCloseAdHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header countdown in whole seconds. The reward time is capped at the video length; until it
     * passes, the header shows the seconds left to the reward, and after that the seconds left in
     * the video. Example: reward 30 and duration 20000 cap the reward at 20, so at second 12 the
     * header shows 8. The close button stays hidden while the elapsed seconds are at or below the
     * skip time.
     */
    private void videoAdCloseStrategy() {
        if (mInstanceInfo != null && mPlayer != null) {
            mDuration = mPlayer.getDuration();
            int rewardTime = mInstanceInfo.getRewardTime();
            rewardTime = Math.min(rewardTime, mDuration / 1000);
            int skipTime = mInstanceInfo.getSkipTime();
            int currentTime = mPlayer.getCurrentPosition() / 1000;
            String skipStr = mContext.getResources().getString(1897007115);
            String rewardStr = mContext.getResources().getString(1897007116);
            if (currentTime <= rewardTime) {
                mCloseAdHeader.setText(String.format(skipStr, rewardTime - currentTime));
            } else {
                int leftTime = mDuration / 1000 - currentTime;
                mCloseAdHeader.setText(String.format(rewardStr, leftTime));
            }
            if (currentTime <= skipTime) {
                mCloseAd.setVisibility(View.GONE);
                mCloseAdMiddle.setVisibility(View.GONE);
            } else {
                mCloseAd.setVisibility(View.VISIBLE);
                mCloseAdMiddle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops the tick loop and destroys each web view that exists. Fields are nulled so a second
     * call skips them.
     */
    public void closeAd() {
        stopTimer();

        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        if (mEndFrameView != null) {
            mEndFrameView.destroy();
            mEndFrameView = null;
        }
        if (mInteractiveEndFrameView != null) {
            mInteractiveEndFrameView.destroy();
            mInteractiveEndFrameView = null;
        }
    }

    /**
     * Syncs mute with the system music volume. A volume above the stream minimum unmutes, and one
     * at or below it mutes. The minimum is 0 before API 28, where getStreamMinVolume is
     * unavailable. Each branch also checks the current mute state, so repeated events do not
     * re-apply the same state.
     */
    public RewardVideoView.IVolumeChangeListener createVolumeListener() {
        return new RewardVideoView.IVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int vol) {
                AudioManager streamManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);
                int minVol = 0; // minVol is the lowest volume in silent mode.

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    minVol = streamManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
                }

                if (vol > minVol && mVideoView.isMute()) {
                    mVolume.setImageResource(1896351661);
                    mVideoView.mute(false);
                } else if (vol <= minVol && !mVideoView.isMute()) {
                    mVolume.setImageResource(1896351660);
                    mVideoView.mute(true);
                }
            }
        };
    }

    /**
     * First-frame setup. It starts the tick loop and sizes the progress bar in seconds. The
     * initial header shows the larger of the skip time and the capped reward time, and any skip
     * time of zero or more hides the close button. The volume row and banner are then revealed,
     * the banner with an animation only if it was not already visible. The staged visibility is
     * applied last so it wins over the defaults above.
     */
    public void firstRender() {
        startTimer();
        if (mProgressBar != null && mPlayer != null) {
            mProgressBar.setMax(mPlayer.getDuration() / 1000);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (mCloseAdHeader != null && mPlayer != null && mInstanceInfo != null) {
            int rewardTime = Math.min(mInstanceInfo.getRewardTime(), mPlayer.getDuration() / 1000);
            String skipStr = mContext.getResources().getString(1897007115);
            mCloseAdHeader.setText(String.format(skipStr,
                    Math.max(mInstanceInfo.getSkipTime(), rewardTime)));
            if (mInstanceInfo.getSkipTime() >= 0) {
                mCloseAd.setVisibility(View.GONE);
                mCloseAdMiddle.setVisibility(View.GONE);
            }
        }
        if (mVolClo.getVisibility() != View.VISIBLE) {
            mVolClo.setVisibility(View.VISIBLE);
        }
        if (mBanner.getVisibility() != View.VISIBLE) {
            mBanner.setAnimation(AnimationUtils.loadAnimation(mContext, 1895891034));
            mBanner.setVisibility(View.VISIBLE);
        }

        if (mPlayer != null) {
            updateCloseVisible(mPlayer.getDuration(), mPlayer.getCurrentPosition());
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Asks the video view each time instead of returning the cached mPlayer, and returns null only
     * if the video view was never found.
     */
    public IAdVideoPlayer getPlayer() {
        if (mVideoView != null) {
            return mVideoView.getPlayer();
        }
        return null;
    }

    public boolean hasShownEndFrame() {
        return hasEndFrame;
    }

    public void onPrepared() {
        if (mPlayer != null) {
            mDuration = mPlayer.getDuration();
        }
    }

    public void pausePlay() {
        stopTimer();
    }

    /**
     * Completion and finish both add the end frame before stopping the countdown.
     */
    public void playCompletion() {
        addEndFrameWebView();
        stopTimer();
    }

    public void playFinish() {
        addEndFrameWebView();
        stopTimer();
    }

    public void resumePlay() {
        startTimer();
    }

    public void setDialogListener(AdCallBackManager.IDialogEventListener listener) {
        mDialogListener = listener;
    }

    public void setGdtDownloadListener(AdCallBackManager.IGdtDownloadListener listener) {
        mGdtDownloadListener = listener;
    }

    /**
     * No-op if the video view is missing; no extra playback options are passed.
     */
    public void start(String url) {
        if (mVideoView != null) {
            mVideoView.start(url, null);
        }
    }

    /**
     * Called from initView, before the banner web view loads content, to size or position the
     * banner for this ad.
     */
    public abstract void resetBannerLayout(RelativeLayout banner, AdElementInfo instanceElementInfo);

    /**
     * Called during construction; it must return a view tree that holds all controls looked up in
     * initView.
     */
    public abstract View inflateContentView();

    /**
     * The returned string is handed to the banner web view as its type key when it loads the
     * banner HTML.
     */
    public abstract String getBannerType();
}
