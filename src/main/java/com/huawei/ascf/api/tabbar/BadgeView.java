/*
 * A small red rounded text label that sits over the top-end corner of another view to show a short
 * badge string. The constructor gives it FrameLayout params anchored top-end and a white bold 10sp
 * style on a drawn red rounded background. setTargetView then places the label beside the target
 * inside a FrameLayout, wrapping the target in a new FrameLayout when its parent is some other
 * ViewGroup. The margin and gravity setters cast the current params to FrameLayout.LayoutParams,
 * so they depend on the params set at construction still being in place.
 */
package com.huawei.ascf.api.tabbar;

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

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DensityUtil;

/**
 * Implementation of BadgeView
 */

public class BadgeView extends AppCompatTextView {

    /**
     * Tag for the trace log lines written by this view.
     */
    private static final String TAG = BadgeView.class.getSimpleName();

    public BadgeView(Context context) {
        super(context);
        init();
    }

    /**
     * Init BadgeView
     */
    private void init() {
        // Layout params are set before styling so that the margin and gravity setters always find
        // FrameLayout params to cast.
        initLayoutParams();
        applyDefaultStyle();
    }

    /**
     * Init LayoutParms
     */
    private void initLayoutParams() {
        // A newly built view has no layout params, so getLayoutParams returns null and this branch
        // always runs from the constructor.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            // WRAP_CONTENT sized and gravity END|TOP, so the badge hugs its text in the top-end
            // corner of the FrameLayout it is added to.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Apply default style
     */
    private void applyDefaultStyle() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
        // The padding is 5dp horizontally and 1dp vertically, converted to pixels for the device
        // density so the pill keeps the same look on every screen.
        setPadding(DensityUtil.dipToPx(getContext(), 5F), DensityUtil.dipToPx(getContext(), 1F),
                DensityUtil.dipToPx(getContext(), 5F), DensityUtil.dipToPx(getContext(), 1F));
        // The fill is red and the corner radius is 9dp, applied through setRoundBackground.
        setRoundBackground(9, Color.parseColor("#ff0000"));
        setGravity(Gravity.CENTER);
    }

    /**
     * Set badge right margin
     */
    public void setBadgeRightMargin(int offset) {
        // The cast throws ClassCastException if the params have been replaced by another type.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // The other margins are zeroed so that only the right offset moves the badge; for example,
        // offset 20 shifts it 20px in from the end edge.
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = offset;
        AscfTrace.d(TAG, "rightMargin=" + params.rightMargin);
        params.bottomMargin = 0;
        // The params are reassigned so that the view requests a new layout with the changed
        // margin.
        setLayoutParams(params);
    }

    /**
     * Set the display content for Badge.<br />
     * If the text contains more than four characters, the text is displayed as "...".<br />
     * Otherwise, the text is displayed as the setting.
     */
    public void setBadgeText(String text) {
        // The text must be non-null because length is read directly.
        int textLen = text.length();
        AscfTrace.d(TAG, "text len=" + textLen);
        // Strings longer than four characters are replaced with "...". For example, "12345" shows
        // "..." while "9999" shows as is.
        if (textLen > 4) {
            text = "...";
        }

        setText(text);
    }

    /**
     * Set the display location of Badge.
     */
    public void setRedViewGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    /**
     * Set the target for Badge.
     *
     * @param targetView View as a target
     */
    public void setTargetView(View targetView) {
        // The badge is detached from any earlier parent first, so repeated calls move it instead
        // of adding it twice, and a null target simply removes it.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (targetView == null) {
            return;
        }

        // When the parent is already a FrameLayout, the badge is added as its last child so it
        // draws over the target. Clipping is turned off so the badge is not cut off while drawing.
        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) targetView.getParent();
            container.setClipChildren(false);
            container.addView(this);
        } else if (targetView.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) targetView.getParent();
            // replace targetView with a FrameLayout
            FrameLayout badgeContainer = new FrameLayout(getContext());
            // The wrapper reuses the target's original params so it takes the target's size and
            // slot, while the target fills the wrapper with MATCH_PARENT.
            ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
            badgeContainer.setLayoutParams(targetParams);
            targetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

            // The index is read before removal so the wrapper goes back at the same position and
            // sibling order is kept.
            int index = container.indexOfChild(targetView);
            container.removeView(targetView);
            container.addView(badgeContainer, index, targetParams);

            // add targetView,then add BadgeView
            badgeContainer.addView(targetView);
            badgeContainer.setClipChildren(false);
            badgeContainer.addView(this);
        } else {
            // A target with no parent leaves the badge detached and only logs an error.
            AscfTrace.e(TAG, "targetView must have parent view.");
        }
    }

    /**
     * Set the shape for Badge background.
     *
     * @param radius Radius of the rounded rectangle.<br />
     * @param backgroundColor Background color for Badge.
     */
    private void setRoundBackground(int radius, int backgroundColor) {
        // create a rounded shape
        float radiusPx = DensityUtil.dipToPx(getContext(), radius);
        // The eight values are x/y radii for the four corners, all equal, which gives a uniform
        // rounded rectangle. The null inner arguments make the shape fully filled.
        float[] outerRadii = {radiusPx, radiusPx, radiusPx, radiusPx,
                radiusPx, radiusPx, radiusPx, radiusPx};
        RoundRectShape roundRect = new RoundRectShape(outerRadii, null, null);

        // set the shape as background
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
        bgDrawable.getPaint().setColor(backgroundColor);
        setBackground(bgDrawable);
    }
}
