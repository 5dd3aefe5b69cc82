/*
 * Creates the view for one hot service card. createChildNode pads the parent with the list item
 * margins, inflates the card's root layout and binds a new HotServicesCard to it. It then
 * registers the card with the node and adds the view to the parent.
 */
package com.huawei.fastapp.app.card.widget.hotservicecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.fastapp.app.R;

/**
 * 快应用 热门服务横划卡片 创建
 */
public class HotServicesNode extends BaseDistNode {
    public HotServicesCard card;

    public HotServicesNode(Context context) {
        super(context, 1);
    }

    /**
     * {@inheritDoc}
     *
     * @param parent parent
     * @param child child
     * @return boolean
     */
    @Override
    public boolean createChildNode(ViewGroup parent, ViewGroup child) {
        // 设置Unit卡片间边距
        int verticalSpacing = Math.round(context.getResources().getDimension(R.dimen.applistitem_verticalmargin_new));
        int horizontalSpacing = Math.round(context.getResources().getDimension(R.dimen.applistitem_horizontal_margin));
        parent.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        // Inflated without a parent, so the root's layout attributes are not applied and addView
        // gives it default layout parameters.
        View pagerView = LayoutInflater.from(context).inflate(R.layout.quick_app_hot_ser_root, null);
        this.card = new HotServicesCard(context);
        // 将HotServicesCard实例和View添加到Node
        this.card.bindCard(pagerView);
        addCard(card);
        parent.addView(pagerView);
        return true;
    }
}
