/*
 * Adds Android lifecycle callbacks (destroy, permission results, saving and restoring state) to
 * the sequential executor, so a host component can pass them on to tasks.
 */
package com.huawei.appgallery.sequentialtask.api;

import android.annotation.TargetApi;
import android.os.Bundle;

public interface IComponentExecutor extends ISequentialTaskExecutor {
    void onDestroy();

    @TargetApi(23)
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle bundle);

    void restoreSavedInstanceState(Bundle bundle);
}
