package com.huawei.flexiblelayout;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.flexiblelayout.services.systembar.SystemBarService;

/**
 * Reads the system bar heights from the platform's dimensions.
 */
public class DefaultSystemBarService implements SystemBarService {
    protected final Context context;

    public DefaultSystemBarService(Context context) {
        this.context = context;
    }

    protected int getSystemDimension(String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    @Override
    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    @Override
    public int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }
}
