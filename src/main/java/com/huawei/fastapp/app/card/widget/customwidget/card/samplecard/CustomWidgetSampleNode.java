/*
 * Hosts one CustomWidgetSampleCard inside the card framework. createChildNode inflates the card
 * layout, applies screen margins, binds the card and attaches it. setData then pushes the chunk's
 * beans into the card's list slots, and for JSON chunks it also sets the header title from the
 * "name" field.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.samplecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.fastapp.JsonCardChunk;

import java.util.List;

public class CustomWidgetSampleNode extends BaseDistNode {

    private static final int CARD_NUMBER_PER_LINE = 15;

    private CustomWidgetSampleCard sampleCard;

    public CustomWidgetSampleNode(Context context) {
        super(context, 15);
    }

    @Override
    public boolean setData(CardChunk chunk, ViewGroup container) {
        // Before createChildNode runs there is no card to update, so only the base handling
        // applies.
        if (this.sampleCard == null || chunk == null) {
            return super.setData(chunk, container);
        }
        List<CardBean> cardBeanList = chunk.getDataSource();
        sampleCard.updateListCards(cardBeanList);
        // Only JSON chunks carry a title. For other chunk types the header keeps its current
        // title.
        if (chunk instanceof JsonCardChunk) {
            JSONObject json = ((JsonCardChunk) chunk).getData2();
            String parseName = parseName(json);
            sampleCard.setCardTitle(parseName);
        }
        return super.setData(chunk, container);
    }

    @Override
    public int getCardNumberPreLine() {
        return CARD_NUMBER_PER_LINE;
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        // Inflated with no parent, so the view is attached only through addView below.
        View parent = LayoutInflater.from(context).inflate(R.layout.small_lantern_base, null);
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(parent, R.id.ll_card_area);
        sampleCard = new CustomWidgetSampleCard(context);
        sampleCard.bindCard(parent);
        addCard(sampleCard);
        viewGroup.addView(parent);
        // Always reports success after attaching the card's view to the first container.
        return true;
    }

    @NonNull
    public String parseName(@NonNull JSONObject json) {
        String title = json.getString("name");
        // A missing, null or empty "name" gives an empty title rather than null.
        return TextUtils.isEmpty(title) ? "" : title;
    }
}
