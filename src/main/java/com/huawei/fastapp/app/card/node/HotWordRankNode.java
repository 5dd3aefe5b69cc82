/*
 * Supplies the composite-node hooks for a hot word ranking block. createView inflates its layout,
 * createCard returns a new HotWordRankCard each call, and getExposureDetail always reports an
 * empty id list.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.HotWordRankCard;

import java.util.ArrayList;

public class HotWordRankNode extends BaseCompositeNode {

    public HotWordRankNode(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        // Inflated without a parent, so layout params come from whatever later attaches the view.
        View hotWordRankView = LayoutInflater.from(context).inflate(R.layout.hotword_rank_node_layout, null);
        return hotWordRankView;
    }

    @Override
    public BaseCompositeCard createCard() {
        return new HotWordRankCard(context);
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        return new ArrayList<>();
    }
}
