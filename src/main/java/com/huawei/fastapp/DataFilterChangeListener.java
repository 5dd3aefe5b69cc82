/*
 * Callback contract telling implementers that a detail response's data-filter switch changed.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface DataFilterChangeListener {

    /**
     * Listener事件，告知数据过滤配置变更
     *
     * @param dataFilterSwitch 数据过滤开关
     */
    void onDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterSwitch);

}
