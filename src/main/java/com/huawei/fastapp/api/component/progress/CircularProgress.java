/*
 * Builds the circular variant of the progress component. createViewImpl makes an InnerProgress in
 * the small progress bar style, tints its indeterminate drawable with the default color, sizes it
 * square and links it back to this component. setAttribute sends the "color" key to setColor,
 * which recolors the same drawable on the hosted view, and passes every other key to the parent
 * class. InnerProgress keeps the owning component and an optional gesture listener, and feeds each
 * touch to both the bar and the listener.
 */
package com.huawei.fastapp.api.component.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.uikit.animations.drawable.HwGravitationalLoadingDrawable;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

/**
 * QuickApp progressbar circular component
 */
public class CircularProgress extends Progress {

    public CircularProgress(QASDKInstance instance, String ref,
        QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Left empty because a circular bar has no direction, so the call made from
     * setDirectionFinally has no effect here.
     */
    @Override public void setDirection(String direction) {

    }

    @Override public ProgressBar createViewImpl() {
        InnerProgress innerPB = new InnerProgress(mContext, null,
            android.R.attr.progressBarStyleSmall);
        // Only a HwGravitationalLoadingDrawable is recolored; any other indeterminate drawable
        // keeps its own color.
        Drawable drawable = innerPB.getIndeterminateDrawable();
        if (drawable instanceof HwGravitationalLoadingDrawable) {
            ((HwGravitationalLoadingDrawable) drawable)
                .setColor(ColorParser.toColorInt("#ff33b4ff"));
        }
        // Width and height both take the default dimension, so the view starts as a square when
        // the layout gives no size.
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = getDefaultDimension();
        layoutParams.height = getDefaultDimension();
        innerPB.setLayoutParams(layoutParams);
        // Linking the view to this component lets getComponent map touches on the view back to it.
        innerPB.setComponent(this);
        return innerPB;
    }

    /**
     * custom progressbar for gestures
     */
    public static class InnerProgress extends HwProgressBar
        implements ComponentHost, GestureHolder {
        public QAComponent component;
        public ComponentTouchListener gesture;

        public InnerProgress(Context context) {
            super(context);
        }

        public InnerProgress(Context context, AttributeSet attrs,
            int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public QAComponent getComponent() {
            return component;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            boolean result = super.onTouchEvent(e);
            if (gesture != null) {
                // The non-short-circuit | makes gesture.onTouch run even when the bar already
                // consumed the event; the event counts as handled if either returns true.
                result = gesture.onTouch(e) | result;
            }
            return result;
        }

        @Override
        public ComponentTouchListener getGesture() {
            return gesture;
        }

        @Override
        public void setComponent(QAComponent component) {
            this.component = component;
        }

        @Override
        public void setGesture(ComponentTouchListener gesture) {
            this.gesture = gesture;
        }
    }

    /**
     * set progressbar color
     *
     * @param color color string
     */
    private void setColor(String color) {
        // Returns quietly when the host view does not exist yet or is not an InnerProgress.
        if (!(mHost instanceof InnerProgress)) {
            return;
        }
        InnerProgress innerProgressBar = (InnerProgress) mHost;
        Drawable drawable = innerProgressBar.getIndeterminateDrawable();
        if (drawable instanceof HwGravitationalLoadingDrawable) {
            // The default color string is passed as the fallback for the parse.
            int colorValue = ColorParser.parseColor(color, "#ff33b4ff");
            // When rendering a quick card on a FastSDKInstance, the parsed value is replaced by
            // the bridge store's adapted color for the same string; otherwise the parsed value is
            // used.
            if (quickCardRender) {
                QASDKInstance sdk = getInstance();
                if (sdk instanceof FastSDKInstance) {
                    colorValue = ((FastSDKInstance) sdk).getBridgeStore()
                        .getAdaptedColor(mContext, color, "#ff33b4ff");
                }
            }
            ((HwGravitationalLoadingDrawable) drawable)
                .setColor(colorValue);
        }
    }

    /**
     * "color" is handled here and returns true, so the parent never sees it; the default color
     * string stands in when the value yields no string.
     */
    @Override public boolean setAttribute(String key, Object value) {
        if ("color".equals(key)) {
            setColor(Attributes.getString(value, "#ff33b4ff"));
            return true;
        }
        return super.setAttribute(key, value);
    }

}
