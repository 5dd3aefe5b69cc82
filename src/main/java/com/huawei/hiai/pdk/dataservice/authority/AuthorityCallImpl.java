/*
 * Sends an authority request to the data service provider. The constructor copies the method, the
 * common data and the authority map from the builder. call then checks the basic info before it
 * wraps the data and the map in one AuthorityRequest parcelable.
 */
package com.huawei.hiai.pdk.dataservice.authority;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;

import java.util.Map;
import java.util.Optional;

/**
 * Authority call implementation: sends the builder's authority map, with its common data, to the
 * data service provider under the builder's method.
 */
public class AuthorityCallImpl extends AbsCallImpl {
    private final Map<String, Integer> mAuthority;

    public AuthorityCallImpl(AuthorityRequest.AuthorityBaseBuilder<?> builder) {
        mMethod = builder.getMethod();
        mIdsCommonData = builder.getIdsCommonData();
        mAuthority = builder.getAuthority();
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        if (!checkBasicInfo(context)) {
            // When the basic checks fail, the caller gets a param-invalid response and the
            // provider is never called.
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        Bundle args = new Bundle();
        // The request goes under the key "authorityrequest" in the bundle that callProvider sends.
        args.putParcelable("authorityrequest", new AuthorityRequest(mIdsCommonData, mAuthority));
        return callProvider(context, args);
    }
}
