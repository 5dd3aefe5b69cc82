/*
 * Hosts an embedded Swan app in a bottom sheet that sits below a computed top margin, with a mask
 * behind it and an optional drag-handle line above it. The activity is wired in through initView,
 * which finds the mask, line and embed container views and routes the embed callbacks' close, exit
 * and night-mode events back here. setRuntimeConfig fixes the mode and the sheet's height.
 * playEnterAnim then slides the sheet up, and animAndFinish slides it down before finishing the
 * activity. Every change of the top margin, from move or from the snap animator, refreshes the
 * mask alpha, menu alpha, line alpha, action-bar offset and corner outline together. syncStatus
 * reports half, full and close transitions to the host, the frame container and the JS runtime.
 */
package com.baidu.swan.apps.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.api.callbacks.SwanLifecycleCallback;
import com.baidu.swan.api.models.SwanAppLifecycleEvent;
import com.baidu.swan.apps.R;
import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.core.fragment.SwanAppBaseFragment;
import com.baidu.swan.apps.core.turbo.SwanAppCoreRuntime;
import com.baidu.swan.apps.display.SwanDisplayChangeEvent;
import com.baidu.swan.apps.embed.model.SwanAppRuntimeConfig;
import com.baidu.swan.apps.embed.page.ISwanPageManager;
import com.baidu.swan.apps.embed.view.SwanAppEmbedView;
import com.baidu.swan.apps.framework.ISwanFrameContainer;
import com.baidu.swan.apps.framework.SwanFrameConfig;
import com.baidu.swan.apps.framework.apps.INightModeChanged;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.process.messaging.SwanAppMessenger;
import com.baidu.swan.apps.process.messaging.SwanMsgCooker;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.skin.SwanAppSkinDecorator;
import com.baidu.swan.apps.system.vibrate.utils.SwanAppVibrateManager;
import com.baidu.swan.apps.util.SwanAppUIUtils;
import com.baidu.swan.apps.util.SwanAppUtils;
import com.baidu.swan.apps.view.Immersion.SwanAppImmersionHelper;
import com.baidu.swan.menu.MenuCubicBezierInterpolator;
import com.baidu.swan.utils.SwanAppFoldScreenAdaptUtils;

public class SwanAppHalfScreenView extends SwanAppEmbedWrapperView implements INightModeChanged {

    private static final String TAG = "SwanAppHalfScreenView";
    private static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    /* =========== 半屏顶部区域宽高比 =========== */
    private static final float RATIO = 9 / 16f;

    /* ==========  半屏行为  ========== */
    private static final String MODE_FIX_HALF = "1"; //半屏不可变全屏
    /**
     * A mode string compared against config.runtimeMode. In this mode normalizeMargin lets the
     * sheet rise above the half margin, and calculateDestPosition can snap it to full screen.
     */
    private static final String MODE_HALF_TO_FULL = "2"; //半屏可变全屏
    private static final String STATUS_HALF_SCREEN = "half"; //半屏
    private static final String STATUS_FULL_SCREEN = "full"; //全屏
    private static final String STATUS_CLOSE = "close"; //关闭
    /**
     * Starting value of mStatus. It matches no case in syncStatus, so the first switch to half or
     * full always takes effect.
     */
    private static final String STATUS_OPEN = "open"; //初始状态

    /* ========  自动吸附位移动画配置  ======== */

    private static final int TOP_FULL_MARGIN = 0; //全屏显示
    /**
     * Fixed sheet height used when halfModeStyle is "1". The top margin then becomes the screen
     * height minus this value.
     */
    public static final int HALF_HEIGHT_LOWER = SwanAppUIUtils.dp2px(261); // 半屏最小化高度
    /**
     * Action-bar top margin used in half-to-full mode while the sheet is in the half state. Other
     * modes use 0.
     */
    public static final int ACTION_BAR_TOP_MARGIN = SwanAppUIUtils.dp2px(7); // 从全屏切换到半屏的 actionBar 的下移

    private static final int ANIM_ENTER_DURATION = 320; //入场动画时长
    private static final int ANIM_EXIT_DURATION = 240; //出场动画时长
    private static final int ANIM_RESET_DURATION = 160; // 自动吸附时长
    private static final float ALPHA_NORMAL = 0.5f; //普通容器蒙层透明度
    /**
     * Equal to ALPHA_NORMAL, so in setMaskAlpha the mask stays at 0.5 anywhere at or above the
     * half margin. It fades only as the sheet moves below that margin.
     */
    private static final float ALPHA_HALF_SCREEN = 0.5f; //半屏容器蒙层透明度
    private static final String ALPHA = "alpha"; //透明度

    private static final float RADIUS = SwanAppUIUtils.dp2pxf(18); // 圆角半径

    /* ========= 手势拦截 ========== */
    private static final int TOUCH_SLOP = 8;
    /**
     * Compared against the vertical velocity in pixels per second in animToPosition. A downward
     * fling faster than this closes the sheet.
     */
    private static final float VELOCITY_SLOP = SwanAppUIUtils.dp2px(3500); // 拖拽速度阈值
    private static final boolean DISABLE_GESTURE = true; // 手势开关
    /**
     * Read once when the class loads. Both the half margin and the full-screen action-bar offset
     * build on this value.
     */
    private static final int STATUS_BAR_HEIGHT = SwanAppUIUtils.getStatusBarHeight();

    /**
     * Display width at field initialisation. initContainerMetrics reads it again before the enter
     * animation.
     */
    private int mScreenWidth = SwanAppUIUtils.getDisplayWidth(AppRuntime.getAppContext());
    private int mScreenHeight;
    /**
     * Fitted width from the fold-screen helper. It replaces mScreenWidth in the margin formula
     * only when the helper's fold-screen check is true.
     */
    private int mMateXScreenWidth;
    /**
     * Top margin of the sheet in the half state. It is also a snap target and the pivot for most
     * alpha and clamp calculations.
     */
    private int mTopHalfMargin;
    /**
     * Height of the sheet in the half state, always kept equal to mScreenHeight minus
     * mTopHalfMargin.
     */
    private int mContainerHeight;

    /**
     * 半屏最终高度
     */
    private int mHalfHeight;
    /**
     * Alpha of the top action bar when it is first looked up. setMenuBtnAlpha scales the
     * right-menu alpha against this value.
     */
    private float mTopActionAlpha;
    private SwanAppActionBar mTopActionBar;
    private String mStatus;
    private View mMaskView;
    private float mLastY;

    private Activity mActivity;

    private VelocityTracker mVelocityTracker;

    private boolean mHandledTouchEvent;
    private float mLastMotionX;
    private float mLastMotionY;

    private String mMode;
    /**
     * ACTION_BAR_TOP_MARGIN in half-to-full mode, otherwise 0. syncStatus restores it on entering
     * the half state.
     */
    private int mHalfScreenActionBarTopMargin;

    private SwanAppSkinDecorator mSkinDecorator;
    private ShadowRoundRectView mLineView;

    /**
     * Which outline is currently installed. setRoundRectOutline compares against it so the
     * provider is replaced only on a real change.
     */
    private boolean mRoundRectOutline;
    /**
     * The display event last sent to JS, paired with each new one as the previous state. It is
     * null until the first send.
     */
    private SwanDisplayChangeEvent mDisplayChangeEvent;

    /**
     * Constructor for xml
     *
     * @param context context from xml
     * @param attrs   attrs from xml
     */
    public SwanAppHalfScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwanAppHalfScreenView(Context context) {
        this(context, null);
    }

    public SwanAppHalfScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The height comes from the controller's current screen size here. initContainerMetrics
        // later takes it from the activity instead.
        mScreenHeight = (int) SwanAppController.getInstance().getCurScreenSize().second;
        mMateXScreenWidth = SwanAppFoldScreenAdaptUtils.getFitWidth(mScreenWidth, mScreenHeight);
        mTopHalfMargin = STATUS_BAR_HEIGHT
                + (int) ((SwanAppFoldScreenAdaptUtils.isMateX() ? mMateXScreenWidth : mScreenWidth) * RATIO);
        mContainerHeight = mScreenHeight - mTopHalfMargin;
        mLastY = -1.0f;
        mMode = MODE_FIX_HALF;
        mStatus = STATUS_OPEN;
        mSkinDecorator = null;
        mTopActionAlpha = 1.0f;
        // The initial guess adds 30 dp to the container height. The one-shot layout listener in
        // setDefaultLayoutParams replaces it with the measured height.
        mHalfHeight = mContainerHeight + SwanAppUIUtils.dp2px(30);
        // Sets the state to rounded before clipping is enabled. Because of this, setViewOutline
        // vibrates only when the sheet returns from the square full-screen outline.
        setRoundRectOutline(true);
        setClipToOutline(true);
    }

    /**
     * play the enter animation and switch to half screen status when it ends
     */
    public void playEnterAnim() {
        // Recomputing metrics resets the margins to the default 9:16 layout. setContainerHeight
        // must come next to reapply any custom scale or style from the stored config, or those
        // settings would be lost.
        initContainerMetrics();
        setContainerHeight(mAppRuntimeConfig);
        // Moves the sheet from one full height of itself below its laid-out position up to that
        // position.
        TranslateAnimation moveAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0
        );
        moveAnim.setInterpolator(getBezierInterpolator());
        moveAnim.setDuration(ANIM_ENTER_DURATION);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passes false, so reaching the half state after entry notifies the host and frame
                // container but sends no JS display-change event.
                syncStatus(STATUS_HALF_SCREEN, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(moveAnim);
        // The mask only exists when initView found it in the activity. Without it the sheet
        // animates alone.
        if (mMaskView != null) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMaskView,
                    ALPHA, 0f, ALPHA_HALF_SCREEN);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.setDuration(ANIM_ENTER_DURATION);
            alphaAnimator.start();
        }
    }

    /**
     * animate and close page on according situation
     *
     * @param activity the embedded activity for finishing
     */
    public void animAndFinish(Activity activity) {
        // No activity to finish means nothing is animated either.
        if (activity == null) {
            return;
        }
        // The reverse of the enter animation: the sheet slides down by its own height. fillAfter
        // keeps it off-screen until the activity finishes.
        TranslateAnimation animPrepareClose = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F
        );
        animPrepareClose.setFillAfter(true);
        animPrepareClose.setInterpolator(getBezierInterpolator());
        animPrepareClose.setDuration(ANIM_EXIT_DURATION);
        startAnimation(animPrepareClose);
        if (mMaskView != null) {
            // Fades from the mask's current alpha, so a mask that a drag has partly faded does not
            // jump back to 0.5 first.
            ObjectAnimator mMaskAnimator = ObjectAnimator.ofFloat(
                    mMaskView,
                    ALPHA,
                    mMaskView.getAlpha(),
                    0f
            );
            mMaskAnimator.setInterpolator(new LinearInterpolator());
            mMaskAnimator.setDuration(ANIM_EXIT_DURATION);
            mMaskAnimator.start();
        }

        // The finish is timed to the exit duration instead of tied to an animation listener, so
        // the slide-out has played by the time the activity closes.
        SwanAppUtils.postOnUi(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, ANIM_EXIT_DURATION);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes true, but the close case in syncStatus ignores that flag and only notifies the
        // host.
        syncStatus(STATUS_CLOSE, true);
        mActivity = null;
    }

    /**
     * Precondition: the activity's layout holds the mask, line and embed container IDs. mActivity
     * must be set first because each init step reads it. initEmbedView casts its result and calls
     * it without a null check.
     */
    public void initView(@NonNull Activity activity) {
        mActivity = activity;
        initMaskView();
        initLineView();
        initEmbedView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tracker exists only while the view is attached. animToPosition checks it for null
        // before reading a velocity.
        mVelocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void onNightModeCoverChanged(boolean isNightMode, boolean isSendNightModeMsg) {
        // The decorator is created on the first change and reused after that.
        if (mSkinDecorator == null) {
            mSkinDecorator = new SwanAppSkinDecorator();
        }
        if (isNightMode) {
            mSkinDecorator.decorateNightModeCover(this);
        } else {
            mSkinDecorator.removeNightModeCover(this);
        }

        if (isSendNightModeMsg) {
            // Forwards the night-mode change to the service side through the messenger only when
            // the event asks for it.
            SwanAppMessenger.get().send(new SwanMsgCooker(5).addServiceTarget());
        }

    }

    /**
     * init the specific components of this view
     */
    private void initMaskView() {
        mMaskView = mActivity.findViewById(R.id.swan_embed_half_mask);
        if (mMaskView == null) {
            return;
        }
        // Tapping the dimmed area outside the sheet runs the same close animation as the app's own
        // exit callbacks.
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animAndFinish(mActivity);
            }
        });
    }

    private void initLineView() {
        mLineView = mActivity.findViewById(R.id.swan_embed_half_line);
    }

    private void initEmbedView() {
        // Stores the container in the inherited mSwanAppEmbedView field, which setRuntimeConfig
        // later gives a frame config.
        mSwanAppEmbedView = (SwanAppEmbedView) mActivity.findViewById(R.id.swan_embed_container);
        mSwanAppEmbedView.setEmbedCallback(new SwanLifecycleCallback() {
            @Override
            public void onCloseApp(SwanAppLifecycleEvent event) {
                animAndFinish(mActivity);
            }

            @Override
            public void onAppExit(SwanAppLifecycleEvent event) {
                animAndFinish(mActivity);
            }

            @Override
            public void onHandleSwanExit(SwanAppLifecycleEvent event) {
                animAndFinish(mActivity);
            }

            @Override
            public void onNightModeChanged(SwanAppLifecycleEvent event) {
                onNightModeCoverChanged(event.isNightMode, event.isSendNightModeMsg);

            }

            @Override
            public void onTopPageActionBarColorChanged(SwanAppLifecycleEvent event) {
                // Recolours the drag line whenever the top page switches between a white and a
                // non-white action bar.
                setLineViewBg(event.isWhiteActionBar);
            }
        });
    }

    /**
     * Returns a fresh interpolator on every call, so animations running at once never share one
     * instance.
     */
    private Interpolator getBezierInterpolator() {
        return new MenuCubicBezierInterpolator(
                0.41f, 0.05f, 0.1f, 1.0f
        );
    }

    /**
     * init widthHeight and so on
     */
    private void initContainerMetrics() {
        mScreenWidth = SwanAppUIUtils.getDisplayWidth(AppRuntime.getAppContext());
        mScreenHeight = (int) SwanAppUIUtils.getCurScreenSize(mActivity).second;
        mMateXScreenWidth = SwanAppFoldScreenAdaptUtils.getFitWidth(mScreenWidth, mScreenHeight);
        mTopHalfMargin = STATUS_BAR_HEIGHT +
                (int) ((SwanAppFoldScreenAdaptUtils.isMateX() ? mMateXScreenWidth : mScreenWidth) * RATIO);
        mContainerHeight = mScreenHeight - mTopHalfMargin;
        mHalfHeight = mContainerHeight + SwanAppUIUtils.dp2px(30);
    }


    /**
     * Shifts the top margin by a drag delta after clamping it. It then re-derives every
     * margin-dependent visual in the same order as the snap animator's update listener.
     */
    private void move(float change) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        int newTopMargin = (int) normalizeMargin(lp.topMargin + change);
        // An unchanged margin after clamping means the clamp absorbed the drag, so no layout pass
        // or alpha update is needed.
        if (newTopMargin == lp.topMargin) {
            return;
        }
        lp.topMargin = newTopMargin;
        // At or above the half margin the sheet fills all the space below its margin. Below it the
        // sheet keeps a fixed height, so it slides down instead of shrinking.
        if (lp.topMargin <= mTopHalfMargin) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (lp.height <= 0) {
                // Falls back to mHalfHeight when the view has not been measured yet.
                lp.height = getHeight() > 0 ? getHeight() : mHalfHeight;
                if (DEBUG) {
                    Log.d(TAG, "getHeight=" + getHeight());
                }
            }
        }
        setLayoutParams(lp);

        setMaskAlpha(lp.topMargin);
        setMenuBtnAlpha(lp.topMargin);
        setLineViewAlpha(lp.topMargin);
        setActionBarTopMargin(lp.topMargin);
        setViewOutline(lp.topMargin);
    }

    /**
     * Clamps a proposed margin to [0, mScreenHeight] and then applies mode rules. Fixed-half mode
     * floors it at mTopHalfMargin. Half-to-full mode in the full state caps it at mTopHalfMargin,
     * so one drag can go from full to half but not straight past half. Other modes get only the
     * screen clamp.
     */
    private float normalizeMargin(float newTopMargin) {
        if (newTopMargin < 0) {
            newTopMargin = TOP_FULL_MARGIN;
        }
        if (newTopMargin > mScreenHeight) {
            newTopMargin = mScreenHeight;
        }
        if (TextUtils.equals(mMode, MODE_FIX_HALF)) {
            if (newTopMargin < mTopHalfMargin) {
                newTopMargin = mTopHalfMargin;
            }
        } else if (TextUtils.equals(mMode, MODE_HALF_TO_FULL)) {
            if (TextUtils.equals(mStatus, STATUS_FULL_SCREEN)) {
                if (newTopMargin > mTopHalfMargin) {
                    newTopMargin = mTopHalfMargin;
                }
            }
        }
        return newTopMargin;
    }

    private void setLineViewAlpha(int newTopMargin) {
        if (mLineView == null) {
            return;
        }
        // Bands of a quarter of the half margin. With a margin of 679, diff is 169.75: the line is
        // hidden at 169 or less, about half visible at 254 ((254 − 169.75) / 169.75 ≈ 0.5), and
        // fully visible above 339.5.
        float diff = (float) mTopHalfMargin / 4;
        float alpha;
        if (newTopMargin <= diff) {
            alpha = 0;
        } else if (newTopMargin <= 2 * diff) {
            alpha = (newTopMargin - diff) / diff;
        } else {
            alpha = 1.0f;
        }
        mLineView.setAlpha(alpha);
    }

    private void setLineViewBg(boolean isWhiteActionBar) {
        if (DEBUG) {
            Log.d(TAG, "setLineViewBg:" + isWhiteActionBar);
        }
        if (mLineView == null) {
            return;
        }
        // A white action bar gets a shadowed line so it stays visible against the bar. Otherwise
        // the shadow is cleared and the plain line colour is used.
        if (isWhiteActionBar) {
            mLineView
                    .setShadowColor(
                            AppRuntime
                                    .getAppContext()
                                    .getResources()
                                    .getColor(
                                            R.color.swanapp_actionbar_adaptation_shadow_color
                                    )
                    );
            mLineView.setColor(
                    AppRuntime
                            .getAppContext()
                            .getResources()
                            .getColor(
                                    R.color.swan_half_screen_line_view_shadow_color
                            )
            );
        } else {
            mLineView.setShadowColor(Color.TRANSPARENT);
            mLineView.setColor(
                    AppRuntime
                            .getAppContext()
                            .getResources()
                            .getColor(
                                    R.color.swan_half_screen_line_view_color
                            )
            );
        }
    }

    private void setMaskAlpha(int newTopMargin) {
        if (mMaskView == null) {
            return;
        }
        float ratio, initAlpha;
        // Below the half margin, ratio is the share of the container height the sheet has dropped,
        // and alpha falls linearly from 0.5 at the half margin to 0 one full container height
        // lower. With a container height of 1661, a margin 830 px below the half margin gives
        // ratio 0.5 and alpha 0.25.
        if (newTopMargin >= mTopHalfMargin) {
            ratio = (newTopMargin - mTopHalfMargin) * 1.0f / mContainerHeight;
            initAlpha = 0.0f;
        } else {
            // Above the half margin, both end values are 0.5, so the result stays 0.5 whatever the
            // ratio.
            int downRange = mTopHalfMargin - TOP_FULL_MARGIN;
            ratio = (newTopMargin - TOP_FULL_MARGIN) * 1.0f / downRange;
            initAlpha = ALPHA_NORMAL;
        }
        if (ratio < 0.0f) {
            ratio = 0.0f;
        }
        if (ratio > 1.0f) {
            ratio = 1.0f;
        }
        float alphaFinal = initAlpha + ((ALPHA_HALF_SCREEN - initAlpha) * (1 - ratio));
        mMaskView.setAlpha(alphaFinal);
    }

    /**
     * Chooses a snap target for the current margin and animates there. A fast downward fling or a
     * target at the screen bottom closes the activity instead of animating.
     */
    private void animToPosition() {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        final int start = lp.topMargin;
        final int end = calculateDestPosition(start);
        if (mVelocityTracker != null) {
            // The fling check applies only to a sheet below its half margin in the half state.
            // computeCurrentVelocity(1000) gives the velocity in pixels per second, positive when
            // moving down.
            if (start > mTopHalfMargin && TextUtils.equals(mStatus, STATUS_HALF_SCREEN)) {
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mVelocityTracker.getYVelocity() > VELOCITY_SLOP) {
                    animAndFinish(mActivity);
                    return;
                }
            }
        }
        if (end == mScreenHeight) {
            animAndFinish(mActivity);
            return;
        }
        // Already at the target, so only the status needs syncing.
        if (start == end) {
            syncStatusByPosition(end);
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setInterpolator(getBezierInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mirrors move's height rule on each frame. Above the half margin the sheet fills
                // the space. Below it the sheet keeps a fixed height, taken from the measured
                // height or mHalfHeight.
                lp.topMargin = (int) animation.getAnimatedValue();
                if (lp.topMargin > mTopHalfMargin) {
                    if (lp.height <= 0) {
                        lp.height = getHeight() > 0 ? getHeight() : mHalfHeight;
                        if (DEBUG) {
                            Log.d(TAG, "getHeight=" + getHeight());
                        }
                    }
                } else {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                setLayoutParams(lp);
                setMaskAlpha(lp.topMargin);
                setMenuBtnAlpha(lp.topMargin);
                setLineViewAlpha(lp.topMargin);
                setActionBarTopMargin(lp.topMargin);
                setViewOutline(lp.topMargin);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                syncStatusByPosition(end);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation still records the target's status, so mStatus does not stay stale
                // if the animation is interrupted.
                syncStatusByPosition(end);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(ANIM_RESET_DURATION);
        valueAnimator.start();
    }

    /**
     * Maps only the two resting positions, the half margin and 0, to a status. Any other end
     * value, such as the close position, leaves the status unchanged.
     */
    private void syncStatusByPosition(int end) {
        String finalStatus;
        if (end == mTopHalfMargin) {
            finalStatus = STATUS_HALF_SCREEN;
        } else if (end == TOP_FULL_MARGIN) {
            finalStatus = STATUS_FULL_SCREEN;
        } else {
            return;
        }
        syncStatus(finalStatus, true);
    }

    /**
     * Fixed-half example with margin 679 and container 1661: a margin at or below 679 + 415.25 =
     * 1094.25 snaps back to half, and anything lower closes. Half-to-full uses quarters of the
     * half margin (169.75): at or below 169.75 goes full. At or below 509.25 goes full when
     * currently half and half otherwise. At or below 1094.25 goes half, and anything lower closes.
     */
    private int calculateDestPosition(int start) {
        int end;
        if (TextUtils.equals(mMode, MODE_FIX_HALF)) {
            float diff = (float) mContainerHeight / 4;
            if (start <= mTopHalfMargin + diff) {
                end = mTopHalfMargin;
            } else {
                end = mScreenHeight;
            }
        } else if (TextUtils.equals(mMode, MODE_HALF_TO_FULL)) {
            float diff = (float) mTopHalfMargin / 4;
            if (start <= diff) {
                end = TOP_FULL_MARGIN;
            } else if (start <= 3 * diff) {
                if (TextUtils.equals(mStatus, STATUS_HALF_SCREEN)) {
                    end = TOP_FULL_MARGIN;
                } else {
                    end = mTopHalfMargin;
                }
            } else if (start <= mTopHalfMargin + mContainerHeight / 4.0f) {
                end = mTopHalfMargin;
            } else {
                end = mScreenHeight;
            }
        } else {
            // An unrecognised mode always snaps to the half margin.
            end = mTopHalfMargin;
        }
        return end;
    }

    private void syncStatus(String status, boolean isSendEvent) {
        // Null or repeated statuses are ignored, so the host and JS see each transition once.
        if (status == null || TextUtils.equals(mStatus, status)) {
            return;
        }
        ISwanFrameContainer frameContainer = Swan.get().getSwanFrameContainer();
        // mStatus is updated before the notifications go out, so any code they trigger sees the
        // new state.
        mStatus = status;
        switch (mStatus) {
            case STATUS_HALF_SCREEN:
                sendEventToHost("onHalfScreen");
                if (frameContainer != null) {
                    SwanFrameConfig frameConfig = frameContainer.getFrameConfig();
                    if (frameConfig != null) {
                        // The frame config is written here as well as by setActionBarTopMargin, so
                        // pages created later start with the offset that fits the state.
                        frameConfig.actionBarTopMargin = mHalfScreenActionBarTopMargin;
                    }
                    frameContainer.setScreenStatus("halfScreen");
                }
                if (isSendEvent) {
                    sendJsEvent();
                }
                break;
            case STATUS_FULL_SCREEN:
                sendEventToHost("onFullScreen");
                if (frameContainer != null) {
                    SwanFrameConfig frameConfig = frameContainer.getFrameConfig();
                    if (frameConfig != null) {
                        // In full screen the action bar is pushed down by the whole status bar
                        // height, because the sheet then starts at the very top.
                        frameConfig.actionBarTopMargin = STATUS_BAR_HEIGHT;
                    }
                    frameContainer.setScreenStatus("fullScreen");
                }
                if (isSendEvent) {
                    sendJsEvent();
                }
                break;
            case STATUS_CLOSE:
                sendEventToHost("onScreenClosed");
                break;
            default:
                break;
        }
    }

    /**
     * Sends JS a display-change message that pairs the last sent event with a freshly built one,
     * then keeps the new one as the previous state for the next call.
     */
    public void sendJsEvent() {
        SwanDisplayChangeEvent oldDisplay = mDisplayChangeEvent;
        SwanDisplayChangeEvent newDisplay = SwanDisplayChangeEvent.buildDisplayChangeEvent();
        SwanAppCoreRuntime.getInstance()
                .sendJSMessage(
                        SwanDisplayChangeEvent.createDisplayChangeMessage(oldDisplay, newDisplay));
        mDisplayChangeEvent = newDisplay;
    }

    /**
     * Down events are refused in fixed-half mode or in the full state, and accepted otherwise. For
     * other events, a touch inside the status bar plus action bar height is always accepted. Below
     * that, the top fragment decides, and the touch is accepted only if the fragment does not
     * handle the vertical scroll. A missing page manager or fragment means refusal.
     */
    private boolean canIntercept(MotionEvent event, boolean isDown) {
        if (TextUtils.equals(mMode, MODE_FIX_HALF) && isDown) {
            return false;
        }
        if (TextUtils.equals(mStatus, STATUS_FULL_SCREEN) && isDown) {
            return false;
        }
        if (isDown) {
            return true;
        }
        Resources resources = SwanAppRuntime.getAppContext().getResources();
        float tTopBarHeight = SwanAppUIUtils.getCustomStatusBarHeight() + resources
                .getDimensionPixelSize(R.dimen.swanapp_actionbar_height);
        if (event.getY() < tTopBarHeight) {
            return true;
        }
        ISwanPageManager pageManager = SwanAppController.getInstance().getSwanPageManager();
        if (pageManager == null) {
            return false;
        }
        SwanAppBaseFragment fragment = pageManager.getTopFragment();
        if (fragment == null) {
            return false;
        }
        return !fragment.isHandleScrollYEvent(event, isDown);
    }

    /**
     * A null config is ignored. Otherwise the config is stored for playEnterAnim to reapply, sets
     * the mode, resizes the sheet and derives the action-bar offset. It then passes the mode and
     * offset to the embed view's new frame config, colours or clears the mask, and shows the drag
     * line only in half-to-full mode.
     */
    public void setRuntimeConfig(SwanAppRuntimeConfig config) {
        if (config == null) {
            return;
        }
        mAppRuntimeConfig = config;
        mMode = config.runtimeMode;
        setContainerHeight(config);
        mHalfScreenActionBarTopMargin = TextUtils.equals(MODE_HALF_TO_FULL, mMode) ?
                ACTION_BAR_TOP_MARGIN : 0;
        if (mSwanAppEmbedView != null) {
            SwanFrameConfig frameConfig = new SwanFrameConfig();
            frameConfig.actionBarTopMargin = mHalfScreenActionBarTopMargin;
            frameConfig.runtimeMode = mMode;
            mSwanAppEmbedView.setFrameConfig(frameConfig);
        }
        if (mMaskView != null) {
            if (config.hasUIMask) {
                mMaskView.setBackgroundColor(config.uiMaskColor);
            } else {
                mMaskView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        if (mLineView != null) {
            if (TextUtils.equals(MODE_HALF_TO_FULL, mMode)) {
                mLineView.setVisibility(VISIBLE);
            } else {
                mLineView.setVisibility(GONE);
            }
        }
    }

    private void setContainerHeight(SwanAppRuntimeConfig config) {
        if (config == null) {
            return;
        }

        // An empty or unparsable scale stays 0, which fails the range check below and falls back
        // to halfModeStyle.
        float customizedScale = 0f;
        if (!TextUtils.isEmpty(config.customizedScale)) {
            try {
                customizedScale = Float.parseFloat(config.customizedScale);
            } catch (NumberFormatException e) {
                if (DEBUG) {
                    Log.d(TAG, "setRuntimeConfig: illegal value passed to \"customizedScale\"");
                }
            }
        }

        // A scale strictly between 0 and 1 sets the sheet height as a share of the screen. With a
        // height of 2340 and a scale of "0.6", the container is 1404 px and the top margin is 936
        // px.
        if (customizedScale > 0f && customizedScale < 1f) {
            mContainerHeight = (int) (mScreenHeight * customizedScale);
            mTopHalfMargin = mScreenHeight - mContainerHeight;
            mHalfHeight = mContainerHeight + SwanAppUIUtils.dp2px(30);
        } else {
            // Style "1" gives a fixed 261 dp sheet. "0" and any other value use the status bar
            // plus the 9:16 area above the sheet, matching the constructor's formula.
            switch (config.halfModeStyle) {
                case "1":
                    mTopHalfMargin = mScreenHeight - HALF_HEIGHT_LOWER;
                    mContainerHeight = mScreenHeight - mTopHalfMargin;
                    break;
                case "0":
                default:
                    mTopHalfMargin = STATUS_BAR_HEIGHT +
                            (int) ((SwanAppFoldScreenAdaptUtils.isMateX() ? mMateXScreenWidth : mScreenWidth) * RATIO);
                    mContainerHeight = mScreenHeight - mTopHalfMargin;
                    break;
            }
            mHalfHeight = mContainerHeight + SwanAppUIUtils.dp2px(30);
        }

        // Applies the new margin to the layout params at once, so the enter animation starts from
        // the right place.
        setDefaultLayoutParams();
    }

    private void setDefaultLayoutParams() {
        // Assumes the parent is a FrameLayout, because of the cast on the layout params.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        flp.topMargin = mTopHalfMargin;
        setLayoutParams(flp);
        // A one-shot listener that replaces mHalfHeight with the first measured height after the
        // new margin is laid out. A height of 0 keeps the computed value. The listener removes
        // itself after the first callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = getHeight();
                if (height > 0) {
                    mHalfHeight = height;
                }
                if (DEBUG) {
                    Log.d(TAG, "mHalfHeight=" + mHalfHeight + ";CONTAINER_HEIGHT="
                            + mContainerHeight);
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setViewOutline(int newTopMargin) {
        // Corners are squared only when the sheet reaches the very top. Any lower position keeps
        // them rounded.
        if (newTopMargin <= 0) {
            setRoundRectOutline(false);
        } else {
            // The vibration fires only when the outline actually changes back to rounded, so
            // dragging below the top gives one short pulse, not one per frame.
            if (setRoundRectOutline(true)) {
                SwanAppVibrateManager.getInstance().vibrateShort();
            }
        }
    }

    /**
     * Returns whether the outline changed, and installs a new provider only on a change. Clipping
     * to this outline is enabled once in the constructor.
     */
    private boolean setRoundRectOutline(boolean roundRectOutline) {
        if (mRoundRectOutline == roundRectOutline) {
            return false;
        }
        mRoundRectOutline = roundRectOutline;
        if (mRoundRectOutline) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), RADIUS);
                }
            });
        } else {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 0);
                }
            });
        }
        return true;
    }

    private void setActionBarTopMargin(int newTopMargin) {
        ISwanFrameContainer frameContainer = Swan.get().getSwanFrameContainer();
        if (frameContainer == null) {
            return;
        }
        SwanFrameConfig frameConfig = frameContainer.getFrameConfig();
        if (frameConfig == null) {
            return;
        }
        // With a status bar of 72 px and a half-state offset of 21 px, diff is 51. Margins above
        // 51 keep the offset at 21. A margin of 30 gives 72 − 30 = 42, and a margin of 0 gives 72,
        // so the action bar moves to stay clear of the status bar as the sheet reaches the top.
        int diff = STATUS_BAR_HEIGHT - mHalfScreenActionBarTopMargin;
        int actionBarTopMargin = newTopMargin > diff ?
                mHalfScreenActionBarTopMargin : (STATUS_BAR_HEIGHT - newTopMargin);
        // An unchanged offset is skipped so the immersion helper is not called on every frame.
        if (frameConfig.actionBarTopMargin == actionBarTopMargin) {
            return;
        }
        ISwanPageManager pageManager = frameContainer.getSwanPageManager();
        if (pageManager == null) {
            return;
        }
        SwanAppBaseFragment fragment = pageManager.getTopFragment();
        if (fragment == null) {
            return;
        }
        SwanAppImmersionHelper helper = fragment.getImmersionHelper();
        if (helper == null) {
            return;
        }
        // The config is written only after the fragment and helper are found, so the stored offset
        // always matches what was applied to the page.
        frameConfig.actionBarTopMargin = actionBarTopMargin;
        helper.setActionBarTopMargin(fragment, actionBarTopMargin);
    }

    private SwanAppActionBar getActionBar() {
        ISwanPageManager pageManager = SwanAppController.getInstance()
                .getSwanPageManager();
        if (pageManager == null) {
            return null;
        }
        SwanAppBaseFragment fragment = pageManager.getTopFragment();
        if (fragment == null) {
            return null;
        }
        return fragment.getSwanAppActionBar();
    }

    /**
     * set Menu Btn alpha according to newTopMargin
     *
     * @param newTopMargin new top margin
     */
    private void setMenuBtnAlpha(int newTopMargin) {
        // The action bar is looked up once and cached. Its alpha at that moment becomes the
        // full-alpha reference for all later changes.
        if (mTopActionBar == null) {
            mTopActionBar = getActionBar();
            if (mTopActionBar != null) {
                mTopActionAlpha = mTopActionBar.getAlpha();
            }
        }
        if (mTopActionBar == null) {
            return;
        }
        float diff = (float) mTopHalfMargin / 4;
        float alpha;
        // Within the top quarter of the half margin, the alternate right zone is shown, and its
        // alpha runs from full at margin 0 to 0 at diff. In the next quarter the normal zone is
        // shown, and it fades back in from 0 to full at 2 × diff. Lower margins keep full alpha.
        if (newTopMargin <= diff) {
            mTopActionBar.switchRightZone(true);
            alpha = (diff - newTopMargin) / diff * mTopActionAlpha;
            mTopActionBar.setRightMenuAlpha(alpha);
        } else if (newTopMargin <= 2 * diff) {
            mTopActionBar.switchRightZone(false);
            alpha = (newTopMargin - diff) / (diff) * mTopActionAlpha;
            mTopActionBar.setRightMenuAlpha(alpha);
        } else {
            mTopActionBar.setRightMenuAlpha(mTopActionAlpha);
        }
    }
}
