/*
 * A Parcelable holder for login parameters: sub-app id, sub-app package name, a need-user-info
 * flag, display name and avatar. An instance is filled in one of three ways: through the setters,
 * from a Parcel, or from a JSON string by fromJsonString. writeToParcel and the Parcel constructor
 * must handle the five fields in the same order.
 */
package com.huawei.game.processor.antiaddiction.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.fastapp.AntiAddictionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParams implements Parcelable {

    public static final String TAG = "LoginParams";

    /**
     * Android uses this to rebuild an instance on the receiving side of a Parcel; newArray returns
     * an array whose slots are all null.
     */
    public static final Creator<LoginParams> CREATOR = new Creator<LoginParams>() {
        @Override
        public LoginParams createFromParcel(Parcel in) {
            return new LoginParams(in);
        }

        @Override
        public LoginParams[] newArray(int size) {
            return new LoginParams[size];
        }
    };

    /**
     * sub app ID
     */
    public String subAppId;

    /**
     * sub app packageName
     */
    public String subPackageName;

    /**
     * login flag, default value is false
     */
    public boolean isNeedUserInfo = false;

    /**
     * user display name
     */
    public String displayName;

    /**
     * user avatar
     */
    public String avatar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subAppId);
        dest.writeString(this.subPackageName);
        // Parcel has no plain boolean write here, so the flag goes out as byte 1 or 0; the
        // constructor reads any nonzero byte as true.
        dest.writeByte((byte) (isNeedUserInfo ? 1 : 0));
        dest.writeString(this.displayName);
        dest.writeString(this.avatar);
    }

    /**
     * Reads in exactly the order writeToParcel writes: subAppId, subPackageName, flag byte,
     * displayName, avatar. Changing the order on one side only shifts every later value into the
     * wrong field.
     */
    public LoginParams(Parcel in) {
        this.subAppId = in.readString();
        this.subPackageName = in.readString();
        this.isNeedUserInfo = in.readByte() != 0;
        this.displayName = in.readString();
        this.avatar = in.readString();
    }

    public LoginParams() {
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object. Missing keys do
     * not fail: optString gives "" and optBoolean gives false. For example, {"subAppId":"a"}
     * yields subAppId "a", three empty strings, and isNeedUserInfo false.
     */
    public static LoginParams fromJsonString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            LoginParams loginParams = new LoginParams();
            loginParams.setSubAppId(object.optString("subAppId"));
            loginParams.setSubPackageName(object.optString("subPackageName"));
            loginParams.setNeedUserInfo(object.optBoolean("isNeedUserInfo"));
            loginParams.setDisplayName(object.optString("displayName"));
            loginParams.setAvatar(object.optString("avatar"));
            return loginParams;
        } catch (JSONException e) {
            // Only a fixed message is logged, not the exception, and control falls through to the
            // final return null.
            AntiAddictionLog.INSTANCE.e(TAG, "fromJsonString failed");
        }
        return null;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getSubPackageName() {
        return subPackageName;
    }

    public void setSubPackageName(String subPackageName) {
        this.subPackageName = subPackageName;
    }

    public boolean isNeedUserInfo() {
        return isNeedUserInfo;
    }

    public void setNeedUserInfo(boolean needUserInfo) {
        isNeedUserInfo = needUserInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
