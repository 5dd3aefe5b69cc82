/*
 * Collects the classes for one named card through chained setters, then passes them to CardFactory
 * in a single register call. Nothing reaches the factory until register runs, so the setters must
 * be called before it. With both item classes set the card is registered as a horizontal card with
 * its items; otherwise it is registered as a plain card.
 */
package com.huawei.appgallery.cardframe;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

public class CardRegister {

    private String name;
    private Class<? extends AbsNode> nodeClass;
    private Class<? extends CardBean> nodeBeanClass;
    private Class<? extends AbsCard> itemClass;
    private Class<? extends CardBean> itemBeanClass;

    private CardRegister(String name) {
        this.name = name;
    }

    public static CardRegister create(String name) {
        return new CardRegister(name);
    }


    public void register() {
        // A null or empty name makes register return without touching CardFactory.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Both node classes are required for either kind of card; if either is null, nothing is
        // registered and no error is raised.
        if (nodeClass == null || nodeBeanClass == null) {
            return;
        }

        // Without both item classes the card is registered as a plain card
        if (itemClass == null || itemBeanClass == null) {
            CardFactory.registerCard(name, nodeClass);
            CardFactory.registerCardBean(name, nodeBeanClass);
            return;
        }

        // Both the card and its bean are registered under the same name, so each pair stays
        // matched.
        CardFactory.registerHorizonCard(name, nodeClass, itemClass);
        CardFactory.registerHorizonCardBean(name, nodeBeanClass, itemBeanClass);
    }


    public CardRegister setNodeClass(Class<? extends AbsNode> nodeClass) {
        this.nodeClass = nodeClass;
        return this;
    }

    public CardRegister setNodeBeanClass(Class<? extends CardBean> nodeBeanClass) {
        this.nodeBeanClass = nodeBeanClass;
        return this;
    }

    public CardRegister setItemClass(Class<? extends AbsCard> itemClass) {
        this.itemClass = itemClass;
        return this;
    }

    public CardRegister setItemBeanClass(Class<? extends CardBean> itemBeanClass) {
        this.itemBeanClass = itemBeanClass;
        return this;
    }
}
