/*
 * Stores and reads strings in the hms.game.login.info preferences file as Base64-encoded UTF-8.
 * Every call opens the file through a new GamePreferences, and failures are logged instead of
 * thrown. getSecretString returns an empty string for a missing key, the decoded text for a stored
 * one, and the raw stored text if decoding fails.
 */
package com.huawei.hms.support.api.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

public class GameStorage {
    public static final String HMS_GAME_SP_PLAYERID = "";

    public static final String HMS_GAME_SP_BUOY_HIDE_GUIDE = "";

    private static GameStorage instance = new GameStorage();

    private static final String TAG = "HuaweiGameApiImpl";

    private static final int FIELD_STR = 0;
    private static final int FIELD_IV = 1;
    private static final  String SEPARATOR = "|";

    private static final String ENCODING_UTF8 = "UTF-8";

    /**
     *
     * @return GameStorage
     */
    public static GameStorage getInstance() {
        return instance;
    }

    /**
     *
     * @param context 上下文
     * @param key     key
     * @param value   value
     */
    public void putSecretString(Context context, String key, String value) {
        try {
            // A null value throws inside the try and is only logged, so nothing is written.
            String formatedValue = Base64.encode(value.getBytes(ENCODING_UTF8));
            GamePreferences mPreferenses=new GamePreferences(context,"hms.game.login.info");
            mPreferenses.saveString(key,formatedValue);
        } catch (Exception e) {
            HMSLog.e(TAG, "putSecretString error:" + e.toString());
        }
    }

    /**
     *
     * @param context 上下文
     * @param key     key
     * @return 字符串信息
     */
    public String getSecretString(Context context, String key) {
        String value = null;
        try {
            GamePreferences mPreferenses=new GamePreferences(context,"hms.game.login.info");
            value=mPreferenses.getString(key);
            // An empty string means the key was never stored, so it is returned without decoding.
            if (!TextUtils.isEmpty(value)) {
                String tmpValue = new String(Base64.decode(value), ENCODING_UTF8);
                value = tmpValue;
            }
        } catch (Exception e) {
            HMSLog.e(TAG, "getSecretString error:" + e.toString());
        }
        return value;
    }
}
