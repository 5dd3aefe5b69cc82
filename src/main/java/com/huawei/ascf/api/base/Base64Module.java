/*
 * Converts Base64 for script code off the UI thread. atob strips line breaks, validates and
 * decodes the text, hands the bytes to the native bridge and returns the bridge's string. btoa
 * encodes the ISO-8859-1 bytes of a string. Empty input throws a parameter error; undecodable
 * input gives an empty string.
 */
package com.huawei.ascf.api.base;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

@Module(name = "system.base64")
public class Base64Module extends BaseModule {

    public Base64Module(String appId) {
        super(appId);
    }

    @JSMethod(uiThread = false)
    public String atob(JSONObject options) {
        String base64Code = options.optString("value");
        if (TextUtils.isEmpty(base64Code)) {
            throw ErrorCode.PARAMETER_ERROR.createException("value is required.");
        }
        // Line breaks are removed first, so wrapped Base64 text can pass the isBase64 check.
        String clearText = StringUtils.removeLineBreaks(base64Code);
        if (!StringUtils.isBase64(clearText)) {
            return "";
        }
        try {
            // A decode error or an empty byte array also yields an empty string rather than an
            // exception.
            byte[] bytes = Base64.decode(clearText, Base64.NO_WRAP);
            if (bytes == null || bytes.length <= 0) {
                return "";
            }
            return AscfQABridge.getBytesAddress(bytes);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @JSMethod(uiThread = false)
    public String btoa(JSONObject options) {
        String clearText = options.optString("value");
        if (TextUtils.isEmpty(clearText)) {
            throw ErrorCode.PARAMETER_ERROR.createException("value is required.");
        }
        // ISO-8859-1 maps each char to one byte, e.g. "Hi" gives 0x48 0x69 and encodes to "SGk=".
        return Base64.encodeToString(clearText.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }
}
