/*
 * Handles the quick card click action: it throttles taps and forwards app clicks and "more" clicks
 * to a QuickCardNodeListener, together with data from the card's bound JSON.
 */
package com.huawei.fastapp.app.card.node;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastsdk.AbsQuickCardAction;

/**
 * 元服务-卡片onClick事件处理
 *
 */
public class ClickAction extends AbsQuickCardAction {

    private static final String TAG = "ClickAction";

    private static final int CLICK_INTERVAL = 1000;

    private long lastClickTime = -1;

    QuickCardNodeListener nodeListener;

    @Override
    public boolean shouldTriggerListener() {
        return true;
    }

    @Override
    public String getName() {
        return "Action.click";
    }

    /**
     * The timestamp is updated on every call, accepted or not, so a tap passes only if
     * CLICK_INTERVAL has passed since the previous tap. Taps at 0, 600 and 1300 ms give true,
     * false, false.
     */
    private boolean allowClick() {
        long ts = System.currentTimeMillis();
        boolean allowClick = (ts - lastClickTime >= CLICK_INTERVAL);
        lastClickTime = ts;
        return allowClick;
    }

    public void onClick(JSONObject jsonObject) {
        if (allowClick()) {
            if (data instanceof JSONObject) {
                // Adds the card's layoutId to the caller's click payload before forwarding it.
                jsonObject.put("layoutId", ((JSONObject) data).getString("layoutId"));
            }
            nodeListener.onClickApp(jsonObject);
        }
    }

    public void onClickMore() {
        if (allowClick()) {
            if (data instanceof JSONObject) {
                JSONArray dataList = ((JSONObject) data).getJSONArray("dataList");
                // Only the first dataList entry is passed to onClickMore.
                JSONObject jsonObject = dataList.getJSONObject(0);
                if (jsonObject != null) {
                    nodeListener.onClickMore(jsonObject);
                }
            }
        }
    }

}
