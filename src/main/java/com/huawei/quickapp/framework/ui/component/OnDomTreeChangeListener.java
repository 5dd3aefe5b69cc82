package com.huawei.quickapp.framework.ui.component;

/**
 * QAVContainer DOM tree change listener.
 */
public interface OnDomTreeChangeListener {
    /**
     * onChildCountChange hook, when QAVComponent call addView or removeView.
     *
     * @param child the sub dom node you need add or remove
     * @param isAdd whether you need to add or remove
     */
    void onDomTreeChange(QAComponent child, boolean isAdd);
}
