/*
 * Registers three search card types with CardFactory: hot words, search history and a hot-word
 * ranking. Each type gets a node class and a bean class under one shared string key.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.fastapp.app.card.node.HotWordRankNode;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordRankCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HistorySearchNode;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HotWordNode;

/**
 * 用于注册search小模块的card信息
 */
public class CardRegistry2 {
    public static void registerCards() {

        //热词
        CardFactory.registerCard("hotwordcard", HotWordNode.class);
        // Uses the same key string as the node registration above; the two calls are paired only
        // by that string.
        CardFactory.registerCardBean("hotwordcard", HotWordCardBean.class);

        //历史记录
        CardFactory.registerCard("searchhistorycard", HistorySearchNode.class);
        CardFactory.registerCardBean("searchhistorycard", HistorySearchCardBean.class);

        //热搜榜
        CardFactory.registerCard("hotwordrankcard", HotWordRankNode.class);
        CardFactory.registerCardBean("hotwordrankcard", HotWordRankCardBean.class);
    }
}
