/*
 * Wraps a DataKeys so that each overridden key accessor returns a non-null string. Every override
 * asks the wrapped instance and turns null into "".
 */
package com.huawei.flexiblelayout.parser.impl;

import com.huawei.flexiblelayout.parser.DataKeys;

/**
 * Wraps another DataKeys and returns an empty string wherever the wrapped key is null.
 */
public final class NullSafeDataKeys extends DataKeys {
    /**
     * Must be non-null: each accessor calls it directly, so a null delegate fails on first use
     * rather than at construction.
     */
    private final DataKeys delegate;

    public NullSafeDataKeys(DataKeys delegate) {
        this.delegate = delegate;
    }

    /**
     * Only null is replaced; for example null becomes "" while " " passes through unchanged.
     */
    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String children() {
        return orEmpty(delegate.children());
    }

    @Override
    public String data() {
        return orEmpty(delegate.data());
    }

    @Override
    public String groupId() {
        return orEmpty(delegate.groupId());
    }

    @Override
    public String link() {
        return orEmpty(delegate.link());
    }

    @Override
    public String style() {
        return orEmpty(delegate.style());
    }

    @Override
    public String type() {
        return orEmpty(delegate.type());
    }

    @Override
    public String uri() {
        return orEmpty(delegate.uri());
    }

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     */
    public interface LayoutKeys {
        String FLEX = "flex";
        String ALIGN = "align";
        String SPACING = "spacing";
        String MODE = "mode";
        String MAX_LINE = "maxLine";
    }
}
