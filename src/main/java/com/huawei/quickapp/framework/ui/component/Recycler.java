package com.huawei.quickapp.framework.ui.component;

/**
 * Notified when the underlying data set changes.
 */
public interface Recycler {

    /**
     * Takes no arguments, so implementations are not told which items changed.
     */
    void onDataChanged();
}
