/*
 * Settings for a multi-task video run: which tasks to run, an accuracy mode and human track types,
 * on top of the fields inherited from BasicConfiguration. Each setter checks its input against a
 * fixed allowed set. When the check fails, the setter keeps the old value.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.util.Arrays;
import java.util.List;

public class VideoMultiConfiguration extends BasicConfiguration {
    public static final int ACCURATE_MODE = 0;
    public static final int FAST_MODE = 1;

    private List<String> mTaskList;

    private List<Integer> mTargetHumanTrackTypes;

    private int mMode = ACCURATE_MODE;

    /**
     * Task names that setTaskList accepts. Matching is exact and case-sensitive.
     */
    private static final List<String> SUPPORT_TASKS = Arrays.asList("faces", "facefeatures", "faceCluster", "aestheticsScoreList");

    /**
     * Also serves as the allowed set for human track types, so each entry must equal 0 or 1.
     */
    private static final List<Integer> SUPPORT_TYPES = Arrays.asList(ACCURATE_MODE, FAST_MODE);

    private boolean isValidMode(int mode) {
        return FAST_MODE == mode || ACCURATE_MODE == mode;
    }

    public List<Integer> getHumanTrackTypes() {
        return mTargetHumanTrackTypes;
    }

    public int getMode() {
        return mMode;
    }

    public List<String> getTaskList() {
        return mTaskList;
    }

    /**
     * Returns false and keeps the old list when the input is null, empty or holds any unsupported
     * entry. For example, [0, 2] fails at 2. An accepted list is stored by reference.
     */
    public boolean setHumanTrackTypes(List<Integer> humanTrackTypes) {
        if (humanTrackTypes == null || humanTrackTypes.size() == 0) {
            return false;
        } else {
            for (Integer each : humanTrackTypes) {
                if (!SUPPORT_TYPES.contains(each)) {
                    return false;
                }
            }
            this.mTargetHumanTrackTypes = humanTrackTypes;
            return true;
        }
    }

    /**
     * An invalid mode is ignored without any signal, leaving the previous mode in place.
     */
    public void setMode(int mode) {
        if (isValidMode(mode)) {
            mMode = mode;
        }
    }

    /**
     * Returns 0 on success and -1 otherwise. For example, ["faces", "ocr"] returns -1 and keeps
     * the old list. An accepted list is stored by reference.
     */
    public int setTaskList(List<String> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return -1;
        } else {
            for (String task : taskList) {
                if (!SUPPORT_TASKS.contains(task)) {
                    return -1;
                }
            }
            this.mTaskList = taskList;
            return 0;
        }
    }
}
