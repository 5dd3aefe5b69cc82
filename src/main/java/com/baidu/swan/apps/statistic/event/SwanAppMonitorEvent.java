/*
 * Collects stability monitoring samples for a mini-app by data type and turns them into the ext
 * part of a UBC event. precessData routes each MonitorData by type. Launch, error, arrive, preload
 * start, preload end and close each keep one JSON object that later samples overwrite. Navigation,
 * launch duration and run duration keep arrays that grow by one entry per sample. toJSONObject
 * nests every non-null section under ext.stabilityData, adds source, device, memory size,
 * performance level and from, and then hands off to the base serialization.
 */
package com.baidu.swan.apps.statistic.event;

import android.util.Log;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.core.launchtips.monitor.memory.MonitorData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控事件
 */
public class SwanAppMonitorEvent extends SwanAppUBCEvent {
    /**
     * 数据类型：1-启动，2-异常，3-到达，4-预下载开始，5-预下载结束，6-关闭，7-路由跳转，8-启动时长，9-运行时长
     */
    public static final int TYPE_LAUNCH = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_ARRIVE = 3;
    public static final int TYPE_PRELOAD_START = 4;
    public static final int TYPE_PRELOAD_END = 5;
    public static final int TYPE_CLOSE = 6;
    public static final int TYPE_NAVIGATION = 7;
    public static final int TYPE_LAUNCH_DURATION = 8;
    public static final int TYPE_RUN_DURATION = 9;

    /**
     * 各数据类型在稳定性数据中的键
     */
    public static final String KEY_TYPE_LAUNCH = "launch";
    public static final String KEY_TYPE_ERROR = "error";
    public static final String KEY_TYPE_ARRIVE = "arrive";
    public static final String KEY_TYPE_PRELOAD_START = "preloadStart";
    public static final String KEY_TYPE_PRELOAD_END = "preloadEnd";
    public static final String KEY_TYPE_CLOSE = "close";
    public static final String KEY_TYPE_NAVIGATION = "navigation";
    public static final String KEY_TYPE_LAUNCH_DURATION = "launchDuration";
    public static final String KEY_TYPE_RUN_DURATION = "runDuration";


    private static final String TAG = "SwanAppMonitorEvent";
    private static final boolean DEBUG = SwanAppLibConfig.DEBUG;

    public static final String EXT_DEVICE = "device";
    public static final String EXT_MEMORY_TOTAL_SIZE = "memorySize";
    public static final String EXT_PERFORMANCE_LEVEL = "performanceLevel";

    /**
     * Ext key under which all per-type sections are nested; each section is keyed by one of the
     * KEY_TYPE_ names above.
     */
    public static final String EXT_STABILITY_DATA = "stabilityData";
    public static final String DATA = "data";
    public static final String DATA_TIMESTAMP = "time";
    public static final String DATA_CPU = "cpu";
    public static final String DATA_PAGE_PATH = "pagePath";
    public static final String DATA_ERROR_CODE = "errorCode";
    public static final String DATA_MEMORY = "memory";
    public static final String DATA_MEMORY_USED = "used";
    public static final String DATA_MEMORY_FREE = "free";
    public static final String SOURCE = "source";
    public static final String DATA_NAVIGATION_TYPE = "type";

    /**
     * Values for a sample's navigation type, stored under DATA_NAVIGATION_TYPE by fillData.
     */
    public static final String NAVI_BACK_PRESSED = "backPressed";
    public static final String NAVI_SLIDE = "slide";
    public static final String NAVI_NAVIGATE_BACK = "navigateBack";
    public static final String NAVI_SWITCH_TAB = "switchTab";
    public static final String NAVI_NAVIGATE_TO = "navigateTo";
    public static final String NAVI_RELAUNCH = "relaunch";
    public static final String NAVI_REDIRECT_TO = "redirectTo";


    /**
     * Array sections: each sample of these types appends one entry, so every sample is kept.
     */
    public JSONArray mLaunchDurationData;
    public JSONArray mRunDurationData;
    public String mDevice;
    public String mMemorySize;
    public String mPerformanceLevel;

    /**
     * Object sections: each keeps only the most recent sample of its type.
     */
    public JSONObject mArriveData;
    public JSONObject mLaunchData;
    public JSONObject mErrorData;
    public JSONObject mPreloadStartData;
    public JSONObject mPreloadEndData;
    public JSONObject mCloseData;
    public JSONArray mNavigationData;
    /**
     * Created on first serialization and reused afterwards, so sections written by an earlier call
     * stay in it.
     */
    public JSONObject mStabilityData;


    /**
     * 按数据类型记录监控数据
     */
    public void precessData(int type, MonitorData data) {
        // An unknown type is ignored, and its data is dropped.
        switch (type) {
            case TYPE_LAUNCH:
                // fillData writes into the same object each time, so a second TYPE_LAUNCH sample
                // replaces the time, type and data keys of the first, and only the latest
                // survives.
                if (mLaunchData == null) {
                    mLaunchData = new JSONObject();
                }
                    fillData(mLaunchData, data);
                break;
            case TYPE_ERROR:
                if (mErrorData == null) {
                    mErrorData = new JSONObject();
                }
                    fillData(mErrorData, data);
                break;
            case TYPE_ARRIVE:
                if (mArriveData == null) {
                    mArriveData = new JSONObject();
                }
                    fillData(mArriveData, data);
                break;
            case TYPE_PRELOAD_START:
                if (mPreloadStartData == null) {
                    mPreloadStartData = new JSONObject();
                }
                    fillData(mPreloadStartData, data);
                break;
            case TYPE_PRELOAD_END:
                if (mPreloadEndData == null) {
                    mPreloadEndData = new JSONObject();
                }
                    fillData(mPreloadEndData, data);
                break;
            case TYPE_CLOSE:
                if (mCloseData == null) {
                    mCloseData = new JSONObject();
                }
                    fillData(mCloseData, data);
                break;
            case TYPE_NAVIGATION:
                // Each navigation sample becomes a new array entry. Three route changes, for
                // example, give three entries in order.
                if (mNavigationData == null) {
                    mNavigationData = new JSONArray();
                }
                fillArrayData(mNavigationData, data);
                break;
            case TYPE_LAUNCH_DURATION:
                if (mLaunchDurationData == null) {
                    mLaunchDurationData = new JSONArray();
                }
                    fillArrayData(mLaunchDurationData, data);
                break;
            case TYPE_RUN_DURATION:
                if (mRunDurationData == null) {
                    mRunDurationData = new JSONArray();
                }
                fillArrayData(mRunDurationData, data);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps one sample in its own object and appends it, so array entries share the layout of the
     * object sections.
     */
    private void fillArrayData(JSONArray array, MonitorData monitorData) {
        JSONObject jsonObject = new JSONObject();
        fillData(jsonObject, monitorData);
        array.put(jsonObject);
    }


    /**
     * Builds the layout {time, type?, data: {cpu, pagePath, errorCode?, memory?: {used, free}}}.
     * type and errorCode appear only when non-null.
     */
    private void fillData(JSONObject object, MonitorData monitorData) {
        safePutKV(object, DATA_TIMESTAMP, monitorData.getTimestamp());
        // 路由跳转类型
        if (monitorData.getNavigateType() != null) {
            safePutKV(object, DATA_NAVIGATION_TYPE, monitorData.getNavigateType());
        }

        JSONObject data = new JSONObject();
        safePutKV(data, DATA_CPU, monitorData.getCpu());
        safePutKV(data, DATA_PAGE_PATH, monitorData.getPath());
        if (monitorData.getErrorCode() != null) {
            safePutKV(data, DATA_ERROR_CODE, monitorData.getErrorCode());
        }
        // memory is added only when both used and free are known. A sample with just one of them
        // gets no memory object.
        if (monitorData.getUsedMemory() != null && monitorData.getFreeMemory() != null) {
            JSONObject memory = new JSONObject();
            safePutKV(memory, DATA_MEMORY_USED, monitorData.getUsedMemory());
            safePutKV(memory, DATA_MEMORY_FREE, monitorData.getFreeMemory());
            safePutKV(data, DATA_MEMORY, memory);
        }
        safePutKV(object, DATA, data);
    }

    /**
     * A null target only logs in debug builds. A JSONException is swallowed and logged only in
     * debug builds, so a failing key is skipped while the other keys are still written.
     */
    private static void safePutKV(JSONObject json, String key, Object value) {
        if (json == null) {
            if (DEBUG) {
                Log.d(TAG, "Data to json error: null JSONObject");
            }
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            if (DEBUG) {
                Log.d(TAG, "Data to json error: parse param " + key + " fail");
                e.printStackTrace();
            }
        }
    }


    public void setMemorySize(String memorySize) {
        mMemorySize = memorySize;
    }

    /**
     * setSource and setFrom write the base class fields that toJSONObject copies into ext.
     */
    public void setSource(String source) {
        mSource = source;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setPerformanceLevel(String performanceLevel) {
        mPerformanceLevel = performanceLevel;
    }

    public void setDevice(String device) {
        mDevice = device;
    }


    /**
     * Builds the stability data, then the ext fields, then returns the base JSON.
     */
    @Override
    public JSONObject toJSONObject() {
        if (mExt == null) {
            mExt = new JSONObject();
        }
        if(mStabilityData == null){
            mStabilityData = new JSONObject();
        }

        // Only sections that received a sample are added, so a type with no samples has no key.
        if (mLaunchData != null) {
            safePutKV(mStabilityData, KEY_TYPE_LAUNCH, mLaunchData);
        }

        if (mErrorData != null) {
            safePutKV(mStabilityData, KEY_TYPE_ERROR, mErrorData);
        }

        if (mArriveData != null) {
            safePutKV(mStabilityData, KEY_TYPE_ARRIVE, mArriveData);
        }

        if (mPreloadStartData != null) {
            safePutKV(mStabilityData, KEY_TYPE_PRELOAD_START, mPreloadStartData);
        }

        if (mPreloadEndData != null) {
            safePutKV(mStabilityData, KEY_TYPE_PRELOAD_END, mPreloadEndData);
        }

        if (mCloseData != null) {
            safePutKV(mStabilityData, KEY_TYPE_CLOSE, mCloseData);
        }

        if (mLaunchDurationData != null) {
            safePutKV(mStabilityData, KEY_TYPE_LAUNCH_DURATION, mLaunchDurationData);
        }

        if (mRunDurationData != null) {
            safePutKV(mStabilityData, KEY_TYPE_RUN_DURATION, mRunDurationData);
        }

        if (mNavigationData != null) {
            safePutKV(mStabilityData, KEY_TYPE_NAVIGATION, mNavigationData);
        }

        // Passing a null value to JSONObject.put removes the key, so an unset source, device,
        // memory size, performance level or from is left out of ext.
        safePutKV(mExt, SOURCE, mSource);
        safePutKV(mExt, EXT_DEVICE, mDevice);
        safePutKV(mExt, EXT_MEMORY_TOTAL_SIZE, mMemorySize);
        safePutKV(mExt, EXT_PERFORMANCE_LEVEL, mPerformanceLevel);
        safePutKV(mExt, EXT_STABILITY_DATA, mStabilityData);
        safePutKV(mExt, "from", mFrom);

        return super.toJSONObject();
    }
}
