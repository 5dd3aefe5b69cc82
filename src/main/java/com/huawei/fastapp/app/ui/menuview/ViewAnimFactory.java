package com.huawei.fastapp.app.ui.menuview;

import android.view.View;

/**
 * Holds a view and updates its width.
 *
 */
public class ViewAnimFactory
{

    /**
     * views
     */
    public View view;

    /**
     * setView
     * @param view the view to be set
     */
    public void setView(View view)
    {
        this.view = view;
    }

    /**
     * setWidth
     * @param width the width to be set
     */
    public void setWidth(int width)
    {
        // Without a view this is a no-op, so setWidth may be called before setView.
        if (view == null)
        {
            return;
        }

        // Changing the layout params alone does not re-measure the view; requestLayout applies the
        // new width.
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

}
