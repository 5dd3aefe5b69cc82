package com.huawei.fastapp;

import com.huawei.fastapp.app.card.widget.localrecordcard.LocalCardBean;

import java.util.List;

/**
 * What the node of the local record card hands to its card: the items, the listeners, the column count,
 * and the exposure's lifecycle.
 */
public interface CardBinder {
    void updateBeans(List<LocalCardBean> beans);

    void bindCardListener(LocalCardListener listener);

    void setDragListener(BottomEventListener listener);

    void applySpanCount(int spanCount);

    void releaseExposure();

    void stopExposure();
}
