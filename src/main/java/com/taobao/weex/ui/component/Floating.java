package com.taobao.weex.ui.component;

import android.view.View;

/**
 * Interface for floating components
 */
public interface Floating {

    /**
     * Shows the floating component.
     * @param container the view passed to the floating component
     */
    void show(View container);

    /**
     * Dismisses the floating component.
     */
    void dismiss();
}
