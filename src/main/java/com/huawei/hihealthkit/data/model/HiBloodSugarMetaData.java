/*
 * Carries one confirmation flag for blood sugar data and renders it as JSON. toString writes the
 * flag under the key mIsConfirmed, so it gives {"mIsConfirmed":false} until setConfirmed(true) is
 * called.
 */
package com.huawei.hihealthkit.data.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HiBloodSugarMetaData {
    private static final String TAG = "HiBloodSugarMetaData";

    private boolean confirmed = false;

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String toString() {
        JSONObject jsonDetail = new JSONObject();
        try {
            jsonDetail.put("mIsConfirmed", confirmed);
        } catch (JSONException e) {
            Log.e(TAG, "HiBloodSugarMetaData toString JSONException");
        }
        return jsonDetail.toString();
    }
}
