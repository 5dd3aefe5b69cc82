package com.huawei.fastapp;

import java.util.Iterator;

/**
 * Iterator that also exposes its next element as a {@link NameValuePair2}.
 */
public interface AnimationIterator extends Iterator<Object> {
    /**
     * Redeclared from Iterator with the same contract.
     */
    @Override
    boolean hasNext();

    NameValuePair2 nextAnimation();
}
