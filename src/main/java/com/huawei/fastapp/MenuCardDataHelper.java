/*
 * Builds menu cards and red dot lists from JSON strings cached in the MenuHotServiceCache store,
 * under keys prefixed by the game flag. getMenuCards parses the card list and filters each card
 * through isLayoutIdAllowed. It then fills the card's items through parseLayoutItems, which turns
 * each dataList entry into an AppInfoBean3 via parseItem. For the recent-use layout,
 * parseLayoutItems builds items from the recent-use list instead of JSON. When parsing throws, the
 * exception is logged and the cards or red dots collected so far are returned.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MenuCardDataHelper {
    public static final String TAG = "MenuCardDataHelper";

    public static List<CardBean2> getMenuCards(Context context, boolean isGame, Set<String> layoutIdSet, HashSet<String> notReserveApps) {
        List<CardBean2> menuCards = new ArrayList<>();
        String sdCardCache = MenuHotServiceCache.prefixedKey(isGame, "data_list");
        String json = MenuHotServiceCache.getStore().decodeString(sdCardCache);
        // With no cached card list, the result holds at most the recent card. It is added only
        // when the stored request time is 0 and the "recent" id passes the filter; otherwise the
        // list is empty.
        if (TextUtils.isEmpty(json)) {
            long requestTime = MenuHotServiceCache.getStore().decodeLong(MenuHotServiceCache.prefixedKey(isGame, "request_time"));
            if (requestTime == 0 && isLayoutIdAllowed("recent", layoutIdSet, notReserveApps)) {
                menuCards.add(0, createRecentCard(context, isGame));
            }
            return menuCards;
        }
        // An exception partway through ends the loop, but cards added before it stay in the
        // returned list.
        try {
            JSONArray jsonArray = JSON.parseArray(json);
            if (jsonArray == null) {
                return menuCards;
            }

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                CardBean2 cardBean = new CardBean2();
                String layoutName = jsonObject.getString("layoutName");
                String layoutId = jsonObject.getString("layoutId");
                if (TextUtils.isEmpty(layoutName)) {
                    // Entries without a layout name are skipped. A missing layoutId is not checked
                    // here, so it reaches the filter as null.
                    continue;
                }
                // "recentusercard"用于最近使用卡片绑定数据源的键值标识, "recent"用于布局ID过滤
                if (!isLayoutIdAllowed("recentusercard".equals(layoutName) ? "recent" : layoutId, layoutIdSet, notReserveApps)) {
                    continue;
                }
                cardBean.setLayoutName(layoutName);
                cardBean.setLayoutId(layoutId);
                cardBean.setName(jsonObject.getString("name"));
                cardBean.setDetailId(jsonObject.getString("detailId"));
                // The layout name decides how items are read. A "recentusercard" entry ignores its
                // JSON data and uses the recent-use list.
                cardBean.setItems(parseLayoutItems(context, layoutName, jsonObject));
                cardBean.setGame(isGame);
                menuCards.add(cardBean);
            }

        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "getHotServiceDataList Exception");
        }
        return menuCards;
    }

    public static CardBean2 createRecentCard(Context context, boolean isGame) {
        CardBean2 cardBean = new CardBean2();
        cardBean.setLayoutName("recentusercard");
        cardBean.setName(context.getResources().getString(R.string.used_recently));
        cardBean.setItems(parseLayoutItems(context, "recentusercard", null));
        cardBean.setGame(isGame);
        return cardBean;
    }

    /**
     * The block list is checked first, so an id in notReserveApps is rejected even when
     * layoutIdSet allows it. An empty layoutIdSet allows nothing.
     */
    public static boolean isLayoutIdAllowed(String layoutId, Set<String> layoutIdSet, HashSet<String> notReserveApps) {
        // 优先过滤不能使用的数据
        if (!CollectionUtils.isEmpty(notReserveApps) && notReserveApps.contains(layoutId)) {
            return false;
        }

        if (CollectionUtils.isEmpty(layoutIdSet)) {
            return false;
        }
        if (layoutIdSet.contains(layoutId)) {
            return true;
        }
        // A set holding only "all" allows every id that is not blocked. For example, {"all"} with
        // "game1" gives true, but {"all", "recent"} with "game1" gives false because the size is
        // 2.
        return layoutIdSet.size() == 1 && layoutIdSet.contains("all");
    }

    public static List<RedPointInfo> getRedDotList(Context context, boolean isGame) {
        List<RedPointInfo> redPointInfos = new ArrayList<>();
        // Red dots are read only when isCardHidden returns true; otherwise the result is an empty
        // list.
        if (!MenuDataHelper.isCardHidden(context)) {
            return redPointInfos;
        }
        String json = MenuHotServiceCache.getStore().decodeString(MenuHotServiceCache.prefixedKey(isGame, "red_dot_list"));
        if (TextUtils.isEmpty(json)) {
            return redPointInfos;
        }
        try {
            JSONArray jsonArray = JSON.parseArray(json);
            if (jsonArray == null) {
                return redPointInfos;
            }

            // An exception on any entry stops the loop, and the red dots read before it are still
            // returned.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RedPointInfo redPointInfo = new RedPointInfo();
                redPointInfo.setId(jsonObject.getString("redPointId"));
                // fastjson's getLongValue returns 0 when the key is missing, so an absent start or
                // end time becomes 0.
                redPointInfo.setStartTime(jsonObject.getLongValue("redPointStart"));
                redPointInfo.setEndTime(jsonObject.getLongValue("redPointEnd"));
                redPointInfos.add(redPointInfo);
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "getRedDotList Exception");
        }
        return redPointInfos;
    }

    public static AppInfoBean3 parseItem(String layoutName, JSONObject jsonObject) {
        AppInfoBean3 appInfoBean = new AppInfoBean3();
        appInfoBean.setPackageName(jsonObject.getString("package"));
        appInfoBean.setDetailId(jsonObject.getString("detailId"));
        appInfoBean.setName(jsonObject.getString("name"));
        appInfoBean.setIcon(jsonObject.getString("icon"));
        appInfoBean.setMemo(jsonObject.getString("memo"));
        // Missing integer fields read as 0 through getIntValue.
        appInfoBean.setCtype(jsonObject.getIntValue("ctype"));
        appInfoBean.setTagName(jsonObject.getString("tagName"));
        appInfoBean.setAppId(jsonObject.getString("appid"));
        appInfoBean.setType(jsonObject.getIntValue("type"));
        appInfoBean.setSubmitType(jsonObject.getIntValue("submitType"));
        appInfoBean.setDetailType(jsonObject.getIntValue("detailType"));
        // 小灯笼卡片可能带红点
        if ("smalllanterncard".equals(layoutName)) {
            RedPointInfo redPointInfo = new RedPointInfo();
            redPointInfo.setId(jsonObject.getString("redPointId"));
            redPointInfo.setStartTime(jsonObject.getLongValue("redPointStart"));
            redPointInfo.setEndTime(jsonObject.getLongValue("redPointEnd"));
            appInfoBean.setRedPointInfo(redPointInfo);
        }
        return appInfoBean;
    }

    public static List<Object> parseLayoutItems(Context context, String layoutName, JSONObject layoutDataItem) {
        // 最近使用卡片单独处理
        if ("recentusercard".equals(layoutName)) {
            // This branch never reads layoutDataItem, which is why createRecentCard can pass null.
            return new ArrayList<>(RecentCardItemHelper.buildItems(context,
                    AppContext2.Companion.getInstance().getRecentUseList()));
        }
        List<Object> apps = new ArrayList<>();
        // Every other layout needs a non-null layoutDataItem. A missing "dataList" gives an empty
        // item list.
        JSONArray dataList = layoutDataItem.getJSONArray("dataList");
        if (dataList == null) {
            return apps;
        }
        for (int j = 0; j < dataList.size(); j++) {
            JSONObject item = dataList.getJSONObject(j);
            // An entry with a "list" key is a group whose members are flattened in order. For
            // example, dataList [{list:[a,b]}, c] yields a, b, c.
            if (item.containsKey("list")) {
                JSONArray itemList = item.getJSONArray("list");
                for (int k = 0; k < itemList.size(); k++) {
                    apps.add(parseItem(layoutName, itemList.getJSONObject(k)));
                }
            } else {
                apps.add(parseItem(layoutName, item));
            }
        }
        return apps;
    }
}
