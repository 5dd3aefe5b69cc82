/*
 * A progress button for an ad's download-and-install action: it shows a percentage while
 * downloading and a status text otherwise. An ExposureHandler follows the view's attach,
 * visibility and focus callbacks. The constructor reads default colours from resources, and init
 * swaps in rebuilt layer drawables so the colour setters can later recolour gradient layers inside
 * them. setTextByStatus and setBtnProgress queue applyStatus and updateProgress on the shared
 * executor, and applyStatus calls setBtnProgress again for the downloading and waiting states.
 * setOpenText and setInstallText should be called before status changes arrive.
 */
package com.huawei.fastapp.app.ad;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ExposureHandler;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * a button view that used in ad action
 */
public class AdButtonView extends HwProgressButton {
    public static final String TAG = "AdButtonView";

    /**
     * The default corner radius given to the gradient layers by setBackgroundColor,
     * setProgressBarBgColor and setProgressBarColor. A setRadius call only shows at the next of
     * those calls.
     */
    public static final float DEFAULT_RADIUS = 42f;

    public float radius = DEFAULT_RADIUS;

    /**
     * The text colour for idle states (download, failed, install, installed). dynamicTextColor is
     * used while progress is shown or paused.
     */
    public int staticTextColor;

    public int dynamicTextColor;

    /**
     * applyStatus reapplies this background for the INSTALL, INSTALLING and INSTALLED states.
     */
    public int backgroundColorValue;

    public final Context context;

    public String openText;

    public String installText;

    /**
     * Holds the animation built by setBackgroundColorFlash so that stopFlash can stop it.
     */
    public AnimationDrawable flashDrawable;

    /**
     * Set once the flash animation has been installed. Later setBackgroundColorFlash calls then
     * restart the current background instead of building a new one.
     */
    public boolean flashing = false;

    /**
     * Bound to this view in the constructor; the window and visibility overrides below feed it
     * state changes.
     */
    public final ExposureHandler adButtonHelper = new ExposureHandler("quickapp.adbutton", "quickapp_ad_button");

    public AdButtonView(Context context, QASDKInstance instance) {
        super(context, null, 1896940789);

        adButtonHelper.setRootView(this);
        adButtonHelper.setContext(context);

        this.context = context;
        // These three fields drive later status changes. Changing them through the setters does
        // not repaint the current state.
        staticTextColor = context.getResources().getColor(1896218734);
        dynamicTextColor = context.getResources().getColor(1896218731);
        backgroundColorValue = context.getResources().getColor(1896218729);

        init();
    }

    private void init() {
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null,init failed");
            return;
        }

        // The drawables are rebuilt before any colour is set, because the colour setters mutate
        // layers of these new LayerDrawables.
        replaceProgressButtonBackground();
        replaceProgressBarBackground();
        // default colors
        setTextColor(context.getResources().getColor(1896218734));
        setBackgroundColor(context.getResources().getColor(1896218729));
        setProgressBarColor(context.getResources().getColor(1896218733));
        setProgressBarBgColor(context.getResources().getColor(1896218732));

        // Blocking descendant focus and hiding the inner bar from accessibility leaves the button
        // as the single focusable, announced element.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        View progressBar = getProgressBar();
        if (progressBar != null) {
            progressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        initProgressBarWidth();
    }

    private void initProgressBarWidth() {
        ProgressBar progressBar = getProgressBar();
        if (progressBar == null) {
            return;
        }
        ViewParent parent = progressBar.getParent();
        if (parent instanceof View) {
            View view = (View) parent;
            // Posted so the widths are read after layout; read right away, the bar and its parent
            // may not be measured yet.
            view.post(() -> resetProgressBarWidth(progressBar, view));
        }
    }

    /**
     * Writes to the percentage text view from HwProgressButton; does nothing when that view is
     * absent.
     */
    private void setBtnText(final CharSequence text) {
        if(getPercentage() != null){
            getPercentage().setText(text);
        }
    }

    /**
     * format progress value to the percentage string
     *
     * @param currentProgress current downloading primary_progress
     * @return progress(%) string
     */
    public final String formatPercent(final int currentProgress) {
        // The percent format multiplies by 100, so the value is divided by 100 first: 45 becomes
        // 0.45 and formats as "45%" in an English locale. Whole values get no decimal part.
        final NumberFormat FORMAT = NumberFormat.getPercentInstance();
        FORMAT.setMinimumFractionDigits(0);
        return FORMAT.format((float) currentProgress / 100);
    }

    public int getBackgroundColorValue() {
        return backgroundColorValue;
    }

    /**
     * Returns the text applyStatus would show for a status, without touching colours, progress or
     * the enabled state. Null, empty and unknown statuses give installText, and the downloading
     * and waiting cases use the current progress.
     */
    public String getStatusText(String status){
        String text;
        if (TextUtils.isEmpty(status)){
            return installText;
        }

        switch (status){
            case "DOWNLOAD":
                text = installText;
                break;
            case "DOWNLOADING":
                text = formatPercent(getProgress());
                break;
            case "DOWNLOADFAILED":
                text = installText;
                break;
            case "PAUSE":
                text = context.getResources().getString(1897007155);
                break;
            case "WAITING":
                text = formatPercent(getProgress());
                break;
            case "INSTALLING":
                text = context.getResources().getString(1897007153);
                break;
            case "INSTALL":
                text = context.getResources().getString(1897007153);
                break;
            case "INSTALLED":
                text = openText;
                break;
            default:
                FastLogUtils.iF(TAG, "other status");
                text = installText;
                break;
        }
        return text;
    }

    /**
     * update the text of the button view
     * with the given primary_progress value
     *
     * @param btnProgress the post progress
     */
    public final void updateProgress(int btnProgress) {
        // Progress only moves forward: a value below the current one is dropped, so 30 after 45
        // leaves the bar at 45. applyStatus sets progress to -1 for idle and install states, so
        // the next value of 0 or more passes again.
        int currentProgress = getProgress();
        if (btnProgress < currentProgress) {
            new StringBuilder().append("invalid progress: setBtnProgress=").append(btnProgress)
                .append(", currentProgress=").append(currentProgress);
            return;
        }
        setTextColor(dynamicTextColor);
        // Values outside 0..100, such as 150, reset the bar to 0 and leave the text unchanged.
        if (btnProgress >= 0 && btnProgress <= 100) {
            setProgress(btnProgress);
            incrementProgressBy(0);
            setBtnText(formatPercent(btnProgress));
        } else {
            setProgress(0);
            incrementProgressBy(0);
        }
        setTextColor(dynamicTextColor);
    }

    /**
     * update the text of the button view
     * with the given status
     *
     * @param status the post status
     */
    public final void applyStatus(String status) {
        // An unknown status keeps this empty text, so it clears the label while leaving colours
        // and progress as they were.
        String text = "";
        FastLogUtils.iF(TAG, "call setTextByStatus: status = " + status);
        // status must be non-null, because a switch on a null String throws. setTextByStatus
        // filters out null and empty values before scheduling this method.
        switch (status) {
            case "DOWNLOAD":
                // Resetting progress to -1 lets the next download start from any value of 0 or
                // more under updateProgress's forward-only check.
                resetUpdate();
                setProgress(-1);
                text = installText;
                setTextColor(staticTextColor);
                break;
            case "DOWNLOADING":
                text = formatPercent(getProgress());
                // Re-applies the current progress through updateProgress on the executor; an equal
                // value passes its check and repaints the bar and the percentage.
                setBtnProgress(getProgress());
                setTextColor(dynamicTextColor);
                break;
            case "DOWNLOADFAILED":
                resetUpdate();
                setProgress(-1);
                text = installText;
                setTextColor(staticTextColor);
                break;
            case "PAUSE":
                text = context.getResources().getString(1897007155);
                setTextColor(dynamicTextColor);
                break;
            case "WAITING":
                text = formatPercent(getProgress());
                setBtnProgress(getProgress());
                setTextColor(dynamicTextColor);
                break;
            case "INSTALLING":
                resetUpdate();
                setProgress(-1);
                text = context.getResources().getString(1897007153);
                setTextColor(staticTextColor);
                // The install states restore backgroundColorValue, which setBackgroundColorValue
                // may have changed since construction.
                setBackgroundColor(backgroundColorValue);
                break;
            case "INSTALL":
                resetUpdate();
                setProgress(-1);
                text = context.getResources().getString(1897007153);
                setTextColor(staticTextColor);
                setBackgroundColor(backgroundColorValue);
                break;
            case "INSTALLED":
                resetUpdate();
                setProgress(-1);
                text = openText;
                setTextColor(staticTextColor);
                setBackgroundColor(backgroundColorValue);
                break;
            default:
                FastLogUtils.iF(TAG, "other status");
                break;
        }
        // 在INSTALL和INSTALLING时，屏蔽点击事件
        setEnabled(!("INSTALL".equals(status) || "INSTALLING".equals(status)));
        // Upper-casing follows the default locale, so "open" becomes "OPEN". A null openText or
        // installText skips the write and the old label stays.
        if (text != null) {
            setBtnText(text.toUpperCase(Locale.getDefault()));
        }
    }

    /**
     * Rebuilds the button background as a one-layer LayerDrawable that keeps only the original
     * layer 0, which setBackgroundColor later recolours. If the current background is not a
     * LayerDrawable, nothing changes.
     */
    public final void replaceProgressButtonBackground() {
        final LayerDrawable mHorizontalDrawable;
        Drawable drawable;

        drawable = getProgressButtonBackgroundDrawable();
        if (drawable instanceof LayerDrawable) {
            mHorizontalDrawable = (LayerDrawable) drawable;
        } else {
            return;
        }

        Drawable placeHolderDrawable;

        try {
            placeHolderDrawable = mHorizontalDrawable.getDrawable(0);
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.eF(TAG, "setBackgroundColor IndexOutOfBoundsException");
            placeHolderDrawable = null;
        }

        LayerDrawable progressButton = new LayerDrawable(new Drawable[]{placeHolderDrawable});

        setProgressButtonBackgroundDrawable(progressButton);
    }

    /**
     * replace the progress drawable of the progressBar
     */
    public final void replaceProgressBarBackground() {
        final LayerDrawable mHorizontalDrawable;
        final ClipDrawable mClipDrawable;
        Drawable drawable;

        drawable = getProgressBarBackgroundDrawable();
        if (drawable instanceof LayerDrawable) {
            mHorizontalDrawable = (LayerDrawable) drawable;
        } else {
            FastLogUtils.eF(TAG, "replaceProgressBarDrawable: drawable is not LayerDrawable type");
            return;
        }

        Drawable placeHolderDrawable;

        try {
            placeHolderDrawable = mHorizontalDrawable.getDrawable(0);
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.eF(TAG, "replaceProgressBarDrawable: IndexOutOfBoundsException 0");
            placeHolderDrawable = null;
        }

        if (placeHolderDrawable == null) {
            FastLogUtils.eF(TAG, "replaceProgressBarDrawable: background is null");
            return;
        }

        // replace the ClipDrawable
        final GradientDrawable gradientDrawable = new GradientDrawable();
        mClipDrawable = new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[]{placeHolderDrawable, mClipDrawable};
        LayerDrawable progressBar = new LayerDrawable(layers);
        setProgressBarBackgroundDrawable(progressBar);
    }

    /**
     * set text
     *
     * @param instance instance
     * @param floatWithPx textSize
     */
    public void setTextSizeScaled(QASDKInstance instance, float floatWithPx) {
        // With auto font scaling, the pixel size is multiplied by the system font scale, so 30px
        // at a scale of 1.15 becomes 34.5px. Otherwise the given size is used unchanged.
        if (instance instanceof FastSDKInstance && TextSizeUtils.isAutoFontScale((FastSDKInstance) instance)) {
            float fontScale = TextSizeUtils.getFontScale(context);
            floatWithPx = floatWithPx * fontScale;
        }
        HwTextView btnText = getPercentage();
        if (btnText != null) {
            btnText.setAutoTextInfo(2, 0, 0);
            btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatWithPx);
        }
    }

    /**
     * Only stops the animation; the flash drawable stays as the background and flashing stays
     * true.
     */
    public void stopFlash() {
        if (flashDrawable != null) {
            flashDrawable.stop();
        }
    }

    /**
     * Each window or visibility callback runs the superclass first, then forwards the same state
     * to the exposure handler.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        adButtonHelper.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        adButtonHelper.onDetachedFromWindow();
    }

    public void onVisibilityAggregated(boolean visibility) {
        super.onVisibilityAggregated(visibility);

        adButtonHelper.onVisibilityChanged(visibility);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        adButtonHelper.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Stretches the bar to its parent's measured width when they differ, so a 300px bar in a 320px
     * parent becomes 320px. Without layout params the bar is left as it is.
     */
    public final void resetProgressBarWidth(@NonNull ProgressBar progressBar, @NonNull View parent) {
        int viewWidth = parent.getMeasuredWidth();
        int progressWidth = progressBar.getMeasuredWidth();
        if (progressWidth != viewWidth) {
            ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
            if (progressParams != null) {
                progressParams.width = viewWidth;
                progressBar.setLayoutParams(progressParams);
            }
        }
    }

    /**
     * Does not set a View background. It rounds and recolours layer 0 of the button background,
     * mutating first so other users of the same drawable state keep their colour. A layer 0 that
     * is not a GradientDrawable stays untouched.
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        Drawable layerDrawable = getProgressButtonBackgroundDrawable().mutate();
        Drawable drawable = null;
        if (layerDrawable instanceof LayerDrawable) {
            LayerDrawable mHorizontalDrawable = (LayerDrawable) layerDrawable;
            try {
                drawable = mHorizontalDrawable.getDrawable(0);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setProgressBarBgColor IndexOutOfBoundsException");
                drawable = null;
            }

            if (drawable instanceof GradientDrawable) {
                GradientDrawable backDrawable = (GradientDrawable) drawable;
                backDrawable.setCornerRadius(radius);
                backDrawable.setColor(bgColor);
            }
        }
    }

    /**
     * The first call fades the current background to flash times 255 alpha (flash 0.5 gives 127)
     * and adds it as a 500 ms frame to a mutated AnimationDrawable from resources. It then
     * installs and starts that drawable and sets flashing. Later calls restart the current
     * background as an AnimationDrawable, and any exception, such as a failed cast, is only
     * logged.
     */
    public void setBackgroundColorFlash(float flash) {
        try {
            if (flashing) {
                FastLogUtils.iF(TAG, "isFlash");

                AnimationDrawable animationDrawable = (AnimationDrawable) getProgressButtonBackgroundDrawable();

                setProgressButtonBackgroundDrawable(animationDrawable);

                animationDrawable.start();

                new StringBuilder().append("old drawable: ").append(animationDrawable);
            } else {
                clearAnimation();

                Drawable drawable = getProgressButtonBackgroundDrawable();

                drawable.setAlpha((int) (flash * 255.0F));

                flashDrawable = (AnimationDrawable) getResources().getDrawable(1896349785).mutate();

                flashDrawable.addFrame(drawable, 500);

                setProgressButtonBackgroundDrawable(flashDrawable);

                flashDrawable.start();

                new StringBuilder().append("drawable: ").append(flashDrawable);

                flashing = true;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "setBackgroundColorFlash throw exception");
        }
    }

    public void setBackgroundColorValue(int value) {
        this.backgroundColorValue = value;
    }

    /**
     * update the btnProgress
     *
     * @param btnProgress the post btnProgress
     */
    public void setBtnProgress(int btnProgress) {
        // Queued on the shared executor rather than applied on the caller's thread; see
        // updateProgress for which values are accepted.
        ExecutorHolder.getExecutor().execute(() -> updateProgress(btnProgress));
    }

    public void setDynamicTextColor(int color) {
        this.dynamicTextColor = color;
    }

    public void setInstallText(String text){
        this.installText = text;
    }

    public void setOpenText(String text){
        this.openText = text;
    }

    /**
     * Works like setBackgroundColor, but on layer 0 of the progress bar drawable: the track that
     * lies under the clip fill.
     */
    public void setProgressBarBgColor(int bgOrigin) {
        Drawable layerDrawable = getProgressBarBackgroundDrawable().mutate();
        Drawable drawable = null;
        if (layerDrawable instanceof LayerDrawable) {
            LayerDrawable mHorizontalDrawable = (LayerDrawable) layerDrawable;

            try {
                drawable = mHorizontalDrawable.getDrawable(0);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setProgressBarBgColor IndexOutOfBoundsException");
                drawable = null;
            }

            if (drawable instanceof GradientDrawable) {
                GradientDrawable backDrawable = (GradientDrawable) drawable;
                backDrawable.setCornerRadius(radius);
                backDrawable.setColor(bgOrigin);
            }
        }
    }

    /**
     * Colours the fill, which needs layer 1 to be a ClipDrawable wrapping a GradientDrawable, the
     * shape replaceProgressBarBackground builds. Below API 23 (M) nothing changes, as
     * ClipDrawable.getDrawable exists only from that level.
     */
    public void setProgressBarColor(int color) {
        Drawable drawable;
        LayerDrawable mHorizontalDrawable;

        drawable = getProgressBarBackgroundDrawable().mutate();
        if (drawable instanceof LayerDrawable) {
            mHorizontalDrawable = (LayerDrawable) drawable;
        } else {
            FastLogUtils.eF(TAG, "setProgressColor: drawable is not LayerDrawable type");
            return;
        }

        Drawable progressDrawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                progressDrawable = mHorizontalDrawable.getDrawable(1);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setProgressColor: IndexOutOfBoundsException 1");
                progressDrawable = null;
            }
            if (!(progressDrawable instanceof ClipDrawable)) {
                return;
            }
            final ClipDrawable mClipDrawable = (ClipDrawable) progressDrawable;
            Drawable clip = mClipDrawable.getDrawable();

            if (clip instanceof GradientDrawable) {
                GradientDrawable backDrawable = (GradientDrawable) clip;
                backDrawable.setCornerRadius(radius);
                backDrawable.setColor(color);
            }
        }

    }

    /**
     * Only stored; the new radius is drawn at the next colour setter call.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }


    public void setStaticTextColor(int color) {
        this.staticTextColor = color;
    }

    /**
     * update the text of the button view with the given status
     *
     * @param status status
     */
    public void setTextByStatus(@NonNull String status) {
        // TextUtils.isEmpty also treats null as empty, so a null status never reaches the switch
        // in applyStatus.
        if (TextUtils.isEmpty(status)) {
            // return & don't change value
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> applyStatus(status));
    }

    /**
     * Colours only the percentage text; without that view the call just logs a warning.
     */
    public void setTextColor(int color) {
        if (getPercentage() != null) {
            getPercentage().setTextColor(color);
        } else {
            FastLogUtils.wF(TAG, "setTextColor: not support color");
        }
    }
}
