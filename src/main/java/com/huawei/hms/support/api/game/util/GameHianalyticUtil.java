/*
 * Sends analytics events through HiAnalyticsUtil. Each value is prefixed with a format tag, the
 * stored user id, the package name and the app id, joined by '|'. The class also holds a session
 * random value: initRandomValue regenerates it, and getRandomValue returns it, optionally with the
 * current time appended.
 */
package com.huawei.hms.support.api.game.util;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;
import com.huawei.hms.utils.Util;

import java.util.UUID;

/**
 * HiAnalytics
 */

public class GameHianalyticUtil {
    public static final String KEYPART1 = "";
    private static final String TAG = "GameHianalyticUtil";
    private static GameHianalyticUtil service = new GameHianalyticUtil();
    public static final String REPORT_VAL_SEPARATOR = "|";
    /**
     * Holds the KEYPART1 constant until initRandomValue is called.
     */
    private String randomValue = KEYPART1;

    /**
     *
     * @return GameHianalyticUtil实例
     */
    public static GameHianalyticUtil getInstance() {
        return service;
    }

    /**
     *
     * @param context 上下文
     * @param key     key
     * @param value   value
     */
    public void onEvent(Context context, String key, String value) {
        // When HiAnalyticsUtil reports an error the event is dropped before the stored user id is
        // read.
        if (HiAnalyticsUtil.getInstance().hasError()) {
            return;
        }
        String s = genValue(context,value);
        HiAnalyticsUtil.getInstance().onEvent2(context, key,s);
    }

    private String genValue(Context context,String oriValue){

        // If the read fails this is null, and string concatenation then writes the text "null"
        // into the report.
        String userId = GameStorage.getInstance().getSecretString(context,"");
        String packageName = context.getPackageName();
        // With user "u1", package "com.a.b" and app id "100", the prefix is "01|u1|com.a.b|100",
        // followed by KEYPART1 and the caller's value.
        String reportValue = KEY_AND_VALUE.NUMBER_01 + REPORT_VAL_SEPARATOR + userId + REPORT_VAL_SEPARATOR + packageName
                + REPORT_VAL_SEPARATOR + Util.getMetaDataAppId(context) + KEYPART1 + oriValue;

        return reportValue;
    }

    /**
     *
     * @param needTime 是否附加当前时间
     * @return 随机值
     */
    public String getRandomValue(boolean needTime){

        // With needTime, the result is randomValue, then '|', then the current epoch milliseconds.
        return needTime ? randomValue + REPORT_VAL_SEPARATOR + System.currentTimeMillis()
                : randomValue;
    }

    public void initRandomValue(){
        UUID uuidObj = UUID.randomUUID();
        // A UUID without hyphens: 32 hex characters.
        randomValue = uuidObj.toString().replaceAll("-", "");
     }



    /**
     * NUMBER_01 is the leading format field of every report, and all ten event keys are set to
     * KEYPART1.
     */
    public interface KEY_AND_VALUE {

        String NUMBER_01 = "01";

        String INIT_KEY = KEYPART1;

        String OPEN_BIG_KEY = KEYPART1;

        String BUOY_SENSOR_SHOW_KEY = KEYPART1;

        String BUOY_HIDE_KEY = KEYPART1;
        String LOGIN_START_KEY = KEYPART1;

        String LOGIN_END_KEY = KEYPART1;

        String LOGIN_ERROR_KEY = KEYPART1;

        String LOGIN_AUTH_ERROR_KEY = KEYPART1;

        String LOGIN_AUTH_END_KEY = KEYPART1;

        String OPEN_BIG_RESULT_KEY = KEYPART1;

    }
}
