package com.huawei.fastapp;

import android.content.Context;

/**
 * A BI report service that BiFactory instantiates by class. Each service overrides the events it
 * reports; the others are ignored.
 */
public abstract class BiService {
    public void onAction(Context context, int src, int action, String pkgName) {
    }

    public void onOperation(Context context, String pkgName, int operIndex) {
    }

    public void reportSearchEvent(Context context, int src, int action, String searchKey) {
    }

    public void reportEvent(Context context, String value, int type) {
    }
}
