/*
 * Declares an API module with two entry points for showing a card from a bean; showCard requires a
 * non-null context and bean, while showDistCard's parameters carry no nullness annotation.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

public interface CardApi extends IApi {
    void showCard(@NonNull Context context, @NonNull BaseCardBean baseCardBean);

    void showDistCard(Context context, BaseDistCardBean baseDistCardBean);
}
