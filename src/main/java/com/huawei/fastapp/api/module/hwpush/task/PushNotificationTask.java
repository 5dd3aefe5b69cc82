/*
 * Builds and posts a push notification in two phases that share the fields mPushBean and bigIcon.
 * doInBackground asks the handler to fill its message bean, keeps that bean, and downloads the
 * icon. onPostExecute calls showNotification on the main thread only when the background phase
 * returned true. showNotification compares the message's target version with the installed version
 * and builds a click intent for PushDealActivity. It scales the icon, may clear an earlier
 * notification with the same notifyId, posts through NotificationUtil and then reports statistics.
 * showNotification relies on doInBackground having set mPushBean first.
 */
package com.huawei.fastapp.api.module.hwpush.task;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.huawei.appgallery.foundation.notification.NotificationUtil;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.api.module.hwpush.activity.PushDealActivity;
import com.huawei.fastapp.api.module.hwpush.bean.AppgalleryMsgBean;
import com.huawei.fastapp.api.module.hwpush.bean.BasePushMsgBean;
import com.huawei.fastapp.PushParamBean;
import com.huawei.fastapp.api.module.hwpush.handler.BasePushMsgHandler;
import com.huawei.fastapp.BitmapUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.StatisticsManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.LinkedHashMap;

public class PushNotificationTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "PushNotificationTask";

    /**
     * coverSwitch value that asks to replace the notification already shown under the same
     * notifyId.
     */
    private static final int COVER_NOTIFICATION = 1;

    /**
     * cmd_ value of the messages that are dropped when their icon cannot be loaded.
     */
    private static final String APPGALLERYMSG = "appgalleryMsg";

    private Context mContext;

    private BasePushMsgHandler mHandler;

    private BasePushMsgBean mPushBean;

    /**
     * Set in doInBackground and scaled in showNotification; stays null when the message has no
     * icon or both load attempts fail.
     */
    private Bitmap bigIcon = null;

    public PushNotificationTask(@NonNull Context context, BasePushMsgHandler handler) {
        // The context argument is not kept; the application context from ApplicationWrapper is
        // used for the intents and the notification.
        this.mContext = ApplicationWrapper.getInstance().getContext();

        this.mHandler = handler;
    }

    private LinkedHashMap<String, String> getCommonParams() {
        // LinkedHashMap keeps these statistics keys in insertion order when they are reported.
        LinkedHashMap<String, String> params = new LinkedHashMap<>(10);
        params.put("sessionID", mPushBean.sessionID_);
        params.put("cmd", mPushBean.cmd_);
        params.put("title", mPushBean.title_);
        params.put("v", mPushBean.v_);
        params.put("displayType", String.valueOf(mPushBean.getDisplayType()));
        params.put("taskId", mPushBean.getTaskId());

        return params;
    }

    /**
    * 获取大图标尺寸
    *
    * @return 大图标尺寸
    */
    private float getLargeIconWidth() {
        // Starts from a 48dp default and switches to the platform large-icon width only when that
        // width is positive and smaller, so the smaller of the two wins; a missing resource falls
        // back to the default.
        float largeIconWidth = DisplayUtils.dpToPx(ApplicationWrapper.getInstance().getContext(), 48);
        try {
            float iconWidth = ApplicationWrapper.getInstance().getContext().getResources().getDimension(
                    android.R.dimen.notification_large_icon_width);
            if (iconWidth > 0 && iconWidth < largeIconWidth) {
                return iconWidth;
            }
        } catch (Resources.NotFoundException notFoundException) {
            FastLogUtils.eF(TAG, "get notification_large_icon_width failed!!!!!!" + "NotFoundException");
        }
        return largeIconWidth;
    }

    private NotificationChannel getNotificationChannel() {
        if (mPushBean == null) {
            FastLogUtils.eF(TAG, "mPushBean is null");
            return null;
        }
        // Any failure returns null: a missing bean, an empty importance, or a value that does not
        // parse, such as "high". That null is then passed straight to sendNotificationByType.
        String importance = mPushBean.getDataMsgImportance();

        if (TextUtils.isEmpty(importance)) {
            FastLogUtils.eF(TAG, "get importance error");
            return null;
        }

        try {
            return NotificationUtil.getNotificationChannel(Integer.parseInt(importance), "push");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getNotificationChannel error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取pushapp业务Activity启动的内容Intent
     *
     * @param showUpdate    是否显示“更新”按钮
     * @param localVersion  本地端版本号
     * @param targetVersion push消息的目标版本号
     * @return 点击通知后接收服务去启动的Intent
     */
    private Intent getNotifyContentIntent(boolean showUpdate, int localVersion, int targetVersion) {
        Intent contentIntent = new Intent(mContext, PushDealActivity.class);
        contentIntent.setAction("android.huawei.fastapp.pushdeal.dispatchnew");
        // The explicit activity class and own package confine the click to this app; all message
        // data travels in one nested bundle under pushDispatchBundleKey.
        contentIntent.setPackage(ApplicationWrapper.getInstance().getContext().getPackageName());
        Bundle pushDispatchBundle = new Bundle();
        pushDispatchBundle.putString("pushMsgCommand", mPushBean.cmd_);
        // The handler's full message JSON is passed along with the parsed command.
        pushDispatchBundle.putString("pushMsg", mHandler.getPushMsgJson());
        pushDispatchBundle.putBoolean("isShowUpdate", showUpdate);
        pushDispatchBundle.putInt("pushLocalVersion", localVersion);
        pushDispatchBundle.putInt("pushTargetVersion", targetVersion);
        pushDispatchBundle.putString("pushMsgType", mPushBean.pushType);

        contentIntent.putExtra("pushDispatchBundleKey", pushDispatchBundle);

        return contentIntent;
    }

    // 获取版本号
    private int getVersionCode() {
        // 0 means no target version. Both an empty v_ and a non-numeric one such as "1.2" yield 0,
        // and showNotification then skips the installed-version check.
        int versionCode = 0;
        if (TextUtils.isEmpty(mPushBean.v_)) {
            FastLogUtils.eF(TAG, "versionCode is empty.");
        } else {
            try {
                versionCode = Integer.parseInt(mPushBean.v_);
            } catch (NumberFormatException nue) {
                FastLogUtils.eF(TAG, "getVersionCode NumberFormatException");
            }
        }
        return versionCode;
    }

    // 判断是否覆盖指定的通知
    private boolean isShowNewNotification() {
        boolean newNotificationSwitch = true;
        // Only AppgalleryMsgBean params can clear or suppress; any other param type shows a new
        // notification without clearing. A revoke clears the old notification and returns false.
        // With coverSwitch 1 and no revoke, the old one is cleared and true is returned, so the
        // new one takes the same notifyId.
        PushParamBean paramBean = mPushBean.param_;

        if (paramBean instanceof AppgalleryMsgBean) {
            AppgalleryMsgBean appgalleryMsgBean = (AppgalleryMsgBean) paramBean;
            if (appgalleryMsgBean.isRevoke || appgalleryMsgBean.coverSwitch == COVER_NOTIFICATION) {
                NotificationUtil.clearNotification(mContext, TAG, mPushBean.notifyId);
                return !appgalleryMsgBean.isRevoke;
            }
        }

        return newNotificationSwitch;
    }

    /**
     * 展示Notification
     */
    private void showNotification() {
        FastLogUtils.iF(TAG, "showNotification()");
        if (mContext == null) {
            FastLogUtils.eF(TAG, "mContext is null");
            return;
        }

        int targetVersion = getVersionCode();
        int localVersion = -1;
        boolean showUpdate = false;
        // Example: v_ "120" with installed version 110 sets showUpdate to true. With no target
        // version, localVersion stays -1 and no package lookup is made.
        if (targetVersion != 0) {
            localVersion = PackageUtils4.getVersionCode(ApplicationWrapper.getInstance().getContext(),
                    ApplicationWrapper.getInstance().getContext().getPackageName());
            FastLogUtils.iF(TAG, "TargerVersion: " + targetVersion + ", LocalVersion: " + localVersion);
            if (localVersion < targetVersion) {
                showUpdate = true;
            }
        }

        Intent notificationIntent = getNotifyContentIntent(showUpdate, localVersion, targetVersion);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
        notificationBuilder.setContentTitle(mPushBean.title_);
        notificationBuilder.setContentText(mPushBean.content_);
        // notifyId doubles as the PendingIntent request code; FLAG_UPDATE_CURRENT makes a later
        // message with the same id replace the extras instead of reusing stale ones.
        notificationBuilder.setContentIntent(
                PendingIntent.getActivity(mContext, mPushBean.notifyId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setCategory(mPushBean.getCategory());

        Bitmap largeIcon = null;
        if (null != bigIcon) {
            // Scaled to a square whose side is the large-icon width.
            double largeIconSize = getLargeIconWidth();
            largeIcon = BitmapUtils.scaleBitmap(bigIcon, (float) largeIconSize, (float) largeIconSize);
        }

        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon);
        }

        int smallIconId = 1896351690;
        notificationBuilder.setSmallIcon(smallIconId).setWhen(System.currentTimeMillis());

        // A revoke returns here after clearing, so nothing is posted and no statistics are sent.
        boolean showNewNotification = isShowNewNotification();
        if (!showNewNotification) {
            return;
        }

        NotificationUtil
                .sendNotificationByType(mContext, TAG, mPushBean.notifyId, notificationBuilder, getNotificationChannel(),
                        2);

        // Reported only after a notification has been posted.
        LinkedHashMap<String, String> params = getCommonParams();
        StatisticsManager.getInstance().reportEvent(mContext, "1012600202", params);
    }

    @Override
    public Boolean doInBackground(Void... args) {
        FastLogUtils.iF(TAG, "doInBackground start.");
        if (mContext == null) {
            // Any false result makes onPostExecute skip showNotification.
            return false;
        }
        if (mHandler == null) {
            FastLogUtils.wF(TAG, "handler is null, can not show push notification");
            return false;
        }
        // fillPushMsgBean must run before getPushMsgBean, which reads the bean it produced.
        mHandler.fillPushMsgBean(mContext);
        mPushBean = mHandler.getPushMsgBean();
        FastLogUtils.wF(TAG, "doInBackground： " + mPushBean);
        if (mPushBean == null) {
            FastLogUtils.iF(TAG, "handler.pushBean is null, can not show push notification");
            return false;
        }

        String iconUrl = mPushBean.icon_;
        if (!TextUtils.isEmpty(iconUrl)) {
            // Any earlier bitmap is recycled before being replaced.
            if (bigIcon != null) {
                bigIcon.recycle();
                bigIcon = null;
            }
            // The loader comes from the component repository. A failed load is retried once before
            // giving up.
            IImageLoader loader = ComponentRepository.getRepository().lookup("ImageLoader").create(
                    IImageLoader.class);
            bigIcon = loader.loadImage(iconUrl);
            if (bigIcon == null) {
                FastLogUtils.eF(TAG, "First time get icon falied, try again.");
                bigIcon = loader.loadImage(iconUrl);
            }
        }
        // Only appgalleryMsg commands require their icon; other messages go on and are shown
        // without a large icon.
        if ((bigIcon == null) && (!TextUtils.isEmpty(iconUrl)) &&
            TextUtils.equals(mPushBean.cmd_, APPGALLERYMSG)) {
            FastLogUtils.eF(TAG, "Get icon failed, this notification will be dismissed.");
            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {

        if (!result) {
            return;
        }

        showNotification();
    }
}
