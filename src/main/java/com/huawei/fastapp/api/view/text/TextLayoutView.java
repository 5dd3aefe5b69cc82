/*
 * A Text component hands its precomputed layout to this view, which draws the text itself instead
 * of using a TextView. setTextLayout stores the new layout, marks the Yoga node dirty when its
 * size changes, and keeps a copy of the component's builder. onMeasure may rebuild the layout from
 * that copy to fit the offered width and writes the result back to the component, and onDraw then
 * places it by padding, alignment and vertical gravity. Touches go to an attached gesture listener
 * and, unless it intercepts, to clickable spans under the finger.
 */
package com.huawei.fastapp.api.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ComponentStateUtils;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.FastTraceHelper;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.TouchEventHandler;
import com.huawei.fastapp.ValueHolder;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.textlayoutbuilder.TextLayoutBuilder;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.YogaUtil;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

/**
 * TextLayoutView
 */
public class TextLayoutView extends View implements ComponentHost, GestureHolder, TouchEventHandler {
    public static final String TAG = "TextLayoutView";
    /**
     * Supplies the value given to j0 when copyLayoutBuilder makes a new builder. The field is
     * final, so getTextLayoutBean always returns the same holder.
     */
    public final ValueHolder textLayoutBean = new ValueHolder();
    public ComponentTouchListener gesture;
    /**
     * When null, nothing is drawn, the text adds zero to the measured size, and onTouch handles no
     * events.
     */
    public Layout layout;
    /**
     * Builder copy taken in setTextLayout. onMeasure prefers it over the component's own builder.
     */
    public TextLayoutBuilder layoutBuilder;
    /**
     * Only the vertical bits are read, in onDraw. Horizontal placement comes from the layout's
     * alignment instead.
     */
    public int gravity = Gravity.LEFT | Gravity.TOP;
    /**
     * Assigned only by setComponent, and only when the component is a Text.
     */
    public Text text;

    public TextLayoutView(Context context) {
        super(context);
    }

    /**
     * Called from onTouchEvent. It handles the event only when the laid-out text carries spans.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        if (this.layout == null) {
            return false;
        }
        CharSequence text = this.layout.getText();
        if (text instanceof Spanned) {
            return dispatchSpanClick(event, (Spanned) text, this.layout);
        }
        return false;
    }

    /**
     * Maps a view measure mode to the measure mode used by the layout builder.
     */
    public final int convertMeasureMode(int widthMeasureMode) {
        // Maps AT_MOST to 2, UNSPECIFIED to 0, and EXACTLY or any other mode to 1. The result goes
        // to k0 in onMeasure.
        return widthMeasureMode == MeasureSpec.AT_MOST ? 2 : widthMeasureMode == MeasureSpec.UNSPECIFIED ? 0 : 1;
    }

    /**
     * Width follows the mode. EXACTLY keeps the offered size, AT_MOST takes the smaller of offered
     * and needed, and UNSPECIFIED takes the larger. Height differs only for UNSPECIFIED, where it
     * is just the needed height. Example with no minimum set: offered width 300 AT_MOST, padding
     * 10 and 10, layout width 200 gives min(300, 220) = 220.
     */
    public final void measureContent(int widthMode, int measuredWidth, int heightMode, int measuredHeight) {
        int textRealWidth = this.layout != null ? this.layout.getWidth() : 0;
        int minWidth = Math.max(this.getPaddingLeft() + this.getPaddingRight() + textRealWidth,
                this.getSuggestedMinimumWidth());
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                measuredWidth = Math.min(measuredWidth, minWidth);
                break;
            default:
                measuredWidth = Math.max(measuredWidth, minWidth);
                break;
        }
        // Includes the layout's extra spacing, which onDraw splits half above and half below the
        // text.
        int textRealHeight = this.layout != null ? Math.round(this.layout.getHeight() + this.layout.getSpacingAdd())
                : 0;
        int minHeight = Math.max(this.getPaddingTop() + this.getPaddingBottom() + textRealHeight,
                this.getSuggestedMinimumHeight());
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = Math.min(measuredHeight, minHeight);
                break;
            default:
                measuredHeight = minHeight;
                break;
        }
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Builds a fresh builder by reading each setting from the given one and passing it to the
     * matching setter. The one exception is j0, which receives the value in textLayoutBean rather
     * than one read from the source.
     */
    public final TextLayoutBuilder copyLayoutBuilder(TextLayoutBuilder layoutBuilder) {
        TextLayoutBuilder builder = new TextLayoutBuilder();
        builder.a0(layoutBuilder.x())
                .e0((int) layoutBuilder.A())
                .j0(textLayoutBean.getValue())
                .M(layoutBuilder.k(), layoutBuilder.t())
                .i0(layoutBuilder.D())
                .b0(layoutBuilder.y())
                .S(layoutBuilder.p())
                .O(layoutBuilder.l())
                .d0(layoutBuilder.z())
                .E(layoutBuilder.b())
                .I(layoutBuilder.f());
        return builder;
    }

    /**
     * drawableStateChanged
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the new state to the Text component, then requests a layout pass so onMeasure
        // runs again.
        ComponentStateUtils.syncDrawableState(this, this.text);
        this.requestLayout();
    }

    public final boolean dispatchSpanClick(MotionEvent event, Spanned spanned, Layout layout) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, then finds the character offset on that line.
            int line = layout.getLineForVertical((int) event.getY() - getPaddingTop() + getScrollY());
            int offset = layout.getOffsetForHorizontal(line, (int) event.getX() - getPaddingLeft() + getScrollX());
            ClickableSpan[] spans = spanned.getSpans(offset, offset, ClickableSpan.class);
            // A touch outside every clickable span clears any selection and is not consumed.
            if (spans.length == 0) {
                if (spanned instanceof Spannable) {
                    Selection.removeSelection((Spannable) spanned);
                }
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    FastTraceHelper.trace("TextLayoutView", "type: span click position: pageX:" + event.getRawX() +
                            " pageY: " + event.getRawY() + " start: " + StartInfo.INSTANCE.toString());
                    // When spans overlap at the offset, only the first one is clicked.
                    spans[0].onClick(this);
                } else {
                    // A selection can only be set on Spannable text, so a DOWN over a span in
                    // read-only text is not consumed here.
                    if (!(spanned instanceof Spannable)) {
                        return false;
                    }
                    Selection.setSelection((Spannable) spanned, spanned.getSpanStart(spans[0]),
                            spanned.getSpanEnd(spans[0]));
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public QAComponent getComponent() {
        return this.text;
    }

    @Override
    public void setComponent(QAComponent component) {
        // A component that is not a Text leaves the current one in place.
        if (component instanceof Text) {
            this.text = (Text) component;
        } else {
            new StringBuilder().append(component).append(" can not cast to Text");
        }
    }

    @Override
    public void setGesture(ComponentTouchListener listener) {
        this.gesture = listener;
    }

    @Override
    public ComponentTouchListener getGesture() {
        return this.gesture;
    }

    public ValueHolder getTextLayoutBean() {
        return textLayoutBean;
    }

    /**
     * draw
     *
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The save and restore pair undoes the translate below, so later drawing on this canvas is
        // not shifted.
        canvas.save();
        if (this.layout != null) {
            int paddingLeft = this.getPaddingLeft();
            int paddingRight = this.getPaddingRight();
            float offsetX = (float) paddingLeft;
            // Alignment is applied only to single-line layouts; multi-line ones start at the left
            // padding. Example: width 300, padding 10 and 10, layout width 100, centered gives
            // offsetX = 10 + (300 - 20 - 100) / 2 = 100.
            if (this.layout.getLineCount() == 1) {
                if (this.layout.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                    offsetX += (float) (this.getWidth() - paddingLeft - paddingRight - this.layout.getWidth()) / 2.0F;
                } else if (this.layout.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                    offsetX = (float) (this.getWidth() - paddingRight - this.layout.getWidth());
                }
            }

            float offsetY = this.getPaddingTop() + this.layout.getSpacingAdd() / 2.0F;
            float bottomOffset = this.getPaddingBottom() + this.layout.getSpacingAdd() / 2.0F;
            // 0x70 is the platform's vertical gravity mask. TOP and any other value keep the top
            // offset.
            int vertical = this.gravity & 0x70;
            switch (vertical) {
                case Gravity.CENTER_VERTICAL:
                    // Centers the text in the space left after both offsets. Example: height 100,
                    // padding 10 and 10, no extra spacing, layout height 40 gives 10 + (100 - 60)
                    // / 2 = 30.
                    offsetY += (this.getHeight() - (bottomOffset + this.layout.getHeight() + offsetY)) / 2.0F;
                    break;
                case Gravity.BOTTOM:
                    offsetY = this.getHeight() - bottomOffset - this.layout.getHeight();
                    break;
                default:
                    break;
            }

            canvas.translate(offsetX, offsetY);
            this.layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A rebuild needs a bounded width, a current layout and a Text component. Without them the
        // current layout is measured as it is.
        boolean reMeasure = widthMode != MeasureSpec.UNSPECIFIED && this.layout != null && text != null;
        if (reMeasure) {
            TextLayoutBuilder builder = layoutBuilder != null ? layoutBuilder : text.getLayoutBuilder();
            int constraintWidth = measuredWidth - this.getPaddingLeft() - this.getPaddingRight();
            // A layout wider than the room is rebuilt at the available width only when p() is
            // above 1, or is 1 with END truncation. Otherwise the wide layout is kept.
            if (this.layout.getWidth() > constraintWidth) {
                if (builder.p() > 1 || builder.p() == 1 && builder.f() == TextUtils.TruncateAt.END) {
                    builder.j0(constraintWidth);
                    this.layout = builder.a();
                    text.setLayout(this.layout);
                }
            } else if (this.layout.getWidth() <= constraintWidth - 2 && this.layout.getLineCount() > 1) {
                builder.k0(constraintWidth, convertMeasureMode(widthMode));
                this.layout = builder.a();
                text.setLayout(this.layout);
            } else if (this.layout.getLineCount() == 1 && constraintWidth != this.layout.getWidth()) {
                builder.k0(constraintWidth, convertMeasureMode(widthMode));
                int[] margin = builder.k();
                // widen the single line by the leading margin when it is not fixed or ellipsized
                if (margin != null && margin.length > 0 && widthMode != MeasureSpec.EXACTLY &&
                        builder.f() != TextUtils.TruncateAt.END) {
                    // This first build gives the line's width, and j0 is then set to that width
                    // plus margin[0] before the final build below.
                    Layout newStaticLayout = builder.a();
                    this.layout = newStaticLayout;
                    if (newStaticLayout != null) {
                        builder.j0(newStaticLayout.getWidth() + margin[0]);
                    }
                }
                this.layout = builder.a();
                // Writing the rebuilt layout back keeps the component and this view on the same
                // layout.
                text.setLayout(this.layout);
            }
        }

        // Runs on every path with whatever layout is current.
        this.measureContent(widthMode, measuredWidth, heightMode, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The platform handler and the gesture listener both always see the event. Spans are
        // checked only when a listener is attached and not intercepting, so with no listener
        // onTouch is never reached from here.
        boolean switchResult = super.onTouchEvent(event);
        if (this.gesture != null) {
            switchResult |= this.gesture.onTouch(event);
        }
        if (this.gesture != null && !this.gesture.isInterceptingTouch() && this.onTouch(event)) {
            return true;
        }
        return switchResult;
    }

    /**
     * setGravity
     *
     * @param gravity gravity
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * setTextLayout
     *
     * @param newLayout newLayout
     */
    public void setTextLayout(Layout newLayout) {
        // For the same layout object, no layout or redraw is requested, but the builder copy below
        // is still refreshed. A size change, or null on either side, dirties the Yoga node and
        // requests layout so the parent measures again. Any change redraws.
        if (this.layout != newLayout) {
            if (this.layout == null || newLayout == null || this.layout.getWidth() != newLayout.getWidth() ||
                    this.layout.getHeight() != newLayout.getHeight()) {
                YogaNode yogaNode = YogaUtil.getYogaNode(this);
                if (yogaNode != null) {
                    yogaNode.dirty();
                }
                this.requestLayout();
            }
            this.invalidate();
        }
        if (text != null) {
            // Taken before the field is replaced. onMeasure rebuilds from this copy.
            layoutBuilder = this.copyLayoutBuilder(text.getLayoutBuilder());
        }
        this.layout = newLayout;
    }
}
