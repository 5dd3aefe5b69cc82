package com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean;

/**
 * A page whose visibility is read and set as View visibility flags.
 */
public interface ILazyLoadedPage {

    /**
     * 获取页面显示状态
     *
     * @return 返回可见性标志
     */
    int getVisibility();

    /**
     * 设置页面的可见性
     *
     * @param visibility 可见性标志
     * @see View#VISIBLE
     * @see View#GONE
     */
    void setVisibility(int visibility);
}
