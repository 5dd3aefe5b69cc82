/*
 * Finder that never matches anything: find returns null and findAll returns an empty list for
 * every parent.
 */
package com.huawei.qcardsupport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.card.interation.element.finder.Finder;

import java.util.Collections;
import java.util.List;

/**
 * Qucard empty finder.
 *
 */
class EmptyFinder implements Finder {
    @Nullable
    @Override
    public <T> Element<T> find(@NonNull Element<T> parent) {
        return null;
    }

    @NonNull
    @Override
    public <T> List<Element<T>> findAll(@NonNull Element<T> parent) {
        // The shared immutable empty list is returned, so callers must not add to it.
        return Collections.emptyList();
    }
}
