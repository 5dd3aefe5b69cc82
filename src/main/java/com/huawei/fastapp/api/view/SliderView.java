/*
 * Wraps the platform seek bar so a slider component can use any min..max range with a step. The
 * base bar always runs from 0 to max - min, and setMax, setMin and setProgress shift values by min
 * on the way in. initView builds a rounded two-layer track and tints the thumb. It also installs
 * the listener that snaps each raw position to the nearest step, clamps it and reports it through
 * OnProgressChangeListener. Touches reach the seek bar first and then the attached gesture
 * listener, and drawable-state changes are mirrored onto the owning component.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import java.lang.reflect.Field;

/**
 * SliderView is view for component slider.<br>
 *
 */
public class SliderView extends AppCompatSeekBar implements ComponentHost, GestureHolder {
    /**
     * Fixed colors used in place of theme colors when the engine is in restriction mode; the
     * progress color also tints the thumb.
     */
    public static final String TRACK_COLOR_RESTRICTED = "#fff0f0f0";
    public static final String PROGRESS_COLOR_RESTRICTED = "#ff33b4ff";

    public static final String TAG = "SliderView";

    /**
     * Receives the snapped, clamped value in the slider's own range (min..max), not the base bar's
     * 0-based position.
     */
    public interface OnProgressChangeListener {
        void onProgressChange(int value, boolean fromUser);
    }

    public QAComponent component;

    public ComponentTouchListener gesture;

    public OnProgressChangeListener progressChangeListener;

    /**
     * Background drawable of the whole track.
     */
    public GradientDrawable trackDrawable;
    /**
     * Drawable of the selected part of the track.
     */
    public GradientDrawable progressDrawable;

    /**
     * min offsets every value handed to the base bar, and max is the upper end in the same units.
     */
    public int min;
    public int max;
    /**
     * Snapping granularity, kept at least 1 by setStep.
     */
    public int step;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Step starts at 1 so the division in the snapping code never divides by zero before
        // setStep is called.
        step = 1;
        trackDrawable = new GradientDrawable();
        // 1896221472 and 1896221473 are the theme color resource ids of track and progress
        trackDrawable.setColor(QASDKEngine.isRestrictionMode()
                ? Color.parseColor(TRACK_COLOR_RESTRICTED)
                : PermissionUtils.getColor(getContext(), 1896221472));
        // The radius is 5 dp converted to pixels with the display density, e.g. 15 px at density
        // 3.
        trackDrawable.setCornerRadius(5f * getResources().getDisplayMetrics().density);

        progressDrawable = new GradientDrawable();
        progressDrawable.setColor(QASDKEngine.isRestrictionMode()
                ? Color.parseColor(PROGRESS_COLOR_RESTRICTED)
                : PermissionUtils.getColor(getContext(), 1896221473));
        progressDrawable.setCornerRadius(5f * getResources().getDisplayMetrics().density);

        // The progress layer is wrapped in a ClipDrawable clipped horizontally from the left, so
        // only the part up to the current level shows over the full track.
        Drawable[] drawable = {trackDrawable, new ClipDrawable(progressDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL)};
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        // These ids are how the base progress bar finds the track and progress layers it updates.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        try {
            // Below API 23, reflection reaches the maxHeight field four superclasses up and caps
            // the bar height at 3 dp. For a SliderView instance those are AppCompatSeekBar,
            // SeekBar, AbsSeekBar and ProgressBar. Any failure is swallowed and the default height
            // stays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Field f = this.getClass()
                        .getSuperclass()
                        .getSuperclass()
                        .getSuperclass()
                        .getSuperclass()
                        .getDeclaredField("mMaxHeight");
                f.setAccessible(true);
                f.set(this, dpToPx(getContext(), 3));
            }
        } catch (Exception e) {
            // No OP
        }

        setProgressDrawable(layerDrawable);
        getThumb().setColorFilter(QASDKEngine.isRestrictionMode()
                        ? Color.parseColor(PROGRESS_COLOR_RESTRICTED)
                        : PermissionUtils.getColor(getContext(), 1896221473),
                PorterDuff.Mode.SRC_ATOP);


        // The base bar keeps a single change listener, so this one carries all snapping; outside
        // code gets values through setOnProgressChangeListener.
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Set only on system-type hosts, so there raw changes during a drag are ignored and
            // snapping happens once when the touch ends.
            boolean isDragging = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDragging) {
                    return;
                }
                // Snaps the shifted value to the nearest step. With min 10, max 50, step 5 and raw
                // progress 13: 13 + 10 = 23, and 23 / 5 = 4.6 rounds to 5, giving 25.
                int realProgress = Math.round((1.0f * (progress + min)) / step) * step;
                realProgress = Math.max(min, Math.min(max, realProgress));
                // This goes through the override below, which subtracts min again (25 becomes base
                // position 15). A callback that follows sees 15, which snaps back to 25, so the
                // value settles.
                seekBar.setProgress(realProgress);

                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChange(realProgress, fromUser);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Only system-type hosts defer snapping to the end of the drag; elsewhere every
                // change is snapped as it happens.
                if (HostUtil.isSystemType()) {
                    isDragging = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (HostUtil.isSystemType()) {
                    // Applies the same snapping as onProgressChanged to the final position and
                    // always reports it as user-initiated.
                    int realProgress = (int) Math.round(1.0f * (SliderView.this.getProgress() + min) / step) * step;
                    realProgress = Math.max(min, Math.min(max, realProgress));
                    seekBar.setProgress(realProgress);
                    if (progressChangeListener != null) {
                        progressChangeListener.onProgressChange(realProgress, true);
                    }
                    isDragging = false;
                }
            }
        });
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3 dp at density 2.75 gives
     * 8.25 + 0.5 = 8.75, so 8. A null context yields 0.
     */
    public int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the owning component's state in step with the view's drawable state after the base
        // class updates it.
        ComponentStateUtils.syncDrawableState(this, component);
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The seek bar handles the event first and the gesture listener still sees it; the event
        // counts as consumed if either consumed it.
        boolean result = super.onTouchEvent(event);
        if (gesture != null) {
            result |= gesture.onTouch(event);
        }
        return result;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }


    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    /**
     * Changes the fill of the selected part only; the track color is set separately through
     * setColor.
     */
    public void setSelectedColor(int color) {
        this.progressDrawable.setColor(color);
    }

    public void setColor(int color) {
        this.trackDrawable.setColor(color);
    }

    @Override
    public void setMax(int max) {
        // The base bar gets only the span max - min, e.g. max 50 with min 10 gives 40. Calling
        // setMin afterwards recomputes this span.
        this.max = max;
        super.setMax(max - min);
    }

    @Override
    public synchronized void setMin(int min) {
        // Recomputes the base span with the current max, so min and max can be set in either
        // order. Progress set earlier is not re-shifted.
        this.min = min;
        super.setMax(max - min);
    }

    /**
     * Set step size of SliderView.
     *
     * @param step  Step size
     */
    public void setStep(int step) {
        // Uses the current min and max, so call it after them. With min 0, max 10 and step 20 the
        // step is cut to 10. A zero or negative result, including from an empty or inverted range,
        // becomes 1.
        int len = max - min;
        if (step > len) {
            step = len;
        }

        if (step <= 0) {
            step = 1;
        }
        this.step = step;
    }

    @Override
    public void setProgress(int progress) {
        // Callers pass a value in min..max and the base bar stores it shifted, e.g. 25 with min 10
        // is stored as 15.
        super.setProgress(progress - min);
    }


    /**
     * Tints the thumb with SRC_ATOP, replacing the initial progress-colored tint while keeping the
     * thumb's shape.
     */
    public void setBlockColor(int blockColor) {
        getThumb().setColorFilter(blockColor, PorterDuff.Mode.SRC_ATOP);
    }


}
