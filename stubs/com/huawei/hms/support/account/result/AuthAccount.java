// Stand-in for the HMS account kit's signed-in account, read from the account JSON that the kit hands over.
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
        return new AuthAccount().read(new JSONObject(json));
    }

    /** Fills this account from the account JSON (the older AuthHuaweiId reads it the same way). */
    protected AuthAccount read(JSONObject obj) {
        openId = obj.optString("openId", null);
        unionId = obj.optString("unionId", null);
        uid = obj.optString("uid", null);
        idToken = obj.optString("idToken", null);
        accessToken = obj.optString("accessToken", null);
        authorizationCode = obj.optString("authorizationCode", null);
        displayName = obj.optString("displayName", null);
        String avatar = obj.optString("avatarUriString", null);
        if (avatar == null && obj.opt("avatarUri") instanceof String) {
            avatar = obj.optString("avatarUri");
        }
        avatarUri = avatar == null ? null : Uri.parse(avatar);
        countryCode = obj.optString("countryCode", null);
        ageRange = obj.optString("ageRange", null);
        serviceCountryCode = obj.optString("serviceCountryCode", null);
        return this;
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
