package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;

import java.util.Map;

/**
 * A page that follows its title's spinner: one chosen item, or the chosen item of each spinner by
 * key.
 */
public interface SpinnerChangeListener {
    void onSpinnerChanged(SpinnerItem item);

    void onSpinnerChanged(Map<String, SpinnerItem> map);
}
