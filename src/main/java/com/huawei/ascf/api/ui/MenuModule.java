/*
 * Reports the on-screen rectangle of the container's menu bar to script code as a JSON object.
 * getMenuButtonBoundingClientRect stores the app instance's context in mContext and looks up the
 * menu bar view in the hosting activity. It reads the bar's window position and size in pixels and
 * passes each value through toTwoDecimal, which reads the screen density from that same stored
 * context. A missing instance, context, activity or view yields an empty object rather than an
 * error.
 */
package com.huawei.ascf.api.ui;

import android.content.Context;

import com.huawei.ascf.R;
import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.widget.AscfMenubar;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;

import org.json.JSONObject;

/**
 * 定义菜单相关接口
 *
 */
@Module(name = "ui.menu")
public class MenuModule extends BaseModule {
    private static final String TAG = "MenuModule";

    /**
     * Set on every getMenuButtonBoundingClientRect call before any conversion; toTwoDecimal reads
     * it and needs it to be non-null.
     */
    private Context mContext;

    /**
     * @param appId string
     */
    public MenuModule(String appId) {
        super(appId);
    }

    /**
     * 像素值按屏幕密度换算后保留两位小数
     *
     * @param num double
     * @return double
     */
    private double toTwoDecimal(double num) {
        double v = mContext.getResources().getDisplayMetrics().density;
        double scaledNum = num / v;
        double rate = 100.0;
        double value = scaledNum * rate;
        // Divides by density and truncates rather than rounds to two decimals: 100 px at density
        // 3.0 gives 33.333..., times 100 is 3333.33..., floored to 3333, so the result is 33.33.
        return Math.floor(value) / rate;
    }

    /**
     * 获取胶囊按钮位置信息
     *
     * @return JSONObject
     */
    @JSMethod(uiThread = false)
    public JSONObject getMenuButtonBoundingClientRect() {
        AscfTrace.d(TAG, "getMenuButtonBoundingClientRect");
        JSONObject menuInfo = new JSONObject();

        AppInstance appInstance = mAppInstance;
        if (appInstance == null) {
            AscfTrace.e(TAG, "instance is null!");
            return menuInfo;
        }

        mContext = appInstance.getContext();

        if (mContext == null) {
            AscfTrace.e(TAG, "context is null ");
            return menuInfo;
        }
        Context mContext = this.mContext;
        AscfMenubar menuBar = null;
        // Only an AscfContainerActivity context is searched; any other context leaves menuBar
        // null, and the empty object is returned.
        if (mContext instanceof AscfContainerActivity) {
            menuBar = ((AscfContainerActivity) mContext).findViewById(R.id.quick_menubar);
        }

        if (menuBar != null) {
            int[] location = new int[2];
            menuBar.getLocationInWindow(location);
            double left = location[0];
            double top = location[1];
            double width = menuBar.getWidth();
            double height = menuBar.getHeight();
            // right and bottom are summed in pixels and converted on their own, so they can differ
            // from converted left plus width: at density 3, left 2 px and width 2 px give 0.66
            // each, but right is 4/3, which becomes 1.33, not 1.32.
            double right = left + width;
            double bottom = top + height;
            try {
                menuInfo.put("top", toTwoDecimal(top));
                menuInfo.put("bottom", toTwoDecimal(bottom));
                menuInfo.put("left", toTwoDecimal(left));
                menuInfo.put("right", toTwoDecimal(right));
                menuInfo.put("width", toTwoDecimal(width));
                menuInfo.put("height", toTwoDecimal(height));
            } catch (Exception ex) {
                AscfTrace.e(TAG, "Error creating JSONObject: " + ex.getMessage());
                // A failing put is logged and turned into a thrown COMMON_ERROR exception instead
                // of returning a partial object.
                throw ErrorCode.COMMON_ERROR.createException("getMenuButtonBoundingClientRect error");
            }
            AscfTrace.d(TAG, "menuInfo: " + menuInfo.toString());
        }

        return menuInfo;
    }
}
