/*
 * Screen and view helpers for the FAQ UI: header height from dimension resources plus the status
 * bar, layout direction, alpha-scaled colors, dark mode detection, button width and display size.
 * The status bar height is read once by reflection and cached in a static field shared by all
 * callers.
 */
package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.phoneservice.faq.base.R;

public class UiUtils {
    private static final int DEFAULT_STATUE_BAR_HEIGHT = 24;

    private static final int STATUS_NO_INITED = -1;

    private static final int DEFAULT_ACTION_BAR_HEIGHT = 48;

    //按钮文字字号的最小值
    public static final float MIN_BUTTON_TEXT_SIZE = 9f;


    private static final int DOUBLE_BTN_MARGIN = 6;

    private static final int BTN_MARGIN_LEFT_AND_RIGHT = 24;

    private static final int TAB_MARGIN_LEFT_AND_RIGHT = 24;

    private static final int BTN_PHONE_MARGIN_LEFT_AND_RIGHT = 16;

    private static final int TAB_PHONE_MARGIN_LEFT_AND_RIGHT = 16;

    private final static int FLAG_HW_SPLIT_ACTIVITY = 0x00000004;

    /**
     * -1 means not yet read. After the first call it holds the height in pixels, or 0 if
     * reflection failed, and the reflection never runs again.
     */
    private static int statusBarHeight = STATUS_NO_INITED;

    public static int getNavHeight(Context context, int layoutHeightId, int navHeightId) {
        Resources resources = context.getResources();
        // Pixel sum of the two dimension resources plus the status bar height. For example, 144
        // and 0 pixel dimensions with a 72 pixel status bar give 216.
        int headerHeight = resources.getDimensionPixelSize(layoutHeightId)
                + resources.getDimensionPixelSize(navHeightId)
                + getStatusBarHeight(context);
        return headerHeight;
    }


    @SuppressWarnings("unchecked")
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == STATUS_NO_INITED) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                // The field is static, so the instance passed to get is ignored; the value read is
                // a resource id resolved against the given context.
                int dimenId = (Integer) dimenClass.getField("status_bar_height").get(dimenInstance);
                statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
            } catch (ClassNotFoundException ignore) {
                // Each failure caches 0, so later calls return 0 without retrying.
                statusBarHeight = 0;
            } catch (InstantiationException ignore) {
                statusBarHeight = 0;
            } catch (IllegalAccessException ignore) {
                statusBarHeight = 0;
            } catch (NoSuchFieldException ignore) {
                statusBarHeight = 0;
            } catch (IllegalArgumentException ignore) {
                statusBarHeight = 0;
            }
        }
        return statusBarHeight;
    }
   
    public static boolean isRtlLayout(Context context) {
        // Direction comes from the configuration locale, not from any view's resolved layout
        // direction.
        return (LayoutDirectionUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * 按透明度系数调整颜色的alpha值
     *
     * @param largeBgColorId 原始颜色值
     * @param alpha 透明度系数
     * @return 处理后的颜色值
     */
    public static int getColor(int largeBgColorId, float alpha) {
        int resultColor;
        // An exact 1.0 keeps the color unchanged. Otherwise the existing alpha is scaled and
        // truncated, so 0x80FF0000 with 0.5 becomes 0x40FF0000.
        if (alpha == 1.0f) {
            resultColor = largeBgColorId;
        } else {
            int alph = Color.alpha(largeBgColorId);
            int red = Color.red(largeBgColorId);
            int green = Color.green(largeBgColorId);
            int blue = Color.blue(largeBgColorId);
            resultColor = Color.argb((int) (alph * alpha), red, green, blue);
        }
        return resultColor;
    }

  
    public static void buttonUiAdapter(Button button, int with) {
        // Null buttons and widths of zero or less leave the button untouched.
        if (button != null && with > 0) {
            button.setWidth(with);
        }
    }

   
    public static boolean isDarkMode(Context context) {
        // True only when the themed color resource resolves to opaque black, 0xFF000000. A null
        // context gives false.
        return null != context && Color.parseColor("#000000") == context.getResources().getColor(R.color.faq_sdk_online_them);

    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // A null context returns empty metrics, so getScreenHeight then gives 0.
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display myDisplay = windowManager.getDefaultDisplay();
            myDisplay.getMetrics(dm);
        }
        return dm;
    }

   
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    
    public static boolean isScreenPortrait(Context context) {
        // Landscape and undefined orientations both count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

   
}
