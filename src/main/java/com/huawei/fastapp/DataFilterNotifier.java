/*
 * Shared singleton that passes a DataFilterSwitch change to every non-null listener held in the
 * listenerMap inherited from DataRegistry.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

import java.util.Iterator;
import java.util.Map;

public class DataFilterNotifier extends DataRegistry<DataFilterChangeListener> {
    public static DataFilterNotifier INSTANCE = new DataFilterNotifier();

    public static DataFilterNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Returns without notifying when no map exists. Otherwise it walks the live entry set in the
     * map's own iteration order and skips null listener values.
     */
    public void notifyDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterSwitch) {
        if (this.listenerMap == null) {
            return;
        }
        Iterator it = this.listenerMap.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            Map.Entry<String, DataFilterChangeListener> entry = (Map.Entry) it.next();
            DataFilterChangeListener listener = entry.getValue();
            if (listener != null) {
                listener.onDataFilterChange(dataFilterSwitch);
            }
        }
    }
}
