/*
 * Declares whether a data source still has more data to offer.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean;

public interface OnDataRange {
    /**
     * 判断是否还有更多数据
     *
     * @return true表示有数据，false表示无数据
     */
    boolean hasMore();
}
