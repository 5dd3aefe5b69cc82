/*
 * Holds a user profile parsed from a JSON response, along with the numeric status carried in the
 * NSP_STATUS header. getHeaders names that header so the caller can supply its value in the map
 * passed to parseResponse. parseResponse fills the profile fields only when that status is missing
 * or "0"; otherwise it records just the status. Getters and setters expose each field.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseBean2 extends ResponseBean {
    public static final String NSP_STATUS_KEY = "NSP_STATUS";
    public static final String TAG = "ProfileResponseBean";
    public String displayName;
    public String headPictureUrl;
    public String mobileNumber;
    public String openId;
    /**
     * -1 remains when the body is empty or is not valid JSON, because parseResponse returns early;
     * -1 is also stored for a status that is not a number.
     */
    public int nspStatus = -1;
    public String unionId;

    @Override
    public String[] getHeaders() {
        return new String[]{"NSP_STATUS"};
    }

    @Override
    public void parseResponse(String response, Map<String, String> map) {
        JSONObject jsonObject;
        // A null or empty body leaves every field, including the status, untouched.
        if (!TextUtils.isEmpty(response)) {
            new StringBuilder().append("getProfileFromGw responseStr").append(response);
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                return;
            }
            String status = map.get("NSP_STATUS");
            // A missing header counts as success, the same as "0".
            if (TextUtils.isEmpty(status) || "0".equals(status)) {
                setNspStatus(0);
                // optString returns an empty string, not null, for missing keys, so absent fields
                // end up empty. The "open_id" key is tried only when "openID" gives an empty
                // result.
                String openIdValue = jsonObject.optString("openID");
                if (TextUtils.isEmpty(openIdValue)) {
                    openIdValue = jsonObject.optString("open_id");
                }
                String headPicture = jsonObject.optString("headPictureURL");
                String name = jsonObject.optString("displayName");
                String mobile = jsonObject.optString("mobileNumber");
                setDisplayName(name);
                setHeadPictureURL(headPicture);
                setMobileNumber(mobile);
                setOpenId(openIdValue);
                setUnionId(jsonObject.optString("union_id"));
                return;
            }
            try {
                // For a nonzero status the profile fields are left as they were. For example, "5"
                // stores 5, and "abc" falls into the catch and stores -1.
                setNspStatus(Integer.parseInt(status));
            } catch (NumberFormatException e) {
                setNspStatus(-1);
            }
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getHeadPictureURL() {
        return this.headPictureUrl;
    }

    public String getMobileNumber() {
        return this.mobileNumber;
    }

    public String getOpenId() {
        return this.openId;
    }

    public int getNspStatus() {
        return this.nspStatus;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPictureURL(String headPictureUrl) {
        this.headPictureUrl = headPictureUrl;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNspStatus(int nspStatus) {
        this.nspStatus = nspStatus;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
