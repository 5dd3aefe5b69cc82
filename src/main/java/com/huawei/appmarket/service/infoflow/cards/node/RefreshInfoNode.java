/*
 * Builds the refresh row in code: a centered TextView with the refresh text becomes the root of a
 * RefreshInfoCard, the card is registered with the node, and the view is added full width to the
 * item layout.
 */
package com.huawei.appmarket.service.infoflow.cards.node;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appmarket.service.infoflow.cards.card.RefreshInfoCard;
import com.huawei.fastapp.R;

/**
 * Node of the info flow's refresh card: one row that tells the user to tap for new content.
 */
public class RefreshInfoNode extends BaseNode {
    public RefreshInfoNode(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup itemLayout, ViewGroup parent) {
        TextView refreshView = new TextView(context);
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setText(R.string.infoflow_refresh_info);
        RefreshInfoCard card = new RefreshInfoCard(context);
        // bindCard sets the tap handler on this TextView, so the whole row is the tap target.
        card.bindCard(refreshView);
        addCard(card);
        itemLayout.addView(refreshView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }
}
