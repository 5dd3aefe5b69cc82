/*
 * Configuration that carries a list of detection tasks, which Gson serializes as typeList, and
 * accepts only the names label, faces, aestheticsScore and common_text.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.util.Arrays;
import java.util.List;

public class MultiDetectConfiguration extends BasicConfiguration {

    private final List<String> mSupportTasks = Arrays.asList("label", "faces", "aestheticsScore",
            "common_text");
    @SerializedName("typeList")
    private List<String> mTaskList;

    public List<String> getTaskList() {
        return mTaskList;
    }

    /**
     * Returns 0 and keeps the given list object itself, not a copy, when all entries are among the
     * four supported names. A null list, or one with any other name such as "plate", returns -1
     * and leaves the earlier list in place.
     */
    public int setTaskList(List<String> list) {
        if (list == null) {
            return -1;
        }
        // Check if the elements in the `taskList` are contained in `supportTasks`
        for (String string : list) {
            if (!mSupportTasks.contains(string)) {
                return -1;
            }
        }
        this.mTaskList = list;
        return 0;
    }
}
