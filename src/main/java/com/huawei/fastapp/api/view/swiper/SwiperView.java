/*
 * Builds the pager, its adapter and the indicator row once in the constructor, then keeps them in
 * step: every page selection and every added or removed point re-marks the selected point through
 * the current item modulo the point count. Margin setters keep the raw strings, because a
 * percentage depends on the measured size; onSizeChanged and refreshLayout parse them again and
 * apply them as pager padding. Animation settings collect in one page transformer, which is
 * installed on the pager only while an animation list is set. release stops auto scrolling and
 * detaches the page listener.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.CircularPagerAdapter;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.api.component.Swiper;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.animation.AnimationParser.SingleAnimation;
import com.huawei.quickapp.framework.ui.component.animation.Origin;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import java.util.ArrayList;

/**
 * The swiper's host view: the looping pager (with its adapter) and, over it, the row of indicator points that
 * follows the current page. Previous/next margins let the neighbouring pages show at the edges; page
 * animations, their timing and origin go to the pager's page transformer.
 */
public class SwiperView extends FrameLayout implements ComponentHost, GestureHolder {
    private static final float DEFAULT_INDICATOR_SIZE = 20f;

    /**
     * ARGB value: black with alpha 0x7F, so unselected points are about half transparent.
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0x7F000000;

    private static final int DEFAULT_INDICATOR_SELECTED_COLOR = 0xFF33B4FF;

    private final Swiper swiper;

    private final CircularViewPager viewPager;

    private final CircularPagerAdapter adapter;

    private final LinearLayout linearLayout;

    /**
     * Shared by setAnimationList, setTimingFunction and setPageTransformOrigin; these settings can
     * arrive in any order because each one only updates this single object.
     */
    private final AnimationPageTransformer pageTransformer = new AnimationPageTransformer();

    /**
     * Keeps the selected point in step with swipes, auto scrolling and programmatic page changes;
     * release removes it.
     */
    private final ViewPager.OnPageChangeListener indicatorListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectIndicator();
        }
    };

    private QAComponent component;

    private ComponentTouchListener gesture;

    /**
     * The current style is remembered so that points added later by addIndicatorPoint get the same
     * size and colours.
     */
    private float indicatorSize = DEFAULT_INDICATOR_SIZE;

    private int indicatorColor = DEFAULT_INDICATOR_COLOR;

    private int indicatorSelectedColor = DEFAULT_INDICATOR_SELECTED_COLOR;

    private int previousMargin;

    private int nextMargin;

    /**
     * Raw strings are kept because a percentage has to be computed again whenever the view's size
     * changes.
     */
    private String previousMarginValue;

    private String nextMarginValue;

    private boolean vertical;

    public SwiperView(Context context, Swiper swiper) {
        super(context);
        this.swiper = swiper;
        viewPager = new CircularViewPager(context);
        adapter = new CircularPagerAdapter(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(indicatorListener);
        // The pager is added before the row; FrameLayout draws later children on top, so the
        // points appear over the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // These default params match the fallback in indicatorParams.
        addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public CircularViewPager getViewPager() {
        return viewPager;
    }

    public CircularPagerAdapter getAdapter() {
        return adapter;
    }

    public ViewGroup getLinearLayout() {
        return linearLayout;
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
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    public void addIndicatorPoint() {
        IndicatorPoint point = new IndicatorPoint(getContext());
        point.setSize(indicatorSize);
        point.setColor(indicatorColor);
        point.setSelectedColor(indicatorSelectedColor);
        linearLayout.addView(point);
        // A new point changes the modulo used by selectIndicator, so the selection is recomputed.
        selectIndicator();
    }

    public void removeIndicatorPoint(int index) {
        // An index outside the row is ignored.
        if (index >= 0 && index < linearLayout.getChildCount()) {
            linearLayout.removeViewAt(index);
            selectIndicator();
        }
    }

    public void setIndicatorEnabled(boolean enabled) {
        linearLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setIndicatorSize(float size) {
        indicatorSize = size;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof IndicatorPoint) {
                ((IndicatorPoint) child).setSize(size);
            }
        }
        // A new point size changes the row's measurement, so this needs a relayout; the colour
        // setters below only need a redraw.
        linearLayout.requestLayout();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof IndicatorPoint) {
                ((IndicatorPoint) child).setColor(color);
            }
        }
        linearLayout.invalidate();
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof IndicatorPoint) {
                ((IndicatorPoint) child).setSelectedColor(color);
            }
        }
        linearLayout.invalidate();
    }

    /**
     * A left margin anchors the row at the left edge; the other sides anchor it the same way.
     */
    public void setIndicatorLeft(int left) {
        LayoutParams params = indicatorParams();
        params.leftMargin = left;
        // Keeps the vertical gravity bits and replaces the horizontal ones:
        // BOTTOM|CENTER_HORIZONTAL becomes BOTTOM|LEFT. A later setIndicatorRight replaces LEFT
        // with RIGHT, but leftMargin keeps its value.
        params.gravity = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
        linearLayout.setLayoutParams(params);
    }

    public void setIndicatorRight(int right) {
        LayoutParams params = indicatorParams();
        params.rightMargin = right;
        params.gravity = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
        linearLayout.setLayoutParams(params);
    }

    public void setIndicatorTop(int top) {
        LayoutParams params = indicatorParams();
        params.topMargin = top;
        params.gravity = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
        linearLayout.setLayoutParams(params);
    }

    public void setIndicatorBottom(int bottom) {
        LayoutParams params = indicatorParams();
        params.bottomMargin = bottom;
        params.gravity = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
        linearLayout.setLayoutParams(params);
    }

    private LayoutParams indicatorParams() {
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // Falls back to fresh bottom-centre params when the row holds no FrameLayout params, so
        // the side setters always have an object to edit.
        return params instanceof LayoutParams ? (LayoutParams) params
            : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setPreviousMargin(String margin) {
        previousMarginValue = margin;
        previousMargin = parseMargin(margin);
        applyMargins();
    }

    public void setNextMargin(String margin) {
        nextMarginValue = margin;
        nextMargin = parseMargin(margin);
        applyMargins();
    }

    public int getPreviousMargin() {
        return previousMargin;
    }

    public int getNexMargin() {
        return nextMargin;
    }

    /**
     * A length in the page's units, or a percentage of the swiper's extent along the paging direction;
     * anything unreadable is no margin.
     */
    private int parseMargin(String margin) {
        if (TextUtils.isEmpty(margin)) {
            return 0;
        }
        String value = margin.trim();
        if (value.endsWith("%")) {
            // Before the first layout the extent is 0 and any percentage yields 0; onSizeChanged
            // parses again once the size is known. A fraction of 0.1 on a 400-pixel width gives
            // 40.
            int extent = vertical ? getHeight() : getWidth();
            return Math.max(0, Math.round(extent * Attributes.getPercent(value, 0)));
        }
        QASDKInstance instance = swiper != null ? swiper.getInstance() : null;
        // Negative lengths are clamped to 0, as are negative percentages above.
        return Math.max(0, Attributes.getInt(instance, value, 0));
    }

    private void applyMargins() {
        // Clipping is turned off only while a margin exists, so the neighbouring pages can draw
        // into the padding; with both margins at 0 the pages are clipped again.
        viewPager.setClipToPadding(previousMargin == 0 && nextMargin == 0);
        // Padding goes only on the paging axis: top and bottom when vertical, left and right
        // otherwise.
        if (vertical) {
            viewPager.setPadding(0, previousMargin, 0, nextMargin);
        } else {
            viewPager.setPadding(previousMargin, 0, nextMargin, 0);
        }
    }

    public void switchToVertical() {
        vertical = true;
        // Already parsed percentage margins keep the extent of the old direction until
        // refreshLayout or a size change parses them again.
        viewPager.setVertical(true);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        applyMargins();
    }

    public void switchToHorizontal() {
        vertical = false;
        viewPager.setVertical(false);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        applyMargins();
    }

    public void setDir(String direction) {
        viewPager.setDir(direction);
    }

    public void setDuration(int duration) {
        // Sets the fixed duration of the pager's scroller for page changes.
        viewPager.getScroller().setScrollDuration(duration);
    }

    public void setAnimationList(ArrayList<SingleAnimation> animations) {
        // The component is read at call time, so setComponent has to come before this call for the
        // transformer to see it.
        pageTransformer.parentComponent = component;
        pageTransformer.instance = swiper != null ? swiper.getInstance() : null;
        pageTransformer.setAnimations(animations);
        // A null list removes the transformer from the pager, but the transformer object keeps its
        // other settings.
        viewPager.setPageTransformer(true, animations == null ? null : pageTransformer);
    }

    public void setTimingFunction(Interpolator interpolator) {
        pageTransformer.setInterpolator(interpolator);
    }

    public void setPageTransformOrigin(QASDKInstance instance, Origin origin) {
        pageTransformer.instance = instance;
        pageTransformer.origin = origin;
    }

    /**
     * Marks the point of the current page as selected.
     */
    private void selectIndicator() {
        int count = linearLayout.getChildCount();
        if (count == 0) {
            return;
        }
        // Maps the looping pager's item to a point: with 3 points, item 7 selects point 1.
        int current = viewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            linearLayout.getChildAt(i).setSelected(i == current);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size changes what a percentage means, so both margins are parsed again from
        // their raw strings.
        previousMargin = parseMargin(previousMarginValue);
        nextMargin = parseMargin(nextMarginValue);
        applyMargins();
    }

    /**
     * Re-applies what depends on the measured size (percentage margins) and the indicator selection.
     */
    public void refreshLayout() {
        previousMargin = parseMargin(previousMarginValue);
        nextMargin = parseMargin(nextMarginValue);
        applyMargins();
        selectIndicator();
        requestLayout();
    }

    /**
     * After release, page changes no longer touch the indicator row, and the transformer's
     * restoreComponents is called on the components it may have changed.
     */
    public void release() {
        viewPager.stopAutoScroll();
        viewPager.removeOnPageChangeListener(indicatorListener);
        pageTransformer.restoreComponents();
    }
}
