/*
 * Bound service behind the IShortcutService interface that accepts shortcut requests from one
 * allowed caller package and reports results through ShortcutCallback.
 * ShortcutBinder.createShortcut checks the arguments and the caller, then runs a
 * ShortcutCreateTask on a shared executor. On Android O and later that task starts
 * CreateShortCutActivity and stores the callback in the static callbacks map under the package
 * name. The activity later binds and calls notifyCallback, which looks the callback up there. This
 * service itself reports 1 for invalid input and 2 for a rejected caller.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.AIDLUtils;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.IShortcutService;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.ShortcutCallback;

import java.util.concurrent.ConcurrentHashMap;

public class CreateShortCutService extends Service {

    public static final String TAG = "CreateShortCutService";

    public ShortcutBinder binder = this.new ShortcutBinder();

    // packageName -> ShortcutCallback
    public volatile static ConcurrentHashMap<String, ShortcutCallback> callbacks = new ConcurrentHashMap<String, ShortcutCallback>();

    public class ShortcutBinder extends IShortcutService.Stub {

        // Owning service, used by the shortcut tasks
        public final CreateShortCutService service = CreateShortCutService.this;

        @Override
        public void createShortcut(final String packageName, final String iconStr, final String title,
                final ShortcutCallback callback) {
            // Any empty string or a null callback ends with code 1. With a null callback that
            // notification does nothing, so the caller gets no answer.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(iconStr)
                    || TextUtils.isEmpty(title) || callback == null) {
                notifyResult(callback, 1, packageName);
                return;
            }
            final String callingPackageName = AIDLUtils.getCallingPackageName(CreateShortCutService.this);
            if (!isAllowedCaller(packageName, callingPackageName, callback)) {
                return;
            }

            ShortcutCreateTask mShortcutCreateTask = new ShortcutCreateTask(this, packageName, iconStr,
                    title, callingPackageName, callback, CreateShortCutService.this);
            // The work runs on the executor, so this call returns without waiting for the shortcut
            // to be created.
            ExecutorHolder.getExecutor().execute(mShortcutCreateTask);
        }

        // Reports the result of a pin request made by CreateShortCutActivity to the stored callback
        public void notifyCallback(String packageName, int result) {
            ShortcutCallback callback = getCallbacks() == null || TextUtils.isEmpty(packageName) ? null
                    : getCallbacks().get(packageName);
            notifyResult(callback, result, packageName);
        }
    }

    /**
     * Accepts only one fixed package name, and only if PackageInstallChecker validates its
     * signature. Any other caller gets code 2 through the callback, and the method returns false.
     */
    public final boolean isAllowedCaller(String packageName, String callerName, ShortcutCallback callback) {
        if(!"com.huawei.appmarket".equals(callerName)
            || !PackageInstallChecker.isPackageSignatureValid(this, callerName)){
            notifyResult(callback, 2, packageName);
            return false;
        }
        return true;
    }

    /**
     * A null callback is ignored, and a RemoteException from the receiving side is swallowed, so
     * delivery failures do not propagate into the task or activity code.
     */
    public final void notifyResult(ShortcutCallback cb, int result, String packageName) {
        if (cb != null) {
            try {
                cb.onResult(result, packageName);
            } catch (RemoteException e) {
            }
        }
    }

    public final void startCreateActivity(String packageName, String iconStr, String name, String caller) {
        Intent intent = new Intent(this, CreateShortCutActivity.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("iconStr", iconStr);
        intent.putExtra("name", name);
        intent.putExtra("callerPackageName", caller);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityNavigator.startContextActivity(this,intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification posted in onStartCommand.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On O and later the service creates a minimum-importance channel with vibration off and
        // runs in the foreground with notification id 3 << 8, which is 768.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "QuickApp_Service";
            String channelName = "QuickApp";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);

            Object object  = getSystemService(Context.NOTIFICATION_SERVICE);
            if (object instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) object;
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            startForeground(3 << 8, notification);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * These static forwarders let ShortcutCreateTask and ShortcutResultTask reach the instance
     * methods through binder.service.
     */
    public static void launchCreateActivity(CreateShortCutService createShortCutService, String packageName, String iconStr, String name, String caller) {
        createShortCutService.startCreateActivity(packageName, iconStr, name, caller);
    }

    public static boolean isAllowedCaller(CreateShortCutService createShortCutService, String packageName, String callerName, ShortcutCallback callback) {
        return createShortCutService.isAllowedCaller(packageName, callerName, callback);
    }

    public static ConcurrentHashMap<String, ShortcutCallback> getCallbacks() {
        return callbacks;
    }

    public static void notifyResult(CreateShortCutService createShortCutService, ShortcutCallback callback, int result, String packageName) {
        createShortCutService.notifyResult(callback, result, packageName);
    }
}
