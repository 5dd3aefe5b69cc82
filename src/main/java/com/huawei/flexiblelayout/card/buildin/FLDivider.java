/*
 * Builds a card that draws a plain horizontal rule. build returns a bare View as wide as its
 * parent, one density-independent pixel tall, with a black fill. setData is empty, so bound data
 * never changes how it looks.
 */
package com.huawei.flexiblelayout.card.buildin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.common.DimensionUtils;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.services.exposure.NonExposureTarget;

@NonExposureTarget
public class FLDivider extends FLCard<FLCardData> {

    public static final String DIVIDER_NAME = "divider";

    /**
     * Left empty because the line's look is fixed and no data field is read.
     */
    @Override
    public void setData(FLContext flContext, FLDataGroup flDataGroup, FLCardData flCardData) {
    }

    @Override
    public View build(FLContext flContext, ViewGroup viewGroup) {
        Context context = flContext.getContext();
        View view = new View(flContext.getContext());
        // One dp is converted to pixels for the screen density, so the line looks equally thick
        // across displays.
        int height = DimensionUtils.dipToPx(context, 1f);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }
}
