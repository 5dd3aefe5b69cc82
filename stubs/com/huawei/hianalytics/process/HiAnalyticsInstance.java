// Stand-in for one tagged analytics collector: holds its common properties per event type.
package com.huawei.hianalytics.process;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiAnalyticsInstance {
    private final Map<Integer, LinkedHashMap<String, String>> commonProps = new java.util.HashMap<>();

    public void setCommonProp(int type, LinkedHashMap<String, String> props) {
        commonProps.put(type, props == null ? null : new LinkedHashMap<>(props));
    }
}
