/*
 * Progress indicator component wrapped in a frame layout: a horizontal bar, or a small
 * indeterminate spinner when the type attribute is "circular" in any letter case. The type is read
 * once when the host view is built and decides how color, percent and stroke width are applied
 * afterwards. The horizontal bar draws through a layered drawable that is rebuilt on each color
 * change, with the percent turned into a clip level. The circular form only tints its
 * indeterminate drawable. setProperty routes the type, percent, color and strokeWidth keys to
 * their setters.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXProgress extends WXComponent<WXFrameLayout> {

    private static final String TAG = "WXProgress";
    public static final String sDEFAULT_COLOR = "#33b4ff";
    public static final int sDEFAULT_HEIGHT = 32;

    /**
     * Set from the type attribute when the host view is created; null or anything other than
     * "circular" means horizontal.
     */
    private String mType = null;
    /**
     * Last requested percent, kept so that a rebuilt drawable starts at the current level.
     */
    private int mProgress = 0;
    private ProgressBar mProgressBar = null;
    WXFrameLayout mInnerWrapper = null;
    /**
     * False until a drawable or color has been applied; while it is false, setPercent builds the
     * default drawable instead of moving the bar.
     */
    boolean mColorInited = false;

    public WXProgress(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent, lazy);
    }

    private void setHorizontalProgressBar(int defaultColor) {
        // Track layer in a fixed light gray, clipped at level 10000 so it always shows in full.
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfff0f0f0, 0xfff0f0f0});
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(15);
        ClipDrawable backgroundClip = new ClipDrawable(background, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        backgroundClip.setLevel(10000);

        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{defaultColor, defaultColor});
        progress.setShape(GradientDrawable.RECTANGLE);
        progress.setCornerRadius(15);
        ClipDrawable progressClip = new ClipDrawable(progress, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        // The same clip drawable serves as both the secondary progress and the progress layer, so
        // both show the same fill.
        Drawable[] layers = new Drawable[]{backgroundClip, progressClip, progressClip};
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        mProgressBar.setProgressDrawable(layerDrawable);
        // ClipDrawable levels run from 0 to 10000, so a percent of 40 becomes level 4000 and shows
        // 40% of the fill.
        progressClip.setLevel(mProgress * 100);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context mContext) {
        boolean isHorizontal;

        mType = WXUtils.getString(getDomObject().getAttrs().get("type"), null);
        // Any type other than "circular" (case-insensitive), including no type at all, gives the
        // horizontal bar.
        isHorizontal = (mType == null || !mType.equalsIgnoreCase("circular"));
        if (isHorizontal) {
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            // mColorInited is still false at this point, so this call builds the default-colored
            // drawable at the stored percent.
            setPercent(mProgress);

            WXFrameLayout wrapper = new WXFrameLayout(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            wrapper.addView(mProgressBar, lp);
            mInnerWrapper = wrapper;
        } else {
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);

            // The circular spinner is tinted with the default color by multiplying it into the
            // indeterminate drawable.
            int lineColor = WXResourceUtils.getColor(sDEFAULT_COLOR);
            mProgressBar
                    .getIndeterminateDrawable().setColorFilter(lineColor, PorterDuff.Mode.MULTIPLY);

            WXFrameLayout wrapper = new WXFrameLayout(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            wrapper.addView(mProgressBar, lp);
            mInnerWrapper = wrapper;
        }

        return mInnerWrapper;
    }

    @WXComponentProp(name = "color")
    public void setColor(String color) {
        try {
            // A NumberFormatException from parsing is logged, and the current drawable stays in
            // place.
            int lineColor = WXResourceUtils.getColor(color);
            // Any type other than "circular" rebuilds the layered drawable in the new color.
            // "circular" tints the indeterminate drawable instead.
            if (mType == null || !mType.equalsIgnoreCase("circular")) {
                setHorizontalProgressBar(lineColor);
            } else {
                mProgressBar
                        .getIndeterminateDrawable()
                        .setColorFilter(lineColor, PorterDuff.Mode.MULTIPLY);
            }
            mColorInited = true;
        } catch (NumberFormatException e) {
            WXLogUtils.w(TAG, "set color failed: " + e.getMessage());
        }
    }

    @WXComponentProp(name = "percent")
    public void setPercent(int progress) {
        // Once a color has been applied the bar is moved directly. Before that, the first call
        // builds the default drawable, whose clip level already reflects mProgress.
        mProgress = progress;
        if (mColorInited) {
            mProgressBar.setProgress(mProgress);
        } else {
            int default_color = WXResourceUtils.getColor(sDEFAULT_COLOR);
            if ((mType == null || !mType.equalsIgnoreCase("circular"))) {
                setHorizontalProgressBar(default_color);
            }
            mColorInited = true;
        }
    }

    @WXComponentProp(name = "type")
    public void setType(String type) {
        // the type is only read when the host view is created
    }

    @Override
    protected boolean setProperty(String key, Object param) {

        switch (key) {
            case "type":
                String type = WXUtils.getString(param, null);
                if (type != null) {
                    setType(type);
                }
                return true;
            case "percent":
                // Routed through setPercent, so it takes effect even before any color is given.
                setPercent(WXUtils.getInt(param));
                return true;
            case "color":
                String color = WXUtils.getString(param, null);
                if (color != null) {
                    setColor(color);
                }
                return true;
            case "strokeWidth":
                setStrokeWidth(WXUtils.getInt(param));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @WXComponentProp(name = "strokeWidth")
    public void setStrokeWidth(int width) {
        // Only the horizontal bar takes a stroke width, which becomes its height in real pixels
        // scaled by the instance viewport width.
        if (mType == null || !mType.equalsIgnoreCase("circular")) {
            ViewGroup.LayoutParams lp = mProgressBar.getLayoutParams();
            float real = WXViewUtils.getRealPxByWidth(width, getInstance().getInstanceViewPortWidth());

            // Replaces the MATCH_PARENT height that was set when the bar was added to the wrapper.
            lp.height = (int) real;
            mProgressBar.setLayoutParams(lp);
            getHostView().invalidate();
        }
    }
}
