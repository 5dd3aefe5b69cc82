/*
 * Lets a view read and set its deferred visibility as one int.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean;

/**
 * 可延迟显示的View
 *
 */
public interface ILazyLoadedView
{
 int getLazyViewVisibility();
 void setLazyViewVisibility(int id);
}
