/*
 * Single-method callback that is handed a progress value as a percent.
 */
package com.huawei.appmarket.service.appdetail.view.widget;

public interface WidgetCallback
{

    void onProgressChanged(int percent);
}
