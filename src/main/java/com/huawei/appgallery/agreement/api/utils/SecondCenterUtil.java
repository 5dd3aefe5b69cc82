/*
 * Decides whether a country code belongs to a fixed table of second-center regions. Blank input
 * and CN yield false; any other code is upper-cased and looked up in the static array. Callers
 * need no setup, and the class holds only constants.
 */
package com.huawei.appgallery.agreement.api.utils;

import android.text.TextUtils;

import com.huawei.appgallery.agreement.AgreementLog;

import java.util.Arrays;
import java.util.Locale;

/**
 * 判断是否已二级机房
 *
 */
public class SecondCenterUtil {
    private static final String TAG = "SecondCenterUtil";

    // 存储国家码为二级机房的变量
    private static final String[] SECOND_CENTER_COUNTRY_ARRAY = {
        "VN", "IN", "BD", "KH", "LA", "MM", "NP", "PG", "PH", "SG", "LK",

        "TW", "TH", "FJ", "WS", "TO", "VU", "ID", "SB", "BN",

        "MV", "BT", "CX", "CC", "CK", "PF", "GU", "TL", "KI", "MH",

        "FM", "NR", "NC", "NU", "NF", "MP", "PW", "PN", "TK", "TV",

        "WF", "AS", "BO", "CO", "CR", "DO", "EC", "SV", "GT", "HN",

        "JM", "MX", "NI", "PA", "PY", "PE", "UY", "VE", "CL",

        "PR", "AW", "BS", "BB", "VG", "GF", "GD", "HT", "LC", "SR", "TT",

        "BZ", "AG", "BM", "AI", "GY", "MQ", "KN", "TC", "KY",

        "DM", "GP", "MS", "BL", "FK", "VI",

        "DZ", "BH", "CM", "TD", "CI", "EG", "IQ", "JO", "KW",

    "ML", "OM", "PK", "QA", "SA", "SN", "AE", "YE",

        "CG", "BJ", "BF", "GQ", "ET", "GA", "LB", "LY", "MR", "MA", "SS",

    "TG", "AF", "CF", "CV", "CD", "DJ", "ER", "GM", "GW", "NE", "GN", "PS", "SH",

    "EA", "IC",

        "AO", "BW", "KM", "GH", "KE", "LR", "LS", "YT", "MG",

        "MW", "MU", "MZ", "NG", "NA", "RE", "SL", "SO", "SZ", "ST", "SC",

    "ZA", "TZ", "UG",

        "ZM", "ZW", "BI", "RW",

        "BY", "GE", "AM", "AZ", "MN", "KZ", "TM", "UZ", "KG", "TJ",

        "RU",

        "BR", "AR",

    "HK", "MO", "MY"
    };

    /**
     * 根据国家码判断是否已二级机房
     *
     * @param homeCountry 国家码
     * @return 是否二级机房
     */
    public static boolean isSecondCenter(String homeCountry) {
        // Null and empty codes log a warning and return false, so the upper-casing below is never
        // reached with null.
        if (TextUtils.isEmpty(homeCountry)) {
            AgreementLog.LOG.w(TAG, "homeCountry is blank");
            return false;
        }

        // Mainland China is answered case-insensitively before the table lookup.
        if ("CN".equalsIgnoreCase(homeCountry)) {
            return false;
        }

        // Table entries are upper-case, so input is normalised first: "vn" becomes "VN" and
        // matches, while "XX" returns false. Locale.ENGLISH keeps the conversion independent of
        // the device locale.
        return Arrays.asList(SECOND_CENTER_COUNTRY_ARRAY).contains(homeCountry.toUpperCase(Locale.ENGLISH));
    }

}
