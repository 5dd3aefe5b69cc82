/*
 * Holds saved state for several handles under one registry entry. ensureRestored pulls the
 * registry's bundle once, consumeState hands out each key's sub-bundle a single time, and
 * saveState combines what is still unclaimed with fresh state from each view model that the
 * handles view model holds.
 */
package com.huawei.fastapp

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry
import kotlin.Lazy

class SavedStateHandleProvider constructor(
    savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner
) : SavedStateRegistry.SavedStateProvider {
    private var restored: Boolean = false
    private var restoredState: Bundle? = null
    private val savedStateRegistry: SavedStateRegistry
    private val handlesViewModel: Lazy<ViewModelStore2> =
        lazy { androidx.lifecycle.SavedStateHandleSupport.getSavedStateHandlesVM(viewModelStoreOwner) }

    init {
        this.savedStateRegistry = savedStateRegistry
    }

    /**
     * Example: with restored keys a and b, consumeState("a") returns a's bundle and leaves b.
     * Consuming b empties the bundle, which then becomes null, so any later call returns null.
     */
    fun consumeState(key: String): Bundle? {
        ensureRestored()
        val viewModelState: Bundle? = restoredState?.getBundle(key)
        restoredState?.remove(key)
        if (restoredState?.isEmpty() == true) {
            restoredState = null
        }
        return viewModelState
    }

    fun getHandlesViewModel(): ViewModelStore2 {
        return handlesViewModel.value
    }

    fun ensureRestored() {
        if (!restored) {
            // The registry clears its entry on consumption, and merging keeps any state left over
            // from an earlier round.
            val result = savedStateRegistry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider")
            val merged = Bundle()
            if (restoredState != null) {
                merged.putAll(restoredState)
            }
            if (result != null) {
                merged.putAll(result)
            }
            restoredState = merged
            restored = true
            // Forces the lazy view model to be created now.
            getHandlesViewModel()
        }
    }

    override fun saveState(): Bundle {
        val result: Bundle = Bundle()
        if (restoredState != null) {
            result.putAll(restoredState)
        }
        for (entry in getHandlesViewModel().getViewModels().entries) {
            val key: String = entry.key
            val savedState: Bundle = entry.value.savedStateProvider().saveState()
            // Bundle does not override equals, so only the shared EMPTY instance is skipped; a
            // freshly made empty bundle is still stored.
            if (savedState != Bundle.EMPTY) {
                result.putBundle(key, savedState)
            }
        }
        // Clearing the flag makes the next consumeState fetch from the registry again and merge
        // the result.
        restored = false
        return result
    }
}
