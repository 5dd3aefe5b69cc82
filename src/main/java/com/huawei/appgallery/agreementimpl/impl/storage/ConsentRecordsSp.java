/*
 * Persists the consent history as a JSON array string under one key in a private preferences file,
 * and reads it back. saveRecord loads the whole array, appends the new entry and writes the full
 * string again. getLastRecord parses the array and converts only its final element. Both go
 * through getAgreementHistory, which removes the stored key when its text cannot be read or
 * parsed, so later calls start again from an empty array. getInstance returns the single eagerly
 * created INSTANCE.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.bean.AgreementHistoryBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentRecordsSp {
    public static final ConsentRecordsSp INSTANCE = new ConsentRecordsSp();
    public static final String TAG = "ConsentRecordsSp";
    public static final String HISTORY_SP_NAME = "local_agreement_history_data";
    public static final String KEY_AGREEMENT_HISTORY = "AgreementHistory";
    public SharedPreferences mSharedPreferences;

    /**
     * The preferences file is opened once, when INSTANCE is initialised with the class.
     */
    public ConsentRecordsSp() {
        Context context = ApplicationWrapper.d().b();
        this.mSharedPreferences = context.getSharedPreferences(HISTORY_SP_NAME,
                Context.MODE_PRIVATE);
    }

    public static ConsentRecordsSp getInstance() {
        return INSTANCE;
    }

    private String getString() {
        try {
            // A missing key yields "[]", an empty history.
            return mSharedPreferences.getString(KEY_AGREEMENT_HISTORY, "[]");
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getString error!!key:" + KEY_AGREEMENT_HISTORY, e);
            // Removing the key makes the next read fall back to the "[]" default instead of
            // failing again.
            mSharedPreferences.edit().remove(KEY_AGREEMENT_HISTORY).apply();
        }
        return "[]";
    }

    @Nullable
    private JSONArray getAgreementHistory() {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        JSONArray objects = null;
        String temp = getString();
        try {
            objects = new JSONArray(temp);
        } catch (JSONException e) {
            AgreementLog.LOG.e(TAG, "getAgreementHistory json error: " + e.getMessage());
            // Returns null after removing unparsable text; saveRecord then writes nothing for this
            // call, and the next call starts from an empty array.
            edit.remove(KEY_AGREEMENT_HISTORY).apply();
        }
        return objects;
    }

    public void saveRecord(@NonNull AgreementHistoryBean agreementHistoryBeans) {
        saveAgreementHistory(agreementHistoryBeans, getAgreementHistory());
    }

    public AgreementHistoryBean getLastRecord() {
        AgreementHistoryBean agreementHistoryBeans = new AgreementHistoryBean.Builder().build();

        JSONArray jsonArray = getAgreementHistory();
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            // The newest entry is the last element because saveAgreementHistory appends with put;
            // any listed conversion exception returns null rather than a partly filled bean.
            jsonObject = (JSONObject) jsonArray.get(jsonArray.length() - 1);
            agreementHistoryBeans.fromJson(jsonObject);
        } catch (IllegalAccessException e) {
            AgreementLog.LOG.w(TAG, "data convert failed IllegalAccessException");
            return null;
        } catch (InstantiationException e) {
            AgreementLog.LOG.w(TAG, "data convert failed InstantiationException");
            return null;
        } catch (ClassNotFoundException e) {
            AgreementLog.LOG.w(TAG, "data convert failed ClassNotFoundException");
            return null;
        } catch (JSONException e) {
            AgreementLog.LOG.w(TAG, "data convert failed JSONException");
            return null;
        }
        return agreementHistoryBeans;
    }

    private void saveAgreementHistory(AgreementHistoryBean agreementHistoryBean, @Nullable JSONArray agreementHistory) {
        // A null array means the stored text was unreadable, so this record is skipped.
        if (agreementHistory == null) {
            return;
        }
        SharedPreferences.Editor sideActiveEditor = mSharedPreferences.edit();
        try {
            JSONObject object = new JSONObject(agreementHistoryBean.toJson());
            // 存入新记录
            agreementHistory.put(object);
            sideActiveEditor.putString(KEY_AGREEMENT_HISTORY, agreementHistory.toString());
            // The whole array string replaces the previous value on each save, so the stored text
            // grows by one entry per decision; apply writes asynchronously.
            sideActiveEditor.apply();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "saveAgreementHistory error!!" + e);
        }
    }
}
