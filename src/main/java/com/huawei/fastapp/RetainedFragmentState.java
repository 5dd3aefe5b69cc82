package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Collection;
import java.util.Map;

/**
 * Holds retained {@link Fragment}s, the retained states of child fragment managers and
 * their view model stores.
 */
@Deprecated
public class RetainedFragmentState {
    /**
     * Child states form a tree keyed by identifier. Each field is null when nothing of that kind
     * was retained.
     */
    @Nullable public final Map<String, RetainedFragmentState> childRetainers;
    @Nullable public final Collection<Fragment> fragments;
    @Nullable public final Map<String, ViewModelStore> viewModelStores;

    public RetainedFragmentState(@Nullable Collection<Fragment> fragments,
            @Nullable Map<String, RetainedFragmentState> childRetainers,
            @Nullable Map<String, ViewModelStore> viewModelStores) {
        // The given collections are stored as passed, without copying.
        this.fragments = fragments;
        this.childRetainers = childRetainers;
        this.viewModelStores = viewModelStores;
    }

    /**
     * Returns a map of String keys to RetainedFragmentState or null if no child retainers were
     * retained with this {@link RetainedFragmentState}.
     *
     * @return a mapping of child fragment identifiers to their retained states
     */
    @Nullable
    public Map<String, RetainedFragmentState> getChildRetainers() {
        return childRetainers;
    }

    /**
     * Returns a collection of {@link Fragment} instances  or null if no Fragments were retained
     * with this {@link RetainedFragmentState}.
     *
     * @return collection of {@link Fragment} instances
     */
    @Nullable
    public Collection<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns a map of String keys to ViewModelStore objects or null if no ViewModelStores were
     * retained with this {@link RetainedFragmentState}.
     *
     * @return a mapping of child fragment identifiers to their ViewModelStore objects
     */
    @Nullable
    public Map<String, ViewModelStore> getViewModelStores() {
        return viewModelStores;
    }

    /**
     *  Returns true if this instance contains the given fragment.
     */
    public boolean containsFragment(Fragment fragment) {
        // A null fragment collection counts as not containing the fragment. Otherwise the check
        // uses the collection's contains.
        Collection<Fragment> fragments = this.fragments;
        if (fragments == null) {
            return false;
        }
        return fragments.contains(fragment);
    }
}
