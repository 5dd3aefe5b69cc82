// Stand-in for the HiHealth kit's set sample: values by sub-type over a time span.
package com.huawei.hihealthkit.data;

import java.util.Map;

public class HiHealthSetData extends HiHealthData {
    private final Map<Integer, Object> map;

    public HiHealthSetData(int type, Map<Integer, Object> map, long startTime, long endTime) {
        this.map = map;
        setType(type);
        setStartTime(startTime);
        setEndTime(endTime);
    }
}
