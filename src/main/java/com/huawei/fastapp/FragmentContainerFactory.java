package com.huawei.fastapp;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Factory that creates an object for a given container view group.
 */
public interface FragmentContainerFactory {
    /**
     * Must return a non-null object built for the given parent.
     */
    @NonNull
    androidx.fragment.app.SpecialEffectsController createContainer(@NonNull final ViewGroup parent);
}
