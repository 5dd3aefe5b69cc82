/*
 * Reads the gateway's authorization reply into a status code, a certificate and a permission list.
 * getHeaders names the NSP_STATUS header, whose value parseResponse looks up in headMap. A header
 * other than empty or "0" marks a failed grant, and the body's fields are then left unread.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import android.text.TextUtils;

import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed reply of the gateway's H5 authorization request: the granted certificate and
 * permissions. As for the profile reply, the NSP_STATUS header gives the status.
 */
public class AuthResponseBean extends ResponseBean {
    private static final String HEAD_STATUS = "NSP_STATUS";

    private String certificate;

    private List<String> permissionList = new ArrayList<>();

    /**
     * Stays -1 until parseResponse gets a non-empty body that parses as JSON.
     */
    private int statusCode = -1;

    public String getCertificate() {
        return certificate;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String[] getHeaders() {
        return new String[] {
                HEAD_STATUS
        };
    }

    @Override
    public void parseResponse(String responseStr, Map<String, String> headMap) {
        // An empty or non-JSON body returns before the header is looked at, so statusCode stays -1
        // even when NSP_STATUS is set.
        if (TextUtils.isEmpty(responseStr)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            return;
        }
        String statusOfHead = headMap.get(HEAD_STATUS);
        // A header of "401" sets statusCode to 401, and a non-numeric one sets -1; in both cases
        // the certificate and permissions stay unread.
        if (!TextUtils.isEmpty(statusOfHead) && !"0".equals(statusOfHead)) {
            try {
                statusCode = Integer.parseInt(statusOfHead);
            } catch (NumberFormatException e) {
                statusCode = -1;
            }
            return;
        }
        // A missing or "0" header counts as success, and a missing certificate key gives an empty
        // string.
        statusCode = 0;
        certificate = jsonObject.optString("certificate");
        JSONArray permissions = jsonObject.optJSONArray("permissionList");
        if (permissions != null) {
            for (int i = 0; i < permissions.length(); i++) {
                // Each entry is read with optString and appended to the list already held.
                permissionList.add(permissions.optString(i));
            }
        }
    }
}
