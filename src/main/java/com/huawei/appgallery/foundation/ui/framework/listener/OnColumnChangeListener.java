/*
 * Callbacks for column selection changes; only selection receives the column position.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface OnColumnChangeListener {
    void onColumnSelected(int colPos);

    void onColumnUnselected();

    void onColumnReselected();
}
