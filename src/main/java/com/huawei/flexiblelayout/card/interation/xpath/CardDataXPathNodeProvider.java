/*
 * Interface for types that create a non-null CardDataXPathNode on request.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;

public interface CardDataXPathNodeProvider<T>{
    @NonNull
    CardDataXPathNode createXPathNode();
}
