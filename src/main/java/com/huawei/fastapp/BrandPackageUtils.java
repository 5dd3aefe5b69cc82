/*
 * Maps a package name to a device-specific one through RomAdapter, depending on the RomAdaptSwitch
 * mode and the HwBuildEx.IS_HONOR build flag. ENABLE always adapts, AUTO adapts only when IS_HONOR
 * is true, and any other mode leaves the name unchanged; shouldUseRomAdapter makes the same mode
 * decision without mapping anything.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appgallery.thirdromadapter.api.RomAdapter;

public class BrandPackageUtils {

    public static final String BRAND_TAG = "BrandPackageUtils";

    public static boolean shouldUseRomAdapter() {
        boolean ans = false;
        switch (RomAdaptSwitch.getMode()) {
            case ENABLE:
                ans = true;
                break;
            case AUTO:
                ans = HwBuildEx.IS_HONOR;
                break;
            default:
                break;
        }
        return ans;
    }

    /**
     * 根据不同厂商，获取不同包名
     */
    public static String getBrandPackage(String biPackage) {
        // Null or empty input yields an empty string rather than null, and no mode check is made.
        if (TextUtils.isEmpty(biPackage)) {
            return "";
        }
        switch (RomAdaptSwitch.getMode()) {
            case ENABLE:
                // 开关开启时，无论哪个ROM版本，都使用适配方法
                biPackage = RomAdapter.getPackage(biPackage);
                break;
            case AUTO:
                if (HwBuildEx.IS_HONOR) {
                    // In AUTO mode, a Magic API level of 33 or above picks the Magic6 mapping, and
                    // any lower level falls back to the generic RomAdapter.getPackage.
                    if (EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
                        biPackage = RomAdapter.getMagic6Package(biPackage);
                    } else {
                        biPackage = RomAdapter.getPackage(biPackage);
                    }
                }
                break;
            default:
                break;
        }
        return biPackage;
    }


}
