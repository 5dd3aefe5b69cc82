/*
 * Renders protocol term links in blue with no underline and a light background while pressed, and
 * forwards clicks to an OnSpanClickListener. LinkTouchMethod tracks the span the finger went down
 * on. It sets that span's pressed flag and text selection, and clears both when the finger moves
 * off the span or lifts. It then passes events on to LinkMovementMethod, which dispatches onClick.
 * The pressed flag is shared state: LinkTouchMethod writes it and updateDrawState reads it.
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

/**
 * Clickable span of protocol user terms
 *
 *
 */

public class ProtocolClickableSpan extends ClickableSpan {

    private Context context;
    private OnSpanClickListener listener;
    private boolean pressed;

    public interface OnSpanClickListener {
        void onSpanClick();
    }

    public ProtocolClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // If no listener is set, the click is ignored.
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            return;
        }
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.emui_functional_blue));
        // The background is black_alpha_5 only while pressed and transparent otherwise. The flag
        // comes from setPressed, called by LinkTouchMethod.
        ds.bgColor = pressed ? context.getResources().getColor(R.color.black_alpha_5) : context.getResources().getColor(
            R.color.transparent);
        ds.setUnderlineText(false);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public static class LinkTouchMethod extends LinkMovementMethod {
        private ProtocolClickableSpan curPressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            ProtocolClickableSpan link;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                link = findSpanAt(widget, buffer, event);
                curPressedSpan = link;
                if (link != null) {
                    link.setPressed(true);
                    // Selecting the span's character range highlights it in the TextView for the
                    // length of the press.
                    Selection.setSelection(buffer, buffer.getSpanStart(curPressedSpan), buffer.getSpanEnd(
                        curPressedSpan));
                }
            } else if (2 == event.getAction()) {
                // Action 2 is MotionEvent.ACTION_MOVE. Once the finger leaves the pressed span,
                // whether onto another span or onto none, the press is dropped so a later lift
                // does not click it.
                link = findSpanAt(widget, buffer, event);
                if (curPressedSpan != null && link != curPressedSpan) {
                    curPressedSpan.setPressed(false);
                    curPressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Up, cancel and any other action clear the selection. If no span is pressed,
                // returning true consumes the event without calling super. So lifting after
                // sliding off a link, or after pressing outside every link, triggers no click.
                Selection.removeSelection(buffer);
                if (curPressedSpan == null) {
                    return true;
                }
                curPressedSpan.setPressed(false);
                curPressedSpan = null;
            }
            return super.onTouchEvent(widget, buffer, event);
        }

        private ProtocolClickableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
            ProtocolClickableSpan currentSpan;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates. For example, a touch at x=100 with
            // 20 px total left padding and scrollX 0 gives x=80. The line under y and the
            // character offset under x then pick the span.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ProtocolClickableSpan[] links = buffer.getSpans(offset, offset, ProtocolClickableSpan.class);
            if (links.length > 0) {
                // If spans overlap, only the first one returned is used. An offset with no span
                // yields null.
                currentSpan = links[0];
            } else {
                currentSpan = null;
            }
            return currentSpan;
        }
    }
}
