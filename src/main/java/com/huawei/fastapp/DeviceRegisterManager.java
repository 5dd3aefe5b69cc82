package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.accountsdk.auth.IResult;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.aaid.HmsInstanceId;

/**
 * The device's registration with the push server, which a message subscription waits for: the device's push
 * token is reported by PushTokenManager, which stores whether the server accepted it.
 */
public final class DeviceRegisterManager {
    private static final String TAG = "DeviceRegisterManager";

    private static final DeviceRegisterManager INSTANCE = new DeviceRegisterManager();

    private DeviceRegisterManager() {
    }

    public static DeviceRegisterManager getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered() {
        String key = FeatureFlags.INSTANCE.isDomesticService() ? "is_register_succeed" : "oversea_is_register_succeed";
        return PushPreferenceUtils.getBoolean(key, false);
    }

    /**
     * Fetches the push token and reports it, then answers whether the device is registered; without a token
     * the registration is refused (false).
     */
    public void register(IResult<Boolean> result) {
        Context context = ApplicationWrapper.getInstance().getContext();
        String token = null;
        try {
            token = HmsInstanceId.getInstance(context).getToken(context.getString(R.string.push_token), "HCM");
        } catch (Exception e) {
            FastLogUtils.wF(TAG, "getToken failed.", e);
        }
        if (TextUtils.isEmpty(token)) {
            result.onResult(false);
            return;
        }
        PushTokenManager.reportDeviceToken(context, token);
        result.onResult(isRegistered());
    }
}
