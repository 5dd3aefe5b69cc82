/*
 * Holds a context and, when onResult is called, logs the call and asks the RestrictionsManager
 * singleton to refresh grade info with that context.
 */
package com.huawei.fastapp.app.graderestriction;

import android.content.Context;

import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.utils.FastLogUtils;

public class RpkRestrictionsObserver {
    public static final String TAG = "RpkRestrictionsObserver";
    public Context context;
    public RpkRestrictionsObserver(Context context) {
        this.context = context;
    }

    public void onResult() {
        FastLogUtils.iF(TAG,"onResult");
        RestrictionsManager.getInstance().refreshGradeInfo(context);
    }
}
