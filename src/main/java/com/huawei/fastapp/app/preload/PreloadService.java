/*
 * Runs a bound service that other apps call through an AIDL binder to preload a package. Each
 * preload call finds the caller's package from the binder, checks its signing key hash against
 * that package's allow-list entry, and stops unless the device is provisioned and the protocol is
 * accepted. The download itself runs as a background task. On Android O and later, onStartCommand
 * moves the service to the foreground with a minimal-importance notification; onDestroy leaves the
 * foreground and unbinds any connections recorded in the connections map.
 */
package com.huawei.fastapp.app.preload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.PreloadAidlInterface;
import com.huawei.fastapp.AIDLUtils;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.RpkPreloader;
import com.huawei.hmf.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供一个常驻服务用于应用侧调用，预下载功能
 */
public class PreloadService extends Service {
    public static final String TAG = "PreloadService";

    public PreloadBinder binder = new PreloadBinder();

    /**
     * Service connections by key; unbindAllServices unbinds each one and then replaces the map.
     */
    public ConcurrentHashMap<String, ServiceConnection> connections = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Example: caller "com.a" with allowed hashes ["h1","h2"] and signature hash "h2" passes. A
     * package with no entry or an empty list fails, and the values in the allow list must be lists
     * of strings.
     */
    public final boolean checkWhitelist(String pkg) {
        String sign = PackageInstallChecker.getSignatureKeyHash(this, pkg);
        WhitelistUtils whitelistUtils = new WhitelistUtils(this.getApplicationContext());
        Map<String, ?> appAllowList = whitelistUtils.getAppAllowList();
        List<String> list = (List<String>) appAllowList.get(pkg);
        if (list == null || list.size() == 0) {
            return false;
        }
        for (String temp : list) {
            if (sign.equals(temp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onDestroy unbindAllServices
     */
    public void unbindAllServices() {
        if (!connections.isEmpty()) {
            for (Map.Entry<String, ServiceConnection> entry : connections.entrySet()) {
                ServiceConnection connection = entry.getValue();
                if (connection != null) {
                    try {
                        // unbindService throws IllegalArgumentException for a connection that is
                        // not bound; catching it lets the loop go on to the other entries.
                        unbindService(connection);
                    } catch (IllegalArgumentException e) {
                        new StringBuilder().append("onStop: illegal exception for unbindService ").append(e.getMessage());
                    }
                }
            }
            connections = new ConcurrentHashMap<>();
        }
    }

    /**
     * 下载方法
     *
     * @param packageName 下载的包名
     */
    public void dealPreloadDownload(final String packageName) {
        new StringBuilder().append("dealDownload :").append(packageName);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Downloads are refused before provisioning and until the protocol is accepted, even for
        // callers on the allow list.
        if (ProtocolUtils.isDeviceNotProvisioned(getApplicationContext())) {
            return;
        }

        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            return;
        }
        // The preload runs on a background task instead of the binder thread; the task returns
        // null because nothing reads its result.
        Tasks.callInBackground(() -> {
            RpkPreloader.getInstance().preloadRpk(getApplicationContext(), packageName);
            return null;
        });
    }

    public class PreloadBinder extends PreloadAidlInterface.Stub {
        @Override
        public void preload(String packageName) {
            // The caller is found from the binder identity, not from the argument; packageName is
            // the package to preload, which is not the caller's package.
            String pkg = AIDLUtils.getCallingPackageName(PreloadService.this);
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            boolean packagePass = checkWhitelist(pkg);
            if (!packagePass) {
                return;
            }
            dealPreloadDownload(packageName);
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
        ThreadUtils.run(this::unbindAllServices);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to Notification.Builder below. The channel
            // has minimum importance and no vibration.
            NotificationChannel channel = new NotificationChannel("QuickApp_Service", "QuickApp",
                    NotificationManager.IMPORTANCE_MIN);
            channel.enableVibration(false);

            Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) systemService;
                notificationManager.createNotificationChannel(channel);
            }

            // startForeground needs a non-zero notification id, and on Android O and later the
            // notification needs an existing channel.
            startForeground(768, new Notification.Builder(this.getApplicationContext(), "QuickApp_Service")
                    .setAutoCancel(true).build());
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
