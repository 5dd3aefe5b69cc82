package com.huawei.appgallery.foundation.ui.framework.cardframe.observer;

import android.os.Bundle;

public interface IDataChangedObserver {

    /**
     * Key names shared by the code that calls and the code that implements this interface.
     */
    String SPINNER_ITEM = "spinner_item";
    String DATA_FILTER_SWITCH = "data_filter_switch";

    /**
     * 用于数据过滤出发的刷新
     *
     * @param bundle
     */
    void onDataChanged(Bundle bundle);

    /**
     * 用于多tab情况下，选中tab过滤缓存状态的刷新
     */
    void onRefreshByTabCache();
}
