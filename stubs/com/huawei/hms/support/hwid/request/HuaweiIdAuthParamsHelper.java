// Stand-in for the HMS account kit's older builder of sign-in parameters (HUAWEI ID).
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Setters add named fields to an ordered set, so repeats add nothing; setScopeList skips null and
 * already listed scopes.
 */
public class HuaweiIdAuthParamsHelper {
    private final Set<String> fields = new LinkedHashSet<>();

    private final List<Scope> scopes = new ArrayList<>();

    public HuaweiIdAuthParamsHelper() {
    }

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        fields.addAll(params.getFields());
        scopes.addAll(params.getRequestScopeList());
    }

    public HuaweiIdAuthParamsHelper setId() {
        fields.add("openId");
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        fields.add("uid");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        fields.add("accessToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        fields.add("authorizationCode");
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        if (scopeList != null) {
            for (Scope scope : scopeList) {
                if (scope != null && !scopes.contains(scope)) {
                    scopes.add(scope);
                }
            }
        }
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(fields, scopes);
    }
}
