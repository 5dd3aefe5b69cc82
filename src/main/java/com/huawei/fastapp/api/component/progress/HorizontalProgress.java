/*
 * A horizontal progress bar: an Android ProgressBar inside a FrameLayout host, drawn from two
 * layers built in code. These are a plain track in layerColor and a ClipDrawable in color that
 * reveals percent of the width. Changing a colour or the direction rebuilds both layers through
 * applyDrawable. A percent change only moves the bar's progress. Attributes that arrive before the
 * host exists are kept in fields and used when createViewImpl builds it.
 */
package com.huawei.fastapp.api.component.progress;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * QuickApp progressbar horizontal component: a bar of the stroke width across the component, its filled part
 * (color) covering percent of the track (layerColor), filled from the start side of the layout direction.
 */
public class HorizontalProgress extends Progress {
    /**
     * Also the bar's max, so one percent of the attribute is exactly one progress step.
     */
    private static final int MAX_PERCENT = 100;

    private int percent;

    private int color = ColorParser.parseColor(DEFAULT_COLOR, DEFAULT_LAYER_COLOR);

    private int layerColor = DEFAULT_LAYER_COLOR;

    /**
     * Only decides which side the fill grows from, through the ClipDrawable's gravity.
     */
    private boolean rtl;

    public HorizontalProgress(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public InnerHorizontalProgress createViewImpl() {
        InnerHorizontalProgress host = new InnerHorizontalProgress(mContext);
        host.setComponent(this);
        // The bar starts as high as the default dimension until a stroke width attribute arrives.
        host.setStrokeWidth(getDefaultDimension());
        applyDrawable(host);
        return host;
    }

    @Override
    public void setDirection(String dir) {
        // Any value other than "rtl" counts as left to right. The gravity is fixed inside the
        // drawable, so the layers are rebuilt.
        rtl = "rtl".equals(dir);
        if (mHost instanceof InnerHorizontalProgress) {
            applyDrawable((InnerHorizontalProgress) mHost);
        }
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        switch (key) {
            case Attributes.Style.PERCENT:
                // Clamped to 0..100, so 150 gives 100 and -5 gives 0; only the progress moves, so
                // the layers are not rebuilt.
                percent = Math.max(0, Math.min(MAX_PERCENT, Attributes.getInt(getInstance(), value, 0)));
                if (mHost instanceof InnerHorizontalProgress) {
                    ((InnerHorizontalProgress) mHost).bar.setProgress(percent);
                }
                return true;
            case "color":
                color = ColorParser.parseColor(Attributes.getString(value, DEFAULT_COLOR), DEFAULT_COLOR);
                // The colour cases break out of the switch instead of returning, so the rebuild
                // after it picks up the new colour.
                break;
            case "layerColor":
                layerColor = ColorParser.parseColor(Attributes.getString(value, DEFAULT_LAYER_COLOR_STR),
                    DEFAULT_LAYER_COLOR_STR);
                break;
            case Attributes.Style.STROKE_WIDTH:
                if (mHost instanceof InnerHorizontalProgress) {
                    ((InnerHorizontalProgress) mHost).setStrokeWidth(
                        Math.round(Attributes.getFloat(getInstance(), value, getDefaultDimension())));
                }
                return true;
            default:
                return super.setAttribute(key, value);
        }
        if (mHost instanceof InnerHorizontalProgress) {
            applyDrawable((InnerHorizontalProgress) mHost);
        }
        return true;
    }

    /**
     * Builds a fresh track and fill for the current colours and direction. The ids tell the
     * ProgressBar which layer is the background and which to clip by progress.
     */
    private void applyDrawable(InnerHorizontalProgress host) {
        GradientDrawable track = new GradientDrawable();
        track.setColor(layerColor);
        GradientDrawable filled = new GradientDrawable();
        filled.setColor(color);
        ClipDrawable progress = new ClipDrawable(filled, rtl ? Gravity.RIGHT : Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {track, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        host.bar.setProgressDrawable(layers);
        // ProgressBar skips setting a value it already holds, so going through 0 makes the new
        // fill layer receive its level; otherwise it would stay empty.
        host.bar.setProgress(0);
        host.bar.setProgress(percent);
    }

    /**
     * The component's host: the bar, as high as the stroke width, centred in the component's box.
     */
    public static class InnerHorizontalProgress extends FrameLayout implements ComponentHost, GestureHolder {
        public final ProgressBar bar;

        public QAComponent component;

        public ComponentTouchListener gesture;

        public InnerHorizontalProgress(Context context) {
            super(context);
            // The horizontal style gives a determinate bar once indeterminate is off.
            bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(false);
            bar.setMax(MAX_PERCENT);
            // Full width of the component and vertically centred; its height is later replaced by
            // setStrokeWidth.
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public void setStrokeWidth(int height) {
            LayoutParams params = (LayoutParams) bar.getLayoutParams();
            params.height = height;
            bar.setLayoutParams(params);
        }

        @Override
        public QAComponent getComponent() {
            return component;
        }

        @Override
        public void setComponent(QAComponent component) {
            this.component = component;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            boolean result = super.onTouchEvent(e);
            if (gesture != null) {
                // The bar's own handling runs first, then the gesture listener; the event counts
                // as consumed if either one consumed it.
                result = gesture.onTouch(e) | result;
            }
            return result;
        }

        @Override
        public ComponentTouchListener getGesture() {
            return gesture;
        }

        @Override
        public void setGesture(ComponentTouchListener gesture) {
            this.gesture = gesture;
        }
    }
}
