/*
 * Drives an ad's call-to-action button through a timed series of visual transitions for a portrait
 * video ad. setData inflates nothing new; it builds a Lottie overlay on the inflated button,
 * styles the button and an external placeholder view, and turns the ad's transition list into a
 * queue of start/cancel runnables. The host then calls update with elapsed whole seconds, which
 * starts at most one queued runnable per call once its cumulative start time is reached. Once the
 * queue is used up, every further update reports onEndAnim. resetAnim cancels every runnable and
 * rewinds the schedule so playback can restart from the first item.
 */
package com.baidu.swan.game.ad.maxview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.swan.game.ad.component.AdButtonLottieView;
import com.baidu.swan.game.ad.entity.AdPortraitVideoInfo;
import com.baidu.swan.game.ad.interfaces.IEnhancementBtnListener;
import com.baidu.swan.game.ad.utils.CollectionUtils;
import com.baidu.swan.game.ad.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdEnhanceButtonView extends FrameLayout {
    public static final int OPERATE_BTN_CORNOR_RADIUS = CommonUtils.dp2px(8.0f);
    public static final int OPERATE_BTN_HEIGHT = CommonUtils.dp2px(33.0f);
    public static final int OPERATE_BTN_APP_INFO_TOP_MARGIN = CommonUtils.dp2px(28.0f);
    public static final int OPERATE_BTN_TOP_MARGIN = CommonUtils.dp2px(9.0f);
    private View mBtnPlaceholder;
    private LinearLayout mCommonButtonView;
    private SimpleDraweeView mCommonIconView;
    private TextView mCommonTextView;
    /**
     * Built by initAnim in transition-list order; update walks it by mCurrentTransitionIndex, so
     * order here is play order.
     */
    private List<BaseTransitionItemRunnable> mTransitionQueue;
    private AdButtonLottieView mButtonLottieView = null;
    /**
     * Index of the next runnable update will start; equals the queue size once all have run.
     */
    private int mCurrentTransitionIndex = 0;
    /**
     * Cumulative start time in milliseconds for the item at mCurrentTransitionIndex, compared
     * against the seconds passed to update times 1000.
     */
    private int mNextTransitionStartTime = 0;
    private IEnhancementBtnListener mBtnListener = null;
    private final boolean mShouldShowAdInfo = false;

    /**
     * Inflates via the chained constructor, then attaches itself to the given container and takes
     * the placeholder, which is immediately set to full button height and margin.
     */
    public AdEnhanceButtonView(@NonNull Context context, @NonNull ViewGroup viewGroup, @NonNull View view) {
        this(context, null);
        setContainer(viewGroup);
        setBtnPlaceholder(view);
    }

    public AdEnhanceButtonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AdEnhanceButtonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initLayout(context);
    }

    private int getBtnFinalColor() {
        return getResources().getColor(R.color.aiapps_game_ad_enhance_btn_bg_color);
    }

    /**
     * The transitions are copied into a new list before iterating. An empty list returns before
     * the queue is created, so on a first call mTransitionQueue stays null and update goes
     * straight to onEndAnim.
     */
    private void initAnim(@NonNull AdPortraitVideoInfo adPortraitVideoInfo) {
        List<TransitionItem> transitions = new ArrayList<>(adPortraitVideoInfo.getTransitions());
        if (transitions.size() <= 0) {
            return;
        }
        this.mTransitionQueue = new ArrayList();
        for (TransitionItem transitionItem : transitions) {
            if (transitionItem != null) {
                // Null entries are skipped and add nothing to the queue, so they take no time
                // slot.
                initTransitionItem(transitionItem);
            }
        }
    }

    /**
     * Passing true paints the button with the transparent color, used as the starting color of a
     * color-change transition; false paints the final solid color. Both keep the 8dp rounded
     * corners.
     */
    private void initBtnBg(boolean z) {
        int btnFinalColor = z ? getResources().getColor(R.color.aiapps_ad_enhance_btn_bg_color_transparent) : getBtnFinalColor();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(btnFinalColor);
        gradientDrawable.setCornerRadius(OPERATE_BTN_CORNOR_RADIUS);
        this.mCommonButtonView.setBackground(gradientDrawable);
    }

    /**
     * Sets up a "show" transition: the placeholder grows from zero to full height and margin while
     * the button fades in. Setup itself hides the button and Lottie overlay, so they stay
     * invisible until the runnable starts. A non-positive duration only restores the placeholder
     * and queues nothing.
     */
    private void initBtnShowState(@NonNull TransitionItem transitionItem) {
        resetBtnPlaceholder();
        if (transitionItem.duration <= 0) {
            return;
        }
        final ValueAnimator heightAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        heightAnim.setDuration(transitionItem.duration);
        // Height animation is wired only when the placeholder has margin layout params; otherwise
        // only the fade-in plays and the placeholder keeps its full size.
        ViewGroup.LayoutParams layoutParams = this.mBtnPlaceholder == null ? null : this.mBtnPlaceholder.getLayoutParams();
        final ViewGroup.MarginLayoutParams marginLayoutParams = (this.mBtnPlaceholder == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) ? null : (ViewGroup.MarginLayoutParams) layoutParams;
        if (marginLayoutParams != null) {
            marginLayoutParams.height = 0;
            marginLayoutParams.topMargin = 0;
            this.mBtnPlaceholder.requestLayout();
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    // Height and top margin scale together with the fraction; at 0.5, height is
                    // half of 33dp and margin half of 9dp, rounded to whole pixels.
                    marginLayoutParams.height = Math.round(AdEnhanceButtonView.OPERATE_BTN_HEIGHT * animatedFraction);
                    marginLayoutParams.topMargin = Math.round(AdEnhanceButtonView.OPERATE_BTN_TOP_MARGIN * animatedFraction);
                    AdEnhanceButtonView.this.mBtnPlaceholder.requestLayout();
                }
            });
        }
        final View realView = getRealView();
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.aiapps_ad_game_alpha_show);
        fadeInAnimation.setDuration(transitionItem.duration);
        // 8 is View.GONE, so the hidden button takes no layout space before the show runnable sets
        // 0 (VISIBLE).
        realView.setVisibility(8);
        AdButtonLottieView adButtonLottieView = this.mButtonLottieView;
        if (adButtonLottieView != null) {
            adButtonLottieView.setVisibility(8);
        }
        realView.setAnimation(fadeInAnimation);
        CollectionUtils.add(this.mTransitionQueue, new BaseTransitionItemRunnable(transitionItem.delay, transitionItem.duration) {
            @Override
            public void onCancelAnim() {
                // Cancelling restores the placeholder to full size so a reset does not leave a
                // collapsed gap.
                heightAnim.cancel();
                fadeInAnimation.cancel();
                AdEnhanceButtonView.this.resetBtnPlaceholder();
            }

            @Override
            public void onStartAnim() {
                // Guards against restarting mid-animation; the listener is not notified again
                // while the height animation runs.
                if (heightAnim.isRunning()) {
                    return;
                }
                if (AdEnhanceButtonView.this.mBtnListener != null) {
                    AdEnhanceButtonView.this.mBtnListener.onLightState();
                }
                // The fade is cancelled first so startAnimation replays it from the beginning.
                fadeInAnimation.cancel();
                heightAnim.start();
                realView.setVisibility(0);
                if (AdEnhanceButtonView.this.mButtonLottieView != null) {
                    AdEnhanceButtonView.this.mButtonLottieView.setVisibility(0);
                }
                realView.startAnimation(fadeInAnimation);
            }
        });
    }

    /**
     * Sets up a color-change transition from transparent to the final button color, paired with a
     * Lottie play. Setup immediately repaints the button transparent and stops any Lottie
     * animation, overriding the solid background set earlier in setData; non-positive durations
     * queue nothing and change nothing.
     */
    private void initChangeColorState(@NonNull TransitionItem transitionItem) {
        if (transitionItem.duration <= 0) {
            return;
        }
        initBtnBg(true);
        LottieAnimationView lottieView = this.mButtonLottieView;
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        // A single-value float animator still yields fractions from 0 to 1 over the duration; only
        // the fraction is read.
        final ValueAnimator colorAnim = ValueAnimator.ofFloat(1.0f);
        colorAnim.setDuration(transitionItem.duration);
        final int btnFinalColor = getBtnFinalColor();
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                View view = AdEnhanceButtonView.this.mCommonButtonView;
                // The background is checked for GradientDrawable each frame because it is mutated
                // in place instead of replaced.
                if (view.getBackground() instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                    // Color per frame is whatever CommonUtils.getCurrentColor returns for the
                    // fraction between the transparent color and the final color; the corner
                    // radius is reapplied with it.
                    gradientDrawable.setColor(CommonUtils.getCurrentColor(animatedFraction, AdEnhanceButtonView.this.getContext().getResources().getColor(R.color.aiapps_ad_enhance_btn_bg_color_transparent), btnFinalColor));
                    gradientDrawable.setCornerRadius(AdEnhanceButtonView.OPERATE_BTN_CORNOR_RADIUS);
                }
            }
        });
        CollectionUtils.add(this.mTransitionQueue, new BaseTransitionItemRunnable(transitionItem.delay, transitionItem.duration) {
            @Override
            public void onCancelAnim() {
                colorAnim.cancel();
            }

            @Override
            public void onStartAnim() {
                // A running color animation is left alone, so repeated starts neither renotify
                // onDarkState nor replay the Lottie.
                if (colorAnim.isRunning()) {
                    return;
                }
                if (AdEnhanceButtonView.this.mBtnListener != null) {
                    AdEnhanceButtonView.this.mBtnListener.onDarkState();
                }
                if (AdEnhanceButtonView.this.mButtonLottieView != null) {
                    AdEnhanceButtonView.this.mButtonLottieView.playAnimation();
                }
                colorAnim.start();
            }
        });
    }

    /**
     * Fills the icon from the ad's button logo, sets the download label and dark title color,
     * routes clicks to the listener, and makes the button visible.
     */
    private void initCommonButton(@NonNull AdPortraitVideoInfo adPortraitVideoInfo) {
        this.mCommonIconView.setImageURI(adPortraitVideoInfo.getBtnLogo());
        this.mCommonTextView.setText(getResources().getText(R.string.aiapps_ad_game_download_btn));
        this.mCommonTextView.setTextColor(getResources().getColor(R.color.aiapps_ad_game_common_btn_title_color_dark));
        this.mCommonButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdEnhanceButtonView.this.mBtnListener != null) {
                    AdEnhanceButtonView.this.mBtnListener.onClick();
                }
            }
        });
        this.mCommonButtonView.setVisibility(0);
    }

    /**
     * Inflates the button layout into this FrameLayout and caches the container, label and icon;
     * runs from every constructor, so these fields are set before any other method.
     */
    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.aiapps_ad_enhance_btn, this);
        this.mCommonButtonView = findViewById(R.id.aiapps_ad_common_enhance_btn_view);
        this.mCommonTextView = findViewById(R.id.aiapps_ad_common_enhance_btn_content);
        this.mCommonIconView = findViewById(R.id.aiapps_ad_common_enhance_btn_img);
    }

    /**
     * Unlike resetBtnPlaceholder, this changes nothing unless the placeholder has margin layout
     * params.
     */
    private void initPlaceHolder() {
        ViewGroup.LayoutParams layoutParams = this.mBtnPlaceholder == null ? null : this.mBtnPlaceholder.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = (this.mBtnPlaceholder == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) ? null : (ViewGroup.MarginLayoutParams) layoutParams;
        if (marginLayoutParams != null) {
            marginLayoutParams.height = OPERATE_BTN_HEIGHT;
            marginLayoutParams.topMargin = OPERATE_BTN_TOP_MARGIN;
            this.mBtnPlaceholder.requestLayout();
        }
    }

    /**
     * Style 0 queues a runnable that only notifies onInitialState, regardless of duration; style 1
     * is the show transition, style 2 the color change, and any other style adds nothing.
     */
    private void initTransitionItem(@NonNull TransitionItem transitionItem) {
        int i = transitionItem.style;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    initChangeColorState(transitionItem);
                    return;
                }
                return;
            }
            initBtnShowState(transitionItem);
            return;
        }
        CollectionUtils.add(this.mTransitionQueue, new BaseTransitionItemRunnable(transitionItem.delay, transitionItem.duration) {
            @Override
            public void onCancelAnim() {
            }

            @Override
            public void onStartAnim() {
                if (AdEnhanceButtonView.this.mBtnListener != null) {
                    AdEnhanceButtonView.this.mBtnListener.onInitialState();
                }
            }
        });
    }

    /**
     * Height is always set to full button height; top margin only when the params support margins.
     */
    private void resetBtnPlaceholder() {
        View placeholder = this.mBtnPlaceholder;
        if (placeholder == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        layoutParams.height = OPERATE_BTN_HEIGHT;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = OPERATE_BTN_TOP_MARGIN;
        }
        placeholder.requestLayout();
    }

    public View getRealView() {
        return this.mCommonButtonView;
    }

    /**
     * Cancels every queued runnable, which restores the placeholder for show items, then rewinds
     * the index and start time; the queue itself is kept for replay.
     */
    public void resetAnim() {
        List<BaseTransitionItemRunnable> list = this.mTransitionQueue;
        if (list != null) {
            for (BaseTransitionItemRunnable baseTransitionItemRunnable : list) {
                baseTransitionItemRunnable.onCancelAnim();
            }
        }
        this.mCurrentTransitionIndex = 0;
        this.mNextTransitionStartTime = 0;
    }

    public void setBtnPlaceholder(View view) {
        this.mBtnPlaceholder = view;
        resetBtnPlaceholder();
    }

    /**
     * The view is first detached from any current parent, because a View may have only one parent
     * and addView would otherwise fail.
     */
    public void setContainer(@NonNull ViewGroup viewGroup) {
        View parent = (View) getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        viewGroup.addView(this);
    }

    /**
     * Order matters: the Lottie overlay must exist before initAnim, since show setup hides it and
     * color setup stops it, and initBtnBg(false) must run before initAnim so a color-change item
     * can repaint the button transparent.
     */
    public void setData(@NonNull AdPortraitVideoInfo adPortraitVideoInfo) {
        setVisibility(0);
        AdButtonLottieView adButtonLottieView = new AdButtonLottieView(getContext());
        this.mButtonLottieView = adButtonLottieView;
        adButtonLottieView.setXRradius(OPERATE_BTN_CORNOR_RADIUS);
        this.mButtonLottieView.setYRradius(OPERATE_BTN_CORNOR_RADIUS);
        // The overlay takes the button's layout params and is added after the inflated content, so
        // it draws over the button's area.
        this.mButtonLottieView.setLayoutParams(this.mCommonButtonView.getLayoutParams());
        addView(this.mButtonLottieView);
        initCommonButton(adPortraitVideoInfo);
        initPlaceHolder();
        initBtnBg(false);
        initAnim(adPortraitVideoInfo);
    }

    public void setEnhanceBtnListener(@NonNull IEnhancementBtnListener iEnhancementBtnListener) {
        this.mBtnListener = iEnhancementBtnListener;
    }

    /**
     * Called with elapsed seconds. When i*1000 reaches the stored start time, the current runnable
     * starts and the next start moves forward by its duration plus delay. Items (delay 0, duration
     * 500) then (delay 1000, duration 300): the first starts at i=0, next start becomes 500; the
     * second starts at i=1, next start becomes 1800; at i=2 the queue is exhausted.
     */
    public void update(int i) {
        List<BaseTransitionItemRunnable> list = this.mTransitionQueue;
        if (list != null && this.mCurrentTransitionIndex < CollectionUtils.size(list)) {
            BaseTransitionItemRunnable baseTransitionItemRunnable = CollectionUtils.get(this.mTransitionQueue, this.mCurrentTransitionIndex);
            // A null entry stalls the schedule: the index does not advance and onEndAnim is not
            // reported.
            if (baseTransitionItemRunnable == null) {
                return;
            }
            if (i * 1000 >= this.mNextTransitionStartTime) {
                baseTransitionItemRunnable.onStartAnim();
                // An item's delay is added after it starts, so it postpones the following item,
                // not itself.
                this.mNextTransitionStartTime = (int) (this.mNextTransitionStartTime + (baseTransitionItemRunnable.getMDuration() + baseTransitionItemRunnable.getMDelay()));
                this.mCurrentTransitionIndex++;
                return;
            }
            return;
        }
        // Reached on every call once the queue is exhausted or was never built, so onEndAnim can
        // fire repeatedly until resetAnim rewinds the index.
        IEnhancementBtnListener iEnhancementBtnListener = this.mBtnListener;
        if (iEnhancementBtnListener != null) {
            iEnhancementBtnListener.onEndAnim();
        }
    }
}
