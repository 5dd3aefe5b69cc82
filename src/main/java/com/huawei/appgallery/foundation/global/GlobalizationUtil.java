/*
 * Region and layout-direction queries: the three country and area methods forward to
 * ChinaAreaChecker, and isRTL reads the layout direction from the context's current resource
 * configuration.
 */
package com.huawei.appgallery.foundation.global;

import android.content.Context;
import android.view.View;

import com.huawei.fastapp.ChinaAreaChecker;
import com.huawei.fastapp.FormatUtils;

public class GlobalizationUtil {

    public static String getHomeCountry() {
        return ChinaAreaChecker.getHomeCountry();
    }

    public static String getHomeCountryFromRom() {
        return ChinaAreaChecker.getHomeCountryFromRom();
    }

    public static boolean isChinaArea() {
        return ChinaAreaChecker.isChinaArea();
    }

    /**
     * Context must be non-null, since it is dereferenced directly.
     */
    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
