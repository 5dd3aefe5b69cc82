package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * 过滤数据返回回调
 */
public interface FilterDataCallback {
    /**
     * 填充数据
     * @param dataFilterSwitch
     */
    void setFilterData(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);
}
