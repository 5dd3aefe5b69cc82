/*
 * Callbacks for p-node handling: one builds a card for a type and its card data and may return
 * null, one receives node data, and one is told that a card was bound.
 */
package com.huawei.pnodesupport.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLPNodeData;

public interface PNodeListener {
    @Nullable
    PNodeCard createCard(int type, @NonNull FLCardData cardData);

    void onNodeData(@NonNull FLPNodeData pNodeData);

    void onCardBound(@NonNull PNodeCard pNodeCard);
}
