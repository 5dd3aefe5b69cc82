// Stand-in for the HMS account kit's builder of sign-in parameters.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AccountAuthParamsHelper {
    private final Set<String> fields = new LinkedHashSet<>();

    private final List<Scope> scopes = new ArrayList<>();

    public AccountAuthParamsHelper() {
    }

    public AccountAuthParamsHelper(AccountAuthParams params) {
        fields.addAll(params.getFields());
        scopes.addAll(params.getScopeList());
    }

    public AccountAuthParamsHelper setId() {
        fields.add("openId");
        return this;
    }

    public AccountAuthParamsHelper setUid() {
        fields.add("uid");
        return this;
    }

    public AccountAuthParamsHelper setIdToken() {
        fields.add("idToken");
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        fields.add("accessToken");
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        fields.add("authorizationCode");
        return this;
    }

    public AccountAuthParamsHelper setScopeList(List<Scope> scopeList) {
        if (scopeList != null) {
            for (Scope scope : scopeList) {
                if (scope != null && !scopes.contains(scope)) {
                    scopes.add(scope);
                }
            }
        }
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(fields, scopes);
    }
}
