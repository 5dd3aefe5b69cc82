/*
 * Banner node fixed to the V11 style, so the inherited createChildNode builds a BannerV11Card, and
 * exposure and click handling cast item 0 to that type.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ApiLevel;
import com.huawei.fastapp.app.card.BannerV10Card;
import com.huawei.fastapp.app.card.BannerV11Card;

import java.util.ArrayList;

/**
 * Banner component
 */
public class BannerV11Node extends BannerV10Node {

    /**
     * BannerV11Node
     */
    public BannerV11Node(Context context) {
        super(context, ApiLevel.V11);
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // The cast to BannerV11Card matches the card that the V11 branch of createChildNode adds;
        // with no matching card an empty list is returned.
        BannerV10Card localBannerV10Card =
                (BannerV11Card) ActivityUtils.castTo(getItem(0), BannerV11Card.class, true);
        if (localBannerV10Card != null) {
            return localBannerV10Card.getVisibleDetailIds();
        }
        return new ArrayList<>();
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        BannerV11Card cardtemp = ActivityUtils.castTo(getItem(0), BannerV11Card.class, false);
        cardtemp.setEventListener(listener);
    }
}
