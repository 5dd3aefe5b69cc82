package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

import java.util.LinkedHashMap;

/**
 * Receives the helper's map; LinkedHashMap keeps entries in recorded order.
 */
public interface IMetricInfoListener {
    /**
     * Callback with the recorded metric data
     * @param type Recording type
     * @param metricData Monitoring information added by the fragment;
     */
    void onCallBack(int type, LinkedHashMap<String, String> metricData);
}
