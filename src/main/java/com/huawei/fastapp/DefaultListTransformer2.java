package com.huawei.fastapp;

import java.util.List;

/**
 * Filter that delegates to the default list filtering
 */
public final class DefaultListTransformer2 implements CameraFilter {

    @Override
    public final List filter(List list) {
        return DefaultListFilter.apply(list);
    }

    @Override
    public Identifier getIdentifier() {
        return IdentifierHelper.getIdentifier(this);
    }
}
