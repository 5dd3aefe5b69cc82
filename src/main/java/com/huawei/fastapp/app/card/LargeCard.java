/*
 * Binds a distribution card's image, app-tag flag, title and intro views from the inflated layout
 * and registers that view as the container; all data binding is inherited from BaseDistCard.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.fastapp.R;

public class LargeCard extends BaseDistCard {

    public LargeCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        setImage((ImageView) view.findViewById(R.id.apppic));
        // LandscapeLargeCard overrides this method without the app-tag flag, so anything relying
        // on that flag must allow for its absence.
        setAppIconFlag((ImageView) view.findViewById(R.id.apptag));
        setTitle((TextView) view.findViewById(R.id.apptitle));
        setInfo((TextView) view.findViewById(R.id.appintro));
        setContainer(view);
        return this;
    }
}
