/*
 * Contract for objects that take a detail response's data-filter switch directly.
 */
package com.huawei.appmarket.framework.filter;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface DataFilterReceiver {
    void setFilterData(BaseDetailResponse.DataFilterSwitch data);
}
