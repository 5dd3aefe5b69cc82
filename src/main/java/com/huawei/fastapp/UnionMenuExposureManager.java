/*
 * Tracks which union-menu items have been shown and batches them into exposure reports.
 * startExposure records one ExposureItem per id in the shared exposureMap, skipping while paused,
 * for empty ids and for ids already recorded; it calls onExposureChecked on every path.
 * onFlagChanged sends exposedBeans through reportExposures when forced or when the list grows
 * above FLUSH_THRESHOLD, then clears the list. reportExposures groups items by layout id and hands
 * one ExposureDetail per layout to the exposure manager.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionMenuExposureManager extends AbstractRecyclerExposure {

    public static final String TAG = "UnionMenuExposure";

    /**
     * 联合菜单tab 页面标识id
     */
    public static final String UNIFIED_MENU_TAB_ID = "quickapp.unifiedmenutab";

    /**
     * 联合菜单卡片id
     */
    public static final String COMMONLY_USED_CARD_ID = "quickapp.commonlyusedcard";

    public static final String HOT_SERVICE_CARD_ID = "quickapp.hotservicecard";

    public static final String UNION_MENU_KEY = "unionMenu";
    /**
     * exposurelist阈值，超过阈值批量上报
     */
    public static final int FLUSH_THRESHOLD = 50;

    public static final int MIN_BATCH_SIZE = 25;

    public static final int FULL_AREA_PERCENT = 100;

    public String currentLayoutId;

    /**
     * 判断itemView是否在显示区域内
     *
     * @param itemView recyclerview itemView
     * @return true 在曝光区域内； false 不在曝光区域内
     */
    @Override
    public boolean isItemVisible(View itemView) {
        if (itemView == null) {
            return false;
        }
        // Any visible part counts: a visible ratio above zero makes the item visible, whatever its
        // percentage.
        return ViewUtils3.getVisibleRatio(itemView) > 0;
    }

    /**
     * 批量上报曝光数据
     */
    public void reportExposures(Context context, List<ExposureItem> exposureList) {
        if (context == null) {
            return;
        }
        if (BooleanParser.isEmptyList(exposureList)) {
            return;
        }
        // 一个layoutId需要上报一个曝光广播
        Map<String, List<ExposureItem>> exposureItemMap = new HashMap<>();
        // Within each layout's list, items keep their input order; the layouts themselves come out
        // in HashMap order, not input order.
        for (ExposureItem exposureItem : exposureList) {
            if (exposureItemMap.containsKey(exposureItem.getLayoutId())) {
                if (exposureItemMap.get(exposureItem.getLayoutId()) != null) {
                    exposureItemMap.get(exposureItem.getLayoutId()).add(exposureItem);
                }
            } else {
                List<ExposureItem> items = new ArrayList<>();
                items.add(exposureItem);
                exposureItemMap.put(exposureItem.getLayoutId(), items);
            }
        }
        List<ExposureDetail> exposureDetail = new ArrayList<>();
        for (Map.Entry<String, List<ExposureItem>> exposureItemMapEntry : exposureItemMap.entrySet()) {
            List<ExposureItem> exposureItems = exposureItemMapEntry.getValue();
            ArrayList<ExposureDetailInfo> infos = new ArrayList<>();
            for (ExposureItem exposureItem : exposureItems) {
                ExposureDetailInfo exposure = new ExposureDetailInfo(exposureItem.getId());
                exposure.setTime(exposureItem.getTime());
                // 曝光面积固定上报为100
                exposure.setArea(FULL_AREA_PERCENT);
                exposure.setExposureType(exposureItem.getExposureType());
                infos.add(exposure);
            }
            // Each layout's infos become one ExposureDetail tagged with that layout id: items on
            // layouts A, A and B give two details, holding two infos and one info.
            ExposureDetail exposure = new ExposureDetail(infos);
            exposure.setLayoutId_(exposureItemMapEntry.getKey());
            exposureDetail.add(exposure);
        }
        new StringBuilder().append("exposureDetail: ").append(exposureDetail);
        ExposureUtils.getExposureManager()
                .addExposures(FastAppManager.getServiceType(), exposureDetail);
    }

    /**
     * 开始曝光
     *
     * @param id           item信息
     * @param position     itemView位置
     * @param layoutId     布局id
     * @param exposureType 上报key
     */
    public void startExposure(String id, int position, String layoutId, String exposureType) {
        // Each early return still calls onExposureChecked, so it runs once per request whether or
        // not an exposure started.
        if (paused) {
            onExposureChecked();
            return;
        }
        if (TextUtils.isEmpty(id)) {
            onExposureChecked();
            return;
        }

        // 联合菜单item曝光不考虑曝光百分比
        if (exposureMap.containsKey(id)) {
            onExposureChecked();
            new StringBuilder().append("exposureStart itemInfo aleady present...").append(id);
            return;
        }
        // 保存本张卡当前item曝光信息
        ExposureItem exposureItem = new ExposureItem();
        exposureItem.setId(id);
        exposureItem.setExtraInfo(null);
        exposureItem.setStartTime(System.currentTimeMillis());
        exposureItem.setPosition(position);
        exposureItem.setExposureType(exposureType);
        exposureItem.setLayoutId(layoutId);
        // Only the insert is made while holding lock.
        synchronized (lock) {
            exposureMap.put(id, exposureItem);
        }
        onExposureChecked();
        new StringBuilder().append("exposureStart-->:,itemInfo:").append(id).append(",position:")
                .append(position).append(",exposureMap:").append(exposureMap);
    }

    /**
     * 更新曝光百分比
     */
    public void updateExposurePercent(String id, int percent) {
        // Keeps the highest percent seen: with 40 stored, 30 is ignored and 70 replaces it. Ids
        // that are not tracked are ignored.
        ExposureItem exposureItem = getExposureBean(id);
        if (exposureItem != null && percent > exposureItem.getExposurePercent()) {
            exposureItem.setExposurePercent(percent);
        }
    }

    /**
     * Called once each start request has been checked, whether or not it started an exposure.
     */
    public void onExposureChecked() {
    }

    public void setCurrentLayoutId(String layoutId) {
        this.currentLayoutId = layoutId;
    }

    /**
     * Events are ignored by this tracker.
     */
    @Override
    public void onEventReceived(String id, int position, String caller) {

    }

    /**
     * 满足条件时批量上报曝光数据
     */
    @Override
    public void onFlagChanged(boolean force) {
        // 判断是否需要批量上报
        if (force || exposedBeans.size() > FLUSH_THRESHOLD) {
            // With the threshold at 50, a list of 51 beans triggers a report but 50 does not
            // unless forced. The beans are cleared even when reportExposures returns early for a
            // null context.
            reportExposures(ApplicationWrapper.getInstance().getContext(), exposedBeans);
            clearExposedBeans();
        }
    }
}
