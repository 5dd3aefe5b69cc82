/*
 * Carries a notification's id, type, title, extra text and creation time, and reports them as one
 * pipe-separated string to HiAnalysisApi under a click or show event id read from string
 * resources. The four-argument constructor stamps the current local time; the no-argument one
 * leaves time empty and the other fields null.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotifyHiAnalyticsArgs implements Serializable {

    public static final String TAG = NotifyHiAnalyticsArgs.class.getSimpleName();

    public static final String ARGS_KEY = "anytic_args_key";
    public static final String SEPARATOR = "|";
    private static final long serialVersionUID = 6895534602526472513L;
    /* 事件载荷 */
    public String eventVersion = "01";

    /* 事件载荷 */
    public String notifyId;

    /* 事件载荷 */
    public String notifyTitle;

    /* yyyy-MM-dd HH:mm:ss格式，如2016-03-24 15:25:36*/
    public String time = "";

    /* 类型 */
    public String notifyType;
    public String notifyExtra;

    public NotifyHiAnalyticsArgs() {
    }

    public NotifyHiAnalyticsArgs(
            String notifyId_, String notifyType_, String notifyTitle_, String notifyExtra) {

        this.notifyId = notifyId_;

        try {
            // The pattern is formatted with the default locale at the moment of construction, so
            // time records when the object was built, not when it is reported.
            this.time =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

        } catch (NumberFormatException e) {
            Logger6.c(TAG," NotifyHianyticArgs(String notifyId_,String notifyType_,String notifyTitle_) " +e.toString());
        }

        this.notifyType = notifyType_;
        this.notifyTitle = notifyTitle_;
        this.notifyExtra = notifyExtra;
    }

    public final String buildArgs() {
        StringBuilder builder = new StringBuilder();
        // Fields go out in fixed order, e.g. 01|id|<time>|type|title|extra; a null field is
        // appended as the text null.
        builder.append(eventVersion);
        builder.append(SEPARATOR);
        builder.append(notifyId);
        builder.append(SEPARATOR);
        builder.append(time);
        builder.append(SEPARATOR);
        builder.append(notifyType);
        builder.append(SEPARATOR);
        builder.append(notifyTitle);
        builder.append(SEPARATOR);
        builder.append(notifyExtra);
        return builder.toString();
    }

    public void reportNotifyClick(Context mContext) {

        // A null context only logs and returns, since the event id has to be read from resources.
        if (null == mContext) {
            Logger6.k(TAG," onEventNotifyClick mContext = null) ");
            return;
        }

        String eventId = mContext.getString(R.string.E399326001);
        HiAnalysisApi.onEvent(mContext,eventId,buildArgs());
    }

    public void reportNotifyShow(Context mContext) {

        if (null == mContext) {
            Logger6.k(TAG," onEventNotifyShow mContext = null) ");
            return;
        }

        // Show and click reports send the same payload and differ only in the event id resource.
        String eventId = mContext.getString(R.string.E399327001);
        HiAnalysisApi.onEvent(mContext,eventId,buildArgs());
    }
}
