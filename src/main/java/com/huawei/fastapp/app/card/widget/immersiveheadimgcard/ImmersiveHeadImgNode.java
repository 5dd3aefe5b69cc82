/*
 * Builds the view for one immersive head-image card. It inflates the layout, binds a new
 * ImmersiveHeadImgCard to it, registers the card with the node and appends the view to the root.
 */
package com.huawei.fastapp.app.card.widget.immersiveheadimgcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.fastapp.R;

/**
 * ImmersiveHeadImgNode.
 */
public class ImmersiveHeadImgNode extends BaseDistNode {

    public ImmersiveHeadImgNode(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup root, ViewGroup retryLayout) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        // The view gets default layout params when it is added to root.
        View view = LayoutInflater.from(context).inflate(R.layout.immersive_head_img_card, null);
        ImmersiveHeadImgCard immersiveHeadImgCard = new ImmersiveHeadImgCard(context);
        // Binding before addCard means the card's views are already found when data is later set
        // through the node.
        immersiveHeadImgCard.bindCard(view);
        addCard(immersiveHeadImgCard);
        root.addView(view);
        // Returns true whether or not anything else is set up.
        return true;
    }
}
