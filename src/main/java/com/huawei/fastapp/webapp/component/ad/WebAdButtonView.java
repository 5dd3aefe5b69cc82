/*
 * Progress button for an ad's app download that swaps in rounded, recolourable drawables, picks
 * its label from a status string and forwards window lifecycle events to a delegate taken from the
 * host service registry. The constructor reads the default colours and attaches the delegate
 * before init rebuilds the drawables. Order matters: the colour setters expect layer 0 to be a
 * GradientDrawable and progress layer 1 to be the ClipDrawable that init adds. setTextByStatus and
 * setBtnProgress do their view updates in tasks on the shared executor. appInfo is read again
 * inside those tasks, so clearAppInfo takes effect even on tasks that are already queued.
 */
package com.huawei.fastapp.webapp.component.ad;

import android.content.Context;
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

import com.huawei.fastapp.FastAppAdController;
import com.huawei.fastapp.HostServiceRegistry;
import com.huawei.fastapp.ViewLifecycleListener;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * WebAdButtonView used for deal app info
 */
public class WebAdButtonView extends HwProgressButton {
    public static final String TAG = "WebAdButtonView";
    public static final float DEFAULT_RADIUS = 42f;
    public static final float DEFAULT_FONT_SIZE_PX = 18f;
    public static final String DEFAULT_FONT_SIZE = "18px";
    /**
     * Lifecycle delegate, assigned once in the constructor; every window and visibility callback
     * below is forwarded to it.
     */
    public final ViewLifecycleListener adHelper;
    public final Context context;
    public FastAppAdController appInfo;
    /**
     * Corner radius applied on each colour setter call; changing it through setRadius only affects
     * drawables recoloured afterwards.
     */
    public float radius = DEFAULT_RADIUS;
    public String installText;
    public String openText;
    /**
     * Read by setTextByStatus for the INSTALLED, INSTALL and INSTALLING states;
     * setBackgroundColorValue only updates this field and does not repaint.
     */
    public int backgroundColor;
    /**
     * Static colour is used for the idle states (DOWNLOAD, INSTALLED, INSTALL, INSTALLING and
     * DOWNLOADFAILED); dynamic colour is used while downloading, waiting or paused.
     */
    public int staticTextColor;
    public int dynamicTextColor;

    public WebAdButtonView(Context context, FastAppAdController appInfoParam) {
        super(context);
        // These resource colours only seed the fields; init reads the same ids again to paint the
        // drawables directly.
        this.backgroundColor = context.getResources().getColor(1896218729);
        this.staticTextColor = context.getResources().getColor(1896218734);
        this.dynamicTextColor = context.getResources().getColor(1896218731);
        this.context = context;
        this.appInfo = appInfoParam;
        this.adHelper = HostServiceRegistry.getInstance().getDelegate();
        // The delegate receives the context and this view as its root before any lifecycle
        // callback can reach it.
        this.adHelper.setContext(context);
        this.adHelper.setRootView(this);
        init();
    }

    private void init() {
        // Drawables are rebuilt before they are coloured, so the setters below find the layer
        // layout they expect.
        initButtonBackground();
        initProgressBarDrawable();
        setTextColor(context.getResources().getColor(1896218734));
        setBackgroundColor(context.getResources().getColor(1896218729));
        setProgressBarColor(context.getResources().getColor(1896218733));
        setProgressBarBgColor(context.getResources().getColor(1896218732));
        setFontSize(DEFAULT_FONT_SIZE);
        // Child views cannot take focus, so the button is focused as one unit.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        View progressBar = getProgressBar();
        if (progressBar != null) {
            // Accessibility services skip the inner bar.
            progressBar.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // Widths are unknown until layout, so the resize is posted to the parent and runs after it
        // has been measured.
        initProgressBarWidth();
    }

    private void initProgressBarWidth() {
        final ProgressBar bar = getProgressBar();
        if (bar == null) {
            return;
        }
        ViewParent parent = bar.getParent();
        if (parent instanceof View) {
            final View parentView = (View) parent;
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    resetProgressBarWidth(bar, parentView);
                }
            });
        }
    }

    /**
     * Divides by 100 and formats with the locale's percent style; for example, 45 becomes 0.45 and
     * then "45%" in an English locale.
     */
    private String formatPercent(int progress) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);
        float percent = progress / 100f;
        return nf.format(percent);
    }

    /**
     * Keeps only layer 0 of the current background, wrapped in a new mutated LayerDrawable, so
     * recolouring later does not touch drawable state shared with other views.
     */
    private void initButtonBackground() {
        Drawable background = getProgressButtonBackgroundDrawable();
        if (background instanceof LayerDrawable) {
            LayerDrawable ld;
            Drawable db = null;
            try {
                ld = (LayerDrawable) background;
                db = ld.getDrawable(0);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setBackgroundColor IndexOutOfBoundsException");
            }
            setProgressButtonBackgroundDrawable(new LayerDrawable(new Drawable[]{db}).mutate());
        }
    }

    /**
     * Rebuilds the bar as two layers: the existing layer 0 as the track, plus a new progress
     * layer. If the drawable is not a LayerDrawable or has no layer 0, the original is left in
     * place and setProgressBarColor finds no ClipDrawable to colour.
     */
    private void initProgressBarDrawable() {
        Drawable drawable = getProgressBarBackgroundDrawable();
        if (!(drawable instanceof LayerDrawable)) {
            FastLogUtils.eF(TAG, "replaceProgressBarDrawable: drawable is not LayerDrawable type");
            return;
        }
        LayerDrawable layer = (LayerDrawable) drawable;
        Drawable background = null;
        try {
            background = layer.getDrawable(0);
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.eF(TAG, "replaceProgressBarDrawable: IndexOutOfBoundsException 0");
        }
        if (background == null) {
            FastLogUtils.eF(TAG, "replaceProgressBarDrawable: background is null");
            return;
        }
        // ClipDrawable shows a share of its inner shape that grows from the start edge in
        // proportion to its level, which the ProgressBar sets from the progress value.
        ClipDrawable progress = new ClipDrawable(new GradientDrawable(),
            Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable[] array = new Drawable[]{background, progress};
        setProgressBarBackgroundDrawable(new LayerDrawable(array));
    }

    private void resetProgressBarWidth(@NonNull ProgressBar bar, @NonNull View view) {
        // Sets the bar's width to the parent's measured width only when the two differ; if the bar
        // has no layout params, nothing changes.
        int parentWidth = view.getMeasuredWidth();
        int barWidth = bar.getMeasuredWidth();
        if (barWidth != parentWidth) {
            ViewGroup.LayoutParams barLayoutParams = bar.getLayoutParams();
            if (null != barLayoutParams) {
                barLayoutParams.width = parentWidth;
                bar.setLayoutParams(barLayoutParams);
            }
        }
    }

    private void setBtnText(CharSequence text) {
        // If there is no percentage text view, this does nothing.
        if (getPercentage() != null) {
            getPercentage().setText(text);
        }
    }

    private void setTextColor(int buttonTextColor) {
        if (getPercentage() != null) {
            getPercentage().setTextColor(buttonTextColor);
        } else {
            FastLogUtils.wF(TAG, "setTextColor: not support color");
        }
    }

    public int getBackgroundColorValue() {
        return backgroundColor;
    }

    public void clearAppInfo() {
        this.appInfo = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adHelper != null) {
            adHelper.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adHelper != null) {
            adHelper.onDetachedFromWindow();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (adHelper != null) {
            adHelper.onVisibilityChanged(isVisible);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (adHelper != null) {
            adHelper.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * getTextForStatus
     *
     * @param status button status
     * @return button text for status
     */
    public String getTextForStatus(String status) {
        // Empty and unrecognised statuses return installText; the cases below replace it.
        String text = installText;
        FastAppAdController info = appInfo;
        if (TextUtils.isEmpty(status)) {
            return text;
        }
        switch (status) {
            case "DOWNLOADING":
            case "WAITING":
                // WAITING shares this branch and shows the current progress; for example, 30 shows
                // "30%".
                int progress = getProgress();
                text = formatPercent(progress);
                break;
            case "DOWNLOAD":
                text = installText;
                break;
            case "INSTALLED":
                text = openText;
                break;
            case "PAUSE":
                // PAUSE and INSTALL/INSTALLING take their text from the controller; when appInfo
                // is null, the text stays as installText.
                if (info != null) {
                    text = info.getAdSlot();
                }
                break;
            case "DOWNLOADFAILED":
                text = installText;
                break;
            case "INSTALLING":
            case "INSTALL":
                if (info != null) {
                    text = info.getAdId();
                }
                break;
            default:
                FastLogUtils.iF(TAG, "other status");
        }
        return text;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Mutated before editing; only recolours when layer 0 is a GradientDrawable, and applies
        // the current radius as well.
        Drawable background = getProgressButtonBackgroundDrawable().mutate();
        if (background instanceof LayerDrawable) {
            LayerDrawable ld;
            Drawable db = null;
            try {
                ld = (LayerDrawable) background;
                db = ld.getDrawable(0);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setProgressBarBgColor IndexOutOfBoundsException");
            }
            if (db instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) db;
                gradientDrawable.setCornerRadius(radius);
                gradientDrawable.setColor(color);
            }
        }
    }

    public void setBackgroundColorValue(int backgroundColorValue) {
        this.backgroundColor = backgroundColorValue;
    }

    /**
     * setBtnProgress
     *
     * @param progress btn progress
     */
    public void setBtnProgress(final int progress) {
        int currentProgress = getProgress();
        // Progress only moves forward here. Values above 100 pass this check and are then reset to
        // 0 inside the task, and resets to an empty bar are done with setProgress(-1) in
        // setTextByStatus.
        if (progress < currentProgress) {
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The range is checked in the queued task; valid values set both the bar and the
                // percent label, for example 70 gives "70%".
                if (progress >= 0 && progress <= 100) {
                    setProgress(progress);
                    incrementProgressBy(0);
                    setBtnText(formatPercent(progress));
                } else {
                    // Out-of-range values empty the bar and leave the label as it was.
                    setProgress(0);
                    incrementProgressBy(0);
                }
                setTextColor(dynamicTextColor);
            }
        });
    }

    public void setDynamicTextColor(int dynamicTextColor) {
        this.dynamicTextColor = dynamicTextColor;
    }

    /**
     * setFontSize set font size
     */
    public void setFontSize(Object fontSize) {
        String size;
        // Null falls back to "18px". The string is converted with an 18 px default, and a result
        // of zero or less leaves the current size unchanged.
        if (fontSize == null) {
            size = DEFAULT_FONT_SIZE;
        } else {
            size = fontSize.toString();
        }
        float widgetFontSize = ParamUtils.getPixelSize(context, size, DEFAULT_FONT_SIZE_PX);
        if (widgetFontSize <= 0) {
            return;
        }
        HwTextView btnText = getPercentage();
        if (btnText != null) {
            btnText.setAutoTextInfo(2, 0, 0);
            // The size is applied in raw pixels because getPixelSize already returned a pixel
            // value.
            btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, widgetFontSize);
        }
    }

    public void setInstallText(String installText) {
        this.installText = installText;
    }

    public void setOpenText(String openText) {
        this.openText = openText;
    }

    public void setProgressBarBgColor(int color) {
        Drawable background = getProgressBarBackgroundDrawable().mutate();
        if (background instanceof LayerDrawable) {
            LayerDrawable ld;
            Drawable db = null;
            try {
                ld = (LayerDrawable) background;
                db = ld.getDrawable(0);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setProgressLayerColor IndexOutOfBoundsException");
            }
            if (db instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) db;
                gradientDrawable.setCornerRadius(radius);
                gradientDrawable.setColor(color);
            }
        }
    }

    public void setProgressBarColor(int color) {
        // Changes the progress layer (index 1, the ClipDrawable's inner shape), not the track, and
        // only on API 23 or later; on older versions the colour is ignored.
        Drawable background = getProgressBarBackgroundDrawable().mutate();
        if (!(background instanceof LayerDrawable)) {
            FastLogUtils.eF(TAG, "setProgressColor: drawable is not LayerDrawable type");
            return;
        }
        LayerDrawable ld = (LayerDrawable) background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable db = null;
            try {
                db = ld.getDrawable(1);
            } catch (IndexOutOfBoundsException e) {
                FastLogUtils.eF(TAG, "setProgressColor: IndexOutOfBoundsException 1");
            }
            if (db instanceof ClipDrawable) {
                Drawable drawable = ((ClipDrawable) db).getDrawable();
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setCornerRadius(radius);
                    gradientDrawable.setColor(color);
                }
            }
        }
    }

    public void setRadius(float radiusValue) {
        this.radius = radiusValue;
    }

    public void setStaticTextColor(int staticTextColor) {
        this.staticTextColor = staticTextColor;
    }

    /**
     * set Btn Text By Status
     *
     * @param status current status
     */
    public void setTextByStatus(@NonNull final String status) {
        // With an empty status or no appInfo, no task is queued at all.
        if (TextUtils.isEmpty(status) || appInfo == null) {
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // appInfo is read again because clearAppInfo may have set it to null after this
                // task was queued.
                final FastAppAdController info = appInfo;
                if (info == null) {
                    return;
                }
                FastLogUtils.iF(TAG, "call setTextByStatus: status = " + status);
                // Starts from the controller's value for the status. The cases below replace it,
                // and unrecognised statuses keep it, unlike getTextForStatus, which falls back to
                // installText.
                String text = info.getAdValue(status);
                switch (status) {
                    case "DOWNLOADING":
                    case "WAITING":
                        int progress = getProgress();
                        text = formatPercent(progress);
                        // Re-applies the current progress through setBtnProgress, which passes its
                        // forward-only check and queues its own update task.
                        setBtnProgress(getProgress());
                        setTextColor(dynamicTextColor);
                        break;
                    case "DOWNLOAD":
                        text = installText;
                        resetUpdate();
                        // ProgressBar clamps -1 to its minimum, so the bar shows empty.
                        setProgress(-1);
                        setTextColor(staticTextColor);
                        break;
                    case "INSTALLED":
                        setBackgroundColor(backgroundColor);
                        resetUpdate();
                        setProgress(-1);
                        text = openText;
                        setTextColor(staticTextColor);
                        break;
                    case "INSTALL":
                    case "INSTALLING":
                        setBackgroundColor(backgroundColor);
                        resetUpdate();
                        setProgress(-1);
                        text = info.getAdId();
                        setTextColor(staticTextColor);
                        break;
                    case "PAUSE":
                        text = info.getAdSlot();
                        setTextColor(dynamicTextColor);
                        break;
                    case "DOWNLOADFAILED":
                        text = installText;
                        resetUpdate();
                        setProgress(-1);
                        setTextColor(staticTextColor);
                        break;
                    default:
                        FastLogUtils.iF(TAG, "other status");
                }
                // Disabled only while INSTALL or INSTALLING; every other status, including
                // unrecognised ones, enables the button.
                setEnabled(!("INSTALL".equals(status)
                    || "INSTALLING".equals(status)));
                // A null text, for example an unset openText or a null value from the controller,
                // leaves the current label; otherwise it is shown upper-cased in the default
                // locale.
                if (text != null) {
                    setBtnText(text.toUpperCase(Locale.getDefault()));
                }
            }
        });
    }
}
