package com.huawei.fastapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * The risk notice of a quick app that a link or another app opened (RpkRiskWarningManager): a tap opens the
 * feedback page for that app with the notice's report record, so that the user can complain about it.
 */
public class RiskNotificationBuilder implements NotificationData {
    private static final String CHANNEL_ID = "rpk_risk_warning";

    private static final String FEEDBACK_ACTIVITY = "com.huawei.fastapp.app.feedback.FeedbackDistributionActivity";

    private final Context context;

    private final String rpkName;

    private final NotificationInfo notificationInfo;

    public RiskNotificationBuilder(Context context, String rpkName, NotificationInfo notificationInfo) {
        this.context = context;
        this.rpkName = rpkName;
        this.notificationInfo = notificationInfo;
    }

    @Override
    public String getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return context.getString(R.string.risk_tips_dialog_title);
    }

    @Override
    public String getChannelDescription() {
        return context.getString(R.string.risk_tips_dialog_message);
    }

    @Override
    public int getImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.fast_app_icon;
    }

    @Override
    public String getContentTitle() {
        return context.getString(R.string.risk_tips_dialog_title);
    }

    @Override
    public String getContentText() {
        String appName = notificationInfo == null ? null : notificationInfo.getAppName();
        return context.getString(R.string.rpk_risk_warning_text, TextUtils.isEmpty(appName) ? rpkName : appName);
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public PendingIntent getContentIntent() {
        // The feedback page by name (its extras: complaint_src, complaint_info, rpk_name), so that the notice
        // does not tie the loader to the feedback screens.
        Intent intent = new Intent();
        intent.setClassName(context, FEEDBACK_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("complaint_src", NotificationExtras.Kind.RISK_WARNING);
        intent.putExtra("complaint_info", notificationInfo);
        intent.putExtra("rpk_name", rpkName);
        return PendingIntent.getActivity(context, getNotificationId(), intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * One notice per quick app: a later notice of the same app replaces the earlier one.
     */
    @Override
    public int getNotificationId() {
        return CHANNEL_ID.hashCode() ^ (rpkName == null ? 0 : rpkName.hashCode());
    }
}
