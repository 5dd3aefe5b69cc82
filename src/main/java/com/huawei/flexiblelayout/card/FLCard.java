package com.huawei.flexiblelayout.card;

import com.huawei.flexiblelayout.data.FLCardData;

/**
 * A leaf cell: one card whose view shows one card data.
 */
public abstract class FLCard<T extends FLCardData> extends FLCell<T> {
}
