package com.huawei.appgallery.agd.core.internalapi;

import com.huawei.appgallery.agd.core.impl.store.mediaparams.MediaParamsResponse;

/**
 * The query of the media's ad settings (auto download, the slots' diversion) from the store.
 */
public interface IQueryMediaParams {
    interface Callback {
        void onSuccess(MediaParamsResponse response);

        void onFail(int errorCode, String message);
    }
}
