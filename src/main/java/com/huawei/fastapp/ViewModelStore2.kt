package com.huawei.fastapp

import androidx.lifecycle.n

/**
 * Maps each string key to one entry; putting an existing key replaces the earlier entry.
 */
class ViewModelStore2 : BaseViewModel() {
    val viewModels = mutableMapOf<String, n>()
}
