package com.huawei.fastapp;

/**
 * The account user that the account service returns for an authorized token: ids, nickname,
 * avatar and bound phone number (each may be empty).
 */
public class AuthUserInfo {
    private final String openId;

    private final String unionId;

    private final String nickname;

    private final String avatarUri;

    private final String phoneNumber;

    public AuthUserInfo(String openId, String unionId, String nickname, String avatarUri, String phoneNumber) {
        this.openId = openId;
        this.unionId = unionId;
        this.nickname = nickname;
        this.avatarUri = avatarUri;
        this.phoneNumber = phoneNumber;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
