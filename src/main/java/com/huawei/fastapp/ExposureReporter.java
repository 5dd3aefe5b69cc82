/*
 * Turns exposure items into ExposureDetail records and hands them to the exposure manager under
 * the service type of the activity behind the Context. Grouped reporting splits each item's detail
 * id of the form type-pageId, rewrites the id to the page part and builds one detail per type.
 * Card reporting tags every item with a card bean's layout name and uses its layout id, step and
 * show time. Single-app exposures and aglocation URLs carrying URL-encoded JSON are also built
 * here.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.exposure.bean.AglocationBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新曝光事件上报工具类
 *
 */
public class ExposureReporter {
    public static final String TAG = "AppMarketExposure";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_BATCH = 2;

    /**
     * 根据类型上报曝光事件
     *
     * @param context 上下文
     * @param items   曝光事件数据
     */
    public static void reportGroupedExposure(Context context, List<ExposureItem> items, long showTime) {
        if (context == null) {
            return;
        }

        // 参数验证
        if (BooleanParser.isEmptyList(items)) {
            return;
        }

        // 根据类型分组曝光数据
        Map<String, List<ExposureItem>> groupedData = new HashMap<>();

        // 遍历曝光项，按类型分组 - 使用容错处理
        for (ExposureItem item : items) {
            // Ids must split into exactly two parts on the hyphen: "card" and "a-b-c" are skipped,
            // and so is "card-", since split drops the trailing empty part.
            String key = item.getDetailId();

            // 检查key是否包含分隔符
            if (!key.contains("-")) {
                continue;
            }

            String[] parts = key.split("-");
            if (parts.length != 2) {
                continue;
            }

            String type = parts[0];
            String pageId = parts[1];

            List<ExposureItem> groupItems;
            // Example: ids "card-1", "banner-2", "card-3" give groups card holding pages 1 and 3,
            // and banner holding page 2.
            if (groupedData.containsKey(type)) {
                groupItems = groupedData.get(type);
                // The caller's item is changed in place: "card-42" becomes "42", which has no
                // hyphen, so a second pass over the same list would skip it.
                item.setDetailId(pageId);
                groupItems.add(item);
            } else {
                groupItems = new ArrayList<>();
                item.setDetailId(pageId);
                groupItems.add(item);
                groupedData.put(type, groupItems);
            }
        }

        // 如果分组数据为空，则退出
        if (groupedData.isEmpty()) {
            // Reached when every item was skipped for a malformed id, so nothing is reported.
            return;
        }

        // Details follow HashMap iteration order, not the order in which types first appear in
        // items.
        List<ExposureDetail> exposureDetails = new ArrayList<>();
        // 处理分组数据，创建曝光详情
        for (Map.Entry<String, List<ExposureItem>> entry : groupedData.entrySet()) {
            List<ExposureItem> groupItems = entry.getValue();
            List<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
            // 为每个组创建曝光信息列表
            for (ExposureItem item : groupItems) {
                ExposureDetailInfo info = new ExposureDetailInfo(item.getDetailId());
                info.setTime(item.getTime());
                // The group's type serves both as each info's exposure type and, below, as the
                // detail's layout id.
                info.setExposureType(entry.getKey());
                exposureDetailInfos.add(info);
            }

            // 创建曝光详情
            ExposureDetail detail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
            detail.setLayoutId_(entry.getKey());
            // showTime must be a currentTimeMillis timestamp for this to be elapsed time; shown at
            // 1000 and reported at 4500 gives 3500, the same for every group.
            detail.setLayoutTime(System.currentTimeMillis() - showTime);
            exposureDetails.add(detail);
        }

        // 批量上报曝光详情
        reportExposureDetails(context, exposureDetails);
    }

    //普通页普通卡片上报曝光
    public static void reportCardExposure(Context context, List<ExposureItem> items, CardBean cardBean) {
        if (context == null) {
            return;
        }

        // Other card beans are ignored because layout name, id, step and show time are read from
        // BaseCardBean.
        if (!(cardBean instanceof BaseCardBean)) {
            return;
        }

        // 参数验证
        if (BooleanParser.isEmptyList(items)) {
            return;
        }

        List<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        BaseCardBean baseCards = (BaseCardBean) cardBean;
        for (ExposureItem item : items) {
            // Unlike the grouped path, detail ids pass through unchanged, hyphens included.
            ExposureDetailInfo info = new ExposureDetailInfo(item.getDetailId());
            info.setTime(item.getTime());
            // 设置曝光类型
            info.setExposureType(baseCards.getLayoutName());
            exposureDetailInfos.add(info);
        }

        new StringBuilder().append("exposureDetailInfos list size:").append(exposureDetailInfos.size());
        ExposureDetail detail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        detail.setLayoutId_(baseCards.getLayoutID());
        detail.setStep(baseCards.getStep());
        // Layout time is measured from the card's own show time.
        detail.setLayoutTime(System.currentTimeMillis() - baseCards.getCardShowTime());
        reportExposureDetail(context, detail);
    }

    /**
     * 构建普通页普通卡片EXP对象
     *
     * @param cardBean
     * @param items
     */
    @SuppressWarnings("PMD")
    public static ExposureDetail buildCardExposureDetail(BaseCardBean cardBean, List<ExposureItem> items) {
        // 根据类型分组曝光数据
        Map<String, List<ExposureItem>> groupedData = new HashMap<>();

        // 遍历曝光项，按类型分组 - 使用容错处理
        for (ExposureItem item : items) {
            // Same hyphen split and id rewrite as reportGroupedExposure, but all groups end up in
            // one detail; the type part only decides which items survive.
            String key = item.getDetailId();

            // 检查key是否包含分隔符
            if (!key.contains("-")) {
                continue;
            }

            String[] parts = key.split("-");
            if (parts.length != 2) {
                continue;
            }

            String type = parts[0];
            String pageId = parts[1];

            List<ExposureItem> groupItems;
            if (groupedData.containsKey(type)) {
                groupItems = groupedData.get(type);
                item.setDetailId(pageId);
                groupItems.add(item);
            } else {
                groupItems = new ArrayList<>();
                item.setDetailId(pageId);
                groupItems.add(item);
                groupedData.put(type, groupItems);
            }
        }

        // 如果分组数据为空，则退出
        if (groupedData.isEmpty()) {
            // Null means no item had a valid type-pageId id; callers must check for it.
            return null;
        }

        List<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        // 处理分组数据，创建曝光信息
        for (Map.Entry<String, List<ExposureItem>> entry : groupedData.entrySet()) {
            List<ExposureItem> groupItems = entry.getValue();

            // 为每个组创建曝光信息列表
            for (ExposureItem item : groupItems) {
                ExposureDetailInfo info = new ExposureDetailInfo(item.getDetailId());
                info.setTime(item.getTime());
                // 设置曝光类型
                info.setExposureType(cardBean.getLayoutName());
                exposureDetailInfos.add(info);
            }
        }

        new StringBuilder().append("exposureDetailInfos list size:").append(exposureDetailInfos.size());

        ExposureDetail detail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        detail.setLayoutId_(cardBean.getLayoutID());
        detail.setStep(cardBean.getStep());
        detail.setLayoutTime(System.currentTimeMillis() - cardBean.getCardShowTime());
        return detail;
    }

    /**
     * Validates like reportCardExposure, then reports the detail built from type-pageId ids, or
     * nothing when none of them is valid.
     */
    public static void reportCardExposureDetail(Context context, List<ExposureItem> items, CardBean cardBean) {
        if (context == null) {
            return;
        }

        if (!(cardBean instanceof BaseCardBean)) {
            return;
        }

        // 参数验证
        if (BooleanParser.isEmptyList(items)) {
            return;
        }
        // The cast holds because the instanceof check above returned early otherwise.
        ExposureDetail detail = buildCardExposureDetail((BaseCardBean) cardBean, items);
        if(detail == null){
            return;
        }
        reportExposureDetail(context, detail);
    }

    /**
     * 上报单个普通页普通卡片曝光详情
     *
     * @param exposureDetail 曝光详情对象
     * @param context        上下文
     */
    public static void reportExposureDetail(@NonNull Context context, @NonNull ExposureDetail exposureDetail) {
        new StringBuilder().append("exposureAppNew exposureDetail:").append(exposureDetail);
        // The service type comes from the activity resolved from context, so where the call is
        // made decides which service the detail is filed under.
        ExposureUtils.getExposureManager().addExposure(ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context)), exposureDetail);
    }

    /**
     * One app's exposure in a list of the center (layoutName, e.g. "myapps"), reported once, when the app has left the
     * list: the detail names the app the way the list's other exposures do ("package|" + package name) and is counted
     * under the list's layout. The exposure frame has no field for the app's position (index), so it is not sent.
     */
    public static void reportSingleExposure(Context context, String packageName, int index, String layoutName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return;
        }
        ExposureDetailInfo info = new ExposureDetailInfo("package|" + packageName);
        // Exposure time is the moment of this call; no layout time or step is set.
        info.setTime(System.currentTimeMillis());
        ExposureDetail detail = new ExposureDetail(info);
        detail.setLayoutId_(layoutName);
        reportExposureDetail(context, detail);
    }

    /**
     * 上报批量曝光详情
     *
     * @param exposureDetailList 曝光详情对象列表
     * @param context            上下文
     */
    public static void reportExposureDetails(@NonNull Context context, @NonNull List<ExposureDetail> exposureDetailList) {
        new StringBuilder().append("exposureAppNew exposureDetailList:").append(exposureDetailList);
        // All details go to the manager in one addExposures call under one service type.
        ExposureUtils.getExposureManager().addExposures(ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context)), exposureDetailList);
    }

    /**
     * 构造跳转的指向的url
     *
     * @param url               跳转的url
     * @param agLocationDetailId aglocation中的detail_id
     * @return
     */
    public static String buildAgLocationUrl(String url, String agLocationDetailId,
        String linkContentId, String linkContentName) {
        // The content id and name fill the item, and the detail id appears both in the item and in
        // the bean.
        AglocationBean.CresItem cresItem = new AglocationBean.CresItem("1", linkContentId, "1",
                linkContentName, "app", linkContentName, "app", agLocationDetailId);
        AglocationBean agLocationBean = new AglocationBean(cresItem, agLocationDetailId);

        try {
            Gson gson = new GsonBuilder().create();
            // The JSON is URL-encoded as UTF-8 and appended to url as is, after a new
            // "?aglocation=" part.
            String encodeString = URLEncoder.encode(gson.toJson(agLocationBean), "utf-8");
            encodeString = url + "?aglocation=" + encodeString;
            new StringBuilder().append("encode agLocationDetailId:").append(encodeString);
            return encodeString;
        } catch (UnsupportedEncodingException e) {
            // Falls back to the plain url without the location parameter.
            return url;
        }
    }
}
