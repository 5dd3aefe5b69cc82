/*
 * Holds view models by string key in insertion order. Replacing a key calls onCleared on the
 * displaced model, and clear calls clear on each model before emptying the map.
 */
package com.huawei.fastapp

import androidx.annotation.RestrictTo

open class ViewModelStore {
    @JvmField
    val viewModels: MutableMap<String, BaseViewModel> = LinkedHashMap()

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun putViewModel(
        key: String,
        viewModel: BaseViewModel
    ) {
        val oldViewModel: BaseViewModel? =
            viewModels.put(key, viewModel)
        oldViewModel?.onCleared()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    operator fun get(key: String): BaseViewModel? {
        return viewModels[key]
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun keys(): Set<String> {
        // Returns a copy, so later puts or clears do not change the returned set.
        return HashSet(viewModels.keys)
    }

    fun clear() {
        for (vm: BaseViewModel in viewModels.values) {
            vm.clear()
        }
        viewModels.clear()
    }
}
