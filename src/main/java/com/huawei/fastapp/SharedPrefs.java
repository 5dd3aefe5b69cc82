package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.Map;

/**
 * A private shared-preferences file of the application, opened by name.
 */
public class SharedPrefs extends BaseSharedPref {
    public SharedPrefs(String name) {
        this.sp = ApplicationWrapper.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);

    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }
}
