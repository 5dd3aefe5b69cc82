package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * FragmentHost for androidX
 */
public abstract class FragmentHost {
    /**
     * Returns whether the host is visible.
     *
     * @return true if the host is visible.
     */
    public abstract boolean isVisible();

    /**
     * Finds the view with the given ID.
     *
     * @param id the ID to search for
     * @return a view with given ID if found, or null otherwise.
     */
    @Nullable
    public abstract View findViewById(@IdRes int id);

    /**
     * Instantiate a new instance of Fragment with empty constructor.
     * <p>Do not call this method with {@code null} context.
     *
     * @param context context
     * @param name class name of fragment
     * @param args arguments
     * @return new instance of {@code Fragment}.
     */
    @Deprecated
    @NonNull
    public Fragment instantiateFragment(@NonNull Context context, @NonNull String name, @Nullable Bundle args) {
        // Fragment.instantiate needs the named class to have a public no-argument constructor and
        // throws Fragment.InstantiationException otherwise. A non-null args bundle becomes the
        // fragment's arguments.
        return Fragment.instantiate(context, name, args);
    }
}
