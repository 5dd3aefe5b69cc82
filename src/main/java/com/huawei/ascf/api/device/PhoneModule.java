/*
 * Opens the system dialer for a number supplied from JS as system.phone. makePhoneCall validates
 * the phoneNumber parameter, URL-encodes it, checks that the device has telephony, then starts an
 * ACTION_DIAL intent with a tel: URI. ACTION_DIAL only fills in the dialer, so the user still
 * places the call. Invalid input and missing telephony are thrown as ErrorCode exceptions rather
 * than passed to the callback.
 */
package com.huawei.ascf.api.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.phone")
public class PhoneModule extends BaseModule {
    private static final String TAG = "PhoneModule";

    private static final String TEL_SCHEME = "tel:";

    private static final String KEY_PHONE_NUMBER = "phoneNumber";

    public PhoneModule(String instanceId) {
        super(instanceId);
    }

    /**
     * A missing key, a JSON null, a non-string value and an empty string are all rejected as
     * PARAMETER_ERROR. Encoding keeps characters such as # from being read as URI syntax by
     * Uri.parse; for example 12#34 becomes 12%2334. If encoding fails, the raw number is used.
     * Success is reported right after the dialer activity is started.
     */
    @JSMethod(uiThread = false)
    public void makePhoneCall(JSONObject jsonParam, ICallback callback) {
        AscfTrace.i(TAG, "makePhoneCall");

        if (!jsonParam.has(KEY_PHONE_NUMBER)) {
            throw ErrorCode.PARAMETER_ERROR.createException(KEY_PHONE_NUMBER + " is required");
        }

        Object rawPhoneNumber;
        try {
            rawPhoneNumber = jsonParam.get(KEY_PHONE_NUMBER);
        } catch (JSONException e) {
            throw ErrorCode.PARAMETER_ERROR.createException(KEY_PHONE_NUMBER + " is required");
        }
        if (JsonUtil.isNull(rawPhoneNumber)) {
            throw ErrorCode.PARAMETER_ERROR.createException(KEY_PHONE_NUMBER + " is required");
        }

        if (!(rawPhoneNumber instanceof String)) {
            throw ErrorCode.PARAMETER_ERROR.createException(String.format("%s is not type string. value = %s, %s.", KEY_PHONE_NUMBER, rawPhoneNumber, rawPhoneNumber));
        }
        String phoneNumber = (String) rawPhoneNumber;

        if (TextUtils.equals(phoneNumber, "")) {
            throw ErrorCode.PARAMETER_ERROR.createException(KEY_PHONE_NUMBER + " is required");
        }

        try {
            phoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AscfTrace.e(TAG, "makePhoneCall encode error:", e);
        }

        if (!isVoiceSupport()) {
            throw ErrorCode.MAKE_PHONE_CALL_NOT_SUPPORT_ERROR.createException("makePhoneCall is not support on current device");
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(TEL_SCHEME + phoneNumber));
        ActivityUtil.startActivity(mAppInstance.getContext(), intent);

        callback.onSuccess();
    }

    /**
     * True only when the package manager reports the telephony feature; devices without telephony
     * hardware report false, and makePhoneCall then throws MAKE_PHONE_CALL_NOT_SUPPORT_ERROR.
     */
    private boolean isVoiceSupport() {
        return mAppInstance.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
