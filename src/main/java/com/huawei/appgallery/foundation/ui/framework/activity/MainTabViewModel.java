/*
 * Exposes a live-data flag for hiding the tab. It starts at false, so observers get a value as
 * soon as they become active.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import com.huawei.fastapp.BaseViewModel;
import androidx.lifecycle.MutableLiveData;

public class MainTabViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> hideTab = new MutableLiveData<>(Boolean.FALSE);
}
