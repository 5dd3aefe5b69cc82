/*
 * Supplies the visibility LiveData and lifecycle owner that the adapter's enforcer observes to
 * gate window callbacks.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle;

import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.LifecycleOwner;

public interface IFragmentVisible {

    boolean isFragmentVisible();

    MutableLiveData<Boolean> getFragmentVisibleLiveData();

    LifecycleOwner getFragmentLifecycleOwner();
}
