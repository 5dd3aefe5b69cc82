/*
 * Draws a clickable link span for agreement text in link blue with no underline, and switches its
 * background between a highlight color and a default one. TermsLinkMovementMethod tracks the
 * pressed span: it sets the span's highlighted flag and selects its text on ACTION_DOWN. It clears
 * both when the touch moves off the span or ends, and the span reads the flag each time its draw
 * state is updated. Clicks are forwarded to the ClickListener.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.R;

public class TermsClickSpanable extends ClickableSpan {

    /**
     * Optional; while it is null, a click on the span does nothing.
     */
    public ClickListener clickListener;

    /**
     * whether draw highlighted
     */
    public boolean highlighted;

    /**
     * Needed for every color lookup in updateDrawState, so it must be non-null before the span is
     * drawn.
     */
    public Context context;

    /**
     * constructor
     *
     * @param context context
     */
    public TermsClickSpanable(Context context) {
        super();
        this.context = context;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(final View widget) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            return;
        }
        // The parent sets the link color and underline first, and this method then overrides
        // color, background and underline.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.color_link_text_blue));

        // 1896221798 is the background color when not highlighted
        ds.bgColor = highlighted ? context
            .getResources()
            .getColor(R.color.color_uesr_agreement_highlight)
            : context.getResources().getColor(1896221798);
        ds.setUnderlineText(false);
    }

    public interface ClickListener {

        /**
         * click
         */
        public void onClick();
    }

    /**
     * touch event proc
     */
    public static class TermsLinkMovementMethod extends LinkMovementMethod {

        /**
         * Span pressed in the current gesture; null between gestures or once the finger leaves it.
         */
        public TermsClickSpanable selectedSpan;

        /**
         * Finds the span under the touch point.
         *
         * @param widget  widget
         * @param spanned spanned
         * @param event   event
         * @return the span at the touch point, or null
         */
        public final TermsClickSpanable findSpanAt(TextView widget, Spannable spanned, MotionEvent event) {
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll. For example, x 120 with left padding 20 and scrollX 0 becomes 100.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            TermsClickSpanable[] link = spanned.getSpans(off, off, TermsClickSpanable.class);
            // When several spans cover the offset, the first one getSpans returns is used.
            return link.length > 0 ? link[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectedSpan = findSpanAt(widget, buffer, event);
                if (selectedSpan != null) {
                    selectedSpan.setHighlighted(true);
                    Selection.setSelection(buffer,
                        buffer.getSpanStart(selectedSpan),
                        buffer.getSpanEnd(selectedSpan));
                }
            } else {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    TermsClickSpanable span = findSpanAt(widget, buffer, event);
                    // Leaving the pressed span cancels its highlight for the rest of the gesture.
                    // Moving back does not restore it, because selectedSpan is now null.
                    if (selectedSpan != null && span != selectedSpan) {
                        selectedSpan.setHighlighted(false);
                        selectedSpan = null;
                        Selection.removeSelection(buffer);
                    }
                } else {
                    // Any other action, such as up or cancel, ends the gesture and clears both the
                    // selection and the highlight.
                    Selection.removeSelection(buffer);
                    if (selectedSpan != null) {
                        selectedSpan.setHighlighted(false);
                        selectedSpan = null;
                    }
                }
            }
            // The parent LinkMovementMethod still handles the event, including calling the span's
            // onClick when the finger is lifted.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
