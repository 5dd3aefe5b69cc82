package com.huawei.fastapp;

import android.view.View;

public interface ToolbarClickListeners {
    /**
     * Sets the click listener of the exit button.
     * @param clickListener the listener to invoke on click.
     */
    void setExitClickListener(View.OnClickListener clickListener);

    /**
     * Sets the click listener of the more button.
     * @param clickListener the listener to invoke on click.
     */
    void setMoreClickListener(View.OnClickListener clickListener);
}
