package com.huawei.fastapp.api.component;

import android.text.Spannable;

public interface SpannableProvider {

    /**
     * Sentinel meaning no position; -1 cannot clash with an index.
     */
    int NO_POSITION = -1;

    /**
     * Present a TextView apply which is a spannable.
     * @return the spannable represent of the node
     */
    Spannable getSpannable();

    /**
     * Called after getSpannable is apply.
     */
    void applySpannable();
}
