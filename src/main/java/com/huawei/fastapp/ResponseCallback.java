/*
 * Receives the outcome of a request as one of three calls: onSuccess with a response typed as T,
 * or onFailure or onError with their own exception types.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;
import com.huawei.location.lite.common.http.response.BaseResponse;

/**
 * T is bounded by BaseResponse, so implementers get the concrete response subtype in onSuccess
 * without casting.
 */
public interface ResponseCallback<T extends BaseResponse> {
    /**
     * OnFailure
     *
     * @param onFailureException OnFailureException
     */
    void onFailure(@NonNull OnFailureException onFailureException);

    /**
     * OnSuccess
     *
     * @param response BaseResponse
     */
    void onSuccess(@NonNull T response);

    /**
     * OnError
     *
     * @param onErrorException OnErrorException
     */
    void onError(@NonNull OnErrorException onErrorException);
}
