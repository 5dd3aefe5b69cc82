// Stand-in for the HMS account kit's signed-in account; the stand-in kit never signs in, so none is handed out.
package com.huawei.hms.support.account.result;

import android.net.Uri;

public class AuthAccount {
    private String openId;
    private String unionId;
    private String uid;
    private String idToken;
    private String authorizationCode;
    private String displayName;
    private Uri avatarUri;
    private String countryCode;
    private String ageRange;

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
