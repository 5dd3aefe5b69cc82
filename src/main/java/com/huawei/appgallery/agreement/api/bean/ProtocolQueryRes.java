/*
 * Carries the user's signed agreement versions as a list of UserSignature entries on a
 * BaseResponse.
 */
package com.huawei.appgallery.agreement.api.bean;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.protocolImpl.agreementservice.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ProtocolQueryRes extends BaseResponse {

    private List<UserSignature> signInfo_ = new ArrayList<>();

    /**
     * 用户签署的协议版本信息
     */
    @NonNull
    public List<UserSignature> getSignInfo_() {
        return signInfo_;
    }

    public void setSignInfo_(
        @NonNull List<UserSignature> signInfo_) {
        // A null argument is ignored, so the getter keeps returning a non-null list, which is
        // empty by default.
        if (null != signInfo_) {
            this.signInfo_ = signInfo_;
        }
    }
}
