// Stand-in for the HMS account kit's older signed-in account type (the same account as AuthAccount, with the
// access token, e-mail and granted scopes), read from the account JSON that the kit hands over.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.entity.auth.Scope;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class AuthHuaweiId extends AuthAccount {
    private String accessToken;

    private String email;

    private Set<Scope> authorizedScopes;

    public static AuthHuaweiId fromJson(String json) throws JSONException {
        AuthHuaweiId account = new AuthHuaweiId();
        account.read(new JSONObject(json));
        return account;
    }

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
