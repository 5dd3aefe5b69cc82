/*
 * A video horizontal card subtype whose constructor, bindCard and setData only delegate to
 * VideoNormalHorizonCard; HorizontalBigImgCustomedNode creates one per node and binds it to an
 * inflated layout.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node;

import android.content.Context;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.card.VideoNormalHorizonCard;

/**
 * define a big card.
 */
public class HorizontalBigImgCustomedCard extends VideoNormalHorizonCard {

    public static final String TAG11 = "HorizontalBigImgCustomedCard";

    public HorizontalBigImgCustomedCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // Returns this rather than the superclass result, so callers get the card itself.
        super.bindCard(view);
        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
    }
}
