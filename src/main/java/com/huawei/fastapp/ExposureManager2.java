/*
 * Measures how long items, keyed by a non-empty id string, stay exposed in a fragment and keeps
 * those that lasted long enough. startExposure, or onEventReceived, puts a start record into
 * exposureMap. endExposure, or onDataReceived, removes that record and measures its duration. When
 * the duration reaches getMinDuration, the record is appended to exposedBeans under lock.
 * Lifecycle hooks close every open exposure when the configuration changes, when the fragment
 * stops, or when it stops being visible to the user.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ExposureManager2 extends BaseFragment implements StatusCallback2 {
    /**
     * Open exposures by item id; an entry lives from startExposure until endExposure or
     * cancelExposure removes it.
     */
    public ConcurrentHashMap<String, ExposureItem> exposureMap = new ConcurrentHashMap<>();

    /**
     * Finished exposures that met the minimum duration; it is a plain list, so the add and clear
     * methods here guard it with lock.
     */
    public List<ExposureItem> exposedBeans = new ArrayList<>();

    /**
     * Zero means unset: getMinDuration replaces it with 1000 ms on first read, so a zero minimum
     * cannot be kept.
     */
    public long minDuration = 0;

    public VisibleHintChecker visibleHintChecker = null;

    public SlotIdCorrection slotIdCorrection = null;

    public NameResolver exposureCallback = null;

    public ParamsProvider originInfo = null;

    public final Object lock = new Object();

    public String tag;

    @Override
    public void onEventReceived(String slotId, int pos, String type) {
        this.startExposure(slotId, pos, null, type);
    }

    @Override
    public void onDataReceived(String slotId, String curtype) {
        this.endExposure(slotId, true, curtype);
    }

    public void addExposedBean(ExposureItem bean) {
        synchronized (lock) {
            this.exposedBeans.add(bean);
        }
    }

    public void clearExposedBeans() {
        synchronized (lock) {
            this.exposedBeans.clear();
        }
    }

    /**
     * For an id that is already open, a repeat call only replaces its origin info and keeps the
     * first start time and position, so the item is timed from its first appearance. The
     * JSONObject argument is stored, not the field of the same name. Empty ids are ignored.
     */
    public void startExposure(String itemInfo, int position, JSONObject originInfo, String caller) {
        if (TextUtils.isEmpty(itemInfo)) {
            return;
        }

        if (exposureMap.containsKey(itemInfo)) {
            ExposureItem bean = exposureMap.get(itemInfo);
            if (bean != null) {
                bean.setOriginInfo(originInfo);
                return;
            }
        }

        ExposureItem exposureBean = new ExposureItem();
        exposureBean.setId(itemInfo);
        exposureBean.setOriginInfo(originInfo);
        exposureBean.setStartTime(System.currentTimeMillis());
        exposureBean.setPosition(position);
        synchronized (lock) {
            exposureMap.put(itemInfo, exposureBean);
        }
    }

    public ExposureItem getExposureBean(String slotId) {
        // Returns null both for an empty id and for an id with no open exposure.
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        if (exposureMap.containsKey(slotId)) {
            return exposureMap.get(slotId);
        }
        return null;
    }

    public long getMinDuration() {
        if (minDuration == 0) {
            minDuration = 1000;
        }
        return minDuration;
    }

    @NonNull
    public String getTag() {
        // Falls back to the simple name of the concrete subclass when no tag was set.
        return tag == null ? getClass().getSimpleName() : tag;
    }

    public void endAllExposures(String caller) {
        Set<String> keySet = exposureMap.keySet();
        // ConcurrentHashMap key views are weakly consistent, so endExposure can remove entries
        // during this loop without a ConcurrentModificationException.
        for (String key : keySet) {
            this.endExposure(key, true, caller);
        }
    }

    public void endExposure(String itemInfo, boolean eMonitor, String caller) {
        if (!TextUtils.isEmpty(itemInfo)) {
            // Removing before measuring means a second end call for the same id finds nothing, so
            // no exposure is recorded twice.
            ExposureItem bean = exposureMap.remove(itemInfo);
            if (bean != null) {
                bean.setDuration(System.currentTimeMillis() - bean.getStartTime());
                // Example: a start at 10,000 ms and an end at 10,800 ms give 800 ms, below the
                // 1000 ms default, so the record is dropped without being kept.
                boolean isTimeAchived = bean.getDuration() >= getMinDuration();
                if (isTimeAchived) {
                    this.addExposedBean(bean);
                    if (eMonitor) {
                        this.onFlagChanged(false);
                    }
                }
            }
        }
    }

    public void cancelExposure(String itemInfo) {
        if (TextUtils.isEmpty(itemInfo)) {
            return;
        }
        // Drops the open entry without measuring it, so it never reaches exposedBeans.
        exposureMap.remove(itemInfo);
    }

    public void setOriginInfo(ParamsProvider exposureOriginInfo) {
        this.originInfo = exposureOriginInfo;
    }

    public void setVisibleHintChecker(VisibleHintChecker visibleHintChecker) {
        this.visibleHintChecker = visibleHintChecker;
    }

    public interface VisibleHintChecker {
        boolean isUserVisible();

    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        // Closes exposures without calling onFlagChanged(true), unlike onStop and the hidden-hint
        // path.
        this.endAllExposures("onConfigurationChanged");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Exposures are ended before onFlagChanged(true) runs, so qualifying items are already in
        // exposedBeans by then.
        this.endAllExposures("onStop");
        this.onFlagChanged(true);
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        super.onUserVisibleHint(isVisibleToUser);
        // Only the change to hidden closes exposures; becoming visible starts nothing here.
        if (!isVisibleToUser) {
            this.endAllExposures("onUserVisibleHint");
            this.onFlagChanged(true);
        }
    }

    public void setTag(@NonNull String tag) {
        this.tag = tag;
    }

    public void setSlotIdCorrection(SlotIdCorrection slotIdCorrection) {
        this.slotIdCorrection = slotIdCorrection;
    }
}
