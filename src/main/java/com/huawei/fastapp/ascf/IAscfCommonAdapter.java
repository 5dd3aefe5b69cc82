package com.huawei.fastapp.ascf;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * 通用适配接口
 */
public interface IAscfCommonAdapter {
    /**
     * Pop-up window page
     *
     * @param activity app activity to show dialog.
     * @param callback callback for check result
     */
    void onClose(Activity activity, Consumer<Boolean> callback);

    /**
     * Open successful callback
     *
     * @param activity app activity to show dialog.
     * @param callback callback for check result
     */
    void onOpenSuccess(Activity activity, Consumer<Boolean> callback);
}
