package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DisplayUtils;

/**
 * utility class to get info of UI
 */

public class UIInfoUtil {
    /**
     * @return the width of toolbar.
     */
    public static int getToolbarWidth(Context context) {
        return DisplayUtils.getToolbarWidth(context);
    }

    /**
     * @return the width of the total content layout.
     */
    public static int getTotalWidth(Context context) {
        return DisplayUtils.getTotalWidth(context);
    }

    /**
     * Width for the given span count instead of the default layout.
     */
    public static int getToolbarWidth(Context context, int spanCount) {
        return DisplayUtils.getToolbarWidth(context, spanCount);
    }

    /**
     * @param dp values of dp
     * @return the value of px
     */
    public static int dp2px(Context context, int dp) {
        // Takes whole dp only.
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        // Width comes from ScreenUiHelper while the other values come from DisplayUtils.
        // DeviceInfoUtil.resetDeviceInfo resets both.
        return ScreenUiHelper.getScreenWidth(context);
    }
}
