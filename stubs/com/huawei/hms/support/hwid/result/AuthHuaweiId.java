// Stand-in for the HMS account kit's older signed-in account type (the same account as AuthAccount, with the
// access token, e-mail and granted scopes); the stand-in kit never signs in, so none is handed out.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Set;

public class AuthHuaweiId extends AuthAccount {
    private String accessToken;

    private String email;

    private Set<Scope> authorizedScopes;

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public Set<Scope> getAuthorizedScopes() {
        return authorizedScopes;
    }
}
