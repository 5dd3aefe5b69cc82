// Stand-in for the maker's UI kit progress button (outside code): a horizontal ProgressBar with a text view on top.
package com.huawei.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HwProgressButton extends FrameLayout {
    private final ProgressBar progressBar;
    private final HwTextView percentage;

    public HwProgressButton(Context context) {
        this(context, null);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the kit button's own background: one fill layer, which the app's ad buttons recolour
        setBackground(new LayerDrawable(new Drawable[] {new GradientDrawable()}));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        percentage = new HwTextView(context);
        percentage.setGravity(Gravity.CENTER);
        addView(percentage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public HwTextView getPercentage() {
        return percentage;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void incrementProgressBy(int diff) {
        progressBar.incrementProgressBy(diff);
    }

    /** Back to the idle state: no progress shown. */
    public void resetUpdate() {
        progressBar.setProgress(0);
    }

    public void setText(CharSequence text) {
        percentage.setText(text);
    }

    public void setProgressButtonBackgroundDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    public void setProgressBarBackgroundDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    public Drawable getProgressButtonBackgroundDrawable() {
        return getBackground();
    }

    public Drawable getProgressBarBackgroundDrawable() {
        return progressBar.getProgressDrawable();
    }
}
