/*
 * Mutable live data that ignores setValue calls whose value equals the current one. The comparison
 * uses the null-safe Objects.equals, so observers are notified only when the value changes.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public class FragmentVisibleLiveData<T> extends MutableLiveData<T> {
    public FragmentVisibleLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        if (Objects.equals(value, getValue())) {
            return;
        }
        super.setValue(value);
    }
}
