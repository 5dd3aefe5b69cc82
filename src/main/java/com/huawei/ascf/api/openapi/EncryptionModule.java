/*
 * Produces strong random bytes for scripts. The requested length is range-checked, then a byte
 * buffer of that size is filled from SecureRandom.getInstanceStrong. The callback receives the
 * value AscfQABridge.getBytesAddress returns for the buffer, under "randomValues".
 */
package com.huawei.ascf.api.openapi;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * The random number generation encryption module.
 */
@Module(name = "system.encryption")
public class EncryptionModule extends BaseModule {
    private static final int RANDOM_MIN = 1;
    /**
     * Upper bound of 1,048,576 bytes (1 MiB); with RANDOM_MIN, lengths from 1 to 1048576 inclusive
     * are accepted.
     */
    private static final int RANDOM_MAX = 1 * 1024 * 1024;
    private static final String TAG = "EncryptionModule";

    /**
     * The constructor of EncryptionModule.
     *
     * @param appId appId
     */
    public EncryptionModule(String appId) {
        super(appId);
    }

    @JSMethod(uiThread = false)
    public void getRandomValues(RandomValueParam param, ICallback callback) {
        int length = param.length;
        // Out-of-range lengths, such as 0 or 2,000,000, fail with a parameter error before any
        // bytes are generated.
        if (length < RANDOM_MIN || length > RANDOM_MAX) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("getRandomValues param error"));
            return;
        }
        try {
            JSONObject returnJson = new JSONObject();
            // getInstanceStrong throws NoSuchAlgorithmException when no strong source is
            // available, and the catch reports that as ENCRYPTION_RANDOM_VALUE_ERROR.
            SecureRandom mSecureRandom = SecureRandom.getInstanceStrong();
            if (mSecureRandom != null) {
                byte[] temp = new byte[length];
                mSecureRandom.nextBytes(temp);
                returnJson.put("randomValues", AscfQABridge.getBytesAddress(temp));
            }
            callback.onSuccess(returnJson);
        } catch (Exception e) {
            callback.onFail(ErrorCode.ENCRYPTION_RANDOM_VALUE_ERROR.createApiError("getRandomValues error"));
            AscfTrace.e(TAG, e.getCause());
        }
    }

    /**
     * Parameters for obtaining random values.
     */
    public static class RandomValueParam {
        @Param(required = true)
        Integer length;
    }
}
