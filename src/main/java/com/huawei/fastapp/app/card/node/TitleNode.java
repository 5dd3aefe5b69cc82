/*
 * Places one TitleCard over the title layout. createChildNode inflates the layout, createCard
 * binds and registers the card, and the layout is made clickable before it is added to the group.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.TitleCard;

/**
 * 卡片组标题节点
 */
public class TitleNode extends BaseDistNode {

    public TitleNode(Context context) {
        // Passes 1 to the base constructor, matching the single title card.
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        View titleLayout = LayoutInflater.from(context).inflate(R.layout.title_layout, null);
        createCard(titleLayout);
        // As a clickable view, the root handles touch events itself even though no listener is set
        // here.
        titleLayout.setClickable(true);
        viewGroup.addView(titleLayout);
        return true;
    }

    public void createCard(View titleLayout) {
        BaseCard titleCard = new TitleCard(context);
        titleCard.bindCard(titleLayout);
        addCard(titleCard);
    }
}
