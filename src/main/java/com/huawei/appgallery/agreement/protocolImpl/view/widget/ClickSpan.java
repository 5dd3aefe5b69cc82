/*
 * A clickable text span that reports taps to a SpanClickListener and draws itself in the activated
 * text color with no underline, plus a faint background while pressed. Its nested
 * LinkTouchMovementMethod finds the span under the finger: on down it marks the span pressed and
 * selects its text, on a move off that span it clears both, and on up it clears them and lets
 * LinkMovementMethod fire the click. The pressed flag is written by the movement method and read
 * on redraw, so the highlight appears only when the TextView uses LinkTouchMovementMethod.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.widget;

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

import com.huawei.appgallery.agreement.R;

/**
 * 用于检测用户协议和隐私政策所在的文本view点击事件的span
 */
public class ClickSpan extends ClickableSpan {
    /**
     * Set by LinkTouchMovementMethod and read in updateDrawState to choose the background color on
     * the next redraw.
     */
    private boolean isPressed;
    private SpanClickListener spanClickListener;
    /**
     * Used only to resolve color resources while drawing, so it must be non-null before the span
     * is drawn.
     */
    private Context context;

    public ClickSpan(Context context) {
        this.context = context;
    }

    public interface SpanClickListener {
        void onClick();
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap on the span does nothing.
        if (spanClickListener != null) {
            spanClickListener.onClick();
        }
    }

    public void setSpanClickListener(SpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            return;
        }
        // The superclass applies the default link color and underline; the two lines after it
        // override both.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.appgallery_text_color_primary_activated));
        ds.bgColor = isPressed ? context.getResources().getColor(R.color.black_alpha_5)
            : context.getResources().getColor(R.color.transparent);
        // 去掉下划线
        ds.setUnderlineText(false);
    }

    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    /**
     * 自定义一个MovementMethod来处理手势事件
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * The span hit on ACTION_DOWN, kept across move events; null when nothing was hit or the
         * press was dropped by a move.
         */
        private ClickSpan mClickSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            ClickSpan clickSpan;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mClickSpan = getPressedSpan(widget, buffer, event);
                if (mClickSpan != null) {
                    mClickSpan.setPressed(true);
                    // Selecting the span's range makes the TextView paint its selection highlight
                    // over the pressed link.
                    Selection.setSelection(buffer, buffer.getSpanStart(mClickSpan), buffer.getSpanEnd(mClickSpan));
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                clickSpan = getPressedSpan(widget, buffer, event);
                // Moving within the same span keeps the press; moving onto other text or another
                // span drops it. Because mClickSpan becomes null, the later ACTION_UP returns
                // early and no click fires.
                if (mClickSpan != null && clickSpan != mClickSpan) {
                    mClickSpan.setPressed(false);
                    mClickSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Up, cancel and any other action end the press and clear the selection.
                Selection.removeSelection(buffer);
                if (mClickSpan == null) {
                    // If no span was pressed at down, or the press was dropped on move, the event
                    // is consumed here and the superclass never dispatches a click.
                    return true;
                }
                mClickSpan.setPressed(false);
                mClickSpan = null;
            }

            // On ACTION_UP the superclass calls onClick of the clickable span at the touch point.
            return super.onTouchEvent(widget, buffer, event);
        }

        private ClickSpan getPressedSpan(TextView widget, Spannable spannable, MotionEvent motionEvent) {
            // Converts view coordinates to layout coordinates: subtract the total padding, add the
            // scroll. Example: x 120, left padding 20, scrollX 0 gives 100.
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // getOffsetForHorizontal returns the nearest character offset, so a touch past the end
            // of a line maps to that line's last offset.
            int off = layout.getOffsetForHorizontal(line, x);
            // An empty range query can also return spans that only border off; when several match,
            // the first one returned is used.
            ClickSpan[] clickSpans = spannable.getSpans(off, off, ClickSpan.class);
            if (clickSpans.length > 0) {
                return clickSpans[0];
            } else {
                return null;
            }
        }
    }
}
