/*
 * Parses a profile response. The NSP_STATUS header decides the result code, and only a success
 * status copies the profile fields out of the JSON body. getHeaderKeys names that header, which
 * parseResponse then reads from its headers map.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseBean extends BaseResponseBean2 {

    public static final String NSP_STATUS_KEY = "NSP_STATUS";

    public static final String TAG = "ProfileResponseBean";

    public String displayName;

    public String openId;

    /**
     * Stays -1 when the body is empty or not valid JSON, since parsing stops before any code is
     * set.
     */
    public int resultCode = -1;

    public String headPictureUrl;

    public String mobileNumber;

    public String unionId;

    @Override
    public String[] getHeaderKeys() {
        return new String[] {NSP_STATUS_KEY};
    }

    @Override
    public void parseResponse(String responseStr, Map<String, String> headers) {
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }

        new StringBuilder().append("getProfileFromGw responseStr").append(responseStr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            return;
        }

        String nspStatus = headers.get(NSP_STATUS_KEY);
        // A present status other than "0" is an error: "401" gives code 401, a non-numeric value
        // gives -1, and no profile fields are set.
        if (!TextUtils.isEmpty(nspStatus) && !"0".equals(nspStatus)) {
            try {
                this.setResultCode(Integer.parseInt(nspStatus));
            } catch (NumberFormatException e) {
                this.setResultCode(-1);
            }
        } else {
            this.setResultCode(0);

            // optString gives "" for a missing key, so the open_id fallback covers bodies using
            // either spelling, and any field absent from the body becomes an empty string rather
            // than null.
            String openId = jsonObject.optString("openID");
            if (TextUtils.isEmpty(openId)) {
                openId = jsonObject.optString("open_id");
            }

            String headPictureURL = jsonObject.optString("headPictureURL");
            String displayName = jsonObject.optString("displayName");
            String mobileNumber = jsonObject.optString("mobileNumber");
            this.setDisplayName(displayName);
            this.setHeadPictureUrl(headPictureURL);
            this.setMobileNumber(mobileNumber);
            this.setOpenId(openId);
            this.setUnionId(jsonObject.optString("union_id"));
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOpenId() {
        return openId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPictureUrl(String headPictureUrl) {
        this.headPictureUrl = headPictureUrl;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
