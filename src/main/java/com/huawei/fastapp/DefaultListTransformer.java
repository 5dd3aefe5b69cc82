/*
 * A ListFilter that passes every list to ListUtils.filterList and identifies itself with
 * IdentifierHelper's default identifier.
 */
package com.huawei.fastapp;

import java.util.List;

public final class DefaultListTransformer implements ListFilter {
    @Override
    public final List filter(List list) {
        return ListUtils.filterList(list);
    }

    @Override
    public FilterIdentifier getIdentifier() {
        return IdentifierHelper.getDefaultIdentifier(this);
    }
}
