package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

/**
 * Abilities for card display.
 */
public interface CardDisplayApi extends IApi {
    /**
     * Displays a package card.
     *
     * @param context context
     * @param card    instance of {@link BaseDistCardBean}
     */
    void showDistCard(Context context, BaseDistCardBean card);

    /**
     * Displays a card.
     *
     * @param context context
     * @param cardBean instance of {@link BaseCardBean}
     */
    void showCard(@NonNull Context context, @NonNull BaseCardBean cardBean);
}
