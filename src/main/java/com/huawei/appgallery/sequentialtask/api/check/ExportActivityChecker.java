/*
 * Base for checkers tied to an Activity: it has a field for the target activity and empty
 * lifecycle hooks that subclasses may override. ComponentExecutor calls these hooks on queued
 * checkers of this type.
 */
package com.huawei.appgallery.sequentialtask.api.check;

import android.app.Activity;
import android.os.Bundle;

public abstract class ExportActivityChecker extends ExportComponentChecker {
    protected static final String TAG = "ExportActivityChecker";
    protected Activity targetActivity;

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void restoreSavedInstanceState(Bundle savedInstanceState) {
    }
}
