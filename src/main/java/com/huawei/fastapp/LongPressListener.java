/*
 * Forwards a long press from a GestureDetector to the long-click listener of a DraweeZoomAttacher,
 * passing the attacher's view. It does this only when the press lands inside the attacher's
 * current display rectangle. Presses outside that rectangle, or with no listener or rectangle, do
 * nothing.
 */
package com.huawei.fastapp;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * zoom component长按响应
 *
 */
public class LongPressListener extends GestureDetector.SimpleOnGestureListener
{
    public DraweeZoomAttacher host;

    public LongPressListener(DraweeZoomAttacher host)
    {
        this.host = host;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent)
    {
        super.onLongPress(motionEvent);
        View.OnLongClickListener listener = host.getLongClickListener();
        if (null != listener)
        {
            RectF rectF = host.getDisplayRect();
            if (null != rectF && rectF.contains(motionEvent.getX(), motionEvent.getY()))
            {
                listener.onLongClick(host.getView());
            }
        }
    }
}
