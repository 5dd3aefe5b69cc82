package com.huawei.flexiblelayout;

import android.content.Context;
import android.provider.Settings;

/**
 * System bars of a Huawei phone: the navigation bar takes no height while the user has it hidden.
 */
public class EmuiSystemBarService extends DefaultSystemBarService {
    private static final String NAVIGATION_BAR_MIN = "navigationbar_is_min";

    public EmuiSystemBarService(Context context) {
        super(context);
    }

    @Override
    public int getNavigationBarHeight() {
        if (Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_MIN, 0) == 1) {
            return 0;
        }
        return super.getNavigationBarHeight();
    }
}
