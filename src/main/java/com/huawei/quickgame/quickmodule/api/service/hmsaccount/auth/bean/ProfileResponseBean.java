/*
 * Parses a profile lookup reply into open id, union id, display name, head picture URL, mobile
 * number and a status code. BaseRequest asks getHeaders which header names to collect, puts the
 * NSP_STATUS value into the header map and then calls parseResponse with the body. The status
 * header decides whether the body fields are read at all.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseBean extends ResponseBean {
    private static final String TAG = "ProfileResponseBean";

    private static final String HEAD_STATUS = "NSP_STATUS";

    private String openId;

    private String unionId;

    private String displayName;

    private String headPictureURL;

    private String mobileNumber;

    /**
     * Stays -1 when parseResponse returns early on an empty or non-JSON body, and is reset to -1
     * when the status header is not a number.
     */
    private int statusCode = -1;

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    /**
     * Builds a new one-element array on each call; BaseRequest looks up exactly these header
     * names.
     */
    public String[] getHeaders() {
        return new String[] {
                HEAD_STATUS
        };
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOpenId() {
        return openId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUnionId() {
        return unionId;
    }

    public void parseResponse(String responseStr, Map<String, String> headMap) {
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            return;
        }

        // A missing header arrives as null from HttpURLConnection.getHeaderField, so below it
        // counts as success just like "0".
        String statusOfHead = headMap.get(HEAD_STATUS);

        if (TextUtils.isEmpty(statusOfHead) || "0".equals(statusOfHead)) {
            setStatusCode(0);
        } else {
            // Any other status ends parsing: for example "403" sets statusCode 403 and "abc" sets
            // -1, and all profile fields stay null.
            try {
                setStatusCode(Integer.parseInt(statusOfHead));
            } catch (NumberFormatException e) {
                setStatusCode(-1);
            }
            return;
        }

        // Fall back to "open_id" when "openID" is absent
        String openId = jsonObject.optString("openID");

        if (TextUtils.isEmpty(openId)) {
            openId = jsonObject.optString("open_id");
        }

        // optString returns "" for absent keys, so after a successful status these fields are
        // empty strings rather than null.
        String headPictureURL = jsonObject.optString("headPictureURL");
        String displayName = jsonObject.optString("displayName");
        String mobileNumber = jsonObject.optString("mobileNumber");

        setDisplayName(displayName);
        setHeadPictureURL(headPictureURL);
        setMobileNumber(mobileNumber);
        setOpenId(openId);

        String unionId = jsonObject.optString("union_id");
        setUnionId(unionId);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
