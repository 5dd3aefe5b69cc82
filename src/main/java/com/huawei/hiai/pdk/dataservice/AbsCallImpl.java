package com.huawei.hiai.pdk.dataservice;

import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * AbsCallImpl
 * <p>
 */

public abstract class AbsCallImpl {
    private static final String TAG = "AbsCallImpl";
    protected String mMethod;
    protected IdsCommonData mIdsCommonData;

    /**
     * Returns true when the data is invalid: data missing, or any of requestId, tableName, caller,
     * packageName or mMethod null or empty.
     */
    private boolean checkCommonData() {
        return mIdsCommonData == null || TextUtils.isEmpty(mIdsCommonData.getRequestId()) ||
                TextUtils.isEmpty(mIdsCommonData.getTableName()) || TextUtils.isEmpty(mIdsCommonData.getCaller()) ||
                TextUtils.isEmpty(mIdsCommonData.getPackageName()) || TextUtils.isEmpty(mMethod);
    }

    public boolean checkBasicInfo(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }
        if (checkCommonData()) {
            HiAILog.e(TAG, "param invalid");
            return false;
        }
        return true;
    }

    public abstract Optional<IdsCommonResponseData> call(Context context);


    /**
     * Failures of the URI check, an IllegalArgumentException or a BadParcelableException all
     * become a param-invalid response. A null result Bundle becomes an empty Optional.
     */
    public Optional<IdsCommonResponseData> callProvider(Context context, Bundle args) {
        IdsCommonResponseData response = null;
        Bundle result;
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        if (!SecurityUtil.isUriValid(uri, context)) {
            HiAILog.e(TAG, "check url failed");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        try {
            result = context.getContentResolver().call(uri, mMethod, "local", args);
        } catch (IllegalArgumentException ex) {
            HiAILog.e(TAG, "IllegalArgumentException");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        } catch (BadParcelableException ex) {
            HiAILog.e(TAG, "BadParcelableException");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        if (result == null) {
            HiAILog.e(TAG, "Ids Response bundle is null");
            return Optional.empty();
        }
        // The response Parcelable is defined in this library, so the Bundle needs this class's
        // loader to unmarshal it.
        result.setClassLoader(getClass().getClassLoader());
        response = (IdsCommonResponseData) result.getParcelable("idscommonresponsedata");
        // A Bundle without an "idscommonresponsedata" entry is also reported as param-invalid, not
        // as empty.
        if (response == null) {
            response = GenerateResponse.paramInvalidResponse();
        }
        return Optional.of(response);
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }
}
