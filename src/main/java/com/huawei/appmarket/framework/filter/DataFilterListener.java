/*
 * Callback interface that receives a detail response's data-filter switch object.
 */
package com.huawei.appmarket.framework.filter;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface DataFilterListener {
    void onFilter(BaseDetailResponse.DataFilterSwitch data);
}
