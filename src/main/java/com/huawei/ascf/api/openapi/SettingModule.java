package com.huawei.ascf.api.openapi;

import android.content.Intent;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;

/**
 * The class is interface about settings.
 */
@Module(name = "system.setting")
public class SettingModule extends BaseModule {
    private static final String TAG = "SettingModule";

    /**
     * setting open module
     *
     * @param appId quick app id
     */
    public SettingModule(String appId) {
        super(appId);
    }

    /**
     * get setting.
     *
     * @param callback The callback throws to up-layer.
     */
    @JSMethod(uiThread = false)
    public void getSetting(final ICallback callback) {
        // fetchPermissionStatus is handed the callback and answers it. Only an AscfException it
        // throws becomes GET_SETTING_ERROR here.
        try {
            SettingsUtils.fetchPermissionStatus(mAppInstance.getContext(), callback);
        } catch (AscfException e) {
            callback.onFail(ErrorCode.GET_SETTING_ERROR.createApiError("getSetting error"));
        }
    }

    /**
     * open setting.
     *
     * @param callback The callback throws to up-layer.
     */
    @JSMethod(uiThread = false)
    public void openSetting(final ICallback callback) {
        // openSettingsWithCallback is handed the callback. Only an AscfException it throws becomes
        // OPEN_SETTING_ERROR here.
        try {
            SettingsUtils.openSettingsWithCallback(mAppInstance.getContext(), callback);
        } catch (AscfException e) {
            callback.onFail(ErrorCode.OPEN_SETTING_ERROR.createApiError("openSetting error"));
        }
    }

    /**
     * open system bluetooth setting.
     *
     * @param callback The callback throws to up-layer.
     */
    @JSMethod(uiThread = false)
    public void openSystemBluetoothSetting(final ICallback callback) {
        // Success is reported as soon as startActivity returns, not when the user leaves the
        // Bluetooth screen.
        try {
            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            mAppInstance.getContext().startActivity(intent);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("intent is exception"));
        }
    }
}
