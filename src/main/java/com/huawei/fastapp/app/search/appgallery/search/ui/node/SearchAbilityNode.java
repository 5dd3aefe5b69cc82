/*
 * Hosts a single ability card inside a search result node. createChildNode inflates the container
 * layout, applies the screen margin to its recyclerView, binds a new SearchAbilityCard to that
 * view, registers it with addCard and attaches the view to the parent. Exposure ids and cleanup go
 * through the stored card, which stays null until createChildNode has run.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.SearchAbilityCard;

import java.util.ArrayList;

/**
 * 搜索能力卡片容器
 */
public class SearchAbilityNode extends BaseNode {
    /**
     * Null until createChildNode runs, so getExposureDetail and onDestroy both check it first.
     */
    public SearchAbilityCard abilityCard;

    /**
     * SearchAbilityNode constructor
     *
     * @param context context
     */
    public SearchAbilityNode(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        // -1 is MATCH_PARENT, so the inflated container fills the parent in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        // Inflated with a null root, so the view gets its layout params only from the addView call
        // below.
        View view = LayoutInflater.from(this.context).inflate(R.layout.search_ability_container_layout, null);
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(view, R.id.recyclerView);
        this.abilityCard = new SearchAbilityCard(this.context);
        this.abilityCard.bindCard(view);
        this.addCard(this.abilityCard);
        viewGroup.addView(view, params);
        return true;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // Returns null, not an empty list, when no card has been created yet.
        return this.abilityCard != null ? this.abilityCard.getExposureDetailIds() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.abilityCard != null) {
            this.abilityCard.clearCard();
        }

    }

    @Override
    public boolean isCalculateChild() {
        return true;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }
}
