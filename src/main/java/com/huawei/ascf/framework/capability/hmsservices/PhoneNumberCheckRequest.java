/*
 * Request body that adds a client id and a code to the fields inherited from CommonRequest. Both
 * fields are plain strings, set and read with no checks.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;

/**
 * PhoneNumberCheckRequest
 *
 */
@KeepNotProguard
public class PhoneNumberCheckRequest extends CommonRequest {
    private String clientId;
    private String code;

    public String getClientId() {
        return clientId;
    }

    public String getCode() {
        return code;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
