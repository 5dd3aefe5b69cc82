/*
 * Widget recommendation request. It reuses the base class's tab-detail flow and turns the reply
 * into an ItemList of WidgetRecommendItem entries, taken from the first data block of the first
 * layout entry.
 */
package com.huawei.fastapp.app.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ItemList;
import com.huawei.fastapp.WidgetRecommendItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryWidgetGetTabDetailRequest extends GetTabDetailHttpRequest<ItemList> {
    public static final String TAG = "HistoryWidgetDetailRequest";

    public static final String RECOMMEND_TAB_NAME = "fastAppWidgetRecommendTab";

    public static final int PAGE_SIZE = 50;

    @Override
    public void reportResult(int type, int responseCode, String hms, long interval) {

    }

    public HistoryWidgetGetTabDetailRequest(Context context) {
        super(context);
    }

    @Override
    public ItemList parseData(JSONObject resultObj) {
        ItemList recommendItem = new ItemList();
        JSONArray layoutObj = null;
        JSONObject layoutDataObj = null;
        JSONObject dataList = null;
        JSONArray apptypeGroupListObj = null;
        JSONArray appList = null;
        //拿到layout的值
        layoutObj = resultObj.getJSONArray("layoutData");
        if (layoutObj != null && !layoutObj.isEmpty()) {
            //拿到datalayout的值
            layoutDataObj = layoutObj.getJSONObject(0);
        }
        //datalist不为空且不为空集合那就得到这个数据的值
        if (layoutDataObj != null) {
            apptypeGroupListObj = layoutDataObj.getJSONArray("dataList");
        }
        if (apptypeGroupListObj != null && !apptypeGroupListObj.isEmpty()) {
            dataList = apptypeGroupListObj.getJSONObject(0);
        }
        //dataList不为空则取出list
        if (dataList != null) {
            appList = dataList.getJSONArray("list");
        }
        if (appList != null) {
            //得到对应的数据
            List<WidgetRecommendItem> itemList = parseAppList(appList);
            recommendItem.setItems(itemList);
        }
        return recommendItem;
    }

    /**
     * Each array element becomes one item, in order, mapping the keys name, downurl, icon, package
     * and appid; a missing key leaves that field null.
     */
    public List<WidgetRecommendItem> parseAppList(@NonNull JSONArray array) {
        List<WidgetRecommendItem> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject itemObj = array.getJSONObject(i);
            WidgetRecommendItem item = new WidgetRecommendItem();
            item.setAppName(itemObj.getString("name"));
            item.setDownUrl(itemObj.getString("downurl"));
            item.setIconUrl(itemObj.getString("icon"));
            item.setPackageName(itemObj.getString("package"));
            item.setAppId(itemObj.getString("appid"));
            list.add(item);
        }
        return list;
    }
}
