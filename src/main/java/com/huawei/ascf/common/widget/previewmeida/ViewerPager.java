/*
 * A pager that behaves like HwViewPager except during touch handling. If the base class throws
 * IllegalArgumentException or ArrayIndexOutOfBoundsException there, the pager catches it and
 * reports the event as not handled instead of letting it propagate.
 */
package com.huawei.ascf.common.widget.previewmeida;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

public class ViewerPager extends HwViewPager {
    public ViewerPager(@NonNull Context context) {
        super(context);
    }

    public ViewerPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If the base pager throws either exception, the event counts as not intercepted, so the
        // gesture keeps going to the child views.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException exception) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the same exceptions, the event is reported as not consumed and the touch handling
        // continues without it.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException exception) {
            return false;
        }
    }
}
