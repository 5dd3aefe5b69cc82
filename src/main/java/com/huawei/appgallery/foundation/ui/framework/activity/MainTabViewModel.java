package com.huawei.appgallery.foundation.ui.framework.activity;

import com.huawei.fastapp.BaseViewModel;
import com.huawei.fastapp.LiveValue;

public class MainTabViewModel extends BaseViewModel {
    /**
     * Starts as FALSE, so the tab is not hidden until a new value is set.
     */
    public LiveValue<Boolean> hideTab = new LiveValue<>(Boolean.FALSE);
}
