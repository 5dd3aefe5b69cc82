/*
 * Lays out children as wrapped rows of labels, left to right or mirrored for right-to-left
 * locales. onMeasure lets FrameLayout size the children. measureHeight then packs them into
 * LineInfo rows, sums the heights of the first maxLines rows plus firstRowTopMargin, and reports
 * to the listener how many children those rows hold. onLayout repeats the same packing over the
 * stored rows to place each child, so it needs a prior measure.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.fastapp.LayoutDirectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiLineLabelLayout extends FrameLayout {

    /**
     * Gap counted after each child's width while packing rows.
     */
    public int spacing;
    /** Width kept free at the end of every line. */
    public int rightMargin;
    /**
     * Rows past this count add no height, are not reported and are not laid out.
     */
    private int maxLines = 1000;
    private int firstRowTopMargin;
    private OnMultiLineLayoutListener layoutListener;
    /**
     * Rows built by measureHeight and read by onLayout; stays null until a measure pass finds
     * children.
     */
    private List<LineInfo> lines;

    /** Told, after each measure, how many children the shown lines hold. */
    public interface OnMultiLineLayoutListener {
        void onMultiLineLayout(int rowItemCount);
    }

    public void setLayoutListener(OnMultiLineLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setMaxLine(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setFirstRowTopMargin(int firstRowTopMargin) {
        this.firstRowTopMargin = firstRowTopMargin;
    }

    public MultiLineLabelLayout(Context context) {
        super(context);
    }

    public MultiLineLabelLayout(Context context, int maxLines) {
        super(context);
        this.maxLines = maxLines;
    }

    public MultiLineLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineLabelLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() <= 0) {
            return;
        }
        // Width left for rows; the measured width itself is kept, and only the height is replaced.
        int parentW = getMeasuredWidth() - rightMargin;
        int parentH = measureHeight(parentW);
        setMeasuredDimension(getMeasuredWidth(), parentH);
    }

    /**
     * Packs children greedily into rows and returns the height of the shown rows. Example with
     * parentW 100 and spacing 10: widths 40, 40, 15 become 50, 50, 25. The running total goes 50,
     * then 100, then 125, and since 115 still exceeds 100, the third child starts a new row with a
     * total of 25.
     */
    private int measureHeight(int parentW) {
        lines = new ArrayList<>();
        int totalW = 0;
        int totalH = 0;
        LineInfo line = new LineInfo();
        lines.add(line);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                w += spacing;
                FrameLayout.LayoutParams childLp = (FrameLayout.LayoutParams) lp;
                h += childLp.topMargin + childLp.bottomMargin;
            }

            w = min(w, parentW);

            totalW += w;
            if (totalW > parentW) {
                if (wouldOverflow(totalW, parentW)) {
                    line = new LineInfo();
                    lines.add(line);
                    totalW = w;
                } else {
                    totalW -= spacing;
                }
            }

            if (h > line.height) {
                line.height = h;
            }
            line.count++;
        }

        int shownCount = 0;
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            totalH += lines.get(i).height;
            shownCount += lines.get(i).count;
        }
        if (layoutListener != null) {
            layoutListener.onMultiLineLayout(shownCount);
        }
        return totalH + firstRowTopMargin;
    }

    /**
     * True when the total still exceeds the limit after dropping one trailing gap.
     */
    private boolean wouldOverflow(int i, int right) {
        return (i - spacing) > right;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int parentW = getMeasuredWidth() - rightMargin;
        // The row index below only stays in range because the wrapping here follows
        // measureHeight's rule.
        LineInfo lineInfo = lines.get(0);

        int posX = 0;
        int lineNumber = 0;
        // top of the current line, sum of the heights of the lines above
        int lineTop = firstRowTopMargin;
        for (int i = 0; i < getChildCount(); i++) {
            // Local copy is set to 0 when the trailing gap is dropped, so the child's edges then
            // use its full slot.
            int spacing = this.spacing;
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = getFrameParams(child);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int withSpace = w + this.spacing;
            if (withSpace > parentW) {
                withSpace = parentW;
            }

            posX += withSpace;

            if (posX > parentW) {
                if (posX - this.spacing <= parentW) {
                    posX -= this.spacing;
                    withSpace -= this.spacing;
                    spacing = 0;
                } else {
                    lineNumber++;
                    lineTop += lineInfo.height;
                    lineInfo = lines.get(lineNumber);
                    posX = withSpace;
                }
            }

            int left;
            int right;
            // Right-to-left positions are mirrored from the row's right edge, with the gap on the
            // child's left. Example, width 100, spacing 10, first child 40 wide: posX 50 gives
            // bounds 0 to 40 left to right, or 60 to 100 right to left.
            if (LayoutDirectionUtils.isRtl(getContext())) {
                left = parentW - posX + spacing;
                right = withSpace - spacing + left;
            } else {
                right = posX - spacing;
                left = posX - withSpace;
            }
            int top = lp.topMargin + lineTop;
            int bottom = h + top;

            // Children on rows past maxLines are not laid out, and the loop stops there.
            if (lineNumber >= maxLines) {
                break;
            }
            child.layout(left, top, right, bottom);
        }
    }

    private FrameLayout.LayoutParams getFrameParams(View child) {
        FrameLayout.LayoutParams lp;
        if (child.getLayoutParams() == null
                || !(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            // Fallback params take the view's current size and have zero margins, so the child
            // sits at its row's top.
            lp = new FrameLayout.LayoutParams(child.getWidth(), child.getHeight());
        } else {
            lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        }
        return lp;
    }

    private int min(int w, int parentW) {
        return w > parentW ? parentW : w;
    }
}
