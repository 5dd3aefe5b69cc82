/*
 * Hands an SMS request to the system by launching an ACTION_SENDTO intent, with the phone number
 * in the "smsto:" URI and the optional text as the "sms_body" extra. Missing parameters and
 * devices without SMS capability are reported by throwing ErrorCode exceptions, not through the
 * callback, which is called only for success.
 */
package com.huawei.ascf.api.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.JsonUtil;

import org.json.JSONObject;

@Module(name = "system.sms")
public class SmsModule extends BaseModule {

    private static final String TAG = "SmsModule";

    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String CONTENT = "content";
    private static final String SMS_TO = "smsto:";
    private static final String SMS_BODY = "sms_body";

    public SmsModule(String moduleName) {
        super(moduleName);
    }

    /**
     * sendSms
     *
     * @param jsonObject param
     * @param callback   callback
     */
    @JSMethod(uiThread = false)
    public void sendSms(JSONObject jsonObject, ICallback callback) {
        if (callback == null) {
            AscfTrace.e(TAG, "sendSms callback is null");
            return;
        }

        // Throws instead of calling onFail, so this error reaches the caller through the exception
        // path.
        if (JsonUtil.isNull(jsonObject)) {
            AscfTrace.e(TAG, "param is null");
            throw ErrorCode.PARAMETER_ERROR.createException("sendSms param is required");

        }

        TelephonyManager manager = (TelephonyManager) mAppInstance.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // isSmsCapable reports whether the device supports SMS at all; without it the call fails
        // here before any intent is built.
        if (!manager.isSmsCapable()) {
            throw ErrorCode.SEND_SMS_NOT_SUPPORT_ERROR
                    .createException("sendSms is not support on current device");
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // optString returns an empty string when "phoneNumber" is absent, so the URI becomes just
        // "smsto:" and the composer opens without a recipient.
        intent.setData(Uri.parse(SMS_TO + jsonObject.optString(PHONE_NUMBER)));
        String content = jsonObject.optString(CONTENT);
        // Empty or missing content adds no body extra, leaving the composer's text empty.
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(SMS_BODY, content);
        }
        ActivityUtil.startActivity(mAppInstance.getContext(), intent);
        // Success means the composer was started, not that a message was sent; the user still
        // decides in the SMS app.
        callback.onSuccess();
    }
}
