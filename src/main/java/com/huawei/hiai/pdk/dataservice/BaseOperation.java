/*
 * Runs one provider request through an AbsCallImpl and logs the result's code and description. The
 * implementation can be given in the constructor or replaced later with setCallImpl.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * IDS Operation
 * <p>
 */

public class BaseOperation {
    private static final String TAG = "BaseOperation";
    private AbsCallImpl mCallImpl;

    public BaseOperation(AbsCallImpl callImpl) {
        this.mCallImpl = callImpl;
    }

    /**
     * With no implementation set, returns empty without logging. Otherwise it returns the
     * implementation's Optional as it is.
     */
    public Optional<IdsCommonResponseData> execute(Context context) {
        if (mCallImpl == null) {
            return Optional.empty();
        }
        Optional<IdsCommonResponseData> resResult = mCallImpl.call(context);
        if (!resResult.isPresent()) {
            HiAILog.e(TAG, "Ids Response result is null");
        } else {
            HiAILog.i(TAG, "Ids Response retCode:" + resResult.get().getRetCode()
                    + "description:" + resResult.get().getDescription());
        }
        return resResult;
    }

    public void setCallImpl(AbsCallImpl callImpl) {
        this.mCallImpl = callImpl;
    }
}
