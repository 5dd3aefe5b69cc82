package com.huawei.fastapp.app.card.node;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the clicks of a quick card in a card list: an app of the card, or its "more" entry. The list
 * fragment implements it and the adapter hands it to each card's click action.
 */
public interface QuickCardNodeListener {
    void onClickApp(JSONObject jsonObject);

    void onClickMore(JSONObject jsonObject);
}
