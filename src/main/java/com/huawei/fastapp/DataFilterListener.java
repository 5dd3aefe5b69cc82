package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * Receives the data filter switch carried by a detail response.
 */
public interface DataFilterListener {
    /**
     * Called with the data filter switch.
     *
     * @param dataFilterSwitch the data filter switch
     */
    void onFilter(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);
}
