/*
 * Single-method callback that receives the layout context, a cell and the card data passed with
 * it.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;

public interface FLayoutDelegate {
    void onCardBind(FLContext context, FLCell cell, FLCardData cardData);
}
