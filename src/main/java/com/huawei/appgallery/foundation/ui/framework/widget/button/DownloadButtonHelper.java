/*
 * Sizes and styles download progress buttons. When a button asks for enlarged display, pixel sizes
 * are scaled by the screen's portrait aspect ratio. A server-side flag saying whether downloads
 * may be cancelled is read lazily and cached. A color style is chosen by name, and text shrinks
 * when the system font scale is huge or age-adapted mode is on. The cancel flag is one volatile
 * static shared by every caller; it stays cached until clearCancelableCache sets it back to null,
 * and the next cancelable call then reads the config again.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.ServerConfigUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.uikit.hwprogressbutton.widget.HwProgressButton;

public class DownloadButtonHelper {

    /**
     * Largest font scale the button text should reach. Dividing it by the current huge scale gives
     * the shrink factor, e.g. 1.45 / 3.2 ≈ 0.453.
     */
    private static final float MAXIMUM_FONT_SCALE_HUGE_LEVEL = 1.45f;
    private static final float FONT_SCALE_HUGE_LEVEL_2 = 2.0f;
    private static final float FONT_SCALE_HUGE_LEVEL_3 = 3.2f;
    private static final float FONT_SCALE_HUGE_LEVEL_1 = 1.75f;

    private static final String TAG = "DownloadButtonHelper";

    private static final String CONFIG_KEY_DOWNLOAD_BUTTON_CANCELABLE =
            "DOWNLOAD.DOWNLOAD_BUTTON_CANCELABLE";

    /**
     * Cached cancel flag, where null means not yet read; volatile so a value stored on one thread
     * is visible to others.
     */
    private static volatile Boolean sButtonCancelable;
    private static final int DOWNLOAD_BUTTON_CANCEL_ABLE = 1;
    private static final int DOWNLOAD_BUTTON_CANCEL_DISABLE = 0;

    private static final String BLUE = "blue";

    /**
     * Returns size unchanged unless enlargement is on; otherwise multiplies by getRatioDpi and
     * truncates, e.g. 48 px on a 1080x2340 screen gives 48 × 0.4615 ≈ 22.15, stored as 22.
     */
    public static int calDisplaySize(int size, boolean isResDispEnlarge) {
        if (!isResDispEnlarge) {
            return size;
        }
        return (int)(size * getRatioDpi());
    }

    public static boolean cancelable() {
        // The config is read only on the first call or after clearCancelableCache; when server
        // config is off, false is cached without any config lookup.
        if (sButtonCancelable == null) {
            if (ServerConfigUtils.isEnabled()) {
                sButtonCancelable = configCancelable();
            } else {
                sButtonCancelable = false;
            }
        }
        return sButtonCancelable;
    }

    public static void clearCancelableCache() {
        sButtonCancelable = null;
    }

    /**
     * Asks the global config service for cache-only values for the default service type and the
     * current service country. A null task or null result gives false, a missing key defaults to
     * 0, and only the value 1 counts as cancelable.
     */
    private static boolean configCancelable() {
        RequestSpec requestSpec =
                new RequestSpec.Builder().setServiceType(AppStoreType.getDefaultServiceType())
                        .setServiceCountry(AgreementUtils.getServiceCountry()).setCacheOnly(true)
                        .create();
        Task<ConfigValues> mConfigTask = HmfUtils.create("GlobalConfig", IGlobalConfig.class).fetchAppConfig(requestSpec);
        if (mConfigTask == null) {
            return false;
        }
        ConfigValues cardConfigValue = mConfigTask.getResult();
        if (cardConfigValue == null) {
            return false;
        }
        int value = (Integer) cardConfigValue
                .getConfig(CONFIG_KEY_DOWNLOAD_BUTTON_CANCELABLE, Integer.class, DOWNLOAD_BUTTON_CANCEL_DISABLE)
                .getValue();
        return value == DOWNLOAD_BUTTON_CANCEL_ABLE;
    }

    /**
     * Uses the little-button height for a button that is not big and the head-button height for a
     * big one, then passes the size through calDisplaySize with the button's own enlargement
     * setting.
     */
    public static int getCancelViewSize(DownloadButton downloadButton) {
        if (downloadButton == null || !downloadButton.isBigButton) {
            return calDisplaySize(
                    downloadButton.getContext().getResources().getDimensionPixelSize(R.dimen.applistitem_little_downloadbtn_height),
                    downloadButton.isResDispEnlarge());
        } else {
            return calDisplaySize(
                    downloadButton.getContext().getResources().getDimensionPixelSize(R.dimen.applistitem_head_downloadbtn_height),
                    downloadButton.isResDispEnlarge());
        }
    }

    /**
     * Width over height when the screen is taller than wide, else 1, so sizes only ever shrink. A
     * zero width or height also gives 1, which avoids dividing by zero.
     */
    private static float getRatioDpi() {
        float ratioDpi;
        float flodWidthPx = ScreenUtils.getScreenWidth();
        float flodHeightPx = DisplayUtils.getScreenHeight();
        if (flodWidthPx == 0 || flodHeightPx == 0) {
            FastAppLogger.i(TAG, "find dpi is zero");
            return 1;
        }
        if (flodHeightPx > flodWidthPx) {
            ratioDpi = flodWidthPx / flodHeightPx;
        } else {
            ratioDpi = 1;
        }
        return ratioDpi;
    }

    /**
     * A button counts as big when its minimum height is at least a fixed dimension resource; a
     * null button or a missing percentage view counts as not big.
     */
    public static boolean isBigButton(HwProgressButton button) {
        if (button == null || button.getPercentage() == null) {
            FastAppLogger.e(TAG, "button or percentage is null");
            return false;
        }
        Context context = button.getContext();
        int mBtnMinHeight = context.getResources().getDimensionPixelSize(1896284624);
        return button.getMinimumHeight() >= mBtnMinHeight;
    }

    /**
     * 设置下载按钮样式
     *
     * @param downloadButton 下载按钮
     * @param style 按钮样式
     */
    public static void setButtonStyle(DownloadButton downloadButton, String style) {
        Context context = downloadButton.getContext();
        if (context == null) {
            FastAppLogger.e(TAG, "context is null");
            return;
        }
        QDownloadButtonStyle qDownloadButtonStyle=new QDownloadButtonStyle(context,style);
        // BLUE.equals(style) is null-safe, so a null style takes the else branch and uses the
        // QDownloadButtonStyle built from the same name; "blue" gets the primary color, white text
        // and a tertiary fill.
        if (BLUE.equals(style)){
            int primaryColor = context.getResources().getColor(R.color.magic_primary);
            int secondaryColor = context.getResources().getColor(R.color.magic_emphasize_fill_tertiary);
            BlueDownloadButtonStyle blueDownloadButtonStyle = new BlueDownloadButtonStyle(context,primaryColor, Color.WHITE,secondaryColor);
            downloadButton.setButtonStyle(blueDownloadButtonStyle);
        }else{
            downloadButton.setButtonStyle(qDownloadButtonStyle);
        }
        // refreshStatus is called after the style and immersion flag are set, so the button picks
        // up the new look.
        downloadButton.setIsImmersion(true);
        downloadButton.refreshStatus();
    }

    /**
     * 超大字体或适老化模式下，按比例缩小下载按钮的文字大小
     */
    public static void setDownloadButtonTextSize(HwProgressButton button) {
        if (button == null || button.getPercentage() == null) {
            FastAppLogger.w(TAG, "the button or getPercentage is null");
            return;
        }
        Context context = button.getContext();
        if (context == null) {
            FastAppLogger.e(TAG, "context is null");
            return;
        }
        // The factor stays 1 in normal mode. The checks run from the largest scale down, so level
        // 3 beats level 2 and both beat age-adapt: level 3 gives about 0.453, level 2 gives 0.725,
        // and age-adapt gives 58/70 ≈ 0.829.
        float textSizeFactor = 1.0f;
        if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
            textSizeFactor = MAXIMUM_FONT_SCALE_HUGE_LEVEL / FONT_SCALE_HUGE_LEVEL_3;
        } else if (HwConfigurationUtils.isFontScaleHugeLevel2(context)) {
            textSizeFactor = MAXIMUM_FONT_SCALE_HUGE_LEVEL / FONT_SCALE_HUGE_LEVEL_2;
        } else if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            textSizeFactor = ((float) 58) / (float) 70;
        }
        // Only the auto size and the max size are scaled; the base textSize passed to
        // setAutoTextInfo stays unscaled. At level 2, a 16 px body1 becomes 11.6 px and a 20 px
        // max becomes (int) 14.5 = 14.
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.appinstalledlist_button_text_size);
        float autoTextSizeFactor = context.getResources().getDimensionPixelSize(R.dimen.api_magic_font_size_body1);
        autoTextSizeFactor = autoTextSizeFactor * textSizeFactor;
        int maxTextSize = context.getResources().getDimensionPixelSize(R.dimen.appinstalledlist_button_maxtext_size);
        maxTextSize = (int) (maxTextSize * textSizeFactor);
        button.getPercentage().setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, autoTextSizeFactor);
        button.getPercentage().setAutoTextInfo(maxTextSize, textSize, 0);
    }
}
