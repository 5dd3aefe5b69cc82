package com.huawei.flexiblelayout.css.adapter.value.integrate.fullSpan;

import android.view.ViewGroup;

/**
 * Lets a card's view span the full width of a staggered grid.
 */
public interface IFullSpanWrapper {
    void setFullSpan(ViewGroup viewGroup, boolean fullSpan);
}
