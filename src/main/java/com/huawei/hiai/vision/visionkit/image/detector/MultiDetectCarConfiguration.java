/*
 * Configuration that carries a list of detection tasks, which Gson serializes as typeList, and
 * accepts only the task names plate and faces.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.util.Arrays;
import java.util.List;

public class MultiDetectCarConfiguration extends BasicConfiguration {

    private final List<String> mSupportTasks = Arrays.asList("plate", "faces");
    @SerializedName("typeList")
    private List<String> mTaskList;

    public List<String> getTaskList() {
        return mTaskList;
    }

    /**
     * Returns 0 and stores the caller's list itself when every entry is supported. Returns -1 and
     * keeps the previous list when the list is null or any entry is unknown, so ["plate", "text"]
     * is rejected as a whole. An empty list passes.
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
