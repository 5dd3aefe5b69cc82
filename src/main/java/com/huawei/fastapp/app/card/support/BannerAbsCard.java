/*
 * Abstract base for banner cards; it adds nothing beyond passing the context to BaseDistCard.
 */
package com.huawei.fastapp.app.card.support;

import android.content.Context;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;

public abstract class BannerAbsCard extends BaseDistCard {
    public BannerAbsCard(Context context) {
        super(context);
    }
}
