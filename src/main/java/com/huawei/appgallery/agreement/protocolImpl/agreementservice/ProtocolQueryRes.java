/*
 * Query response carrying the list of user signatures, which is empty by default.
 */
package com.huawei.appgallery.agreement.protocolImpl.agreementservice;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.api.bean.UserSignature;

import java.util.ArrayList;
import java.util.List;

public class ProtocolQueryRes extends BaseResponse {
    private List<UserSignature> signInfo_ = new ArrayList<>();

    @NonNull
    public List<UserSignature> getSignInfo_() {
        return signInfo_;
    }

    /**
     * A null argument is ignored and the previous list is kept, so getSignInfo_ never returns
     * null.
     */
    public void setSignInfo_(@NonNull List<UserSignature> signInfo_) {
        if (signInfo_ == null) {
            return;
        }
        this.signInfo_ = signInfo_;
    }
}
