package com.huawei.fastapp

import androidx.lifecycle.ViewModel

/**
 * The app's view-model base: androidx's [ViewModel], so that a ViewModelProvider creates and keeps
 * it, with the clearing that the app's own [ViewModelStore] calls when it drops a model.
 */
open class BaseViewModel : ViewModel() {
    public override fun onCleared() {
        super.onCleared()
    }

    fun clear() {
        onCleared()
    }
}
