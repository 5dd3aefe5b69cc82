package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Main-process listener: points GRS at the service country once it is known.
 */
public class CountryListenerImpl implements GrsCountryUtils.CountryListener {
    private static final String TAG = "CountryListenerImpl";

    @Override
    public void onCountryReady(Context context, String countryCode) {
        FastLogUtils.iF(TAG, "service country ready: " + countryCode);
        GrsUrlManager.initWithCountry(context, countryCode);
    }
}
