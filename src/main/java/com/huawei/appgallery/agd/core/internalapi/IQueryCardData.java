package com.huawei.appgallery.agd.core.internalapi;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.core.impl.store.carddata.CardDataResponseBean;

/**
 * The query of one slot's ad materials from the store.
 */
public interface IQueryCardData {
    interface Callback {
        void onSuccess(@NonNull CardDataResponseBean responseBean);

        void onFail(int errorCode, String message);
    }
}
