/*
 * Turns the stored protocol signing time into a localized numeric date with year, read from the
 * IsFlagSP store. An epoch-millisecond value under "sign_protocol_time_long" is tried first. If
 * that is 0, a "yyyy-MM-dd" string under "sign_protocol_time" is parsed to milliseconds instead.
 * If neither is set, the result is an empty string.
 */
package com.huawei.appgallery.agreement.protocolImpl.service;

import android.content.Context;
import android.text.format.DateUtils;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.protocolImpl.utils.StringUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SettingsCtrl {
    private static final String TAG = "TimeUtil";

    // 将存储的签署时间，国际化显示
    public static String getDateInString(Context context) {
        String signTimePoint;

        Long signTimeLong =
                IsFlagSP.getInstance().getLong("sign_protocol_time_long", 0L);
        // Zero is the default passed to getLong, so it stands for no stored millisecond value and
        // sends control to the text fallback.
        if (signTimeLong != 0) {
            // 转换成本地时区
            signTimePoint = DateUtils
                    .formatDateTime(context, signTimeLong,
                            DateUtils.FORMAT_SHOW_YEAR
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_NUMERIC_DATE);
        } else {
            String signTime = IsFlagSP.getInstance().getString("sign_protocol_time", "");
            if (!StringUtils.isEmpty(signTime)) {
                // When parsing fails, stringToLong returns 0, so the formatted result is the epoch
                // date rather than an empty string.
                long timeLong = stringToLong(signTime, "yyyy-MM-dd");
                signTimePoint = DateUtils
                        .formatDateTime(context, timeLong,
                                DateUtils.FORMAT_SHOW_YEAR
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_NUMERIC_DATE);
            } else {
                signTimePoint = "";
            }
        }
        return signTimePoint;
    }

    private static Date stringToDate(String dateString, String pattern) {
        Date date = null;
        // The formatter uses the default locale and time zone, so a parsed day becomes midnight in
        // the device's own zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException ex) {
            // A parse failure is logged and null is returned, and the caller treats that as 0.
            AgreementLog.LOG.e(TAG, "Date Parse Error: " + dateString);
        }
        return date;
    }

    private static long stringToLong(String dateString, String pattern) {
        Date date = stringToDate(dateString, pattern);
        // Null maps to 0, the same value getDateInString treats as an unset millisecond time.
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }
    }
}
