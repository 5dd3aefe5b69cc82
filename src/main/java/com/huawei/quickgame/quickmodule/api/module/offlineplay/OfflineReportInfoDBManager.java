/*
 * Stores report records per appId as JSON text holding an encrypted userId and an infoArray of
 * entries, appended one at a time. The stored userId binds a record to one user: a different user
 * reading the record deletes it, and a different user writing it starts a new one. All repository
 * work runs on the DB executor. Requests with an empty appId or userId return at once without
 * touching storage or calling back.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.qgbase.security.SecurityEncrypt;
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.OfflineReportInfoRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineReportInfoDBManager {
    private static final String TAG = "OfflineReportInfoDBManager";
    /**
     * JSON key of the encrypted owner user ID in a stored record.
     */
    public static final String TAG_USER_ID = "userId";
    /**
     * JSON key of the array of appended report entries.
     */
    public static final String TAG_INFO_ARRAY = "infoArray";
    public interface GetOfflineReportInfoCallback {
        void onResult(String appId, String userId, JSONObject info);
    }

    /**
     * Loads the record for appId and treats missing or unparsable text as an empty object. If the
     * decrypted stored userId differs from the caller's, the row is deleted and an empty object is
     * passed on.
     */
    public static void getReportInfo(Context context, String appId, String userId, GetOfflineReportInfoCallback callback) {
        new StringBuilder().append("getReportInfo for:").append(appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        QuickModuleExecutor.getDBExecutors().execute(new Runnable() {
            @Override
            public void run() {
                OfflineReportInfoRepository repository = new OfflineReportInfoRepository();
                String info = repository.queryReportInfoEntity(context, appId);
                JSONObject jsonObject;
                if (TextUtils.isEmpty(info)) {
                    jsonObject = new JSONObject();
                } else {
                    try {
                        jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        jsonObject = new JSONObject();
                    }
                }
                String encryptedUserId = null;
                try {
                    // getString throws when the key is absent, leaving encryptedUserId null before
                    // it is decrypted.
                    encryptedUserId = jsonObject.getString(TAG_USER_ID);
                } catch (JSONException e) {

                }
                String oldUserId = SecurityEncrypt.getInstance().decryptByIv(context, encryptedUserId);

                // Example: a record saved for user "a" and read by user "b" is deleted, and "b"
                // receives an empty object.
                if (!userId.equals(oldUserId)) {
                    repository.deleteReportInfo(context, appId);
                    jsonObject = new JSONObject();
                }

                // A null callback is allowed; the mismatch deletion above still happens.
                if (callback != null) {
                    // Passes the userId argument of this query.
                    callback.onResult(appId, userId, jsonObject);
                }
            }
        });
    }

    /**
     * Appends one entry with a read-modify-write: load and parse the record, reset it to a fresh
     * object holding only the encrypted userId if the owner differs, append singleInfo to
     * infoArray, then upsert the whole object.
     */
    public static void saveSingleReportInfo(Context context, String appId, String userId, JSONObject singleInfo) {
        new StringBuilder().append("saveSingleReportInfo for:").append(appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (singleInfo == null) {
            return;
        }
        QuickModuleExecutor.getDBExecutors().execute(new Runnable() {
            @Override
            public void run() {
                OfflineReportInfoRepository repository = new OfflineReportInfoRepository();
                String info = repository.queryReportInfoEntity(context, appId);
                JSONObject jsonObject;
                if (TextUtils.isEmpty(info)) {
                    jsonObject = new JSONObject();
                } else {
                    try {
                        jsonObject = new JSONObject(info);
                    } catch (JSONException e) {
                        jsonObject = new JSONObject();
                    }
                }
                // Unlike getReportInfo, a missing key leaves an empty string rather than null for
                // decryptByIv.
                String encryptedUserId = "";
                try {
                    encryptedUserId = jsonObject.getString(TAG_USER_ID);
                } catch (JSONException e) {

                }

                String oldUserId = SecurityEncrypt.getInstance().decryptByIv(context, encryptedUserId);

                // A mismatch does not delete the row here; the upsert at the end overwrites it
                // with the new owner and only this entry.
                if (!userId.equals(oldUserId)) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put(TAG_USER_ID, SecurityEncrypt.getInstance().encryptByIv(context, userId));
                    } catch (JSONException e) {

                    }
                }

                JSONArray infoArray;
                try {
                    // getJSONArray throws when the key is absent or not an array, and a new array
                    // is created in that case.
                    infoArray = jsonObject.getJSONArray(TAG_INFO_ARRAY);
                } catch (JSONException e) {
                    infoArray = null;
                }
                if (infoArray == null) {
                    infoArray = new JSONArray();
                }

                // Example: a stored array of 2 entries is written back with 3.
                infoArray.put(singleInfo);
                try {
                    jsonObject.put(TAG_INFO_ARRAY, infoArray);
                } catch (JSONException e) {

                }
                repository.insertOrUpdateReportInfoEntity(context, appId, jsonObject.toString());
            }
        });
    }

    /**
     * Removes the row for appId with no argument checks. Any exception is caught and the deletion
     * is dropped.
     */
    public static void deleteReportInfo(Context context, String appId) {
        QuickModuleExecutor.getDBExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new OfflineReportInfoRepository().deleteReportInfo(context, appId);
                } catch (Exception e) {
                    new StringBuilder().append("delete report info failed, appId:").append(appId);
                }
            }
        });

    }
}
