/*
 * A small rounded red label marks a tab item, either with short white bold text or as an empty
 * dot. The constructor gives it FrameLayout params anchored at the top-end corner, along with the
 * default text style and background. setTargetView then places it over a target view, either by
 * adding it to the target's FrameLayout parent or by wrapping the target in a new FrameLayout.
 * setBadgeText and setBadgeView switch between text mode and dot mode, and badgeVisible records
 * which one is active. The margin and gravity setters cast the layout params to
 * FrameLayout.LayoutParams, so they rely on the params set at construction.
 */
package com.huawei.fastapp.webapp.module.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.UnsupportedEncodingException;

public class BadgeView extends AppCompatTextView {
    public static final String TAG = "BadgeView";

    public static final String DEFAULT_BADGE_COLOR = "#ff0000";

    /**
     * Starts true. It is true again after setBadgeView (dot mode) and false once setBadgeText has
     * been called.
     */
    public boolean badgeVisible = true;

    public BadgeView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ensureLayoutParams();
        applyDefaultStyle();
    }

    public void setBadgeRightMargin(int rightMargin) {
        // All four margins are overwritten, so only the right margin ends up non-zero.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = 0;
        setLayoutParams(lp);
    }

    public void setBadgeText(String text) {
        // Text mode is marked before the encoding check, so the flag is false even when the text
        // is not applied.
        badgeVisible = false;
        try {
            // texts longer than 4 GBK bytes are shown as an ellipsis
            int len = text.getBytes("GBK").length;
            // For example, "99" is 2 bytes and is kept, while "12345" is 5 bytes and becomes
            // "...". In GBK each Chinese character takes 2 bytes, so two of them still fit.
            if (len > 4) {
                text = "...";
            }
            setText(text);
        } catch (UnsupportedEncodingException e) {
            // Without GBK support the visible text is left as it was.
            return;
        }
    }

    public void setBadgeView(int radiusDp) {
        badgeVisible = true;
        // Clearing the text leaves only the coloured background, sized as a square with radiusDp
        // on each side, converted to pixels.
        setText("");
        setWidth(dipToPx(radiusDp));
        setHeight(dipToPx(radiusDp));

        // The value is used as the corner radius in dp, the same one the default style uses.
        int defaultScaleType = 9;
        setCornerBackground(defaultScaleType, Color.parseColor(DEFAULT_BADGE_COLOR));
    }

    public void setRedViewGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // Detaching first keeps the badge in at most one parent, since addView throws for a view
        // that already has one. With a null target the badge simply ends up detached.
        if ((getParent() != null) && (getParent() instanceof ViewGroup)) {
            ViewGroup parentContainer = (ViewGroup) getParent();
            parentContainer.removeView(this);
        }
        if (target == null) {
            return;
        } else if (target.getParent() instanceof FrameLayout) {
            FrameLayout parentContainer = (FrameLayout) target.getParent();
            // Added last, the badge draws above the target, and disabling clipping lets it extend
            // past the container's bounds.
            parentContainer.setClipChildren(false);
            parentContainer.addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            // No FrameLayout surrounds the target, so a new one takes over the target's slot and
            // size in its parent, and the target fills the wrapper.
            FrameLayout frameLayout = new FrameLayout(getContext());
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            frameLayout.setLayoutParams(targetParams);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            target.setLayoutParams(params);
            // The index is read before removal so the wrapper goes back into the same slot. The
            // target must leave its old parent before the wrapper can adopt it.
            int index = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            parentContainer.addView(frameLayout, index, targetParams);
            frameLayout.addView(target);
            frameLayout.setClipChildren(false);
            frameLayout.addView(this);
        }
    }

    public final int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 9dp at density 2.75 is 24.75, plus 0.5 is 25.25, which truncates to 25.
        return (int) ((dip * density) + 0.5f);
    }

    public boolean getBadgeVisible() {
        return badgeVisible;
    }

    public final void setCornerBackground(int type, int backgroundColor) {
        // The type argument is converted as a corner radius in dp.
        float radius = dipToPx(type);

        // The eight values give an x and a y radius for each of the four corners. With no inset
        // and no inner radii, the shape is filled.
        float[] outerRadius = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        setBackground(drawable);
    }

    public final void ensureLayoutParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // At construction no params exist yet, so wrap-content params anchored at the end and top
        // are created. Params that are already FrameLayout ones are kept.
        boolean justSetLayoutParams = !(lp instanceof FrameLayout.LayoutParams);
        if (justSetLayoutParams) {
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
            setLayoutParams(lp);
        }
    }

    public final void applyDefaultStyle() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Padding is 5dp left and right and 1dp top and bottom, converted for the current screen
        // density.
        setPadding(dipToPx(5), dipToPx(1), dipToPx(5), dipToPx(1));
        int defaultScaleType = 9;
        setCornerBackground(defaultScaleType, Color.parseColor(DEFAULT_BADGE_COLOR));
        setGravity(Gravity.CENTER);
    }
}
