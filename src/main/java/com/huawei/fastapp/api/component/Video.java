/*
 * Bridges a script-level video element to a VideoHostView held in mHost. setAttribute sends each
 * attribute key to a setter that pushes the value to the host and usually caches it for
 * getComputedStyle. addEvent and removeEvent either install host listeners directly or set flags
 * that the listeners built in createViewImpl check before firing events. Activity callbacks pause
 * and resume playback, enter picture-in-picture or hand off to BgPlaybackManager. A delayed
 * navigationRunnable decides whether a pause came from navigating inside or outside the app. When
 * the player is prepared, onPrepared resizes the view to the video's aspect ratio and restores any
 * saved position.
 */
package com.huawei.fastapp.api.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.media3.exoplayer.ExoPlayer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ActivityLifecycleListener2;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BgPlaybackManager;
import com.huawei.fastapp.BufferConfig;
import com.huawei.fastapp.DanmuManager;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FeatureConfigManager;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.MathUtils2;
import com.huawei.fastapp.MediaCacheHelper;
import com.huawei.fastapp.StringCallback;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.VideoCodecManager;
import com.huawei.fastapp.api.module.ad.BaseAdNativeView;
import com.huawei.fastapp.api.view.video.FastVideoView;
import com.huawei.fastapp.api.view.video.PlaceholderView;
import com.huawei.fastapp.api.view.video.TextureVideoView;
import com.huawei.fastapp.api.view.video.VideoHostView;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.NetworkMonitor;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.component.RootComponent;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered under the tag name video. The host type VideoHostView is what mHost holds. The class
 * also listens for codec-manager navigation callbacks and for system UI and window-inset changes
 * while fullscreen.
 */
@Component(name = "video",    registerType = BatchMode.BATCH, enableAutoGen = false)
public class Video extends QAComponent<VideoHostView> implements ActivityLifecycleListener2,
    VideoCodecManager.NavigationCallback, View.OnSystemUiVisibilityChangeListener,
    View.OnApplyWindowInsetsListener {
    private static final String TAG = "Video";

    /**
     * Key read from the options passed to both requestFullscreen variants.
     */
    private static final String ORIENTATION_KEY = "screenOrientation";
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String ORIENTATION_PORTRAIT = "portrait";
    private static final int MINAPP_STANDARD_LEVEL = 1101;
    /**
     * Delay in milliseconds before navigationRunnable runs after the activity pauses. During this
     * window onOtherResume can mark that another instance has started.
     */
    private static final int NAVIGATION_DELAY_TIME = 50;
    /**
     * A paused position must be strictly greater than this before onPrepared seeks to it on
     * autoplay, so positions of 0 to 5 restart from the beginning.
     */
    private static final int MIN_SEEK_POS = 5;

    /**
     * Pause codes stored in pauseEventParams by setPauseCodeParam. The JS-method code overrides
     * the user-click code, and the other code is the fallback.
     */
    private static final int PAUSE_CODE_JS_METHOD = 202;
    private static final int PAUSE_CODE_OTHER = 203;
    private static final int PAUSE_CODE_USER_CLICK = 201;
    /**
     * Result key under which getSupportedVideoCodecs returns the codec list.
     */
    private static final String SUPPORTED_MEDIA_CODECS = "supportedMediaCodecs";
    /**
     * Created in the constructor, enabled or disabled by setEnableAutoRotation, and disabled in
     * destroy.
     */
    private final OrientationEventListener orientationEventListener;

    private DanmuManager mDanmuManager;
    private String mVideoUri;
    private boolean mAutoPlay;
    private String mPosterUri;
    /**
     * Position to seek to on the next prepare, or -1 for none. Callers store milliseconds
     * (initialtime is multiplied by 1000). onPrepared consumes it once and resets it to -1.
     */
    private int mLastPosition = -1;
    /**
     * Position recorded when playback was paused by the activity lifecycle, or -1. onPrepared uses
     * it only when autoplay is on.
     */
    private int mPausedPosition = -1;
    private boolean mMuted;
    private int mVideoWidth;
    private int mVideoHeight;
    private NetworkMonitor.NetworkListener mConnectivityListener;
    /**
     * Set when the start event is registered. doOnStart fires nothing while this is false.
     */
    private boolean mNeedSetStartListener = false;
    /**
     * Guards the once-only start event for packages at or above the platform threshold checked in
     * doOnStart.
     */
    private boolean mHasStart;
    /**
     * Set by addEvent("networkchanged"). initNetworkListner registers the monitor only when this
     * is true, and removeListeners clears it.
     */
    private boolean mNeedSetNetworkListener = false;
    private boolean mNeedSetPlayingListener = false;
    /**
     * Latest network type seen, updated by every monitor callback. mPreSavedNetworkType holds the
     * last type actually reported, so the event fires only on a real change.
     */
    private String mPreNetworkType;
    private String mPreSavedNetworkType;
    /**
     * When true, onPrepared fires the prepared event with the duration in seconds.
     */
    private boolean mHasPreparedListener;
    /**
     * When false, onActivityResume does not restart a video that was playing at pause time.
     */
    private boolean mAutoContinue = true;
    private boolean mCardFullScreen = true;
    /**
     * mPreIsInPlayingState and mPrePlayingAtPause record that the video was playing or preparing
     * when the lifecycle paused it. Both must be true, among other conditions, for
     * onActivityResume to replay.
     */
    private boolean mPreIsInPlayingState;
    private boolean mPrePlayingAtPause;

    /**
     * Set in onActivityPause when the matching auto-pause option is on. Consumed once by
     * onNavigateInside or onNavigateOutside, which only pause while it is set.
     */
    private boolean shouldPauseVideoIfNavigate = false;
    private boolean shouldPauseVideoIfOpenNative = false;

    /**
     * Key returned by the root component when the fullscreen listener is registered, and passed
     * back to remove it. It is -1 until the constructor registers the listener.
     */
    private int mFullScreenListenerKey = -1; // 全屏回调监听

    private FastSDKInstance fastSDKInstance;

    /**
     * Last layout direction pushed to the controller view. It starts as ltr so the first differing
     * direction triggers an update.
     */
    private String currentDirection = "ltr"; // 方向

    /**
     * Filled lazily in doOnStart from the package info. It stays null when there is no
     * fastSDKInstance.
     */
    private  Integer mMinPlatformVersion;

    /**
     * Raw autoStopLength attribute, stored only in quick-card rendering. setAutoStopLength
     * converts it to pixels once the view height is known.
     */
    private String mAutoStopLengthStr = null;

    /**
     * isAdVideoSet is true when applyAttrs chose the ad parent's source. adUrlIndex selects that
     * source and stays -1 until the adindex attribute is set.
     */
    private boolean isAdVideoSet = false; // 记录广告是否是app设置
    private int adUrlIndex = -1; // 广告下发的视频序号

    /**
     * System UI state captured by setSystemUiVisibility: legacy visibility flags before Android R,
     * system bar appearance flags from R on. -1 means nothing was captured and nothing is
     * restored.
     */
    private int systemUiVisibility = -1;

    private int mPlayCount = 1;

    private boolean mIsSurfaceAvailable = false;

    private boolean mIsRegistered = false;

    /**
     * Mirrors the enableautorotation attribute. onOrientationChanged ignores all events while it
     * is false.
     */
    private boolean enableAutoRotation = false; //true：开启系统检测旋转开关

    /**
     * Set once showprogress is given explicitly, so onPrepared no longer hides the progress bar
     * for narrow videos.
     */
    private boolean isShowProgressAttributeSet = false;

    /**
     * Set in onActivityStop only while in picture-in-picture, and cleared in onActivityResume.
     */
    private boolean mActivityPaused; // Ability在后台

    /**
     * Set by enterPipMode and cleared when picture-in-picture ends. Together with pipModeEnabled
     * it makes pauseVideo a no-op.
     */
    private boolean mOnUserLeaveHint = false;

    /**
     * Turned on by a picinpicmode value containing pop. No later value turns it off.
     */
    private boolean pipModeEnabled = false;

    /**
     * mShowProgress is the progress-bar setting in effect. mPicInPicModeShowProgress replaces it
     * while in picture-in-picture, and mShowProgressBeforePictureMode holds the value to restore
     * afterwards.
     */
    private boolean mShowProgress = true;
    /**
     * Whether the background-playback button is shown. onUserLeaveHint also requires it before
     * starting background playback.
     */
    private boolean mBgPlay = true;
    private boolean mPicInPicModeShowProgress = false;
    private boolean mShowProgressBeforePictureMode = true;

    private StringCallback mWheelControlCallback;

    private AudioManager mAudioManager;

    /**
     * Whether the host was fullscreen when picture-in-picture began. If it was not, leaving
     * picture-in-picture exits the fullscreen that entering may have caused.
     */
    private boolean pipModeIsFullScreen = false;

    /**
     * Both default to true. When both are false, onActivityPause pauses at once instead of waiting
     * for the navigation check.
     */
    private boolean autoPauseIfOpenNative = true;
    private boolean autoPauseIfNavigate = true;

    /**
     * Background playback position in milliseconds, updated by onTimeUpdate and sought to in
     * onActivityResume.
     */
    private int mLastBgPlayPosition;

    /**
     * Direction value last pushed to the host, reported by getComputedStyle.
     */
    private int mDirection = 0;

    /**
     * Reused map for every pause event. Only its pauseCode entry is rewritten each time.
     */
    private Map<String, Object> pauseEventParams = new HashMap<>();

    /**
     * Set by the pause JS method so the next pause event reports the JS-method code.
     * setPauseCodeParam clears it after use.
     */
    private boolean pausedFromJSMethod;

    /**
     * hasNewInstanceStarted is set by onOtherResume while the navigation runnable is pending. The
     * two hasNavigated flags record which kind of pause happened, so onActivityResume can replay.
     */
    private boolean hasNewInstanceStarted = false;
    private boolean hasNavigatedInside = false;
    private boolean hasNavigatedOutside = false;

    /**
     * True between startNavigationHandler and the runnable's execution. Only in that window does
     * onOtherResume count as a new instance.
     */
    private boolean waitingForNavRunnable = false;
    /**
     * Runs NAVIGATION_DELAY_TIME after the activity pauses. If another instance resumed in the
     * meantime, the pause is treated as navigation inside the app; otherwise it is treated as
     * leaving to something native.
     */
    private final Runnable navigationRunnable = new Runnable() {
        @Override
        public void run() {
            waitingForNavRunnable = false;
            if (autoPauseIfNavigate && hasNewInstanceStarted) {
                hasNewInstanceStarted = false;
                hasNavigatedInside = true;
                onNavigateInside();
            }
            // The branch above clears hasNewInstanceStarted, so this branch also runs after it
            // whenever autoPauseIfOpenNative is true. Both hasNavigated flags can therefore be set
            // together.
            if (autoPauseIfOpenNative && !hasNewInstanceStarted) {
                hasNavigatedOutside = true;
                onNavigateOutside();
            }
        }
    };

    private String licenseUrl;
    private String provisionUrl;

    private String watermarkPositionX;
    private String watermarkPositionY;
    private String watermark;
    private String mark;

    /**
     * mDuration and the fields below mirror the values last pushed to the host so getComputedStyle
     * can report them. Most of their setters update them only when mHost exists; setSpeed and
     * setMark update them regardless.
     */
    private float mDuration;

    private String codecName;

    private boolean isDrm;

    private boolean showCastingButton;

    private boolean enablePlayGesture;

    private boolean enableProgressGesture;

    private boolean showFullScreenBtn;

    private boolean showPlayBtn;

    private boolean showCenterPlayBtn;

    private boolean showMuteBtn;

    private boolean showScreenLockButton;

    private boolean showSnapShotButton;

    private String playBtnPosition;

    private float speed;

    /**
     * One BufferConfig shared by the min and max buffer attributes. It is created by whichever
     * setter runs first, and each setter pushes the whole config again.
     */
    private BufferConfig buffer;

    /**
     * Created anew by each startBgPlayService call. It is released on activity resume and on
     * activity destroy.
     */
    private BgPlaybackManager bgPlaybackManager;

    /**
     * The constructor registers the fullscreen listener with the root component and this component
     * with VideoCodecManager. destroy undoes both.
     */
    public Video(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        this.orientationEventListener = new OrientationEventListener(getInstance().getContext()) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation events are ignored unless both the component's auto-rotation
                // attribute and the system auto-rotate setting are on. ORIENTATION_UNKNOWN arrives
                // when the device lies flat.
                if (orientation == ORIENTATION_UNKNOWN || !enableAutoRotation || !isSystemAutoRotationEnabled(getContext())) {
                    return;
                }
                // Degrees in (45, 135] map to angle 90, e.g. a reading of 100 sets 90. The early
                // return skips repeats and leaves fullscreen that is already active untouched.
                if (orientation > 45 && orientation <= 135) {
                    if (mHost == null || mHost.getAutoRotationAngle() == 90 || mHost.isFullScreenActive()) {
                        return;
                    }
                    mHost.setAutoRotationAngle(90);
                    mHost.setOrientation("");
                } else if (orientation > 225 && orientation <= 315) {
                    if (mHost == null || mHost.getAutoRotationAngle() == -90 || mHost.isFullScreenActive()) {
                        return;
                    }
                    mHost.setAutoRotationAngle(-90);
                    mHost.setOrientation("");
                } else {
                    // Any other reading, near 0 or 180, exits fullscreen only if the host was
                    // auto-rotated to plus or minus 90 and is still fullscreen. The angle is reset
                    // so the next landscape tilt enters again.
                    if ((mHost != null) && (Math.abs(mHost.getAutoRotationAngle()) == 90) && mHost.isFullScreenActive()) {
                        mHost.setAutoRotationAngle(0);
                        mHost.exitFullScreenIfNeeded();
                    }
                }
            }
        };
        mNeedActivePseudo = false;
        // fastSDKInstance stays null for other instance types. doOnStart and createViewImpl check
        // for that before using it.
        if (instance instanceof FastSDKInstance) {
            fastSDKInstance = (FastSDKInstance) instance;
        }
        mHasStart = false;
        addFullScreenScrrenListener();
        setGrayModeDisabledComponent(true);

        VideoCodecManager.getInstance().addListener(this);
    }

    /**
     * Card fullscreen sets the title bar text; plain fullscreen does not. Both enter paths mark
     * the video view as fullscreen. Exit clears the title and restores the system UI that was
     * captured.
     */
    private void addFullScreenScrrenListener() {
        mFullScreenListenerKey = getRootComponent().saveFullScreenListener(new RootComponent.IFullScreenListener() {
            @Override
            public void onEnterCardFullScreen(String fullScreenTitle) {
                if (mHost!= null) {
                    mHost.setFullScreenTitle(fullScreenTitle, true);
                    mHost.setVideoViewIsFullScreen(true);
                }
            }

            @Override
            public void onEnterFullScreen() {
                if (mHost!= null) {
                    mHost.setVideoViewIsFullScreen(true);
                }
                // While fullscreen, the system UI listener re-hides the bars whenever the system
                // shows them again.
                addSystemUiVisibilityListener();
            }

            @Override
            public void onExitFullScreen() {
                if (mHost!= null) {
                    mHost.setFullScreenTitle(null, false);
                    mHost.setVideoViewIsFullScreen(false);
                }
                removeSystemUiVisibilityListener();
            }
        });
    }

    /**
     * Before Android R the legacy visibility listener is used; from R on, the window-insets
     * listener is used. Each callback re-applies immersive mode while mIsFullScreen is true.
     */
    private void addSystemUiVisibilityListener() {
        Activity activity = FullScreenUtils.getActivity(mContext);
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        } else {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
        }
    }

    /**
     * Runs only after onPrepared has stored positive video dimensions, which keeps the ratio below
     * from dividing by zero. Layout is left alone while fullscreen.
     */
    private void adjustVideoLayout(int parentWidth, int parentHeight) {
        if (mHost == null || mHost.isFullScreenActive() || mVideoHeight <= 0 || mVideoWidth <= 0) {
            return;
        }
        adjustVideoLayoutPart(parentWidth, parentHeight);
    }

    /**
     * Keeps the video's aspect ratio by deriving the undefined side from the defined one. A width
     * counts as defined when this component or any ancestor defines it. If both sides are defined,
     * nothing changes.
     */
    private void adjustVideoLayoutPart(int parentWidth, int parentHeight) {
        // Ratio of video width to height, e.g. 1920x1080 gives about 1.778.
        float videoRatio = mVideoWidth * 1f / mVideoHeight;
        ViewGroup.LayoutParams lp = mHost.getLayoutParams();
        boolean parentW = isParentWidthDefined(this);
        boolean parentH = isParentHeightDefined(this);
        boolean isRegular = isWidthDefined() || parentW;
        boolean isVertical = isHeightDefined() || parentH;
        if (isRegular && isVertical) {
            return;
        }
        if (isRegular || isVertical) {
            if (isRegular) {
                if (isParentYogaLayout()) {
                    // Width known: with a 640-wide Yoga node and a 1.778 ratio, the height becomes
                    // 360.
                    mNode.setHeight(mNode.getLayoutWidth() / videoRatio);
                } else {
                    // Outside Yoga, the measured width is used when it exceeds the video's width
                    // or lp.width is negative (MATCH_PARENT and WRAP_CONTENT are negative
                    // constants). Otherwise the explicit lp.width is used.
                    int width = mHost.getMeasuredWidth() > mVideoWidth || lp.width < 0 ? mHost.getMeasuredWidth() : lp.width;
                    lp.height = Math.round(width / videoRatio);
                }
            } else {
                if (isParentYogaLayout()) {
                    mNode.setWidth(mNode.getLayoutHeight() * videoRatio);
                } else {
                    // Mirror of the width case: pick the measured height or lp.height, then width
                    // = height × ratio.
                    int height =
                        mHost.getMeasuredHeight() > mVideoHeight || lp.height < 0 ? mHost.getMeasuredHeight() : lp.height;
                    lp.width = Math.round(height * videoRatio);
                }
            }
        } else {      //如果宽高都没有设置
            adjustYoga(videoRatio, parentWidth, parentHeight);
        }
        // Re-lays out the host so the new node size or LayoutParams take effect.
        mHost.requestLayout();
    }

    /**
     * Sizes the view when neither this component nor any ancestor defines width or height. The two
     * float values are read from mNode's own layout.
     */
    private void adjustYoga(float videoRatio, int parentWidth, int parentHeight) {
        ViewGroup.LayoutParams lp = mHost.getLayoutParams();
        float parentLayoutWidth = mNode.getLayoutWidth();
        float parentLayoutHeight = mNode.getLayoutHeight();
        // Cross-multiplied integer test for the container being narrower than the video. Video
        // 1920x1080 in a 1000x1000 container gives 1,080,000 < 1,920,000, so the container's ratio
        // 1.0 is used instead.
        if ((parentWidth != 0) && (parentHeight != 0) && (mVideoHeight * parentWidth < mVideoWidth * parentHeight)) {
            videoRatio = 1.0f * parentWidth / parentHeight;
        }
        if (isParentYogaLayout()) {
            // A row parent fills the available width first; a column parent fills the height
            // first. If the node has no layout size yet, it falls back to the video's pixel size.
            if (mNode.getParent().getFlexDirection() == YogaFlexDirection.ROW) {
                if (parentLayoutWidth > 0) {
                    mNode.setWidth(parentLayoutWidth);
                    mNode.setHeight(parentLayoutWidth / videoRatio);
                } else if (parentLayoutHeight > 0) {
                    mNode.setHeight(parentLayoutHeight);
                    mNode.setWidth(parentLayoutHeight * videoRatio);
                } else {
                    mNode.setWidth(mVideoWidth);
                    mNode.setHeight(mVideoHeight);
                }
            } else {
                if (parentLayoutHeight > 0) {
                    mNode.setHeight(parentLayoutHeight);
                    mNode.setWidth(parentLayoutHeight * videoRatio);
                } else if (parentLayoutWidth > 0) {
                    mNode.setWidth(parentLayoutWidth);
                    mNode.setHeight(parentLayoutWidth / videoRatio);
                } else {
                    mNode.setWidth(mVideoWidth);
                    mNode.setHeight(mVideoHeight);
                }
            }
        } else {
            // Outside a Yoga parent the view simply takes the video's pixel size.
            lp.width = mVideoWidth;
            lp.height = mVideoHeight;
        }
    }

    /**
     * Fires the waiting event with the status string from the host's source-changed callback.
     */
    private void callFireEventWaiting(String status) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("status", status);
        fireEvent("waiting", params);
    }

    /**
     * videoState is added only when the host exists, so the map can hold just networkType.
     */
    private HashMap<String, Object> createNetworkMap(String mCurrentNetworkType) {
        HashMap<String, Object> networkChangedParams = new HashMap<>(2);
        networkChangedParams.put("networkType", mCurrentNetworkType);
        if (mHost != null) {
            networkChangedParams.put("videoState", mHost.getVideoCurrentState());
        }
        return networkChangedParams;
    }

    /**
     * Fires start only if a start handler is registered. For packages whose minimum platform
     * version is at least 1076 it fires once per component; otherwise it fires on every start,
     * including when the version is unknown.
     */
    private void doOnStart() {
        if (!mNeedSetStartListener) {
            return;
        }
        if (mMinPlatformVersion == null && (fastSDKInstance != null)) {
            mMinPlatformVersion = fastSDKInstance.getPackageInfo().getMinPlatformVersion();
        }

        if ((mMinPlatformVersion != null) && (mMinPlatformVersion >= 1076)) {
            if (!mHasStart) {
                fireEvent("start");
                mHasStart = true;
            }
        } else {
            fireEvent("start");
        }
    }

    /**
     * Sets the leave-hint flag before entering picture-in-picture. isPictureInPictureMode then
     * becomes true, so pauseVideo leaves playback running in the floating window.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void enterPipMode() {
        mOnUserLeaveHint = true;
        mHost.enterPictureInPicture();
        FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(mContext)).enterPictureInPictureMode();
    }

    /**
     * Called on each playing callback. It reports the type recorded by the network monitor only if
     * it differs from the last reported one, then records it as reported.
     */
    private void fireNetworkChange() {
        if (skipFireNetworkEvent(mPreSavedNetworkType, mPreNetworkType)) {
            return;
        }
        fireEvent("networkchanged", createNetworkMap(mPreNetworkType));
        mPreSavedNetworkType = mPreNetworkType;
    }

    @Nullable
    private BaseAdNativeView getAdParent() {
        if (mParent instanceof BaseAdNativeView) {
            return (BaseAdNativeView) mParent;
        }
        return null;
    }

    /**
     * Empty when the parent is not an ad view. applyAttrs then falls back to the src attribute.
     */
    private String getAdSrc() {
        String adSrc = "";
        BaseAdNativeView parent = getAdParent();
        if (parent != null) {
            adSrc = parent.getVideoSrc(adUrlIndex);
        }
        return adSrc;
    }

    /**
     * Parses a JSON object string such as {"Referer":"a"} into a string map with fastjson. On a
     * parse error it logs and returns null, and the host then receives null headers.
     */
    private Map<String, String> getHeadersMap(String jsHeaders) {
        Map<String, String> headersMap = null;
        try {
            headersMap = (Map<String, String>) JSON.parseObject(jsHeaders,
                new TypeReference<Map<String, String>>() {
                });
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"Incorrect headers input: ", e);
        }
        return headersMap;
    }

    /**
     * Wraps width, height and duration under a detail key, the shape the loadedmetadata event
     * delivers.
     */
    private JSONObject getMetadataResult(int mediaWidth, int mediaHeight, long duration) {
        JSONObject metaData = new JSONObject();
        metaData.put("width", mediaWidth);
        metaData.put("height", mediaHeight);
        metaData.put("duration", duration);

        JSONObject result = new JSONObject();
        result.put("detail", metaData);
        return result;
    }

    /**
     * Packages with a minimum platform version below 1050 default to landscape fullscreen, e.g.
     * 1040 gives landscape and 1050 gives portrait.
     */
    private String getOrientationByPlatform(int code) {
        return code < 1050 ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
    }

    /**
     * Resets any half-screen dialog fragment on the activity so it does not cover a fullscreen
     * video after resume.
     */
    private void hideDialog() {
        if (HalfScreenManager.getInstance() == null) {
            return;
        }
        Activity activity = FullScreenUtils.getActivity(FullScreenUtils.getSafeContext(mContext));
        HalfScreenManager.Closable closable = HalfScreenManager.getInstance().findFragmentClosable(activity);
        if (closable != null) {
            closable.onReset();
        }
    }

    /**
     * Registers the network monitor at most once, and only if networkchanged is subscribed. The
     * current type becomes the baseline that the first playing callback compares against.
     */
    private void initNetworkListner() {
        if ((mConnectivityListener == null) && mNeedSetNetworkListener) {
            mConnectivityListener = new NetworkMonitor.NetworkListener() {
                @Override
                public void onConnectivityChanged(boolean connected) {
                }

                @Override
                public void onNetworkTypeChanged(String currentNetworkType) {
                    onNetworkChanged(currentNetworkType);
                }
            };
            addConnectivityListener(mConnectivityListener);
            mPreNetworkType = getCurrentNetworkType();
        }
    }

    /**
     * True only when the hash held by VideoCodecManager equals this component's hashCode, so among
     * several videos only that one auto-continues on resume.
     */
    private boolean isLastPausedVideo() {
        return VideoCodecManager.getInstance().getHash() == hashCode();
    }

    /**
     * Walks up the parent chain; returns true at the first ancestor with a defined height and
     * false at the root.
     */
    private boolean isParentHeightDefined(QAComponent parent) {
        if (parent.getParent() == null) {
            return false;
        } else if (parent.getParent().isHeightDefined()) {
            return true;
        } else {
            return isParentHeightDefined(parent.getParent());
        }
    }

    private boolean isParentWidthDefined(QAComponent parent) {
        if (parent.getParent() == null) {
            return false;
        } else if (parent.getParent().isWidthDefined()) {
            return true;
        } else {
            return isParentWidthDefined(parent.getParent());
        }
    }

    /**
     * Picture-in-picture counts as active only when it was both enabled by attribute and entered
     * through the user-leave hint.
     */
    private boolean isPictureInPictureMode() {
        return (mOnUserLeaveHint && pipModeEnabled);
    }

    /**
     * The comparison is exact and case-sensitive, so null, empty or LANDSCAPE are all illegal and
     * fall back to the platform default.
     */
    private boolean orientationIllegal(String orientation) {
        return TextUtils.isEmpty(orientation) || (!ORIENTATION_LANDSCAPE.equals(orientation) && !ORIENTATION_PORTRAIT
            .equals(orientation));
    }

    /**
     * Local paths are resolved through FileUtils2; if resolution returns null, the raw path is
     * kept. content: sources are parsed as they are, other local paths become file URIs, and
     * remote sources are parsed directly. Every result passes through the instance's video URI
     * rewrite. Returns null for null input.
     */
    private Uri parseUri(String source) {
        if (source == null) {
            return null;
        }
        Uri uri;
        if (FileUtils2.isLocalPath(source)) {
            String parsedSource = FileUtils2.resolveUri(getInstance(), source);
            if (parsedSource != null) {
                source = parsedSource;
            }
            if (source.startsWith("content:")) {
                uri = Uri.parse(source);
            } else {
                uri = Uri.fromFile(new File(source));
            }
        } else {
            uri = Uri.parse(source);
        }
        return getInstance().rewriteUri(uri,"video");
    }

    /**
     * Does nothing in picture-in-picture so the floating window keeps playing. When the video is
     * playing or preparing, it records the current position as both paused and last position, so
     * the next prepare seeks back to it.
     */
    private void pauseVideo() {
        if ((mHost == null) || isPictureInPictureMode()) {
            return;
        }

        TextureVideoView textureVideoView = mHost.getVideoView();
        if (textureVideoView != null) {
            if (textureVideoView.isPlaying() || textureVideoView.isPreparing()) {
                mPreIsInPlayingState = true;
                mPrePlayingAtPause = true;
                setPausedPosition(mHost.getCurrentPosition());
                setLastPosition(mHost.getCurrentPosition());
                // A player still preparing is suspended unless the keep-player feature is on.
                if (!FeatureConfigManager.getInstance().isKeepPlayerEnabled() && textureVideoView.isPreparing()) {
                    textureVideoView.suspend();
                }
            }
        }

        mHost.pauseVideo();
    }

    /**
     * Runs on the shared executor so caching stays off the calling thread. The attribute string is
     * passed as it is.
     */
    private void preCacheVideos(String urls) {
        ExecutorHolder.getExecutor()
            .execute(() -> MediaCacheHelper.preCache(getContext(), urls));
    }

    private void removeFullScreenListener() {
        getRootComponent().removeFullScreenListener(mFullScreenListenerKey);
    }

    /**
     * Also clears mNeedSetNetworkListener, so a later playback start does not re-register until
     * networkchanged is added again.
     */
    private void removeListeners() {
        if (mConnectivityListener != null) {
            removeConnectivityListener(mConnectivityListener);
            mConnectivityListener = null;
            mNeedSetNetworkListener = false;
        }
    }

    /**
     * Restores the system UI state captured in setSystemUiVisibility, then detaches the listener
     * added on fullscreen entry. From Android R on, the saved value is written back under the five
     * bar-appearance flags.
     */
    private void removeSystemUiVisibilityListener() {
        Activity activity = FullScreenUtils.getActivity(mContext);
        if (activity == null) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (systemUiVisibility != -1) {
                activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        } else {
            if (systemUiVisibility != -1 && activity.getWindow().getDecorView().getWindowInsetsController() != null) {
                activity.getWindow().getDecorView().getWindowInsetsController().setSystemBarsAppearance(
                    systemUiVisibility, WindowInsetsController.APPEARANCE_OPAQUE_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_OPAQUE_NAVIGATION_BARS
                        | WindowInsetsController.APPEARANCE_LOW_PROFILE_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }
    }

    /**
     * Clears saved positions so a new source does not seek to the previous video's position.
     */
    private void resetPlayState() {
        mPreIsInPlayingState = false;
        mLastPosition = -1;
        mPausedPosition = -1;
    }

    private void setAutoContinue(boolean autoContinue) {
        mAutoContinue = autoContinue;
    }

    private void setAutoPauseIfNavigate(boolean autoPause) {
        autoPauseIfNavigate = autoPause;
    }

    private void setAutoPauseIfOpenNative(boolean autoPause) {
        autoPauseIfOpenNative = autoPause;
    }

    /**
     * Quick-card only; must run after the view height is known. A value such as 50% with a
     * 400-pixel view gives 200. Other values are parsed as a length with default -1, and empty,
     * null or undefined strings also give -1.
     */
    private void setAutoStopLength(int viewHeight) {
        if (quickCardRender) {
            if (mAutoStopLengthStr != null) {
                int autoStopLength = -1;
                if (!TextUtils.isEmpty(mAutoStopLengthStr) && !"null".equals(mAutoStopLengthStr) &&
                    !"undefined".equals(mAutoStopLengthStr)) {
                    if (mAutoStopLengthStr.endsWith("%")) {
                        String temp = mAutoStopLengthStr.trim();
                        float percent = Float.parseFloat(temp.substring(0, temp.indexOf("%")));
                        autoStopLength = (int) (viewHeight * percent / 100f);
                    } else {
                        autoStopLength = Attributes.getInt(getInstance(), mAutoStopLengthStr, -1);
                    }
                }
                if (mHost != null) {
                    mHost.setAutoStopLength(autoStopLength);
                }
            }
        }
    }

    private void setAutoStopLengthStr(String autoStopLength) {
        if (quickCardRender) {
            mAutoStopLengthStr = autoStopLength;
        }
    }

    private void setBuffer() {
        if (mHost != null) {
            mHost.setBuffer(buffer);
        }
    }

    /**
     * Ignored outside quick-card rendering. The value is kept so createViewImpl can apply it to a
     * host created later.
     */
    private void setCardFullScreen(boolean cardFullScreen) {
        if (quickCardRender) {
            if (mHost != null) {
                mHost.setCardFullScreen(cardFullScreen);
            }
            mCardFullScreen = cardFullScreen;
        }
    }

    private void setCodec(String codecName) {
        if (mHost != null) {
            mHost.setCodec(codecName);
            this.codecName = codecName;
        }
    }

    private void setDirection(int direction) {
        if (mHost != null) {
            mHost.setDirection(direction);
            mDirection = direction;
        }
    }

    /**
     * Floors the value through BigDecimal of its string form, e.g. 12.9 gives 12 and -1.5 gives
     * -2. The unfloored float is kept for getComputedStyle.
     */
    private void setDuration(float duration) {
        if (mHost != null) {
            BigDecimal durationBigDecimal = new BigDecimal(String.valueOf(duration));
            BigDecimal floorDurationBigDecimal = new BigDecimal(String.valueOf(Math.floor(durationBigDecimal.doubleValue())));
            mHost.setDuration(floorDurationBigDecimal.intValue());
            mDuration = duration;
        }
    }

    private void setEnablePlayGesture(boolean enablePlayGesture) {
        if (mHost != null) {
            mHost.setEnablePlayGesture(enablePlayGesture);
            this.enablePlayGesture = enablePlayGesture;
        }
    }

    private void setHeaders(String source) {
        Map<String, String> headers = getHeadersMap(source);
        if (mHost != null) {
            mHost.setHeaders(headers);
        }
    }

    private void setIsDrm(boolean isDrm) {
        if (mHost != null) {
            mHost.setIsDrm(isDrm);
            this.isDrm = isDrm;
        }
    }

    private void setLicenseUrl(String licenseUrl) {
        if (mHost != null) {
            mHost.setLicenseUrl(licenseUrl);
            this.licenseUrl = licenseUrl;
        }
    }

    private void setMark(String mark) {
        if (mHost != null) {
            mHost.setMark(mark);
        }

        this.mark = mark;
    }

    /**
     * Min and max share one BufferConfig, and each change re-sends the whole config to the host.
     */
    private void setMaxBuffer(int maxBufferMs) {
        if (buffer == null) {
            buffer = new BufferConfig();
        }
        buffer.setMaxBufferMs(maxBufferMs);
        setBuffer();
    }

    private void setMinBuffer(int minBufferMs) {
        if (buffer == null) {
            buffer = new BufferConfig();
        }
        buffer.setMinBufferMs(minBufferMs);
        setBuffer();
    }

    private void setNeedShowLoading(boolean showLoading) {
        if (mHost != null) {
            mHost.setNeedShowLoading(showLoading);
        }
    }

    private void setObjectFitGravity(String gravity) {
        if (mHost != null) {
            mHost.setObjectFitType(gravity);
        }
    }

    /**
     * Priority is JS method (202), then user click (201), otherwise 203. pause() sets both the
     * user-paused and JS flags, so it reports 202. The JS flag is cleared so a later pause is not
     * misattributed. mHost must be non-null.
     */
    private void setPauseCodeParam() {
        int pauseCode;
        if (mHost.getUserPaused()) {
            pauseCode = PAUSE_CODE_USER_CLICK;
        } else {
            pauseCode = PAUSE_CODE_OTHER;
        }

        if (pausedFromJSMethod) {
            pauseCode = PAUSE_CODE_JS_METHOD;
        }
        pauseEventParams.put("pauseCode", pauseCode);
        setPausedFromJS(false);
    }

    private void setPausedFromJS(boolean pausedFromJS) {
        pausedFromJSMethod = pausedFromJS;
    }

    private void setPicInPicModeShowProgress(boolean show) {
        mPicInPicModeShowProgress = show;
    }

    /**
     * Any value containing pop enables picture-in-picture, and only if the host exists. Other
     * values leave an earlier enable in place.
     */
    private void setPictureInPictureMode(String mode) {
        if ((mHost != null) && mode.contains("pop")) {
            pipModeEnabled = true;
        }
    }

    private void setPlayCount(int playCount) {
        mPlayCount = playCount;
        if (mHost != null) {
            mHost.setPlayCount(playCount);
        }
    }

    /**
     * The second parameter is the previously applied URI. Saved positions are reset when the
     * source changes, including a change to or from null. Re-applying the same URI keeps them. An
     * empty source clears the host's URI. mHost must be non-null.
     */
    private void setPlayUri(String videoUri, String mVideoUri) {
        if (videoUri == null) {
            if (mVideoUri != null) {
                resetPlayState();
            }
        } else {
            if (!videoUri.equals(mVideoUri)) {
                resetPlayState();
            }
        }
        if (TextUtils.isEmpty(videoUri)) {
            mHost.setVideoURI(null);
        } else {
            mHost.setVideoURI(parseUri(videoUri));
        }
    }

    private void setProcessGesture(boolean enableProgressGesture) {
        if (mHost != null) {
            mHost.setShowProcessGesture(enableProgressGesture);
            this.enableProgressGesture = enableProgressGesture;
        }
    }

    private void setProvisionUrl(String provisionUrl) {
        if (mHost != null) {
            mHost.setProvisionUrl(provisionUrl);
            this.provisionUrl = provisionUrl;
        }
    }

    /**
     * The field is stored even without a host, because onUserLeaveHint checks it.
     */
    private void setShowBgPlayBackButton(boolean showBgPlayBack) {
        mBgPlay = showBgPlayBack;
        if (mHost != null) {
            mHost.setShowBgPlayBackBtn(mBgPlay);
        }
    }

    private void setShowCastingButton(boolean showCastingButton) {
        if (mHost != null) {
            mHost.setShowCastingButton(showCastingButton);
            this.showCastingButton = showCastingButton;
        }
    }

    private void setShowCenterPlayBtn(boolean showCenterBtn) {
        if(mHost != null) {
            mHost.setShowCenterBtn(showCenterBtn);
            this.showCenterPlayBtn = showCenterBtn;
        }
    }

    private void setShowFullScreenBtn(boolean showFullScreenBtn) {
        if(mHost != null) {
            mHost.setShowFullScreenBtn(showFullScreenBtn);
            this.showFullScreenBtn = showFullScreenBtn;
        }
    }

    private void setShowMuteBtn(boolean showMuteBtn) {
        if(mHost != null) {
            mHost.setShowMuteBtn(showMuteBtn);
            this.showMuteBtn = showMuteBtn;
        }
    }

    private void setShowPlayBtn(boolean showPlayBtn) {
        if(mHost != null) {
            mHost.setShowPlayBtn(showPlayBtn);
            this.showPlayBtn = showPlayBtn;
        }
    }

    private void setShowPlayBtnPos(String position) {
        if(mHost != null) {
            mHost.setPlayBtnPos(position);
            this.playBtnPosition = position;
        }
    }

    /**
     * Records the setting so picture-in-picture can save and restore it; showProgress only pushes
     * a value to the host.
     */
    private void setShowProgress(boolean show) {
        mShowProgress = show;
        showProgress(mShowProgress);
    }

    private void setSpeed(float speed) {
        this.speed = speed;
        if (mHost != null) {
            mHost.setSpeed(speed);
        }
    }

    /**
     * Captures the current system UI state before any fullscreen change, so
     * removeSystemUiVisibilityListener can restore it.
     */
    private void setSystemUiVisibility() {
        Activity activity = FullScreenUtils.getActivity(mContext);
        if (activity == null) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        } else {
            if (activity.getWindow().getInsetsController() != null) {
                systemUiVisibility = activity.getWindow().getInsetsController().getSystemBarsAppearance();
            }
        }
    }

    private void setVideoOrientation(String orientation) {
        if(mHost != null) {
            mHost.setVideoOrientation(orientation);
        }
    }

    private void setVideoTitle(String title) {
        if(mHost != null) {
            mHost.setTitleText(title);
        }
    }

    private void setVideoTitleBarVisibility(boolean visibility) {
        if(mHost != null) {
            mHost.setVideoTitleBarVisibility(visibility);
        }
    }

    private void setVslideGesture(boolean vslideGesture) {
        if (getHost() != null) {
            getHost().setPageGesture(vslideGesture);
        }
    }

    private void setVslideGestureFullScreen(boolean vslideGesture) {
        if (getHost() != null) {
            getHost().setVslideInfullScreenGesture(vslideGesture);
        }
    }

    private void showProgress(boolean show) {
        if (mHost != null) {
            mHost.setShowProgress(show);
        }
    }

    /**
     * Returns true when there is nothing new to report. With no previous type, an empty current
     * type is skipped and wifi fires. With previous wifi, wifi is skipped.
     */
    private boolean skipFireNetworkEvent(String preNetType, String nowNetType) {
        if (preNetType == null) {
            return TextUtils.isEmpty(nowNetType);
        }
        return preNetType.equals(nowNetType);
    }

    /**
     * Hands playback to a new BgPlaybackManager. The position goes from milliseconds to whole
     * seconds (65432 gives 65), the title falls back to the app name, and the playback state is 3
     * when playing and 0 otherwise.
     */
    private void startBgPlayService() {
        int videoPos = mHost.getVideoView().getCurrentPosition();
        bgPlaybackManager = new BgPlaybackManager(fastSDKInstance);
        bgPlaybackManager.attach(this);
        
        int videoPosInSec = videoPos / 1000;
        bgPlaybackManager.setPosition(videoPosInSec);
        bgPlaybackManager.setTitle(TextUtils.isEmpty(mHost.getVideoTitle())
                ? fastSDKInstance.getPackageInfo().getAppName() : mHost.getVideoTitle());
        bgPlaybackManager
                .setPoster(TextUtils.isEmpty(mHost.getPoster().toString()) ? "" : mHost.getPoster().toString());
        bgPlaybackManager.setShowNotification(true);
        bgPlaybackManager.setUri(mHost.getVideoHostUri().toString());
        bgPlaybackManager.setMediaType("music");
        bgPlaybackManager.setPlaybackState(mHost.isPlaying() ? 3 : 0);
        bgPlaybackManager.start();
    }

    /**
     * Returns true without registering when the event name is empty or there is no host yet.
     * start, prepared, playing and networkchanged only set flags read by listeners built in
     * createViewImpl; the other known events replace a host listener directly. Unknown events go
     * to the superclass.
     */
    @Override
    public boolean addEvent(String event) {
        if (TextUtils.isEmpty(event) || (this.mHost == null)) {
            return true;
        }

        boolean result;

        switch (event) {
            case "start":
                mNeedSetStartListener = true;
                break;
            case "prepared":
                mHasPreparedListener = true;
                break;
            case "finish":
                this.mHost.setOnCompletionListener(new FastVideoView.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        Video.this.fireEvent("finish");
                    }
                });
                break;
            case "playing":
                mNeedSetPlayingListener = true;
                break;
            case "seeking":
                this.mHost.setOnSeekingListener(new FastVideoView.OnSeekingListener() {
                    @Override
                    public void onSeeking(int currentTime) {
                        Map<String, Object> params = new HashMap<>(1);
                        // Converts milliseconds to seconds, e.g. 1500 gives 1.5.
                        float res = MathUtils2.divide(currentTime, 1000f);
                        params.put("currenttime", res);
                        fireEvent("seeking", params);
                    }
                });
                break;
            case "seeked":
                this.mHost.setOnSeekedListener(new FastVideoView.OnSeekedListener() {
                    @Override
                    public void onSeeked(int currentTime) {
                        Map<String, Object> params = new HashMap<>(1);
                        float res = MathUtils2.divide(currentTime, 1000f);
                        params.put("currenttime", res);
                        fireEvent("seeked", params);
                    }
                });
                break;
            case "error":
                this.mHost.setOnErrorListener(new FastVideoView.OnErrorListener() {
                    @Override
                    public boolean onError(int paramInt1, int paramInt2, int errorType,
                        int playErrorCode, String playErrorMsg) {
                        // userAgent is added only when non-empty, so error payloads may lack that
                        // key.
                        String userAgent = mHost.getUserAgent();
                        Map<String, Object> params = new HashMap<>(5);
                        params.put("what", paramInt1);
                        params.put("extra", paramInt2);
                        if (!TextUtils.isEmpty(userAgent)) {
                            params.put("userAgent", userAgent);
                        }
                        params.put("errorType", errorType);
                        params.put("errorCode", playErrorCode);
                        params.put("errorMsg", playErrorMsg);
                        fireEvent("error", params);
                        return true;
                    }
                });
                break;
            case "networkchanged":
                mNeedSetNetworkListener = true;
                break;
            case "timeupdate":
                this.mHost.setOnTimeUpdateListener(new FastVideoView.OnTimeUpdateListener() {
                    @Override
                    public void onTimeUpdate() {
                        if (mHost != null) {
                            Map<String, Object> params = new HashMap<>(1);
                            int currentPosition = mHost.getCurrentPosition();
                            float res = MathUtils2.divide(currentPosition, 1000f);
                            params.put("currenttime", res);
                            fireEvent("timeupdate", params);
                        }
                    }
                });
                break;
            case "loadedmetadata":
                this.mHost.setOnLoadedMetadataListener(new FastVideoView.BufferProgressListener() {
                    @Override
                    public void onBufferProgress(int mediaWidth, int mediaHeight,
                        long duration) {
                        JSONObject metaData = getMetadataResult(mediaWidth, mediaHeight, duration);
                        fireEvent("loadedmetadata", metaData);
                    }
                });
                break;
            case "pause":
                this.mHost.setOnPauseListener(new FastVideoView.OnPauseListener() {
                    @Override
                    public void onPause() {
                        // Computes the pause code before firing so the shared params map carries
                        // it.
                        setPauseCodeParam();
                        fireEvent("pause", pauseEventParams);
                    }
                });
                break;
            case "waiting":
                // Replaces the waiting listener that createViewImpl installed with an equivalent
                // one.
                this.mHost.setOnWaitingListener(new FastVideoView.OnSourceChangedListener() {
                    @Override
                    public void onSourceChanged(String mSource) {
                        callFireEventWaiting(mSource);
                    }
                });
                break;
            case "renderedfirstframe":
                this.mHost.setOnRenderedFirstFrameListener(new FastVideoView.OnRenderedFirstFrameListener() {
                    @Override
                    public void onRenderedFirstFrame() {
                        fireEvent("renderedfirstframe");
                    }
                });
                break;
            case "enterpictureinpicture":
                this.mHost.setOnEnterPictureInPictureModeListener(new FastVideoView.OnEnterPictureInPictureListener() {
                    @Override
                    public void onEnterPictureInPicture() {
                        fireEvent("enterpictureinpicture");
                    }
                });
                break;
            case "leavepictureinpicture":
                this.mHost.setOnLeavePictureInPictureModeListener(new FastVideoView.OnLeavePictureInPictureListener() {
                    @Override
                    public void onLeavePictureInPicture() {
                        fireEvent("leavepictureinpicture");
                    }
                });
                break;
            default:
                result = super.addEvent(event);
                return result;
        }
        result = true;
        return result;

    }

    /**
     * After the attributes apply, the source is chosen again: the ad parent's source wins when
     * non-empty, otherwise the current mVideoUri is re-applied. Re-applying an unchanged URI does
     * not reset saved positions.
     */
    @Override
    public void applyAttrs(Map<String, Object> attrs, boolean isUpdate) {
        super.applyAttrs(attrs, isUpdate);

        // 每次update后优先设置广告
        String adSrc = getAdSrc();
        if (!TextUtils.isEmpty(adSrc)) {
            this.setVideoURI(adSrc);
            this.isAdVideoSet = true;
        } else {
            this.setVideoURI(mVideoUri);
            this.isAdVideoSet = false;
        }
    }

    /**
     * Updates only the cached flag, which createViewImpl passes to a host created later. The host
     * itself is not touched.
     */
    public void changeMutedValue(boolean mute) {
        mMuted = mute;
    }

    /**
     * Quick-card rendering mode is passed into the host view at construction.
     */
    public VideoHostView createVideoHostView() {
        return new VideoHostView(mContext, quickCardRender);
    }

    /**
     * Detaches the codec-manager and orientation listeners before the superclass tears down, then
     * clears play state and listeners, and destroys the host last.
     */
    @Override
    public void destroy() {
        VideoCodecManager.getInstance().removeListener(this);
        this.orientationEventListener.disable();
        super.destroy();
        resetPlayState();
        removeListeners();
        removeFullScreenListener();

        if (mHost != null) {
            mHost.destroy();
        }
    }

    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void exitFullscreen() {
        if (mHost != null) {
            mHost.exitFullScreenIfNeeded();
        }
    }

    public int getAdIndex() {
        return adUrlIndex;
    }

    /**
     * Adds the cached attribute values. The host's own entries are merged last and override any
     * matching keys. initialtime reports the saved position in milliseconds, or -1.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject styles = super.getComputedStyle();
        styles.put("src", mVideoUri);
        styles.put("poster", mPosterUri);
        styles.put("isdrm", isDrm);
        styles.put("provisionurl", provisionUrl);
        styles.put("licenseurl", licenseUrl);
        styles.put("showcastingbutton", showCastingButton);
        styles.put("enableplaygesture", enablePlayGesture);
        styles.put("enableprogressgesture", enableProgressGesture);
        styles.put("playbtnposition", playBtnPosition);
        styles.put("showscreenlockbutton", showScreenLockButton);
        styles.put("showsnapshotbutton", showSnapShotButton);
        styles.put("direction", mDirection);
        styles.put("enableautorotation", enableAutoRotation);
        styles.put("enabledanmu", getDanmuManager().isDanmuEnabled());
        boolean hasDanmuButton = mHost != null && mHost.hasDanmuButton();
        styles.put("danmubtn", hasDanmuButton);
        styles.put("initialtime", mLastPosition);
        styles.put("duration", mDuration);
        styles.put("showprogress", mShowProgress);
        styles.put("showfullscreenbtn", showFullScreenBtn);
        styles.put("showplaybtn", showPlayBtn);
        styles.put("showcenterplaybtn", showCenterPlayBtn);
        styles.put("showmutebtn", showMuteBtn);
        styles.put("codec", codecName);
        styles.put("speed", speed);
        styles.put("watermark", watermark);
        styles.put("watermarkPositionX", watermarkPositionX);
        styles.put("watermarkPositionY", watermarkPositionY);
        styles.put("mark", mark);
        if (mHost != null) {
            styles.putAll(mHost.getComputedStyle());
        }
        return styles;
    }

    /**
     * Created lazily because danmu attributes can arrive before the host exists. createViewImpl
     * gives the same instance to the host.
     */
    public DanmuManager getDanmuManager() {
        if (mDanmuManager == null) {
            mDanmuManager = new DanmuManager();
        }
        return mDanmuManager;
    }

    public int getLastPosition() {
        return mLastPosition;
    }

    public int getPausedPosition() {
        return mPausedPosition;
    }

    public boolean getPreIsInPlayingState() {
        return mPreIsInPlayingState;
    }

    /**
     * Returns the codec list under supportedMediaCodecs. A null callback is ignored.
     */
    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void getSupportedVideoCodecs(JSCallback callback) {
        if (callback == null) {
            return;
        }

        VideoCodecManager manager = VideoCodecManager.getInstance();
        ArrayList<String> supportedVideoCodecs = manager.getVideoCodecs();
        JSONObject result = new JSONObject();
        result.put(SUPPORTED_MEDIA_CODECS, supportedVideoCodecs);
        callback.invoke(Result.builder().callback(result));
    }

    public boolean isActivityPaused() {
        return mActivityPaused;
    }

    public boolean isAdVideoSet() {
        return isAdVideoSet;
    }

    public boolean isAutoPauseIfNavigate() {
        return autoPauseIfNavigate;
    }
    public boolean isAutoPauseIfOpenNative() {
        return autoPauseIfOpenNative;
    }
    public boolean isAutoRotationEnabled() {
        return enableAutoRotation;
    }

    /**
     * Reads the system auto-rotate setting, treating a missing value as 0; only 1 means enabled. A
     * null context gives false.
     */
    public boolean isSystemAutoRotationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int rotationVal = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return rotationVal == 1;
    }

    /**
     * On back, reports a pause event with its code when auto-pause on navigation is on and the
     * video is playing. It does not pause the host itself.
     */
    @Override
    public boolean onActivityBack() {
        if (autoPauseIfNavigate && mHost != null && mHost.isPlaying()) {
            setPauseCodeParam();
            fireEvent("pause", pauseEventParams);
        }
        return super.onActivityBack();
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        removeSystemUiVisibilityListener();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        removeSystemUiVisibilityListener();
        if (bgPlaybackManager != null) {
            bgPlaybackManager.release();
        }
    }

    /**
     * With both auto-pause options off, it pauses at once. Otherwise, if playing, it arms the
     * matching pause flags and lets navigationRunnable decide after the delay. If the video is not
     * playing, nothing happens.
     */
    @Override
    public void onActivityPause() {
        if (!autoPauseIfNavigate && !autoPauseIfOpenNative) {
            pauseVideo();
        } else if ((mHost != null) && mHost.isPlaying()) {
            if (autoPauseIfNavigate) {
                this.shouldPauseVideoIfNavigate = true;
            }
            if (autoPauseIfOpenNative) {
                this.shouldPauseVideoIfOpenNative = true;
            }
            startNavigationHandler();
        }
    }

    /**
     * Resume replays in two cases: after an auto-pause caused by navigation, or when the video was
     * playing at pause with auto-continue on and VideoCodecManager holds this component.
     * Background playback continues from the last reported position, and the background manager is
     * released.
     */
    @Override
    public void onActivityResume() {
        mActivityPaused = false;

        setSurfaceAvailable(mIsSurfaceAvailable);

        if (mHost != null) {
            // Clears the user-paused flag so the following prepareAndPlay calls are not blocked by
            // an earlier manual pause.
            this.mHost.setUserPaused(false);

            mHost.setFullScreenVisibility(this.mHost.isFullScreenActive());

            if (this.mHost.isFullScreenActive()) {
                hideDialog();
            }

            if ((autoPauseIfNavigate && hasNavigatedInside) || (autoPauseIfOpenNative && hasNavigatedOutside)) {
                hasNavigatedInside = false;
                hasNavigatedOutside = false;
                this.mHost.prepareAndPlay();
            }

            if (mPreIsInPlayingState && mPrePlayingAtPause && mAutoContinue && isLastPausedVideo()) {
                this.mHost.prepareAndPlay();
            }
            // Cleared so a second resume without a new pause does not replay.
            mPrePlayingAtPause = false;

            if (this.mHost.isBgPlayActive()) {
                this.mHost.getVideoView().seekTo(mLastBgPlayPosition);
                this.mHost.getVideoView().start();
            }
        }
        if (bgPlaybackManager != null) {
            bgPlaybackManager.release();
        }
    }

    /**
     * Acts only in picture-in-picture. It repeats pauseVideo's body inline because pauseVideo
     * returns early while isPictureInPictureMode is true.
     */
    @Override
    public void onActivityStop() {
        if (isPictureInPictureMode()) {
            mActivityPaused = true;
            mPrePlayingAtPause = false;
            if (mHost != null) {
                TextureVideoView textureVideoView = mHost.getVideoView();
                if (textureVideoView != null) {
                    if (textureVideoView.isPlaying() || textureVideoView.isPreparing()) {
                        mPreIsInPlayingState = true;
                        mPrePlayingAtPause = true;
                        setPausedPosition(mHost.getCurrentPosition());
                        setLastPosition(mHost.getCurrentPosition());
                        if (!FeatureConfigManager.getInstance().isKeepPlayerEnabled() && textureVideoView.isPreparing()) {
                            textureVideoView.suspend();
                        }
                    }
                }
                mHost.pauseVideo();
            }
        }
        super.onActivityStop();
    }

    /**
     * From Android R on, hides the system bars again on every insets change while fullscreen. The
     * insets are returned unchanged and not consumed.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public WindowInsets onApplyWindowInsets(@NonNull View view, @NonNull WindowInsets insets) {
        if (mIsFullScreen) {
            Activity activity = FullScreenUtils.getActivity(mContext);
            if (activity == null) {
                return insets;
            }
            if (activity.getWindow() == null) {
                return insets;
            }
            if (activity.getWindow().getDecorView() == null) {
                return insets;
            }
            WindowInsetsController windowInsetsController = activity.getWindow().getDecorView().getWindowInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());
            }
        }
        return insets;
    }

    @Override
    public void onComponentRemoved() {
        super.onComponentRemoved();

        // Leaves fullscreen through the root component before the fullscreen listener is
        // unregistered, so the exit callback still runs.
        if ((this.mHost != null) && this.mIsFullScreen) {
            getRootComponent().exitFullscreen(false);
        }
        removeFullScreenListener();
    }

    /**
     * Pauses only if onActivityPause armed the flag and auto-pause on navigation is still on. The
     * flag is one-shot.
     */
    @Override
    public void onNavigateInside() {
        if ((!autoPauseIfNavigate) || !shouldPauseVideoIfNavigate) {
            return;
        }
        shouldPauseVideoIfNavigate = false;
        pauseVideo();
    }

    @Override
    public void onNavigateOutside() {
        if ((!autoPauseIfOpenNative) || !shouldPauseVideoIfOpenNative) {
            return;
        }
        shouldPauseVideoIfOpenNative = false;
        pauseVideo();
    }

    /**
     * Monitor callback. It records the type and fires only on a change from the last reported one,
     * e.g. saved wifi and now 4g fires, then saves 4g.
     */
    public void onNetworkChanged(String currentNetworkType) {
        this.mPreNetworkType = currentNetworkType;
        if (skipFireNetworkEvent(this.mPreSavedNetworkType, this.mPreNetworkType)) {
            return;
        }
        fireEvent("networkchanged", createNetworkMap(mPreNetworkType));
        this.mPreSavedNetworkType = this.mPreNetworkType;
    }

    /**
     * Counts only while navigationRunnable is pending; outside that window other instances
     * resuming are ignored.
     */
    @Override
    public void onOtherResume() {
        if (waitingForNavRunnable) {
            hasNewInstanceStarted = true;
        }
    }

    /**
     * Entering picture-in-picture saves the fullscreen state, forces portrait and swaps in the
     * picinpicshowprogress setting. Leaving exits fullscreen unless it was already active before,
     * restores progress, and clears the leave hint so pauseVideo works again.
     */
    @Override
    public void onPictureModeChanged(boolean isInPictureMode, Configuration pipManagerConfig) {
        super.onPictureModeChanged(isInPictureMode, pipManagerConfig);
        if (isInPictureMode) {
            pipModeIsFullScreen = mHost.isFullScreenActive();
            mHost.setOrientation(ORIENTATION_PORTRAIT);
            mHost.enterPictureInPicture();
            // Saved before setShowProgress overwrites mShowProgress with the picture-in-picture
            // value.
            mShowProgressBeforePictureMode = mShowProgress;
            setShowProgress(mPicInPicModeShowProgress);
        } else {
            if (!pipModeIsFullScreen) {
                mHost.exitFullScreenIfNeeded();
            }
            setShowProgress(mShowProgressBeforePictureMode);
            mHost.leavePictureInPicture();
            mOnUserLeaveHint = false;
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // On older Android versions, re-applies immersive mode whenever the system bars reappear
        // during fullscreen.
        if (mIsFullScreen) {
            FullScreenUtils.setImmersiveMode(mContext, true);
        }
    }

    /**
     * Converts the background manager's seconds to milliseconds, e.g. 12 gives 12000, for the seek
     * in onActivityResume.
     */
    @Override
    public void onTimeUpdate(int time) {
        mLastBgPlayPosition = time * 1000;
    }

    /**
     * The two branches exclude each other through isBgPlayActive. Picture-in-picture needs API 26
     * and the picinpicmode attribute; background playback needs the button option and a playing
     * video.
     */
    @Override
    public void onUserLeaveHint() {
        if (mHost == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pipModeEnabled && !mHost.isBgPlayActive()) {
            enterPipMode();
        }

        if (mBgPlay && mHost.isBgPlayActive() && mHost.isPlaying()) {
            startBgPlayService();
        }
    }

    /**
     * Sets both the user-paused and JS flags before pausing, so the pause event reports the
     * JS-method code.
     */
    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void pause() {
        if (mHost != null) {
            mHost.setUserPaused(true);
            setPausedFromJS(true);
            mHost.pauseVideo();
        }
    }

    /**
     * Mirrors addEvent: flag-only events clear their flags, and networkchanged unregisters the
     * monitor. Empty names or a missing host return true without changes.
     */
    @Override
    public boolean removeEvent(String event) {
        if (TextUtils.isEmpty(event) || (this.mHost == null)) {
            return true;
        }

        boolean result;

        if (event.equals("error")) {
            this.mHost.setOnErrorListener(null);
        } else if (event.equals("start")) {
            this.mHost.setOnStartListener(null);
            mNeedSetStartListener = false;
        } else if (event.equals("prepared")) {
            mHasPreparedListener = false;
        } else if (event.equals("playing")) {
            this.mHost.setOnPlayingListener(null);
            mNeedSetPlayingListener = false;
        } else if (event.equals("pause")) {
            this.mHost.setOnPauseListener(null);
        } else if (event.equals("finish")) {
            this.mHost.setOnCompletionListener(null);
        } else if (event.equals("timeupdate")) {
            this.mHost.setOnTimeUpdateListener(null);
        } else if (event.equals("seeking")) {
            this.mHost.setOnSeekingListener(null);
        } else if (event.equals("seeked")) {
            this.mHost.setOnSeekedListener(null);
        } else if (event.equals("fullscreenchange")) {
            this.mHost.setOnFullscreenChangeListener(null);
        } else if (event.equals("networkchanged")) {
            removeListeners();
        } else if (event.equals("waiting")) {
            this.mHost.setOnWaitingListener(null);
        } else if (event.equals("loadedmetadata")) {
            this.mHost.setOnLoadedMetadataListener(null);
        } else if (event.equals("enterpictureinpicture")) {
            this.mHost.setOnEnterPictureInPictureModeListener(null);
        } else if (event.equals("leavepictureinpicture")) {
            this.mHost.setOnLeavePictureInPictureModeListener(null);
        } else if (event.equals("renderedfirstframe")) {
            this.mHost.setOnRenderedFirstFrameListener(null);
        } else {
            result = super.removeEvent(event);
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Uses screenOrientation from a JSON argument when it is exactly landscape or portrait.
     * Otherwise, or for a non-JSON argument, it falls back to the default for the package's
     * minimum platform version.
     */
    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void requestFullscreen(Object object) {
        if (mHost != null) {
            int targetPlatformVersion = fastSDKInstance.getPackageInfo().getMinPlatformVersion();
            String orientation;

            if (object instanceof JSONObject) {
                orientation = ((JSONObject) object).getString(ORIENTATION_KEY);
                if (orientationIllegal(orientation)) {
                    orientation = getOrientationByPlatform(targetPlatformVersion);
                }
            } else {
                orientation = getOrientationByPlatform(targetPlatformVersion);
            }

            mHost.setOrientation(orientation);
        }
    }

    public void setAdVideoFlag(boolean isAdVideo) {
        isAdVideoSet = isAdVideo;
    }

    /**
     * Inside an ad parent, attributes the parent marks invalid are swallowed, and position: fixed
     * may be intercepted. Every branch except the size keys and the default reports true once
     * handled.
     */
    @Override
    public boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        BaseAdNativeView parent = getAdParent();
        if (parent != null) {
            if (parent.isInvalidAttr(key)) {
                return true;
            } else if (TextUtils.equals("position",key)) {
                if (TextUtils.equals("fixed", Attributes.getString(value))) {
                    if (parent.shouldInterceptAttr(key, Attributes.getString(value), TAG, "-7")) {
                        return true;
                    }
                }
            }
        }

        boolean ret;

        switch (key) {
            case "width":
            case "resizeWidth":
            case "height":
            case "resizeHeight":
                // Size changes are accepted but not applied while fullscreen, so the fullscreen
                // layout is not disturbed.
                ret = mIsFullScreen || super.setAttribute(key, value);
                break;
            case "src":
                setVideoURI(Attributes.getString(value));
                ret = true;
                break;
            case "controls":
                switchControlsVisibility(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "muted":
                setMuted(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "autoplay":
                setVideoAutoPlay(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "initialtime":
                // The attribute is in seconds and stored in milliseconds, e.g. 3 becomes 3000.
                setLastPosition(Attributes.getInt(getInstance(), value,0) * 1000);
                ret = true;
                break;
            case "duration":
                // The literal strings null and empty leave the current duration unchanged.
                if (!value.equals("null") && !value.equals("")) {
                    setDuration(Attributes.getFloat(getInstance(), value));
                }
                ret = true;
                break;
            case "poster":
                setPoster(Attributes.getString(value));
                ret = true;
                break;
            case "autoContinue":
                setAutoContinue(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "precacheurl":
                preCacheVideos(Attributes.getString(value));
                ret = true;
                break;
            case "showprogress":
                isShowProgressAttributeSet = true;
                setShowProgress(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "vslidegesture":
                setVslideGesture(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "danmulist":
                this.getDanmuManager().addDanmu(Attributes.getString(value));
                ret = true;
                break;
            case "danmubtn":
                this.getDanmuManager().setDanmuButtonVisibility(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "enabledanmu":
                this.setDanmuStatus(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "playcount":
                // infinite maps to Integer.MAX_VALUE. Counts of zero or below become 1, e.g. 0
                // gives 1 and 3 gives 3.
                if (Attributes.getString(value).equals("infinite")) {
                    setPlayCount(Integer.MAX_VALUE);
                    ret = true;
                } else {
                    int cnt = Attributes.getInt(getInstance(), value, 1);
                    setPlayCount(cnt <= 0 ? 1: cnt);
                    ret = true;
                }
                break;
            case "enableautorotation":
                setEnableAutoRotation(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "licenseurl":
                setLicenseUrl(Attributes.getString(value, ""));
                ret = true;
                break;
            case "direction":
                    setDirection(Attributes.getInt(getInstance(), value));
                    ret = true;
                break;
            case "autopauseifnavigate":
                this.setAutoPauseIfNavigate(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "showfullscreenbtn":
                setShowFullScreenBtn(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "showcastingbutton":
                setShowCastingButton(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "enableplaygesture":
                setEnablePlayGesture(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "showsnapshotbutton":
                setShowSnapshotButton(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "showcenterplaybtn":
                setShowCenterPlayBtn(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "mark":
                setMark(Attributes.getString(value, ""));
                ret = true;
                break;
            case "backgroundColor":
                if (parent != null) {
                    // Inside an ad, the background color is forced fully opaque; elsewhere it
                    // passes through unchanged.
                    super.setAttribute(key, QAResourceUtils.replaceOpacity(getInstance(), Attributes.getString(value), 1f));
                } else {
                    super.setAttribute(key, value);
                }
                ret = true;
                break;
            case "picinpicshowprogress":
                setPicInPicModeShowProgress(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "objectFit":
                setObjectFitGravity(Attributes.getString(value, "contain"));
                ret = true;
                break;
            case "adindex":
                // Picks which ad source getAdSrc asks the ad parent for. The default is -1.
                adUrlIndex = Attributes.getInt(getInstance(), value, -1);
                ret = true;
                break;
            case "title":
                setVideoTitle(Attributes.getString(value));
                ret = true;
                break;
            case "titlebar":
                setVideoTitleBarVisibility(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "cardFullScreen":
                setCardFullScreen(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "autoStopLength":
                setAutoStopLengthStr(Attributes.getString(value));
                ret = true;
                break;
            case "showbgplaybackbutton":
                setShowBgPlayBackButton(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "vslidegestureinfullscreen":
                setVslideGestureFullScreen(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "autopauseifopennative":
                this.setAutoPauseIfOpenNative(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "picinpicmode":
                setPictureInPictureMode(Attributes.getString(value,""));
                ret = true;
                break;
            case "orientation":
                setVideoOrientation(Attributes.getString(value, ORIENTATION_LANDSCAPE));
                ret = true;
                break;
            case "maxbufferms":
                // Unparsable or negative values fall back to 50000, e.g. -5 gives 50000. The same
                // rule applies to the minimum below.
                int maxBufferMs = Attributes.getInt(getInstance(), value,50000);
                maxBufferMs = maxBufferMs >= 0 ? maxBufferMs : 50000;
                setMaxBuffer(maxBufferMs);
                ret = true;
                break;
            case "minbufferms":
                int minBufferMs = Attributes.getInt(getInstance(), value,50000);
                minBufferMs = minBufferMs >= 0 ? minBufferMs : 50000;
                setMinBuffer(minBufferMs);
                ret = true;
                break;
            case "showloading":
                setNeedShowLoading(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "showplaybtn":
                setShowPlayBtn(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "showmutebtn":
                setShowMuteBtn(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "isdrm":
                setIsDrm(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "enableprogressgesture":
                setProcessGesture(Attributes.getBoolean(value, true));
                ret = true;
                break;
            case "playbtnposition":
                setShowPlayBtnPos(Attributes.getString(value, "bottom"));
                ret = true;
                break;
            case "codec":
                setCodec(Attributes.getString(value, ""));
                ret = true;
                break;
            case "speed":
                setSpeed(Attributes.getFloat(getInstance(), value, 1f));
                ret = true;
                break;
            case "showscreenlockbutton":
                setShowScreenLockButton(Attributes.getBoolean(value, false));
                ret = true;
                break;
            case "provisionurl":
                setProvisionUrl(Attributes.getString(value, ""));
                ret = true;
                break;
            case "headers":
                setHeaders(Attributes.getString(value));
                ret = true;
                break;
            case "opacity":
                if (parent != null) {
                    // Inside an ad, opacity is always forced to 1 whatever value was given.
                    super.setAttribute(key, 1f);
                } else {
                    super.setAttribute(key, value);
                }
                ret = true;
                break;
            case "watermarkurl":
                setWatermark(Attributes.getString(value));
                ret = true;
                break;
            case "watermarkheight":
                setWatermarkHeight(Attributes.getString(value));
                ret = true;
                break;
            case "watermarkwidth":
                setWatermarkWidth(Attributes.getString(value));
                ret = true;
                break;
            case "watermarkpositionx":
                setWatermarkPositionX(Attributes.getString(value));
                ret = true;
                break;
            case "watermarkpositiony":
                setWatermarkPositionY(Attributes.getString(value));
                ret = true;
                break;
            default:
                ret = super.setAttribute(key, value);
                break;
        }

        return ret;
    }

    /**
     * Non-JSON arguments and a missing currenttime are ignored. The int cast applies before the
     * multiplication, so 2.7 seconds becomes 2000 ms.
     */
    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void setCurrentTime(Object object) {
        if (!(object instanceof JSONObject)) {
            return;
        }

        Float currentTime = ((JSONObject) object).getFloat("currenttime");
        if (currentTime != null) {
            int currentTimeInMs = (int) currentTime.floatValue() * 1000;
            if (mHost != null) {
                mHost.setCurrentTime(currentTimeInMs);
            }
        }
    }

    /**
     * Re-binds the manager to the host's danmu callback when the host exists.
     */
    public void setDanmuStatus(boolean enabled) {
        DanmuManager manager = this.getDanmuManager();
        manager.setDanmuStatus(enabled);
        if (mHost != null) {
            manager.setCallback(mHost.getDanmuEvent());
        }
    }

    /**
     * Pushes the layout direction to the controls only when it is non-empty and differs from the
     * last one applied.
     */
    @Override
    public void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        if ((mHost != null) && !TextUtils.isEmpty(direction) && !currentDirection.equals(direction)) {
            currentDirection = direction;
            mHost.setControllerViewDir(direction);
        }
    }

    /**
     * Turns the sensor listener on or off along with the flag, so no orientation events arrive
     * while the feature is off.
     */
    public void setEnableAutoRotation(boolean enable) {
        enableAutoRotation = enable;
        if (enableAutoRotation) {
            this.orientationEventListener.enable();
        } else {
            this.orientationEventListener.disable();
        }
    }

    /**
     * Placeholder views are not passed to the superclass.
     */
    @Override
    public void setHostView(View host) {
        if (!(host instanceof PlaceholderView)) {
            super.setHostView(host);
        }
    }

    /**
     * Despite the parameter name, callers pass milliseconds; -1 means nothing to restore.
     */
    public void setLastPosition(int seconds) {
        mLastPosition = seconds;
    }

    public void setMuted(boolean muted) {
        if (mHost != null) {
            mHost.setMuted(muted);
        }
        mMuted = muted;
    }

    public void setNode(YogaNode node) {
        this.mNode = node;
    }

    public void setPausedPosition(int seconds) {
        mPausedPosition = seconds;
    }

    /**
     * The URI is recorded and applied only when the host exists. An empty value clears the poster.
     */
    public void setPoster(String posterUri) {
        if (mHost != null) {
            mPosterUri = posterUri;
            if (TextUtils.isEmpty(posterUri)) {
                mHost.setPoster(null);
            } else {
                mHost.setPoster(parseUri(posterUri));
            }
        }
    }

    public void setPreIsInPlayingState(boolean isInPlayingState) {
        mPreIsInPlayingState = isInPlayingState;
    }

    public void setShowScreenLockButton(boolean lockBtn) {
        if(mHost != null) {
            mHost.setShowScreenLockButton(lockBtn);
            this.showScreenLockButton = lockBtn;
        }
    }

    public void setShowSnapshotButton(boolean snapshotBtn) {
        if(mHost != null) {
            mHost.setShowSnapshotButton(snapshotBtn);
            this.showSnapShotButton = snapshotBtn;
        }
    }

    public void setSurfaceAvailable(boolean isAvailable) {
        mIsSurfaceAvailable = isAvailable;
    }

    /**
     * Enabling autoplay clears any manual pause first, so applyPlayState can start playback.
     */
    public void setVideoAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (mHost != null) {
            if (autoPlay) {
                mHost.setUserPaused(false);
            }
            mHost.setNeedAutoPlay(autoPlay);
            mHost.applyPlayState();
        }
    }

    /**
     * Ignored before the host exists. setPlayUri compares against the old mVideoUri, so the field
     * must be updated only afterwards.
     */
    public void setVideoURI(String videoUri) {
        if (mHost == null) {
            return;
        }
        setPlayUri(videoUri, mVideoUri);
        mVideoUri = videoUri;
    }

    /**
     * The URL is cached even without a host; an empty URL clears the watermark.
     */
    public void setWatermark(String url) {
        watermark = url;
        if (mHost != null) {
            if (TextUtils.isEmpty(url)) {
                mHost.setWatermark(null);
            } else {
                mHost.setWatermark(parseUri(url));
            }
        }
    }

    public void setWatermarkHeight(String watermarkHeight) {
        if (mHost != null) {
            if (!TextUtils.isEmpty(watermarkHeight)) {
                // An empty height is ignored; unparsable text gives -2.
                int watermarkHeightPx = Attributes.getInt(getInstance(), watermarkHeight, -2);
                mHost.setWatermarkHeight(watermarkHeightPx);
            }
        }
    }

    public void setWatermarkPositionX(String watermarkPositionX) {
        this.watermarkPositionX = watermarkPositionX;
        if (mHost != null) {
            if (!TextUtils.isEmpty(watermarkPositionX)) {
                // An empty value is ignored; unparsable text gives 10. The raw string is cached
                // either way.
                float watermarkPositionXPx = Attributes.getFloat(getInstance(), watermarkPositionX, 10f);
                mHost.setWatermarkPositionX(watermarkPositionXPx);
            }
        }
    }

    public void setWatermarkPositionY(String watermarkPositionY) {
        this.watermarkPositionY = watermarkPositionY;
        if (mHost != null) {
            if (!TextUtils.isEmpty(watermarkPositionY)) {
                float watermarkPositionYPx = Attributes.getFloat(getInstance(), watermarkPositionY, 10f);
                mHost.setWatermarkPositionY(watermarkPositionYPx);
            }
        }
    }

    public void setWatermarkWidth(String watermarkWidth) {
        if (mHost != null) {
            if (!TextUtils.isEmpty(watermarkWidth)) {
                int watermarkWidthPx = Attributes.getInt(getInstance(), watermarkWidth, -2);
                mHost.setWatermarkWidth(watermarkWidthPx);
            }
        }
    }

    @Override
    public void show(boolean isShow) {
        // Hiding a fullscreen video exits fullscreen first.
        if (!isShow && (mHost != null) && mIsFullScreen) {
            getRootComponent().exitFullscreen();
        }
        super.show(isShow);
    }

    /**
     * Grabs the current frame and saves it as title-millis.jpg, with snapshot as the name when
     * there is no title. Failures report code 200 for a missing view, bitmap or storage path, and
     * 300 when the save returns an empty path. Success returns the internal URI, formatted size
     * and file name.
     */
    @JSMethod
    public void snapshot(JSCallback callback) {
        if (callback == null || mHost == null) {
            return;
        }
        VideoHostView videoHostView = ActivityUtils.castTo(mHost, VideoHostView.class, true);
        if (videoHostView == null) {
            callback.invoke(Result.builder().fail("snapshot failed", 200));
            return;
        }

        TextureVideoView videoView = videoHostView.getVideoView();
        Bitmap bitmap = videoView.getBitmap();
        if (bitmap == null) {
            callback.invoke(Result.builder().fail("snapshot failed", 200));
            return;
        }

        String snapshotStoragePath = this.getSnapshotStoragePath();
        if (TextUtils.isEmpty(snapshotStoragePath)) {
            callback.invoke(Result.builder().fail("snapshot failed", 200));
            return;
        }

        String videoTitle = videoHostView.getVideoTitle();
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "snapshot"; // default filename
        }
        final String fileName = videoTitle + "-" + System.currentTimeMillis() + ".jpg";
        String savedFilePath = this.compressBitampIntoFile(bitmap,snapshotStoragePath,fileName,"jpg",1);
        if (TextUtils.isEmpty(savedFilePath)) {
            callback.invoke(Result.builder().fail("Failed to save snapshot", 300));
            return;
        }

        File file = new File(savedFilePath);

        JSONObject snapshotData = new JSONObject();
        snapshotData.put("uri", FileUtils2.toInternalUri(fastSDKInstance.getNativeBridge(), savedFilePath));
        snapshotData.put("size", FileUtils2.formatFileSize(file));
        snapshotData.put("name", fileName);
        callback.invoke(Result.builder().success(snapshotData));
    }

    /**
     * For system-type hosts, playback starts 100 ms later on the host's message queue; otherwise
     * it starts immediately. Both paths clear the user-paused flag first.
     */
    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void start() {
        if (HostUtil.isSystemType()) {
            if (mHost != null) {
                mHost.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHost.setUserPaused(false);
                        mHost.prepareAndPlay();
                    }
                }, 100L);
            }
        } else {
            if (mHost != null) {
                mHost.setUserPaused(false);
                mHost.prepareAndPlay();
            }
        }
    }

    /**
     * The Handler uses the calling thread's looper. The flags are set after posting, which is safe
     * because the runnable cannot run before the delay.
     */
    public void startNavigationHandler() {
        new Handler().postDelayed(navigationRunnable, NAVIGATION_DELAY_TIME);

        waitingForNavRunnable = true;
        hasNewInstanceStarted = false;
    }

    public void switchControlsVisibility(boolean Visibility) {
        if (mHost != null) {
            mHost.setControlsShown(Visibility);
        }
    }

    /**
     * Always fails with code 203, whatever the cache key.
     */
    @Override
    @JSMethod(target = "video", targetType = TargetType.COMPONENT)
    public void toTempFilePath(String cacheKey, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot", 203));
        }
    }

    /**
     * Builds the host and wires the prepared, start and playing listeners, which check the flags
     * set by addEvent. It also installs default picture-in-picture, metadata and waiting
     * listeners, applies cached state and captures the system UI.
     */
    @Override
    public VideoHostView createViewImpl() {
        final VideoHostView videoHostView = this.createVideoHostView();

        videoHostView.setComponent(this);
        videoHostView.setIsLazyCreate(mLazyCreate);
        videoHostView.setOnPreparedListener(new FastVideoView.OnPreparedListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onPrepared(ExoPlayer mp) {
                // Ignores prepare callbacks that arrive once the host is gone or detached from the
                // window.
                if ((mHost == null) || !ViewCompat.isAttachedToWindow(mHost)) {
                    return;
                }
                if (mHasPreparedListener) {
                    Map<String, Object> params = new HashMap<>(1);
                    // The player's duration in milliseconds is converted to seconds for the event.
                    params.put("duration", MathUtils2.divideLong(mp.getDuration(), 1000f));
                    fireEvent("prepared", params);
                }

                VideoHostView videoView = getHostView();
                if (videoView != null) {
                    mVideoWidth = videoView.getVideoWidth();
                    mVideoHeight = videoView.getVideoHeight();
                    // 当组件宽度过小，且没有明确地设置showProgress属性的时候，默认不显示进度条
                    if (mVideoWidth < 240 && !isShowProgressAttributeSet) {
                        setShowProgress(false);
                    }
                    adjustVideoLayout(videoView.getVW(), videoView.getVH());

                    // 必须在获取mVideoWidth和mVideoHeight后才设置自动中止位置
                    setAutoStopLength(videoView.getHeight());
                }

                // 优先跳转到上一次的位置
                int lastPos = getLastPosition();
                // A saved position wins: seek, clear it so it is used only once, and play even
                // without autoplay.
                if (lastPos > -1) {
                    mp.seekTo(lastPos);
                    setLastPosition(-1);
                    videoHostView.prepareAndPlay();
                    return;
                }

                if (mAutoPlay) {
                    int position = getPausedPosition();
                    // Autoplay resumes from the lifecycle-paused position only past MIN_SEEK_POS;
                    // otherwise it plays from where the player is.
                    if (position > MIN_SEEK_POS) {
                        mp.seekTo(position);
                    }
                    videoHostView.prepareAndPlay();
                }
            }
        });
        videoHostView.setOnStartListener(new FastVideoView.OnStartListener() {
            @Override
            public void onStart() {
                // Network monitoring starts lazily on the first start, and only if networkchanged
                // is subscribed.
                initNetworkListner();
                doOnStart();
            }
        });
        videoHostView.setOnPlayingListener(new FastVideoView.OnPlayingListener() {
            @Override
            public void onPlaying() {
                if (mNeedSetPlayingListener) {
                    fireEvent("playing");
                }
                // Checks for a network change recorded since the last report every time playback
                // reaches the playing state.
                fireNetworkChange();
            }
        });

        // Applies a muted value set before the host existed.
        videoHostView.setMuted(mMuted);
        videoHostView.setOnEnterPictureInPictureModeListener(new FastVideoView.OnEnterPictureInPictureListener() {
            @Override
            public void onEnterPictureInPicture() {
                fireEvent("enterpictureinpicture");
            }
        });

        videoHostView.setOnLeavePictureInPictureModeListener(new FastVideoView.OnLeavePictureInPictureListener() {
            @Override
            public void onLeavePictureInPicture() {
                fireEvent("leavepictureinpicture");
            }
        });

        videoHostView.setOnLoadedMetadataListener(new FastVideoView.BufferProgressListener() {
            @Override
            public void onBufferProgress(int mediaWidth, int mediaHeight, long duration) {
                JSONObject metaData = getMetadataResult(mediaWidth, mediaHeight, duration);
                fireEvent("loadedmetadata", metaData);
            }
        });

        videoHostView.setOnWaitingListener(new FastVideoView.OnSourceChangedListener() {
            @Override
            public void onSourceChanged(String mSource) {
                callFireEventWaiting(mSource);
            }
        });

        // Captured before any fullscreen entry, so exiting can restore it.
        setSystemUiVisibility();

        if (quickCardRender) {
            videoHostView.setCardFullScreen(mCardFullScreen);
        }

        if (this.fastSDKInstance != null) {
            videoHostView.setDisplayInfo(fastSDKInstance.getDisplay());
        }
        // The same manager that danmu attributes may have configured is bound to the host's
        // callback.
        DanmuManager manager = this.getDanmuManager();
        manager.setCallback(videoHostView.getDanmuEvent());
        videoHostView.setDanmuManager(manager);
        return videoHostView;
    }

    @Override
    public VideoHostView lazyCreateView() {
        // A lazily created view starts with no remembered playing state.
        mPreIsInPlayingState = false;
        return super.lazyCreateView();
    }

    /**
     * Only landscape is honoured; any other value, or none, gives portrait.
     */
    @QuickMethod
    public void requestFullscreen(Map<String, Object> options) {
        if (mHost != null) {
            String orientation = null;
            if (options != null) {
                Object orientationObj = options.get(ORIENTATION_KEY);
                if (orientationObj != null) {
                    orientation = orientationObj.toString();
                }
            }
            orientation = ORIENTATION_LANDSCAPE.equals(orientation) ? orientation : ORIENTATION_PORTRAIT;
            mHost.setOrientation(orientation);
        }
    }

    /**
     * With no options, fullscreen always uses portrait.
     */
    @QuickMethod
    public void requestFullscreen() {
        if (mHost != null) {
            mHost.setOrientation(ORIENTATION_PORTRAIT);
        }
    }
}
