package com.huawei.ascf.common.widget;

/**
 * Listener for the confirm button of a {@link ConfirmBar}.
 */
public interface IConfirmBarListener {
    /**
     * Invoked when the confirm button is clicked.
     */
    void onConfirm();
}
