package com.huawei.appgallery.base.region;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Locale;

/**
 * @deprecated do not use in new code.
 */
@Deprecated
public abstract class RegionUtils {

    /**
     * Country of the default locale.
     *
     * @return the country code, or an empty string if unavailable
     */
    @NonNull
    private static String getLocalCountry() {
        // Never null, so callers can test with TextUtils.isEmpty.
        String localCountry = "";
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            String country = defaultLocale.getCountry();
            if (country != null) {
                localCountry = country;
            }
        }
        return localCountry;
    }

    /**
     * Product country, looked up in order from ro.product.locale.region,
     * the part after the last '-' of ro.product.locale, and
     * Locale.getDefault().getCountry().
     *
     * @return the product country, or an empty string if none is found
     * @deprecated do not use in new code.
     */
    @Deprecated
    @NonNull
    public static String getProductCountry() {
        // ro.product.locale.region wins when it is non-empty.
        String productLocaleRegion = HwSystemProperties.get("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(productLocaleRegion)) {
            return productLocaleRegion;
        }
        String productLocale = HwSystemProperties.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(productLocale)) {
            // E.g. "zh-CN" gives "CN". A locale without '-' falls through to the default locale's
            // country.
            int index = productLocale.lastIndexOf("-");
            if (index != -1) {
                return SafeString.substring(productLocale,index + 1);
            }
        }
        String localCountry = getLocalCountry();
        if (!TextUtils.isEmpty(localCountry)) {
            return localCountry;
        }
        // Reached only when every source is empty.
        return "";
    }

    /**
     * Whether the product country is China.
     *
     * @return true if the product country is CN
     * @deprecated do not use in new code.
     */
    @Deprecated
    public static boolean isChinaROM() {
        // Case-insensitive, so "cn" also counts; an empty country gives false.
        return "CN".equalsIgnoreCase(getProductCountry());
    }

}
