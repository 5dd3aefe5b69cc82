/*
 * Keeps archive bytes and short-lived access tokens in memory for the whole process, behind a
 * lazily created singleton. generateRemoteReadUri makes a random token, builds a content URI from
 * the current activity's package name, app id, archive name and token, and records the token with
 * its save time. A later readRandomValue for the same app id and name returns the token only while
 * it is recent, and evicts it with its content once expired. Content is stored with
 * saveArchiveContent and handed out once by takeArchiveContent.
 */
package com.huawei.hms.jos.games.archive;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.jos.manager.InnerActivityManager;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.Util;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support class for archive remote access.
 */
public class ArchiveRemoteAccessSupport {
    /**
     * Static Instance
     */
    private static ArchiveRemoteAccessSupport instance;

    private static final String TAG = "ArchiveRemoteAccessSupport";

    /**
     * Content bytes keyed by whatever key saveArchiveContent was given; readRandomValue evicts by
     * uniqueName, so that key is expected to be the archive's unique name.
     */
    private Map<String, byte[]> archiveContents;

    /**
     * Token records keyed by buildRandomKey, each a JSON string holding the token and its save
     * time in epoch milliseconds.
     */
    private Map<String, String> randomValues;

    private ArchiveRemoteAccessSupport() {
        archiveContents= new HashMap<>();

        randomValues= new HashMap<>();
    }

    private String generateRandomHex() {
        // 8 random bytes give a 16-character hex token.
        byte[] bytes = new byte[8];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return HEX.encodeHexString(bytes, false);
    }

    private String buildRandomKey(String appId, String uniqueName) {
        // Parts join with no separator, e.g. appId 12345 and name save1 give random_12345save1.
        return "random_" + appId + uniqueName;
    }

    private String getCurrentAppId() {
        Context currActivity = InnerActivityManager.get().getCurrentActivity();
        return Util.getAppId(currActivity);
    }

    private String buildArchiveUri(String uniqueName, String randomValue) {
        Context currActivity = InnerActivityManager.get().getCurrentActivity();
        if(currActivity != null) {
            String appId = Util.getAppId(currActivity);
            String packageName = currActivity.getPackageName();
            return ContentResolver.SCHEME_CONTENT + "://" + packageName + ".hmssdk.jos.archive/" + appId
                + File.separator + uniqueName + File.separator + randomValue;
        }
        // Without a current activity there is no package name, so no URI is built.
        return null;
    }

    private void saveRandomValue(String uniqueName, String randomValue) {
        String key = buildRandomKey(getCurrentAppId(), uniqueName);
        long saveTime = System.currentTimeMillis();
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("random_value", randomValue);
            retJson.put("random_time", saveTime);
        } catch (JSONException e) {
            HMSLog.e(TAG, "save uri random meet JSONException.");
        }
        // A second call for the same app and name replaces the earlier token and restarts its
        // 30-minute window.
        randomValues.put(key, retJson.toString());
    }

    /**
     * Static Instance
     *
     * @return ArchiveRemoteAccessSupport
     */
    public synchronized static ArchiveRemoteAccessSupport get() {
        if (instance == null) {
            instance = new ArchiveRemoteAccessSupport();
        }
        return instance;
    }

    /**
     * Removes while reading, so content can be taken only once; null when the key is absent or
     * already taken.
     */
    public byte[] takeArchiveContent(String key) {
        byte[] content = archiveContents.remove(key);
        return content;
    }

    public String readRandomValue(String appId, String uniqueName) {
        String key = buildRandomKey(appId, uniqueName);
        String retString = randomValues.get(key);
        if (TextUtils.isEmpty(retString)) {
            return null;
        }
        try {
            JSONObject responseJson = new JSONObject(retString);
            String randomValue = responseJson.optString("random_value");
            long createTime = responseJson.optLong("random_time");
            // optLong gives 0 when random_time is missing or not a number, so 0 marks an
            // incomplete record.
            if (createTime == 0L) {
                HMSLog.e(TAG, "read random value failed, no value");
                return null;
            }
            // a random value expires after 30 minutes
            if (System.currentTimeMillis() - createTime > 1000 * 60 * 30) {
                HMSLog.e(TAG, "read random value failed is out time");
                // The expired token and its content are dropped together, so a stale URI can no
                // longer reach the bytes.
                randomValues.remove(key);
                archiveContents.remove(uniqueName);
                return null;
            }
            return randomValue;
        } catch (Exception ex) {
            HMSLog.e(TAG, "read random value failed  meet JSONException");
        }
        return null;
    }

    public String generateRemoteReadUri(String uniqueName) {
        if (TextUtils.isEmpty(uniqueName)) {
            HMSLog.w(TAG, "uniqueName is null");
            return null;
        }
        // The token is saved even when buildArchiveUri returns null, so a null result here can
        // still leave a record behind.
        String randomValue = generateRandomHex();
        String uri = buildArchiveUri(uniqueName, randomValue);
        saveRandomValue(uniqueName, randomValue);
        return uri;
    }

    public void saveArchiveContent(byte[] content, String key) {
        if (content != null && !TextUtils.isEmpty(key)) {
            archiveContents.put(key, content);
        }
    }
}
