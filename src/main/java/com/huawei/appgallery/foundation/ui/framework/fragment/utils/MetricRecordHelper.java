/*
 * Collects per-key timings and free-form values into one insertion-ordered string map. startRecord
 * stamps a key's start time in a concurrent map, endRecord turns it into elapsed milliseconds in
 * the data map, and addData writes values directly. Queued MetricTasks run in order when
 * getPreMetricData is called, stopping at the first one that returns true. Once the ignore flag is
 * set, every mutator except setIgnore becomes a no-op, while the getters and getPreMetricData keep
 * working.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.AppLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records metric timings and data
 */
public class MetricRecordHelper {

    /**
     * Define scene rules
     */
    public static final String SCENE_ESSENTIAL = "Essential";
    public static final String SCENE_COLD_START = "Non_First_Cold_Start";
    public static final String SCENE_HOT_START = "Hot_Start";
    public static final String SCENE_TAB = "First_Tab";
    public static final String SCENE_DETAIL = "Detail_Page";
    private static final String TAG = "MetricRecordHelper";

    /**
     * Insertion-ordered, so readers of getMetricData see keys in the order they were first put;
     * values are always stored as strings.
     */
    private final LinkedHashMap<String, String> metricData = new LinkedHashMap<>();
    /**
     * Holds pending start times; an entry lives only from startRecord until the matching endRecord
     * or clear removes it.
     */
    private final Map<String, Long> metricStartTime = new ConcurrentHashMap<>();
    /**
     * Created lazily on the first accepted addTask, so it stays null when no task was queued.
     */
    private Queue<MetricTask> preTaskQueue;

    /**
     * One-shot flag: the next endRecord is swallowed and resets it, which leaves that key's start
     * time pending.
     */
    private boolean ignoreNextStep = false;
    /**
     * Stored and returned only; no method in this class reads it.
     */
    private boolean isRecordOnce = true;
    private boolean isRecordFinish = false;

    /**
     * When true, every mutator except setIgnore returns early, and startRecord reports true.
     */
    private boolean ignore = false;

    public MetricRecordHelper() {

    }

    /**
     * Print map data.Remove URI monitoring and print
     *
     * @param map Information
     **/
    public static void safePrint(HashMap<String, String> map) {
        if (CollectionUtils.isEmpty(map)) {
            AppLogger.warn(TAG, "map is empty.");
            return;
        }
        // Copies into a TreeMap so the log lists keys in sorted order and the masking below does
        // not change the caller's map.
        Map<String, String> sortedMap = new TreeMap<>(map);
        // Mask the URI before printing
        if (sortedMap.containsKey(MetricConstant.URI)) {
            sortedMap.put(MetricConstant.URI, "*");
        }
        String tempStr = "Map size " + sortedMap.size() + ", " + sortedMap;
        AppLogger.info(TAG, tempStr);
    }

    /**
     * Print map data and add scenario
     *
     * @param map   Information
     * @param scene scenario
     */
    public static void safePrint(HashMap<String, String> map, String scene) {
        if (TextUtils.isEmpty(scene)) {
            safePrint(map);
            return;
        }
        // Unlike the one-argument form, this writes the scene into the caller's map, so it is
        // still there after printing.
        map.put(MetricConstant.FACostTime.SCENE, scene);
        safePrint(map);
    }

    /**
     * add data
     *
     * @param key   Key
     * @param value Value
     */
    public void addData(@NonNull String key, @NonNull Object value) {
        if (ignore) {
            return;
        }
        // An existing key is overwritten in place without changing its position in the ordered
        // map.
        metricData.put(key, String.valueOf(value));
    }

    public void addTask(MetricTask task) {
        if (ignore) {
            return;
        }
        if (task == null) {
            AppLogger.debug(TAG, "task is null.");
            return;
        }
        if (preTaskQueue == null) {
            preTaskQueue = new LinkedList<>();
        }
        // Queued tasks run in FIFO order when getPreMetricData is called.
        preTaskQueue.add(task);
    }

    /**
     * clear data
     */
    public void clear() {
        if (ignore) {
            return;
        }
        metricStartTime.clear();
        metricData.clear();
        if (preTaskQueue != null) {
            preTaskQueue.clear();
        }
    }

    public MetricRecordHelper endRecord(@NonNull String key) {
        if (ignore) {
            return this;
        }
        if (ignoreNextStep) {
            ignoreNextStep = false;
            return this;
        }
        // Removing the start time means a second endRecord for the same key only logs; for
        // example, a start at 1000 ms and an end at 1250 ms stores "250".
        Long localStartTime = metricStartTime.remove(key);
        if (localStartTime != null) {
            metricData.put(key, String.valueOf(System.currentTimeMillis() - localStartTime));
        } else {
            AppLogger.debug(TAG, "No value with endRecord: " + key);
        }
        return this;
    }

    /**
     * Get the recorded data
     *
     * @return Packaged data
     */
    @NonNull

    public LinkedHashMap<String, String> getMetricData() {
        // Returns the live map, not a copy, so later records and clear show up for whoever holds
        // it.
        return metricData;
    }

    /**
     * Execute tasks before getting data.If one of the tasks is completed, the remaining steps will be skipped and the data will be returned directly.
     *
     * @return data
     */
    @NonNull
    public LinkedHashMap<String, String> getPreMetricData() {
        if (preTaskQueue != null && !preTaskQueue.isEmpty()) {
            AppLogger.debug(TAG, "getMetricData with runnableQueue, size " + preTaskQueue.size());
            // Each task is polled before it runs, so it runs at most once; with tasks A, B and C
            // where B returns true, C is discarded without running.
            while (preTaskQueue.peek() != null) {
                MetricTask task = preTaskQueue.poll();
                if (task != null) {
                    if (task.execute(this, metricData)) {
                        preTaskQueue.clear();
                        return metricData;
                    }
                }
            }
        }
        return metricData;
    }

    public MetricRecordHelper ignoreNextStep(boolean ignoreStep) {
        if (ignore) {
            return this;
        }
        this.ignoreNextStep = ignoreStep;
        return this;
    }

    public boolean isRecordFinish() {
        return isRecordFinish;
    }

    public boolean isRecordOnce() {
        return isRecordOnce;
    }

    /**
     * Not guarded by the ignore flag itself, so it is the only way to turn recording back on.
     */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public MetricRecordHelper setRecordFinish(boolean recordFinish) {
        if (ignore) {
            return this;
        }
        this.isRecordFinish = recordFinish;
        return this;
    }

    public void setRecordOnce(boolean recordOnce) {
        if (ignore) {
            return;
        }
        this.isRecordOnce = recordOnce;
    }

    /**
     * Start recording operation time
     *
     * @param key Key
     * @return true if the key is already recorded or recording is ignored
     */
    public boolean startRecord(@NonNull String key) {
        if (ignore) {
            return true;
        }
        // A key that is pending or already finished is not restarted; returning true signals that
        // no new timing began.
        if (metricStartTime.containsKey(key) || metricData.containsKey(key)) {
            AppLogger.debug(TAG, "startRecord containsKey: " + key);
            return true;
        }
        metricStartTime.put(key, System.currentTimeMillis());
        return false;

    }

    /**
     * Bulk form of addData: entries overwrite existing keys with the same name, and an empty map
     * is skipped.
     */
    public void addData(HashMap<String, String> map) {
        if (ignore) {
            return;
        }
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        metricData.putAll(map);
    }

    /**
     * Run by getPreMetricData with this helper and its live data map; returning true ends the
     * queue run.
     */
    public interface MetricTask {
        boolean execute(MetricRecordHelper metricRecordHelper, LinkedHashMap<String, String> metricData);
    }


}
