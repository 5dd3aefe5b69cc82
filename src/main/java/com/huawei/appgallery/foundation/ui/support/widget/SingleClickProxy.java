/*
 * Wraps a click listener and drops clicks that arrive within clickInterval milliseconds (1000 by
 * default) of the last forwarded click.
 */
package com.huawei.appgallery.foundation.ui.support.widget;

import android.view.View;

public class SingleClickProxy implements View.OnClickListener
{

    /**
     * 禁止点击事件的时间间隔
     */
    private int clickInterval = 1000;

    private View.OnClickListener listener;

    private long lastClickTime = 0L;

    public SingleClickProxy(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    public SingleClickProxy(View.OnClickListener listener, int clickInterval)
    {
        this(listener);
        this.clickInterval = clickInterval;
    }

    @Override
    public void onClick(View v)
    {

        if (v == null)
        {
            return;
        }

        long curClickTime = System.currentTimeMillis();
        // Math.abs keeps the check working if the system clock moves backwards; the time is
        // recorded only when a click is actually forwarded.
        if (Math.abs(curClickTime - lastClickTime) > clickInterval)
        {
            if (listener != null)
            {
                lastClickTime = curClickTime;
                listener.onClick(v);
            }
        }
    }
}
