/*
 * Wraps one FilterSource as a ListFilter and hands filtering to ListFilters.applyFilter with that
 * source.
 */
package com.huawei.fastapp;

import java.util.List;

/**
 * List filter that applies the captured source through {@link ListFilters}.
 */
public final class ListTransformerImpl implements ListFilter {
    public final FilterSource source;

    public ListTransformerImpl(FilterSource source) {
        this.source = source;
    }

    @Override
    public final List filterCameraInfos(List reverse) {
        return ListFilters.applyFilter(source, reverse);
    }

    @Override
    public FilterIdentifier getIdentifier() {
        // The identifier comes from DefaultImpl for this instance.
        return DefaultImpl.getDefaultInstance(this);
    }
}
