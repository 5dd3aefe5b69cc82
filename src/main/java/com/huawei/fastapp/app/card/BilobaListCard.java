/*
 * Sizes the card's container to one column of a grid at a two-to-one width-to-height ratio, then
 * loads the background image into the icon view.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.widget.RelativeLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;

public class BilobaListCard extends NewEntranceCard {

    public Context context;

    public int columnCount;

    public BilobaListCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void updateLayout(String url, String backgroundUrl, String title) {

        // Screen width minus the gaps between columns and the two side margins, split evenly. For
        // example, width 1080, gap 16, margin 24 and 2 columns give (1080 - 64) / 2 = 508, with a
        // height of 254. columnCount must be positive first, since 0 makes this integer division
        // throw.
        int width =
            (int) (ScreenUiHelper.getScreenWidth(context)- (CardLayoutConfig.getVerticalMargin() * (columnCount - 1) + CardLayoutConfig
                .getSideMargin() * 2)) / columnCount;

        int height = width / 2;

        // Nothing is resized or loaded unless the container uses RelativeLayout params.
        if (null == layoutContainer
            || !(layoutContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
            ActivityUtils.castTo(layoutContainer.getLayoutParams(), RelativeLayout.LayoutParams.class, false);

        layoutParams.width = width;
        layoutParams.height = height;
        appicon.setContentDescription(title);
        layoutContainer.setLayoutParams(layoutParams);

        ImageUtils.asyncLoadImage(backgroundUrl,
            new ImageBuilder.Builder().setImageView(appicon).setPlaceHolderResourceId(R.drawable.placeholder_base_icon)
                .build());
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

}
