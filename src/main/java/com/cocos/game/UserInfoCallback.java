/*
 * Collects a user's profile from the Bundle given to onUserInfo. When success is called
 * afterwards, it sends the profile to native code as JSON through JNI.onGetUserInfo with code 0.
 * onUserInfo must come first, because success without a userId falls back to onLogin, which passes
 * a UserInfoFailureTask to the Cocos2dx activity. cancel passes a UserInfoCancelTask, which
 * reports code 2.
 */
package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.fastapp.UserInfoFailureTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoCallback implements GamePlugin.LoginCallback {
    /**
     * Values persist across onUserInfo calls, and each string field is replaced only by a non-null
     * value.
     */
    public String nickName;
    public String avatarUrl;
    public int gender;
    public String city;
    public String province;
    public String country;
    public String userId;

    @Override
    public final void onLogin() {
        Cocos2dxActivity activity = Cocos2dxHelper.getCocos2dxActivity();
        activity.a(new UserInfoFailureTask());
    }

    @Override
    public final void cancel() {
        final Cocos2dxActivity activity = Cocos2dxHelper.getCocos2dxActivity();
        activity.a(new UserInfoCancelTask());
    }

    @Override
    public final void success() {
        // userId decides the outcome: without it no profile is sent and the failure path runs.
        if(userId!=null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // With org.json, putting a null value removes the key, so string fields never
                // received are left out of the JSON. gender is written as a number, for example
                // "gender":1.
                jsonObject.put("userID", userId);
                jsonObject.put("avatarUrl", avatarUrl);
                jsonObject.put("city", city);
                jsonObject.put("country", country);
                jsonObject.put("gender", gender);
                jsonObject.put("nickName", nickName);
                jsonObject.put("province", province);
            } catch (JSONException e) {
                onLogin();
            }
            JNI.onGetUserInfo(0, jsonObject.toString());
        }else{
            onLogin();
        }
    }

    @Override
    public final void onUserInfo(@NonNull Bundle bundle) {
        String userIdLocal = bundle.getString(GamePlugin.USER_ID_KEY);
        String avatarUrlLocal = bundle.getString(GamePlugin.AVATAR_URL_KEY);
        String nickNameLocal = bundle.getString(GamePlugin.NICK_NAME_KEY);
        String cityLocal = bundle.getString(GamePlugin.CITY_KEY);
        String country = bundle.getString(GamePlugin.COUNTRY_KEY);
        String province = bundle.getString(GamePlugin.PROVINCE_KEY);
        // A missing gender reads as 0 and, unlike the string fields, always overwrites the earlier
        // value.
        int gender = bundle.getInt(GamePlugin.GENDER_KEY, 0);
        if (userIdLocal != null) {
            this.userId = userIdLocal;
        }
        if (avatarUrlLocal != null) {
            this.avatarUrl = avatarUrlLocal;
        }
        if (nickNameLocal != null) {
            this.nickName = nickNameLocal;
        }
        if (cityLocal != null) {
            this.city = cityLocal;
        }
        if (country != null) {
            this.country = country;
        }
        if (province != null) {
            this.province = province;
        }
        this.gender = gender;
    }
}
