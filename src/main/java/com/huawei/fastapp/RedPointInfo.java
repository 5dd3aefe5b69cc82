/*
 * Describes one red-dot badge by id and a display window. shouldShow shows it only inside that
 * window, and only if the id is absent from the set of badges already clicked.
 */
package com.huawei.fastapp;

import java.util.Set;

public class RedPointInfo {

    public String id;

    public long startTime;

    public long endTime;

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }


    /**
     * 校验红点是否需要显示
     *
     * @param clickRedPointList 已点击图标红点
     * @return true-需要显示
     */
    public boolean shouldShow(Set<String> clickRedPointList) {
        // The window is compared in epoch seconds, and both ends are inclusive. With start 1000
        // and end 2000, a current time of 2000 shows the badge and 2001 hides it.
        long current = System.currentTimeMillis() / 1000;
        if (current < startTime || current > endTime) {
            // 不在时间范围内
            return false;
        }

        // 如果当前图标在已点击列表不展示，否则展示
        return clickRedPointList == null || !clickRedPointList.contains(id);
    }

    public void setEndTime(long redPointEndTime) {
        this.endTime = redPointEndTime;
    }

    public void setId(String redPointId) {
        this.id = redPointId;
    }

    public void setStartTime(long redPointStartTime) {
        this.startTime = redPointStartTime;
    }
}
