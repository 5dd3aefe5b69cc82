/*
 * Vibrates the device through VibrateUtils: vibrateLong for 400 ms, and vibrateShort for a
 * duration that VibrateUtils picks from the "type" value heavy, medium or light. A false result
 * from VibrateUtils.vibrate is reported through onFail, while bad input to vibrateShort is thrown
 * as PARAMETER_ERROR.
 */
package com.huawei.ascf.api.device;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.VibrateUtils;

import org.json.JSONObject;

@Module(name = "system.vibrate")
public class VibrateModule extends BaseModule {

    private static final String TAG = "VibrateModule";

    public VibrateModule(String moduleName) {
        super(moduleName);
    }

    /**
     * vibrateLong接口实现，使手机执行震动
     * 震动时长固定为 400ms
     *
     * @param callback 震动结束的回调
     */
    @JSMethod(uiThread = false)
    public void vibrateLong(ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "vibrateLong callback is null");
            return;
        }

        // The duration is 400 milliseconds; a false return from vibrate becomes
        // VIBRATE_LONG_ERROR.
        if (VibrateUtils.vibrate(400L)) {
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.VIBRATE_LONG_ERROR.createApiError("style is not " +
                    "support."));
        }
    }

    /**
     * vibrateShort接口实现，使手机执行短时间震动
     *
     * @param jsonObject 调用时配置的参数
     * @param callback   vibrateShort进行后的回调
     */
    @JSMethod(uiThread = false)
    public void vibrateShort(JSONObject jsonObject, ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "vibrateShort callback is null");
            return;
        }

        try {
            // getString throws JSONException when "type" is absent, and a null jsonObject throws
            // as well; both land in the catch below.
            String type = jsonObject.getString("type");
            if (TextUtils.isEmpty(type)) {
                throw ErrorCode.PARAMETER_ERROR.createException("type is Empty");
            }
            // Only these three exact strings pass; "Heavy" or "strong" is rejected because the
            // switch is case-sensitive.
            switch (type) {
                case "heavy":
                case "medium":
                case "light":
                    break;
                default:
                    throw ErrorCode.PARAMETER_ERROR.createException("type not recognized");
            }
            if (VibrateUtils.vibrate(VibrateUtils.getVibrateDuration(type))) {
                callback.onSuccess();
            } else {
                callback.onFail(ErrorCode.VIBRATE_SHORT_ERROR.createApiError("style is not " +
                        "support."));
            }
        } catch (Exception ex) {
            // Every exception in the block lands here, including the PARAMETER_ERROR thrown for an
            // empty or unknown type. Each is replaced with one PARAMETER_ERROR carrying a generic
            // message, so callers see the same message for every failure in this block.
            AscfTrace.e(TAG, "vibrateShort assemble result exception!");
            throw ErrorCode.PARAMETER_ERROR.createException("the value of type is invalid.");
        }
    }
}
