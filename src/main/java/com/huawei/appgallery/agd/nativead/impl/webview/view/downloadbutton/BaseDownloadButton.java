/*
 * A button-like view that shows either a text label or a progress bar with its own text, styled
 * from XML attributes. The constructor inflates the three child views, applies the styled
 * attributes and computes a minimum size from the label text, padding and limits, which onMeasure
 * uses for wrap_content. Callers switch modes with showLabel, showProgress and updateProgress,
 * while setEnabled and isEnabled act on the label view. The status, progress and both texts
 * survive instance-state saving through SavedState.
 */
package com.huawei.appgallery.agd.nativead.impl.webview.view.downloadbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;

public class BaseDownloadButton extends RelativeLayout {
    /**
     * The last label text, set from the attribute and again by each showLabel.
     */
    public String text;
    /**
     * Starts at -1, which refreshView treats as label mode. In this class only a state restore
     * changes it.
     */
    public int status = -1;
    protected int progress = -1;
    protected String progressText = "";
    private ProgressBar progressBar;
    private TextView progressTextView;
    private TextView labelView;
    /**
     * These are computed once in the constructor; a max value of 0 means no cap.
     */
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;

    public BaseDownloadButton(@NonNull Context context) {
        this(context, null);
    }

    public BaseDownloadButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseDownloadButton(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public BaseDownloadButton(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        // Inflated before the attributes are read because the styling below writes into the child
        // views.
        inflateViews(context);

        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.nativead_BaseDownloadButton, defStyle, defStyleRes);
        try {
            // The numbers are indexes into the styleable array and must match the order in which
            // its attributes are declared. Each lookup falls back to the given default when the
            // attribute is absent.
            labelView.setBackgroundResource(ta.getResourceId(5, R.drawable.nativead_drawable_button_background));
            labelView.setTextColor(ta.getColor(6, getResources().getColor(R.color.nativead_white)));
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(9, 0));
            // This is null when the attribute is absent, and the width calculation below treats
            // that as 0.
            text = ta.getString(4);
            labelView.setText(text);

            progressBar.setProgressDrawable(getResources().getDrawable(ta.getResourceId(10, R.drawable.nativead_drawable_progress_background)));
            progressTextView.setTextColor(ta.getColor(11, getResources().getColor(R.color.nativead_deep_black)));
            progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(12, 0));

            int paddingStart = ta.getDimensionPixelSize(8, 0);
            int paddingEnd = ta.getDimensionPixelSize(7, 0);
            labelView.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
            progressTextView.setPaddingRelative(paddingStart, 0, paddingEnd, 0);

            minWidth = ta.getDimensionPixelSize(2, 0);
            minHeight = ta.getDimensionPixelSize(3, 0);
            maxWidth = ta.getDimensionPixelSize(0, 0);
            maxHeight = ta.getDimensionPixelSize(1, 0);

            Paint labelPaint = labelView.getPaint();
            Paint.FontMetricsInt metrics = labelPaint.getFontMetricsInt();

            // Example: text 60px wide with paddings 12 and 12 and a minWidth attribute of 72 gives
            // max(72, 84) = 84. An ascent of -20 and a descent of 5 give a text height of 25.
            int textDrawWidth = text == null ? 0 : (int) labelPaint.measureText(text);
            int textDrawHeight = Math.abs(metrics.ascent) + metrics.descent;

            minWidth = Math.max(minWidth, textDrawWidth + paddingStart + paddingEnd);
            minHeight = Math.max(minHeight, textDrawHeight);

            // With a maxWidth of 80, the 84 above is capped to 80.
            if (maxWidth > 0) {
                minWidth = Math.min(minWidth, maxWidth);
            }

            if (maxHeight > 0) {
                minHeight = Math.min(minHeight, maxHeight);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            ta.recycle();
        }
    }

    private void inflateViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.nativead_view_download_button, this, false);
        addView(root);

        labelView = root.findViewById(R.id.nativead_download_button_label);
        progressBar = root.findViewById(R.id.nativead_download_button_progress);
        progressTextView = root.findViewById(R.id.nativead_download_button_progress_text);

        // Runs while status is still -1 and text is still null, so the label starts empty until
        // the attribute text is set just after.
        refreshView();
    }

    /**
     * In the code shown, this is called only from inflateViews, where status is -1.
     */
    private void refreshView() {
        switch (status) {
            case -1:
            case 3:
            case 4:
            case 5:
                showLabel(text);
                break;
            case 0:
            case 1:
                updateProgress(progress, progressText);
                break;
            case 2:
                setText(progressText);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled only while the label is shown; in progress mode it returns false
        // whatever the label's own state is.
        if (labelView.getVisibility() == View.VISIBLE) {
            return labelView.isEnabled();
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first. The spec sizes then replace its result,
        // except that wrap_content takes the precomputed minimum. For example, wrap_content width
        // with a 48px exact height gives (minWidth, 48).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(minWidth, minHeight);
        } else if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(minWidth, measuredHeight);
        } else if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(measuredWidth, minHeight);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below. Only the fields are
        // restored; the child views are not redrawn here.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        status = SavedState.getStatus(savedState);
        progress = SavedState.getProgress(savedState);
        text = SavedState.getText(savedState);
        progressText = SavedState.getProgressText(savedState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        return new SavedState(state, progress, status, text, progressText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the label is enabled or disabled; super is not called, so the container's own
        // enabled flag is unchanged.
        labelView.setEnabled(enabled);
        if (!enabled) {
            labelView.setAlpha(0.4f);
            // Disabling forces label mode with the label dimmed to 40% alpha.
            labelView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressTextView.setVisibility(View.GONE);
        } else {
            // Enabling restores full alpha but leaves visibility alone, so progress mode stays as
            // it was.
            labelView.setAlpha(1f);
        }
    }

    public static class SavedState extends BaseSavedState {
        private int progress;
        private int status;
        private String progressText;
        private String text;

        public SavedState(Parcelable state, int progress, int status, String text, String progressText) {
            super(state);
            this.progress = progress;
            this.status = status;
            this.text = text;
            this.progressText = progressText;
        }

        /**
         * Reads in the order writeToParcel writes (progress, status, text, progressText), so
         * changing one order without the other mixes up the fields.
         */
        private SavedState(Parcel source) {
            super(source);
            progress = source.readInt();
            status = source.readInt();
            text = source.readString();
            progressText = source.readString();
        }

        public static int getStatus(SavedState savedState) {
            return savedState.status;
        }

        public static int getProgress(SavedState savedState) {
            return savedState.progress;
        }

        public static String getText(SavedState savedState) {
            return savedState.text;
        }

        public static String getProgressText(SavedState savedState) {
            return savedState.progressText;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(status);
            out.writeString(text);
            out.writeString(progressText);
        }

        /**
         * The Parcelable contract needs this creator to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void showLabel(String labelText) {
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(labelText);
        progressBar.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
        // Recording the label here keeps the saved state in step with what is shown.
        text = labelText;
    }

    public void showProgress() {
        labelView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int progress, String progressText) {
        // Switches to progress mode only if the label is showing. ProgressBar.setProgress clamps
        // the value to the bar's range.
        if (labelView.getVisibility() == View.VISIBLE) {
            showProgress();
        }
        this.progress = progress;
        progressBar.setProgress(progress);
        this.progressText = progressText;
        progressTextView.setText(progressText);
    }

    /**
     * Changes only the progress text; visibility and the bar value stay as they are.
     */
    public void setText(String progressText) {
        this.progressText = progressText;
        progressTextView.setText(progressText);
    }
}
