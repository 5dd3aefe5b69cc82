/*
 * Download button whose label, progress and enabled state follow a Status object. setStatus is the
 * central update: it stores the status, applies the style's background and text colour when they
 * are set, and resets or sets progress from the percent. It also sets the label from getButtonText
 * and disables the button only for INSTALL_APP. The constructors start it in DOWNLOAD_APP with
 * percent -1. getStyle ignores its argument and builds a new Style on each call.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.widget.button.BaseDownloadButton;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButtonStatus;
import com.huawei.appgallery.foundation.ui.framework.widget.button.Status;
import com.huawei.appgallery.foundation.ui.framework.widget.button.Style;
import com.huawei.fastapp.FormatUtils;

import java.util.Locale;

public class UnitedAdDownloadButton extends BaseDownloadButton {
    public static final String TAG = "UnitedAdDownloadButton";
    /**
     * Last status passed to setStatus; getButtonText reads its percent for the paused case.
     */
    public Status status;

    public UnitedAdDownloadButton(Context context) {
        this(context, null);
    }

    public UnitedAdDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitedAdDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStatus(context, attrs, defStyle);
    }

    private void initStatus(Context context, AttributeSet attrs, int defStyle) {
        Status status = new Status();
        // A percent of -1 marks "no progress", which makes setStatus call resetUpdate.
        status.setPercent(-1);
        status.setStatus(DownloadButtonStatus.DOWNLOAD_APP);
        setStatus(status);
    }

    /**
     * Overridden with an empty body, so no progress-bar width setup runs in this class.
     */
    @Override
    public void initProgressBarWidth() {
    }

    /**
     * Empty as well; the button width is not set up here.
     */
    @Override
    public void initBtnWidth() {
    }

    /**
     * Maps the status to a label and uppercases it in the default locale. The paused case shows a
     * percentage taken from the stored status field rather than from the argument; setStatus
     * passes that same field, so the two match there.
     */
    public final String getButtonText(@NonNull Status status) {
        String result;
        DownloadButtonStatus downloadButtonStatus = status.getStatus();
        switch (downloadButtonStatus) {
            case DOWNLOAD_APP:
                result = getResources().getString(R.string.button_placeholder_down);
                break;
            case PAUSE_DOWNLOAD_APP:
                result = FormatUtils.formatPercent(this.status.getPercent());
                break;
            case RESUME_DONWLOAD_APP:
                result = getResources().getString(R.string.button_placeholder_continue);
                break;
            case INSTALL_APP:
                result = getResources().getString(R.string.button_placeholder_install);
                break;
            case OPEN_APP:
                result = getResources().getString(R.string.button_placeholder_open);
                break;
            default:
                result = getResources().getString(R.string.button_placeholder_down);
                break;
        }
        return result.toUpperCase(Locale.getDefault());
    }

    /**
     * Set process percentage text size.
     *
     * @param unit 单位类型
     * @param textSize 文本大小
     */
    public void setPercentageTextSize(int unit, int textSize) {
        if (getPercentage() != null) {
            getPercentage().
                    setTextSize(unit, textSize);
        }
    }

    /**
     * Set process percentage text color.
     *
     * @param color color value for text
     */
    public void setTextColor(int color) {
        if (getPercentage() != null) {
            getPercentage().setTextColor(color);
        }
    }

    /**
     * Ignores status and returns a newly constructed Style each time.
     */
    public final Style getStyle(DownloadButtonStatus status) {
        Style style = new Style();
        return style;
    }

    @NonNull
    public Status getStatus() {
        return this.status;
    }

    /**
     * Update progress drawable.
     *
     * @param background background
     * @param percent percent
     */
    public void setProgressDrawable(Drawable background, int percent) {
        // Percents from 0 to 100 are applied after a one-step increment; for example 45 sets
        // progress 45, while -1 or 150 set progress 0.
        if (percent >= 0 && percent <= 100) {
            incrementProgressBy(1);
            setProgress(percent);
        } else {
            setProgress(0);
        }
        // The drawable is applied only when both it and the progress bar are non-null.
        if (background != null) {
            if (getProgressBar() != null) {
                getProgressBar().setProgressDrawable(background);
            }
        }
    }

    /**
     * Set download app's status.
     *
     * @param status download status
     */
    public void setStatus(@NonNull Status status) {
        this.status = status;
        Style style = getStyle(status.getStatus());
        if (style.getBackground() != null) {
            setBackground(style.getBackground());
        }
        if (style.getTextColor() != 0) {
            setTextColor(style.getTextColor());
        }
        // Resetting comes before setProgressDrawable, which then sets progress to 0 for this -1
        // case.
        if (status.getPercent() == -1) {
            resetUpdate();
        }
        setProgressDrawable(style.getBackground(), status.getPercent());
        setText(getButtonText(this.status));
        // Only INSTALL_APP disables the button; every other status enables it.
        if (this.status.getStatus() == DownloadButtonStatus.INSTALL_APP) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }
}
