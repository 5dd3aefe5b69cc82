/*
 * Registers the info-flow card and its fragment when the class is initialized. The card node and
 * its bean class share the key "refreshinfocard", and the fragment class is registered under
 * "infoflow.fragment". The static block runs only once per class loader, and calling the empty
 * ensureRegistered is enough to trigger it.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appmarket.service.infoflow.cards.bean.RefreshInfoCardBean;
import com.huawei.appmarket.service.infoflow.cards.node.RefreshInfoNode;
import com.huawei.appmarket.service.infoflow.view.fragment.InfoFlowFragment;

/**
 * 注册卡片实例化资讯流模块
 *
 */
public class InfoFlowRegistrar {
    static {
        CardFactory.registerCard("refreshinfocard", RefreshInfoNode.class);
        CardFactory.registerCardBean("refreshinfocard", RefreshInfoCardBean.class);
        ComponentRegistry.registerFragment("infoflow.fragment", InfoFlowFragment.class);
        // The tab URI points to the fragment key registered on the line above, so the two strings
        // must stay identical.
        TabRegistry.registerFragmentUri("informationstream", "infoflow.fragment");
    }

    /**
     * 调用此方法会加载本类，从而执行上面的静态注册
     */
    public static void ensureRegistered() {
    }
}
