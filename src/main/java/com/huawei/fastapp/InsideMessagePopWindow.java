/*
 * Shows a non-focusable popup card at the top of an activity, with a title, a slogan, one or two
 * icons and an action button, and moves it in and out with a spring animation. The constructor
 * builds everything through initPopup: it inflates the layout, binds the view fields, fills in the
 * text, starts the image loads and then sizes the PopupWindow. show() places the popup below the
 * top bar, registers a one-shot layout listener that plays the entry animation, and posts a
 * DismissTask that hides the popup after the given delay. Hiding always goes through hidePopup,
 * whether it comes from that timer, a click or an upward scroll; hidePopup plays the exit
 * animation and calls dismiss() when it ends. The isHiding flag, reset by each show, stops
 * overlapping hide requests from starting a second exit animation. The Activity is held only
 * through a WeakReference, so each step fetches it again and checks it.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.dynamicanimation.interpolator.SpringInterpolator;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

public class InsideMessagePopWindow implements OnImageLoadedListener {
    public static final float SPRING_STIFFNESS = 228.0f;
    public static final float SPRING_DAMPING = 24.0f;
    public static final float FULL_ALPHA = 1.0f;
    public static final float ZERO_ALPHA = 0.f;
    public static final String ALPHA_PROPERTY = "alpha";
    public static final float FULL_SCALE = 1.0f;
    /**
     * Both animations scale between this value and FULL_SCALE, so the card appears from and
     * shrinks to 85 % of its size.
     */
    public static final float MIN_SCALE = 0.85f;
    public static final String SCALE_Y_PROPERTY = "scaleY";
    public static final String SCALE_X_PROPERTY = "scaleX";
    public static final String TAG = "InsideMessagePopWindow";
    /**
     * Durations in milliseconds: translation and scale take 350 ms when showing, alpha takes 150
     * ms, and every exit animator takes 500 ms.
     */
    public static final long SHOW_DURATION = 350;
    public static final long ALPHA_DURATION = 150;
    public static final long HIDE_DURATION = 500;
    public PopupWindow popupWindow;
    public FrameLayout iconContainer;
    public ImageView primaryImage;
    public ImageView secondaryImage;
    public HwTextView titleView;
    public HwTextView messageView;
    public HwButton actionButton;
    /**
     * Set by computeSize before the PopupWindow is built, and passed to its constructor.
     */
    public int popupWidth;
    public int popupHeight;
    /**
     * Weak, so the popup does not keep a finished activity alive; every use must handle get()
     * returning null.
     */
    public WeakReference<Activity> activityRef;
    public InsideMessageInfo info;
    public Callback2 callBack;
    /**
     * True from the start of the exit animation until the next show(); hidePopup returns early
     * while it is set.
     */
    private boolean isHiding;

    /**
     * With a null activity or info this returns before building anything, so popupWindow stays
     * null and show() later only logs.
     */
    public InsideMessagePopWindow(Activity activity, InsideMessageInfo info, Callback2 callback) {
        if (activity == null || info == null) {
            FastLogUtils.wF(TAG, "activity or info can not be null!");
            return;
        }
        activityRef = new WeakReference<>(activity);
        this.info = info;
        this.callBack = callback;
        initPopup(activityRef.get());
    }

    public interface Callback2 {
        void onDismiss();
        void onShowFailed(InsideMessageInfo info);
        void onButtonClick(int buttonType, InsideMessageInfo info);
        void onShown(InsideMessageInfo info);
    }

    /**
     * Must run after initViews, because it writes into titleView and messageView, which initViews
     * looks up.
     */
    private void bindData() {
        Activity activity = activityRef.get();
        if (activity == null || info == null) {
            FastLogUtils.wF(TAG, "activity or info can not be null!");
            return;
        }
        titleView.setText(info.getTitle());
        messageView.setText(info.getSlogan());
        loadImages();
    }

    /**
     * Starts from ScreenUiHelper.getColumnLayoutWidth with 3 and a wrap-content height. Only on a
     * 4-column wide screen is the width replaced by the screen width minus both start margins: for
     * example, 1080 − 2 × 24 = 1032 pixels.
     */
    public final void computeSize(Activity activity) {
        if (activity == null || info == null) {
            FastLogUtils.wF(TAG, "activity or info can not be null!");
            return;
        }
        popupWidth = ScreenUiHelper.getColumnLayoutWidth(null, 3);
        popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        int screenWidth = ScreenUiHelper.getScreenWidth(activity);
        if (HwColumnSystemUtils
                .getColumnCount(activity) == 4 && DisplayUtils.isWideScreen(activity)) {
            int dialogMarginStart = activity.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dialog_margin_start);
            popupWidth = screenWidth - dialogMarginStart * 2;
        }
    }

    /**
     * onDismiss fires only if the window was still showing, so a repeated call after removal
     * notifies nothing. Exceptions from PopupWindow.dismiss are logged and not rethrown.
     */
    public void dismiss() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                FastLogUtils.wF(TAG, "mPopupWindow dismiss");
                popupWindow.dismiss();
                if (callBack != null) {
                    callBack.onDismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "popupWindow.dismiss timeout IllegalArgumentException");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "popupWindow.dismiss Exception");
        }
    }

    public void hidePopup() {
        if (popupWindow == null) {
            FastLogUtils.wF(TAG, "Can't show popupWindow!");
            return;
        }
        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            FastLogUtils.wF(TAG, "contentView can't be null!");
            return;
        }
        // A timer, a click and a scroll can each request a hide; only the first one starts the
        // animation.
        if (isHiding) {
            return;
        }
        isHiding = true;
        // Moves the card fully above the screen top. A 200 px card with a 80 px top offset travels
        // to −280.
        float distance = -contentView.getHeight() - DisplayUtils.getTopOffset();
        animateOut(contentView, distance);
    }

    /**
     * The four animators share one spring interpolator and HIDE_DURATION. The card slides by
     * translationY, fades to zero and shrinks to MIN_SCALE together. dismiss() runs from the end
     * listener, so the window is removed only after the motion has finished.
     */
    public final void animateOut(View contentView, float translationY) {
        AnimatorSet animatorSet = new AnimatorSet();
        SpringInterpolator springInterpolator = new SpringInterpolator(SPRING_STIFFNESS, SPRING_DAMPING);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(contentView, "translationY", 0, translationY);
        translateAnim.setDuration(HIDE_DURATION);
        translateAnim.setInterpolator(springInterpolator);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, ALPHA_PROPERTY, FULL_ALPHA, ZERO_ALPHA);
        alphaAnim.setDuration(HIDE_DURATION);
        alphaAnim.setInterpolator(springInterpolator);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentView, SCALE_X_PROPERTY, FULL_SCALE, MIN_SCALE);
        scaleXAnim.setDuration(HIDE_DURATION);
        scaleXAnim.setInterpolator(springInterpolator);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentView, SCALE_Y_PROPERTY, FULL_SCALE, MIN_SCALE);
        scaleYAnim.setDuration(HIDE_DURATION);
        scaleYAnim.setInterpolator(springInterpolator);
        animatorSet.playTogether(translateAnim, alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
    }

    /**
     * Picks the large-font layout when the font scale is 2.0 or more. Float.compare(...) >= 0
     * means exactly 2.0 already counts. The view is inflated without a parent, and the PopupWindow
     * becomes its container later.
     */
    public final View createContentView() {
        Activity activity = activityRef.get();
        if (activity == null) {
            FastLogUtils.wF(TAG, "activity can not be null!");
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        View inflate;
        if (Float.compare(TextSizeUtils.getFontScale(activity), 2.0f) >= 0) {
            inflate = inflater.inflate(R.layout.passenger_out_of_cruiseline_toast_pc, null);
        } else {
            inflate = inflater.inflate(R.layout.passenger_out_of_cruiseline_toast, null);
        }

        return inflate;
    }

    /**
     * The order matters: initViews fills the view fields that bindData writes to, and computeSize
     * must set popupWidth and popupHeight before they are passed to the PopupWindow constructor.
     */
    public final void initPopup(Activity activity) {
        View contentView = createContentView();
        initViews(contentView, activity);
        bindData();
        computeSize(activity);
        // The false argument makes the window non-focusable from the start; the two setters below
        // also keep focus and outside touches off.
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, false);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * Looks up the card, the icon frame, both images, both texts and the button by id into the
     * fields that later methods use. It then sets up shadow, the click handlers and the scroll
     * gesture, and applies the text size limits.
     */
    public final void initViews(View contentView, Activity activity) {
        if (contentView == null || activity == null) {
            FastLogUtils.wF(TAG, "contentView or activity is null!");
            return;
        }
        HwAdvancedCardView hwAdvancedCardView = contentView.findViewById(R.id.card_view);
        hwAdvancedCardView.setShadowEnabled(true);
        hwAdvancedCardView.setShadowSize(1);
        iconContainer = contentView.findViewById(R.id.image_frame);
        primaryImage = contentView.findViewById(R.id.img_view);
        secondaryImage = contentView.findViewById(R.id.you_may_know_img);
        titleView = contentView.findViewById(R.id.notification_title);
        messageView = contentView.findViewById(R.id.notification_msg);
        actionButton = contentView.findViewById(R.id.button);
        if (DeviceUtils.needsShadowStyle()) {
            hwAdvancedCardView.setShadowStyle(1);
        } else {
            hwAdvancedCardView.setShadowStyle(0);
        }

        // Uses the same 2.0 threshold as createContentView, so layout choice and button sizing
        // agree.
        boolean largeFont = Float.compare(TextSizeUtils.getFontScale(activity), 2.0f) >= 0;
        // Posted so that it runs after the card has been measured; earlier, getMeasuredWidth would
        // still be zero.
        hwAdvancedCardView.post(() -> adjustLayout(hwAdvancedCardView, largeFont, activity));
        actionButton.setOnClickListener(v -> onConfirmClick(v));
        contentView.setOnClickListener(v -> onContentClick(v));
        // Touches on the content go through this detector, so a ScrollListener scroll can hide the
        // popup. The click listener set above handles taps.
        GestureDetector gesture = new GestureDetector(new ScrollListener());
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        applyTextSizes(activity);
    }

    /**
     * Calls TextSizeUtils.limitTextSize with 2.0f and the current text size for the button, the
     * title and the message.
     */
    public final void applyTextSizes(Activity activity) {
        if (activity == null || info == null) {
            FastLogUtils.wF(TAG, "activity or info can not be null!");
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        FastLogUtils.wF(TAG, "get columnCount:" + HwColumnSystemUtils.getColumnCount(applicationContext));
        if (applicationContext != null) {
            TextSizeUtils.limitTextSize(applicationContext, actionButton, actionButton.getTextSize(), 2.0f);
            TextSizeUtils.limitTextSize(applicationContext, titleView, titleView.getTextSize(), 2.0f);
            TextSizeUtils.limitTextSize(applicationContext, messageView, messageView.getTextSize(), 2.0f);
        }
    }

    /**
     * Limits the button to a third of the card width when the font is not large: a 900 px card
     * gives a 300 px maximum. It then sizes the icon frame from dimension resources.
     */
    public final void adjustLayout(HwAdvancedCardView cardView, boolean isLargeFont, Activity activity) {
        int cardWidth = cardView.getMeasuredWidth();
        ViewGroup.LayoutParams buttonParams = actionButton.getLayoutParams();
        int maxButtonWidth = cardWidth / 3;
        buttonParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!isLargeFont) {
            actionButton.setMaxWidth(maxButtonWidth);
            actionButton.setLayoutParams(buttonParams);
        }
        ViewGroup.LayoutParams frameParams = iconContainer.getLayoutParams();
        frameParams.width = activity.getResources()
                .getDimensionPixelSize(R.dimen.insidemessage_image_frame_size);
        frameParams.height = activity.getResources()
                .getDimensionPixelSize(R.dimen.insidemessage_image_frame_size);
        // A non-null second URL switches the frame to the double-icon size. loadImages, by
        // contrast, fetches the second icon only when both URLs are non-empty.
        if (info.getSecondIconUrl() != null) {
            frameParams.width = activity.getResources()
                    .getDimensionPixelSize(R.dimen.insidemessage_double_image_frame_size);
            frameParams.height = activity.getResources()
                    .getDimensionPixelSize(R.dimen.insidemessage_double_image_frame_size);
        }
        iconContainer.setLayoutParams(frameParams);
    }

    /**
     * Reports button type 2 for the action button, then hides the popup; onContentClick reports
     * type 1.
     */
    public final void onConfirmClick(View v) {
        if (callBack != null) {
            callBack.onButtonClick(2, info);
        }
        hidePopup();
    }

    @Override
    public void onImageLoaded(Object param) {
        new StringBuilder().append("onImageLoaded:").append(JSON.toJSONString(param));
    }

    public final void onContentClick(View v) {
        if (callBack != null) {
            callBack.onButtonClick(1, info);
        }
        hidePopup();
    }

    /**
     * Both loads are asynchronous and show a placeholder until they finish. The primary icon is
     * requested whenever its URL is non-null, and the secondary icon only when both URLs are
     * non-empty.
     */
    public final void loadImages() {
        if (info.getIconUrl() != null) {
            ImageUtils.asyncLoadImage(
                    info.getIconUrl(),
                    new ImageBuilder.Builder().setImageView(primaryImage)
                            .setPlaceHolderResourceId(R.drawable.ic_placeholder_img)
                            .setNoUseHardwareConfig(true)
                            .build()
            );
        }
        if (!TextUtils.isEmpty(info.getIconUrl()) && !TextUtils.isEmpty(info.getSecondIconUrl())) {
            ImageUtils.asyncLoadImage(
                    info.getSecondIconUrl(),
                    new ImageBuilder.Builder().setImageView(secondaryImage)
                            .setPlaceHolderResourceId(R.drawable.ic_placeholder_img)
                            .setNoUseHardwareConfig(true)
                            .build()
            );
        }
    }

    /**
     * duration is the delay in milliseconds before the automatic hide. The popup is anchored to
     * the activity's decor view, centred horizontally at yOffset from the top. Nothing is shown
     * when the activity is gone, destroyed or finishing.
     */
    public void show(int duration) {
        if (popupWindow == null || info == null) {
            FastLogUtils.wF(TAG, "Can't show popupWindow!");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so show() must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        try {
            Activity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            int topBarHeight = ApplicationWrapper.getInstance().getContext()
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.magicbar_top_bar_height);
            boolean fullscreen =
                    (activity.getWindow()
                            .getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

            // In landscape or fullscreen only the top bar height is used. Otherwise the status bar
            // height is added: a 56 px bar plus 24 px of status bar gives 80.
            int yOffset = topBarHeight;
            if (!ScreenUiHelper
                    .isScreenLandscape(activity.getApplicationContext()) && !fullscreen) {
                yOffset = topBarHeight + DisplayUtils.getStatusBarHeight(activity.getApplicationContext());
            }
            // Reset before showing so that a popup shown again can be hidden again.
            isHiding = false;
            try {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            } catch (Exception e) {
                popupWindow.dismiss();
                FastLogUtils.wF(TAG, "showAtLocation error");
                if (callBack != null) {
                    callBack.onShowFailed(info);
                }
                return;
            }
            // The entry animation waits for the first layout pass because it needs the real
            // content height.
            registerLayoutListener();
            handler.postDelayed(new DismissTask(), duration);
            if (callBack != null) {
                callBack.onShown(info);
            }
        } catch (WindowManager.BadTokenException e) {
            if (callBack != null) {
                callBack.onShowFailed(info);
            }
            FastLogUtils.eF(TAG, "show popupWindow exception");
        }
    }

    public final void registerLayoutListener() {
        if (popupWindow == null) {
            FastLogUtils.wF(TAG, "Can't show popupWindow!");
            return;
        }
        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            FastLogUtils.wF(TAG, "contentView can't be null!");
            return;
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Starts one full card height above the resting position. The listener
                        // removes itself afterwards, so the entry animation runs only once per
                        // show.
                        float distance = -contentView.getHeight();
                        animateFromOffset(InsideMessagePopWindow.this, contentView, distance);
                        contentView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Mirrors animateOut in reverse: the card slides from translationY to 0 and grows from
     * MIN_SCALE to full size over SHOW_DURATION, while alpha reaches full within the shorter
     * ALPHA_DURATION.
     */
    public final void animateIn(View view, float translationY) {
        AnimatorSet animatorSet = new AnimatorSet();
        SpringInterpolator springInterpolator = new SpringInterpolator(SPRING_STIFFNESS, SPRING_DAMPING);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationY", translationY, 0);
        translateAnim.setDuration(SHOW_DURATION);
        translateAnim.setInterpolator(springInterpolator);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, ALPHA_PROPERTY, ZERO_ALPHA, FULL_ALPHA);
        alphaAnim.setInterpolator(springInterpolator);
        alphaAnim.setDuration(ALPHA_DURATION);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, SCALE_X_PROPERTY, MIN_SCALE, FULL_SCALE);
        scaleXAnim.setInterpolator(springInterpolator);
        scaleXAnim.setDuration(SHOW_DURATION);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, SCALE_Y_PROPERTY, MIN_SCALE, FULL_SCALE);
        scaleYAnim.setInterpolator(springInterpolator);
        scaleYAnim.setDuration(SHOW_DURATION);
        animatorSet.playTogether(translateAnim, alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.start();
    }

    /**
     * Static entry point used from the anonymous layout listener; it calls animateIn on the given
     * instance.
     */
    public static void animateFromOffset(InsideMessagePopWindow popWindow, View view, float fromYDelta) {
        popWindow.animateIn(view, fromYDelta);
    }

    /**
     * Posted by show() with its duration; hidePopup's isHiding check makes it do nothing if a
     * click or scroll has already started hiding.
     */
    public class DismissTask implements Runnable {
        public DismissTask() {
        }

        @Override
        public void run() {
            hidePopup();
        }
    }

    public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        public ScrollListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX,
                                float distanceY) {
            // GestureDetector reports a positive distanceY when the finger moves up, so only an
            // upward swipe hides the popup.
            if (distanceY > 0.0F) {
                hidePopup();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
