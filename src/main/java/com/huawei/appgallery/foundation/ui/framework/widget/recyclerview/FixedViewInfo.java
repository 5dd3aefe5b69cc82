package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import android.view.View;

/**
 * Store view and viewtype
 */
public class FixedViewInfo {
    /**
     * view
     */
    public View view;
    /**
     * type of view
     */
    public int viewType;
}
