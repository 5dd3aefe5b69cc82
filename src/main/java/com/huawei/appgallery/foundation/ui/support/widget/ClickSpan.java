/*
 * A clickable text span that draws in the brand color with no underline, shows a highlight
 * background while pressed, and passes clicks to an optional listener. The nested movement method
 * finds the span a finger went down on, marks it pressed and selects its text. It drops the press
 * and the selection if the finger moves off that span. It hands the ending event to
 * LinkMovementMethod, which delivers the click, only while a span is still pressed.
 */
package com.huawei.appgallery.foundation.ui.support.widget;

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

public class ClickSpan extends ClickableSpan
{
    private Context context;

    /**
     * Set only through setPressed; it picks the click-effect or the transparent background in
     * updateDrawState.
     */
    private boolean isPressed;

    private SpanClickListener spanClickListener;

    public ClickSpan(Context context)
    {
        this.context = context;
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod
    {
        /**
         * Span under the finger since ACTION_DOWN, or null once the finger has left it or the
         * gesture has ended; it carries state across the events of one gesture.
         */
        private ClickSpan mClickSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                mClickSpan = getPressedSpan(widget, buffer, event);
                if (mClickSpan != null)
                {
                    mClickSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(mClickSpan), buffer.getSpanEnd(mClickSpan));
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction())
            {
                ClickSpan touchedSpan = getPressedSpan(widget, buffer, event);
                // Moving onto other text or empty space cancels the press, so the following
                // ACTION_UP finds no pressed span and no click happens.
                if (mClickSpan != null && touchedSpan != mClickSpan)
                {
                    mClickSpan.setPressed(false);
                    mClickSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else
            {
                Selection.removeSelection(buffer);
                // Up, cancel and every other action end the gesture; with no pressed span the
                // event is consumed here, so the base class never dispatches a click.
                if (mClickSpan == null)
                {
                    return true;
                }
                mClickSpan.setPressed(false);
                mClickSpan = null;
            }

            return super.onTouchEvent(widget, buffer, event);
        }

        private ClickSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: a touch at x 50 with left padding
            // 10 and scrollX 0 gives a layout x of 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range at the offset returns the spans that cover that character; when
            // several overlap, only the first one returned is used.
            ClickSpan[] link = buffer.getSpans(off, off, ClickSpan.class);
            ClickSpan linkSpan = null;
            if (link.length > 0)
            {
                linkSpan = link[0];
            }
            return linkSpan;
        }

    }

    public interface SpanClickListener
    {
        void onClick();
    }

    @Override
    public void onClick(View widget)
    {
        // Without a listener the click is ignored.
        if (spanClickListener != null)
        {
            spanClickListener.onClick();
        }
    }

    public void setPressed(boolean isPressed)
    {
        this.isPressed = isPressed;
    }

    public void setSpanClickListener(SpanClickListener spanClickListener)
    {
        this.spanClickListener = spanClickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        if (ds == null)
        {
            return;
        }
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.emui_color_card_brand));
        ds.bgColor = isPressed ? context.getResources().getColor(R.color.emui_click_effect) : context.getResources().getColor(
                R.color.emui_color_transparent);
        ds.setUnderlineText(false);
    }

}
