/*
 * Registers two card kinds with CardFactory. Each kind pairs one key with a node class and a card
 * bean class.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HistorySearchNode;
import com.huawei.fastapp.app.search.appgallery.search.ui.node.HotWordNode;

/**
 * HotWord Card Registrar
 */
public class HotWordCardRegistrar {

    /**
     * Each key is registered twice, once for its node and once for its bean, so both calls must
     * use the same text.
     */
    public static void registerCards() {
        CardFactory.registerCard("hotwordcard", HotWordNode.class);
        CardFactory.registerCardBean("hotwordcard", HotWordCardBean.class);
        CardFactory.registerCard("searchhistorycard", HistorySearchNode.class);
        CardFactory.registerCardBean("searchhistorycard", HistorySearchCardBean.class);
    }

}
