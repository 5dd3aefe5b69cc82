/*
 * Lays out exactly two visible children as a head stacked above a content view, and falls back to
 * plain LinearLayout measuring for any other count. The head is measured first with the parent's
 * own specs. The content is then either forced to fill the height left under the head or capped at
 * the full height, depending on the flag set through setMatchParent. The width is the widest child
 * plus margins and padding, resolved against the width spec. The height is the sum of both
 * children's measured heights plus vertical padding.
 */
package com.huawei.appgallery.aguikit.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadNestedLinearLayout extends LinearLayout {
    private static final String TAG = "HeadNestedLinearLayout";
    /**
     * The exact count of non-GONE children that turns on head/content measuring; one, three or
     * none use the inherited LinearLayout path.
     */
    private static final int MAX_CHILD_SIZE = 2;
    /**
     * Read only in onMeasure; true makes the content fill the height left below the head.
     */
    private boolean isMatchParent = false;

    public HeadNestedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor sets vertical stacking after super has applied attributes, so an
        // orientation given in XML is overridden.
        setOrientation(VERTICAL);
    }

    public HeadNestedLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HeadNestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
    /**
     * Measured width plus horizontal margins, so it must run after the child has been measured; a
     * null child counts as zero width.
     */
    private int getContentWidth(View child) {
        if (child == null) {
            FastAppLogger.log(TAG, "child is null");
            return 0;
        }
        int width = child.getMeasuredWidth();
        // The cast assumes the child carries margin-capable layout params, which LinearLayout's
        // own LayoutParams are.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return layoutParams != null ? width + layoutParams.leftMargin + layoutParams.rightMargin : width;
    }

    /**
     * Only GONE children are dropped; INVISIBLE ones stay and still take space.
     */
    private List<View> getNonGoneChildren() {
        List<View> nonGoneChildren = new ArrayList<>();
        int childCount = getChildCount();
        if (childCount == 0) {
            return new ArrayList<>();
        }
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            nonGoneChildren.add(child);
        }
        return nonGoneChildren;
    }

    /**
     * Resolves a desired width against a spec: EXACTLY takes the spec size, AT_MOST caps at it,
     * UNSPECIFIED keeps the desired size. For example, AT_MOST 720 with 800 desired gives 720. The
     * result is then raised to the suggested minimum width.
     */
    private int measureSize(int measureSpec, int size) {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            size = result;
        } else if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, result);
        }
        size = Math.max(size, getSuggestedMinimumWidth());
        return View.resolveSizeAndState(size, measureSpec, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        List<View> nonGoneChildren = getNonGoneChildren();
        // A list whose size is not two, including an empty one, is measured the standard LinearLayout way.
        if (CollectionUtils.isEmpty(nonGoneChildren) || nonGoneChildren.size() != MAX_CHILD_SIZE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int maxWidth = 0;
        int contentHeight = 0;
        View head = nonGoneChildren.get(0);
        // The head gets the parent's unchanged specs; its measured height is what the content is
        // sized against next.
        measureChildWithMargins(head, widthMeasureSpec, 0, heightMeasureSpec, 0);
        maxWidth = Math.max(maxWidth, getContentWidth(head));
        contentHeight += head != null ? head.getMeasuredHeight() : 0;
        View content = nonGoneChildren.get(1);
        // Example: a height spec of 1000 and a 200-pixel head give the content an EXACTLY 800
        // spec, so the two fill the height exactly.
        if (isMatchParent) {
            measureChildWithMargins(content, widthMeasureSpec, 0,
                MeasureSpec.makeMeasureSpec(heightSize - contentHeight, MeasureSpec.EXACTLY), 0
            );
        } else {
            // Without the flag, the content may be as tall as the whole spec, not just the space
            // under the head, so the sum can exceed the available height and leave room to scroll.
            measureChildWithMargins(content, widthMeasureSpec, 0,
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST), 0);
        }
        maxWidth = Math.max(maxWidth, getContentWidth(content));
        contentHeight += content != null ? content.getMeasuredHeight() : 0;
        int maxMeasuredWidth = measureSize(widthMeasureSpec, maxWidth + getPaddingLeft() + getPaddingRight());
        // Height ignores the spec mode: it is just the two children's measured heights plus top
        // and bottom padding.
        setMeasuredDimension(maxMeasuredWidth, contentHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Only stores the flag without requesting a layout, so the change applies at the next measure
     * pass.
     */
    public void setMatchParent(boolean isMatchParent) {
        this.isMatchParent = isMatchParent;
    }
}
