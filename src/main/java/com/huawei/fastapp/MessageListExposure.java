/*
 * Collects exposure reports for a recycler list and hands them to the exposure manager. When
 * onFlagChanged reports the list visible, the exposed items gathered by the base class go to
 * reportExposures, which groups them by the first dash segment of their detail id and builds one
 * ExposureDetail per group; the collected items are then cleared. Item visibility comes from the
 * base class calculator when one is set, otherwise from any visible area. encodeAgLocation
 * separately appends a URL-encoded JSON location parameter to a detail id.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.fastapp.app.exposure.bean.AGLocationBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.qgbase.util.ActivityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListExposure extends AbstractRecyclerExposure {

    public static final String LOG_TAG = "MessageListExposure";

    public static final String SERVICE_NOTIFICATION_TYPE = "messagebox.service_notification";

    public static final String APP_MESSAGE_TYPE = "messagebox.app_message";

    public static final String SERVICE_NOTIFICATION_CARD_PREFIX = "service_notification_card_";

    public static final String APP_MESSAGE_FOLD_CARD = "app_message_fold_card";

    public static final String APP_MESSAGE_PUSH = "app_message_push";

    public static final String APP_MESSAGE_NOTIFICATION = "app_message_notification";

    public static final String SEPARATOR_DASH = "-";

    public static final String PACKAGE_KEY = "package";

    public static final String PIPE_SEPARATOR = "|";

    /**
     * Set when the instance is created and never reset, so each report's layout time counts from
     * creation, not from the previous report.
     */
    public long startTime = System.currentTimeMillis();

    /**
     * 曝光上报
     *
     * @param context 上下文
     * @param exposureItemList 需要上报的曝光数据
     */
    public static void reportExposures(Context context, List<ExposureItem> exposureItemList,
        long startTime) {
        if (context == null) {
            return;
        }
        if (AppUtils2.isEmptyList(exposureItemList)) {
            return;
        }
        Map<String, List<ExposureItem>> exposureMap = new HashMap<String, List<ExposureItem>>();
        for (ExposureItem exposureItem : exposureItemList) {
            String id = exposureItem.getDetailId();
            // Only ids of exactly three dash-separated parts count, e.g. "grp-x-7" gives group
            // "grp" and format id "7"; the middle part is ignored, and ids like "a-b" or "a-b-"
            // (split drops the trailing empty part) are skipped.
            if (!id.contains(SEPARATOR_DASH)) {
                continue;
            }
            String[] idArray = id.split(SEPARATOR_DASH);
            if (idArray.length != 3) {
                continue;
            }
            String group = idArray[0];
            String formatId = idArray[2];
            // Each kept item gets its format id set and is appended to its group's list; a HashMap
            // keeps no group order, so the details built below come out in no fixed order.
            if (exposureMap.containsKey(group)) {
                List<ExposureItem> items = exposureMap.get(group);
                exposureItem.setFormatId(formatId);
                items.add(exposureItem);
            } else {
                List<ExposureItem> items = new ArrayList<ExposureItem>();
                exposureItem.setFormatId(formatId);
                items.add(exposureItem);
                exposureMap.put(group, items);
            }
        }
        // Returns when no id had the three-part form.
        if (exposureMap.isEmpty()) {
            return;
        }
        List<ExposureDetail> exposureDetailList = new ArrayList<ExposureDetail>();
        for (Map.Entry<String, List<ExposureItem>> entry : exposureMap.entrySet()) {
            List<ExposureItem> list = entry.getValue();
            List<ExposureDetailInfo> detailInfoList = new ArrayList<ExposureDetailInfo>();
            for (ExposureItem exposureItem : list) {
                ExposureDetailInfo info = new ExposureDetailInfo(exposureItem.getDetailId());
                info.setTime(exposureItem.getTime());
                // The group key serves both as the exposure type of each info and as the layout id
                // of the detail.
                info.setExposureType(entry.getKey());
                detailInfoList.add(info);
            }
            ExposureDetail exposureDetail =
                new ExposureDetail(new ArrayList<ExposureDetailInfo>(detailInfoList));
            exposureDetail.setLayoutId_(entry.getKey());
            // Layout time is the milliseconds since the given start time, the same value for every
            // group in one call.
            exposureDetail.setLayoutTime(System.currentTimeMillis() - startTime);
            exposureDetailList.add(exposureDetail);
        }
        new StringBuilder().append("exposureAppNew exposureDetailList:").append(exposureDetailList);
        // The service type is resolved from the activity behind the context.
        ExposureUtils.getExposureManager().addExposures(ServiceTypeResolver.getServiceType2(ActivityUtil.getActivity(context)), exposureDetailList);
    }

    /**
     * appgallery2新版曝光打点信息
     *
     * @param detailId 详情id
     * @param tabId 渠道id
     * @param layoutId 卡片id
     * @param appId 目标包名
     * @return 带aglocation参数的详情id
     */
    public static String encodeAgLocation(String detailId, String tabId, String layoutId, String appId) {

        // Positional location fields; the app id fills two slots, and the tab id is also passed to
        // the outer bean below.
        AGLocationBean.CresItem locationParams = new AGLocationBean.CresItem(
            "1",
            layoutId,
            "1",
            appId,
            "app",
            appId,
            "app",
            tabId);

        try {
            AGLocationBean agLocation = new AGLocationBean(locationParams, tabId);
            Gson gson = new GsonBuilder().create();
            // The bean is turned to JSON with Gson, URL-encoded as UTF-8 and appended as an
            // aglocation query; if the encoding is unsupported the plain detail id is returned
            // instead.
            String aglocationStr = "?aglocation=" + URLEncoder.encode(gson.toJson(agLocation), "utf-8");
            String agLocationDetailId = detailId + aglocationStr;
            new StringBuilder().append("encode agLocationDetailId:").append(agLocationDetailId);
            return agLocationDetailId;
        } catch (UnsupportedEncodingException e) {
            return detailId;
        }
    }

    @Override
    public boolean isVisiblePercentEnough(View parent) {
        // The parent counts as visible enough as soon as any part of it is on screen.
        int visiblePercent = ViewUtils3.getVisiblePercent(parent);
        getTag();
        new StringBuilder().append("isParentShow :").append(visiblePercent > 0);
        return visiblePercent > 0;
    }

    @Override
    public boolean isItemVisible(View view) {
        boolean visible;
        // A set calculator decides alone; otherwise any visible area of the item is enough.
        if (calculator != null) {
            visible = calculator.shouldIntercept(recyclerView, view);
        } else {
            visible = isViewVisible(view);
        }
        return visible;
    }

    public boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        return ViewUtils3.getVisiblePercent(view) > 0;
    }

    @Override
    public void onFlagChanged(boolean curIsVisible) {
        if (curIsVisible) {
            // Reports are sent only on the change to visible, then the collected items are cleared
            // so the same ones are not sent twice.
            reportExposures(ApplicationWrapper.d().b(), exposedBeans, startTime);
            clearExposedBeans();
        }

    }

    @Override
    public long getMinDuration() {
        // Zero marks the threshold as not yet loaded; it is read from the whitelist settings on
        // first use, and a loaded threshold of zero is read again on each call.
        if (minDuration == 0) {
            minDuration = new WhitelistUtils(ApplicationWrapper.d().b()).getExposureThreshold();
            getTag();
            new StringBuilder().append("exposureThreshold:").append(minDuration);
        }
        return minDuration;
    }
}
