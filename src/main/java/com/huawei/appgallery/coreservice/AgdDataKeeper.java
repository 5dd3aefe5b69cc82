/*
 * Opens the PreferencesStore named agd_data_keeper for the given context.
 */
package com.huawei.appgallery.coreservice;

import android.content.Context;

import com.huawei.fastapp.PreferencesStore;

public class AgdDataKeeper extends PreferencesStore {
    public AgdDataKeeper(Context context) {
        super(context, "agd_data_keeper");
    }
}
