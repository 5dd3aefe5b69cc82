/*
 * Holds view models in a mutable map keyed by string, inside a BaseViewModel.
 */
package com.huawei.fastapp

import androidx.lifecycle.ViewModel

class ViewModelStore2 : BaseViewModel() {
    val viewModels = mutableMapOf<String, ViewModel>()
}
