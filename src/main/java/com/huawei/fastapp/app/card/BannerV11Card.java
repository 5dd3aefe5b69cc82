/*
 * Banner card variant that uses the V11 view tags and click path, and a flatter height ratio of
 * 0.333 instead of 0.429.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

import com.huawei.fastapp.ApiLevel;

public class BannerV11Card extends BannerV10Card {
    public static final String TAG15 = "BannerV11Card";

    public static final double RATIO_V11 = 0.333D;

    public BannerV11Card(Context context) {
        super(context);
        this.setCardVersion(ApiLevel.V11);
    }

    @Override
    public double getRatio() {
        return RATIO_V11;
    }
}
