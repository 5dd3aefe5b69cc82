/*
 * Answers region questions from system properties and account data. It maps country codes to
 * display names, reads and inspects the MCC match property, and decides whether the device counts
 * as a Taiwan region. It also filters the supported country list against a block list. The methods
 * keep no state of their own; getSupportedRegions calls getBlackRegions, which may append one code
 * to the list it gets from ChinaAreaChecker.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.management.bean.SupportCountry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Country Name Manager
 *
 */
public class CountryNameManager {
    public static final String TAG = "CountryNameManager";

    /**
     * get country name
     *
     * @param countryCode country code
     * @return country name
     */
    public static String getCountryDisplayName(String countryCode) {
        return ChinaAreaChecker.getCountryName(countryCode);
    }

    /**
     * get mcc_match_fyrom
     *
     */
    public static List<String> getMccMatchList() {
        List<String> mccList = new ArrayList<>();
        // Entries are split on commas without trimming, and Java's split drops trailing empty
        // strings, so "a,,b," gives ["a","","b"]. A missing or empty property gives an empty list.
        final String mccStr = ActivityUtils.getSystemProperty("persist.sys.mcc_match_fyrom");
        if (!TextUtils.isEmpty(mccStr)) {
            Collections.addAll(mccList, mccStr.split(","));
        }
        return mccList;
    }

    /**
     * check is blank list
     *
     */
    public static boolean isBlankList(List<String> mccList) {
        // True for an empty list or one whose entries are all empty; a null list throws.
        if (mccList.isEmpty()) {
            return true;
        }
        for (String mcc : mccList) {
            if (!TextUtils.isEmpty(mcc)) {
                return false;
            }
        }
        return true;
    }

    /**
     * check contains Taiwan mcc
     *
     */
    public static boolean containsTaiwanMcc(List<String> mccList) {
        if (mccList.isEmpty()) {
            return false;
        }
        for (String mcc : mccList) {
            // Matches any non-empty entry with the prefix "466".
            if (!TextUtils.isEmpty(mcc) && mcc.startsWith("466")) {
                return true;
            }
        }
        return false;
    }

    /**
     * check mcc_match_fyrom
     *
     */
    public static boolean isTaiwanRegion() {
        // A Chinese locale always yields false before any property is read.
        if (FastAppConfigHolder.INSTANCE.isChineseLocale()) {
            return false;
        }
        final String romVersion = DeviceUtils3.getDisplayId();
        final String hbcCountry = ActivityUtils.getSystemProperty("hbc.country");
        // Either the display id containing C636 or hbc.country TW is required; otherwise the
        // result is false.
        if ((romVersion != null && romVersion.contains("C636"))
                || "TW".equalsIgnoreCase(hbcCountry)) {
            List<String> mccList = getMccMatchList();
            // A blank list, or one with a 466-prefixed entry, yields true. Otherwise a home
            // country of TW yields true; failing that, hbc.country and the account country code
            // must both be TW. Example: hbc.country "TW", list ["46001"], home "CN", account "TW"
            // gives true.
            if (!isBlankList(mccList) && !containsTaiwanMcc(mccList)) {
                final String homeCountry = AccountInfo2.getInstance().getHomeCountry();
                if ("TW".equalsIgnoreCase(homeCountry)) {
                    return true;
                }
                if (!"TW".equalsIgnoreCase(hbcCountry)) {
                    return false;
                }
                final String accountCountryCode = AccountInfo2.getInstance().getCountryCode();
                if (!"TW".equalsIgnoreCase(accountCountryCode)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public ArrayList<String> getBlackRegions() {
        // IL is appended to the list that ChinaAreaChecker returned, and that same list is
        // returned.
        final ArrayList<String> blackRegions = ChinaAreaChecker.getBlockedRegions();
        final String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        // Adds "IL" once when the effective country is in the European service area (the EEA and
        // the other countries served with it).
        if ("Europe".equals(AgreementUtils.getArea(countryCode))
                && !blackRegions.contains("IL")) {
            blackRegions.add("IL");
        }
        return blackRegions;
    }

    public ArrayList<String> getSupportedRegions(final Context context) {
        final ArrayList<String> supportedRegions = new ArrayList<>();
        supportedRegions.addAll(new SupportCountry(context).getCountryList());
        final ArrayList<String> blackRegions = getBlackRegions();
        // Filtering keeps the order of the supported list; a null or empty block list returns it
        // unfiltered.
        if (blackRegions != null && !blackRegions.isEmpty()) {
            final ArrayList<String> supportedRegionsTemp = new ArrayList<>();
            for (final String item : supportedRegions) {
                if (!blackRegions.contains(item)) {
                    supportedRegionsTemp.add(item);
                }
            }
            return supportedRegionsTemp;
        }
        return supportedRegions;
    }
}
