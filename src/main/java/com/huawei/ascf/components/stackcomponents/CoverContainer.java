package com.huawei.ascf.components.stackcomponents;

import android.view.View;
import android.view.ViewGroup;

/**
 * CoverContainer
 */
public interface CoverContainer {
    /**
     * @return is container covered
     */
    boolean isCovered();

    /**
     * attachView
     *
     * @param contentView         view .
     * @param layoutParams        margin top, margin left.
     * @param onDestroyViewAction restore callback.
     */
    void attachView(View contentView, ViewGroup.MarginLayoutParams layoutParams, Runnable onDestroyViewAction);

    /**
     * @param view componentView
     * @return is contain this view
     */
    boolean containsView(View view);

    /**
     * @return component view
     */
    IComponentView getComponentView();
}
