/*
 * Posts, cancels and starts foreground notifications, and from Android 8 (O) gives each posted
 * notification a channel first. The Notification.Builder and foreground paths always use the
 * default-importance channel from getNotificationChannelDefault. The NotificationCompat paths go
 * through sendNotificationByType, which takes the caller's channel or one of two default channels
 * chosen by importance. Every path registers a channel only when the manager has none with that
 * id, then sets the id on the builder before build. Tags pass through buildTag both when posting
 * and when clearing, so a cancel with the raw tag matches what was posted.
 */
package com.huawei.appgallery.foundation.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class NotificationUtil {

    /**
     * 默认类型通知
     */
    public static final int OTHER_NOTIFICATION = 1;
    /**
     * 内容类型通知
     */
    public static final int CONTENT_NOTIFICATION = 2;
    /**
     * 服务类型通知
     */
    public static final int SERVICE_NOTIFICATION = 3;
    /**
     * 社交推荐类型类通知
     */
    public static final int SOCIAL_NOTIFICATION = 4;
    private static final String TAG = "NotificationUtil";
    // Notification的tag前缀，用于区别哪个app发出的Notification
    private static final String PRE_FIX = "Appgallery_";
    /**
     * 默认id
     */
    private static final String DEFAULT_CHANNEL_ID_LOW = "notification.channel.default.low";
    private static final String DEFAULT_CHANNEL_ID_UP  = "notification.channel.default.up";

    // 当前的Notification的tag方式
    private static String buildTag(String tag) {
        // A null tag stays null, so the post or cancel is keyed by id alone; otherwise "download"
        // becomes "Appgallery_download".
        return tag == null ? null : PRE_FIX + tag;
    }

    /**
     * 清除所有Notification
     */
    public static void clearAllNotification(Context context) {
        // cancelAll removes every notification this app has posted, whatever its tag or id.
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.cancelAll();
        }
    }

    /**
     * 清除一条Notification
     * 
     * @param context Context
     * @param notifyTag Notification的tag
     * @param notifyId Notification的id
     */
    public static void clearNotification(Context context, String notifyTag, int notifyId) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            // Pass the same raw tag and id used when posting; the prefix is added here again so
            // the keys match.
            mgr.cancel(buildTag(notifyTag), notifyId);
        }
    }

    private static String getNotificationCategory(NotificationCompat.Builder builder) {
        String category = "";
        try {
            // Reads the builder's mCategory field by reflection on its runtime class; any failure
            // leaves the empty string, and an unset category gives null. The result only feeds the
            // log line in sendNotificationByType.
            Field cat = builder.getClass().getDeclaredField("mCategory");
            cat.setAccessible(true);
            category = (String) cat.get(builder);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getCategory error");
        }
        return category;
    }

    /**
     * 根据notificationType获取对应类型的通道 ，目前支持notificationType: 0,1,2,3,4,5
     *
     * @param notificationType 通知类型
     * @param notificationTag  消息来源
     * @return 对应的通道实体类
     */
    public static NotificationChannel getNotificationChannel(int notificationType, String notificationTag) {
        NotificationChannel channel = null;
        // A null or empty tag returns null at once, as does any SDK below O, since no channel is
        // built there.
        if (TextUtils.isEmpty(notificationTag)) {
            return channel;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通道名称资源
            String name = ApplicationWrapper.e().c().getResources().getString(1897006989);
            switch (notificationType) {
                //最低，未读点
                case NotificationManager.IMPORTANCE_NONE:
                    channel = new NotificationChannel(String.format(NotifyChannelConstants.CHANNEL_NONE, notificationTag), name,
                            NotificationManager.IMPORTANCE_NONE);
                    break;
                // 最小，标志
                case NotificationManager.IMPORTANCE_MIN:
                    channel = new NotificationChannel(String.format(NotifyChannelConstants.CHANNEL_MIN, notificationTag), name,
                            NotificationManager.IMPORTANCE_MIN);
                    break;
                //低，静音。一般是下载
                case NotificationManager.IMPORTANCE_LOW:
                    channel = new NotificationChannel(String.format(NotifyChannelConstants.CHANNEL_LOW, notificationTag), name,
                            NotificationManager.IMPORTANCE_LOW);
                    break;
                //中，有声音、无抬头。
                case NotificationManager.IMPORTANCE_DEFAULT:
                    channel = new NotificationChannel(String.format(NotifyChannelConstants.CHANNEL_DEFAULT, notificationTag), name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    break;
                //高，有声音。有抬头
                case NotificationManager.IMPORTANCE_HIGH:
                // Type 5 (IMPORTANCE_MAX) falls through to the high channel with importance 4, and
                // only this case turns on vibration.
                case NotificationManager.IMPORTANCE_MAX:
                    channel = new NotificationChannel(String.format(NotifyChannelConstants.CHANNEL_HIGH, notificationTag), name,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.enableVibration(true);
                    break;
                // Any other type, such as 6 or -1, returns null.
                default:
                    break;
            }
        }
        return channel;
    }

    /**
     * Builds, without registering, the default-importance channel under the UP id; it returns null
     * below O and a channel from O on. The notification manager is not consulted, so callers
     * create the channel themselves.
     */
    public static NotificationChannel getNotificationChannelDefault(Context context) {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(1897006989);
            int channelType = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID_UP, name, channelType);
            setChannelType(channel, channelType);

        }
        return channel;

    }

    /**
     * Uses the caller's channel when one is given; otherwise it picks by threshold: type 3 or
     * higher (e.g. 4) gets the UP channel at IMPORTANCE_DEFAULT, anything lower (e.g. 2) the LOW
     * channel at IMPORTANCE_LOW. In both cases the raw type is then passed to setChannelType.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel getTargetChannel(Context context, NotificationChannel channel, int channelType) {
        NotificationChannel targetChannel;
        if (channel == null) {
            String name = context.getString(1897006989);
            if (channelType >= NotificationManager.IMPORTANCE_DEFAULT) {
                targetChannel = new NotificationChannel(DEFAULT_CHANNEL_ID_UP, name, NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                targetChannel = new NotificationChannel(DEFAULT_CHANNEL_ID_LOW, name, NotificationManager.IMPORTANCE_LOW);
            }
        } else {
            targetChannel = channel;
        }
        setChannelType(targetChannel, channelType);
        return targetChannel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void printNotificationParams(int notifyId, NotificationChannel channel, int channelType, String category) {
        // Logs the requested type next to the channel object's own importance, which can differ:
        // type 5 with a null channel logs importance 3.
        AppLogger.error(TAG, String.format(Locale.getDefault(),
                "sendNotification# notifyId:%d,channelName:%s,channelId:%s,channelType:%d," + "importance:%d,category:%s", notifyId,
                channel.getName(), channel.getId(), channelType, channel.getImportance(), category));
    }

    /**
     * 发送一条Notification.<br>
     * 根据指定参数构造<br>
     * 
     * @param context Context
     * @param notifyTag Notification的tag
     * @param notifyId Notification的id
     * @param builder Nofication的内容
     */
    public static void sendNotification(Context context, String notifyTag, int notifyId, Notification.Builder builder) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getNotificationChannelDefault returns a channel on this branch, so getId is
                // called directly; the channel is registered only if its id is not yet known.
                NotificationChannel channel = getNotificationChannelDefault(context);
                NotificationChannel mChannel = mgr.getNotificationChannel(channel.getId());
                if (mChannel == null) {
                    mgr.createNotificationChannel(channel);
                }
                // The channel id must be set before build, since build copies the builder's state
                // into the Notification.
                builder.setChannelId(channel.getId());
            }
            // Below O no channel is set and the builder is posted as it is.
            mgr.notify(buildTag(notifyTag), notifyId, builder.build());
        }
    }

    /**
     * 发送消息
     */
    public static void sendNotification(Context context, String notifyTag, int notifyId, NotificationCompat.Builder builder) {
        // A null channel makes sendNotificationByType fall back to a default; with importance 3
        // that is the UP channel.
        sendNotification(context, notifyTag, notifyId, builder, null);
    }

    /**
     * 根据通知类型发送通知
     */
    public static void sendNotification(Context context, String notifyTag, int notifyId,
                                        NotificationCompat.Builder builder, NotificationChannel channel) {
        // 默认是重要通知
        sendNotificationByType(context, notifyTag, notifyId, builder, channel, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * 根据通知类型发送通知
     *
     * @param notificationType 通知类型
     */
    public static void sendNotificationByType(Context context, String notifyTag, int notifyId,
                                              NotificationCompat.Builder builder, NotificationChannel channel,
                                              int notificationType) {
        // A null context or builder is logged, and the call returns without posting.
        if (context == null) {
            AppLogger.error(TAG, "context is null");
            return;
        }
        if (builder == null) {
            AppLogger.error(TAG, "builder is null");
            return;
        }
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel targetChannel = getTargetChannel(context, channel, notificationType);
                NotificationChannel mChannel = mgr.getNotificationChannel(targetChannel.getId());
                if (mChannel == null) {
                    // 如果同一个渠道的重要性发生变化，系统会忽略所有修改
                    // 只在不出现时候去创建
                    mgr.createNotificationChannel(targetChannel);
                }
                // Set after registration so the posted notification names a channel the manager
                // already has.
                builder.setChannelId(targetChannel.getId());
                // The category is read only for the log line below.
                String category = getNotificationCategory(builder);
                printNotificationParams(notifyId, targetChannel, notificationType, category);
            }
            // 设置tag，处理过的tag
            mgr.notify(buildTag(notifyTag), notifyId, builder.build());
        }
    }

    /**
     * Finds setChannelType on NotificationChannel by reflection and calls it with channelType. If
     * the class or method is missing, or channel is null, the exception is caught and logged and
     * nothing else changes.
     */
    public static void setChannelType(NotificationChannel channel, int channelType) {
        try {
            // 通过反射调用setChannelType
            Class notificationChannel = Class.forName("android.app.NotificationChannel");
            Method setNotificationChannelType = notificationChannel.getMethod("setChannelType", int.class);
            setNotificationChannelType.invoke(channel, channelType);
        } catch (Exception e) {
            AppLogger.error(TAG, "setChannelType exception: " + e.getMessage());
        }
    }

    /**
     * 前台服务
     */
    public static void startForegroundNotification(Service service, int notificationId,
                                                   NotificationCompat.Builder builder) {
        // Registers the default channel when absent and sets its id, as the Notification.Builder
        // path does, then promotes the service with an untagged notification.
        NotificationManager mgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = getNotificationChannelDefault(service);
                NotificationChannel mChannel = mgr.getNotificationChannel(channel.getId());
                if (mChannel == null) {
                    mgr.createNotificationChannel(channel);
                }
                builder.setChannelId(channel.getId());
            }
            // startForeground requires a non-zero notificationId.
            service.startForeground(notificationId, builder.build());
        }
    }

    /**
     * 发送一条Notification.<br>
     * 
     * @param context Context
     * @param notifyTag Notification的tag
     * @param notifyId Notification的id
     * @param notification Nofication的内容
     */
    public static void sendNotification(Context context, String notifyTag, int notifyId, Notification notification) {
        // recoverBuilder exists from N; the rebuilt builder then takes the Notification.Builder
        // path, where from O its channel id is replaced by the default UP channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
            sendNotification(context, notifyTag, notifyId, builder);
        } else {
            // Below N the notification is posted unchanged under the prefixed tag.
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) {
                mgr.notify(buildTag(notifyTag), notifyId, notification);
            }
        }
    }
}
