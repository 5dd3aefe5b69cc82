/*
 * Callback for the device ID API that turns each response string into a GetDeviceIdResp and widens
 * what counts as success.
 */
package com.huawei.hms.support.api.tss.callback;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp;

import org.json.JSONException;

public class DeviceIdCallback extends BaseCallback {
    public DeviceIdCallback(Context context, String apiName, String packageName, boolean needSign) {
        super(context, apiName, packageName, needSign);
    }

    @Override
    public Object parseResponse(String responseStr) throws JSONException {
        return new GetDeviceIdResp(responseStr);
    }

    @Override
    public boolean isSuccess(ResponseErrorCode responseErrorCode) {
        // Success needs status code 0 and an error code of either 0 or 201029, so a reply carrying
        // 201029 still counts as a success.
        return responseErrorCode.getStatusCode() == 0 && (responseErrorCode.getErrorCode() == 0 || responseErrorCode.getErrorCode() == 201029);
    }
}
