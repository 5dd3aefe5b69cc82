package com.huawei.fastapp;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;

/**
 * An activity that takes the first page response of its home tab (to draw its own title from it).
 */
public interface ITabResponseListener {
    void onTabResponse(ITabResponse response);
}
