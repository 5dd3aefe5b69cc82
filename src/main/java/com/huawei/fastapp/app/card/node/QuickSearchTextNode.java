/*
 * Builds a single quick search text card. createChildNode inflates the layout chosen by
 * getLayoutId, binds a card from createCard, registers it, applies screen padding to the view and
 * adds it filling the parent. getLayoutId picks the age-adapt layout when that mode is on, and the
 * standard tip layout otherwise. Both it and createCard are public, so a subclass can override
 * them.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.QuickSearchTextCard;

public class QuickSearchTextNode extends BaseDistNode {

    public static final String TAG = "QuickSearch";

    public QuickSearchTextNode(Context context) {
        // Passes 1 to the base constructor, matching the single card this node creates.
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        QuickSearchTextCard card = createCard();
        card.bindCard(view);
        addCard(card);
        // Padding goes on the inflated root after binding, just before the view is added.
        ScreenUiHelper.setViewLayoutPadding(view);
        viewGroup.addView(view, layoutParams);

        return true;
    }

    public int getLayoutId() {
        return HwConfigurationUtils.isAgeAdaptMode(context) ? R.layout.quick_search_tip_layout_for_ageadapt : R.layout.quick_search_tip_layout;
    }

    public QuickSearchTextCard createCard() {
        return new QuickSearchTextCard(context);
    }
}
