// Stand-in for the HMS account kit's signed-in account; the stand-in kit never signs in, so none is handed out.
package com.huawei.hms.support.account.result;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAccount {
    private String openId;
    private String unionId;
    private String uid;
    private String idToken;
    private String accessToken;
    private String authorizationCode;
    private String displayName;
    private Uri avatarUri;
    private String countryCode;
    private String ageRange;
    private String serviceCountryCode;

    /**
     * Reads an account back from the JSON its getters were written to (the kit's fromJson).
     *
     * @param json account JSON
     * @return the account
     * @throws JSONException when json is not a JSON object
     */
    public static AuthAccount fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        AuthAccount account = new AuthAccount();
        account.openId = obj.optString("openId", null);
        account.unionId = obj.optString("unionId", null);
        account.uid = obj.optString("uid", null);
        account.idToken = obj.optString("idToken", null);
        account.accessToken = obj.optString("accessToken", null);
        account.authorizationCode = obj.optString("authorizationCode", null);
        account.displayName = obj.optString("displayName", null);
        String avatar = obj.optString("avatarUriString", null);
        if (avatar == null && obj.opt("avatarUri") instanceof String) {
            avatar = obj.optString("avatarUri");
        }
        account.avatarUri = avatar == null ? null : Uri.parse(avatar);
        account.countryCode = obj.optString("countryCode", null);
        account.ageRange = obj.optString("ageRange", null);
        account.serviceCountryCode = obj.optString("serviceCountryCode", null);
        return account;
    }

    public String getServiceCountryCode() {
        return serviceCountryCode;
    }

    public String getAvatarUriString() {
        return avatarUri == null ? null : avatarUri.toString();
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUid() {
        return uid;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAgeRange() {
        return ageRange;
    }
}
