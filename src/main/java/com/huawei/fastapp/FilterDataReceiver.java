package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * A filter view that shows the data filter switch of a detail response.
 */
public interface FilterDataReceiver {
    void setFilterData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);
}
