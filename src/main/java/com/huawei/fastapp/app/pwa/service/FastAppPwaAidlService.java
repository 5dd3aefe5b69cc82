/*
 * Exposes a bound service that other apps use to install PWAs, post and cancel notifications, and
 * look up shortcut data. Each overridden IPwaService method first resolves the calling package and
 * checks its signature hash through PackageInstallChecker. A failed check gets code 2008, false or
 * an empty string. installPwa stores the caller's callback and manifest in two static maps keyed
 * by pwaUrl, then starts an install activity, and finishPwaCallback later takes both entries out
 * to report the result. onBind records the host apk name and version that go to that activity, and
 * on API 26+ onStartCommand keeps the service in the foreground.
 */
package com.huawei.fastapp.app.pwa.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AIDLUtils;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.IPwaCallback;
import com.huawei.fastapp.IPwaService;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.PwaConstants;
import com.huawei.fastapp.PwaHostCallback;
import com.huawei.fastapp.PwaRegistry;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.activity.InstallPwaAppActivity;
import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.concurrent.ConcurrentHashMap;

public class FastAppPwaAidlService extends Service implements PwaHostCallback, PwaConstants {
    public static final String TAG = "FastAppPwaAidlService";

    /**
     * store pwaUrl and its callback
     */
    public static volatile ConcurrentHashMap<String, IPwaCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Returns the live shared map, not a copy. finishPwaCallback removes an entry when it delivers
     * the install result for that pwaUrl.
     */
    public static ConcurrentHashMap getCallbacks() {
        return callbacks;
    }

    /**
     * store pwaUrl and its pwa manifest
     */
    public static volatile ConcurrentHashMap<String, PwaManifestBean> manifests = new ConcurrentHashMap<>();

    /**
     * Returns the live shared map. installPwa puts the request here next to its callback, and both
     * entries are removed together, either when the result is delivered or when the icon fails to
     * decode.
     */
    public static ConcurrentHashMap getManifests() {
        return manifests;
    }

    public String pendingPwaName;

    /**
     * host apk name, get from pwa caller intent
     */
    public String hostApkName;

    /**
     * host apk version, get from pwa caller intent
     */
    public String hostApkVersion;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Static entry point that forwards to startInstallActivity on the given instance. installPwa
     * calls it only after both map entries for the url are stored.
     */
    public static void launchInstallActivity(FastAppPwaAidlService who, PwaManifestBean manifest) {
        who.startInstallActivity(manifest);
    }

    /**
     * Builds the intent for InstallPwaAppActivity with the decoded icon bytes, the manifest and
     * the host apk name and version captured in onBind. It must run after the pwaUrl's callback
     * and manifest are in the maps, because the failure path looks them up there.
     */
    public final void startInstallActivity(PwaManifestBean manifest) {
        Intent intentToInstall = new Intent();
        intentToInstall.setClass(this, InstallPwaAppActivity.class);
        //decode base64 app icon to bytes
        try {
            // A malformed base64 icon throws IllegalArgumentException. Then no activity starts, the
            // caller gets 2007, and the callback and manifest for that pwaUrl are removed from the
            // maps.
            intentToInstall.putExtra("pwa_icon_byte", Base64.decode(manifest.getIcon(), Base64.DEFAULT));
            //set icon string to empty
            manifest.setIcon("");
            // The manifest passed in is the same object that installPwa stored in the manifests
            // map, so blanking its icon above also blanks the icon of the stored entry. Only the
            // decoded bytes under pwa_icon_byte keep the image.
            intentToInstall.putExtra("pwa_manifest_bean", manifest);
            intentToInstall.putExtra("pwa_host_apk_name", hostApkName);
            intentToInstall.putExtra("pwa_host_apk_version", hostApkVersion);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
            // context rather than from an activity. CLEAR_TASK empties any existing task before
            // the activity starts.
            intentToInstall.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NEW_DOCUMENT together with MULTIPLE_TASK opens a separate task for each launch
            // instead of reusing one.
            intentToInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            ActivityNavigator.startContextActivity(this, intentToInstall);
        } catch (IllegalArgumentException e) {
            //manifest icon is wrong
            String pwaUrl = manifest.getPwaUrl();
            // Without a pwaUrl no map entry can match, so the decode failure is not reported to
            // anyone.
            if (pwaUrl != null) {
                IPwaCallback callback = callbacks.remove(pwaUrl);
                getManifests().remove(pwaUrl);
                // remove returns null when no callback is registered for the url, and in that case
                // the failure is dropped silently.
                if (callback != null) {
                    try {
                        callback.onInstallResult(pwaUrl, 2007);
                    } catch (RemoteException ee) {
                        FastLogUtils.eF(ee.getMessage());
                    }
                }
            }
        }

    }

    /**
     * A null intent yields no binder. Host name and version are read from the intent only while
     * either of them is still empty, so once one binding has supplied both, later bindings leave
     * them unchanged.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        if (intent == null) {
            return null;
        }

        final Intent safeIntent = new SafeIntent(intent);
        if (TextUtils.isEmpty(hostApkName) || TextUtils.isEmpty(hostApkVersion)) {
            hostApkName = safeIntent.getStringExtra("pwa_host_apk_name");
            hostApkVersion = safeIntent.getStringExtra("pwa_host_apk_version");
        }
        // Each binding gets a new PwaBinder, but every instance shares the static maps and this
        // service's host fields.
        return new PwaBinder();
    }

    /**
     * Incoming calls arrive on binder threads, and every instance reads and writes the same static
     * callback and manifest maps.
     */
    public class PwaBinder extends IPwaService.Stub {
        @Override
        public void cancelNotification(String packageName, String tag, int id, IPwaCallback callback)
                throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            // The key hash is computed before the null check. A null callback returns without any
            // result, because there is nowhere to report it, and the signature is checked only
            // after that.
            if (callback == null) {
                return;
            } else if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                callback.onCancelResult(packageName, 2008);
                return;
            }

            if (PushTool.INSTANCE.cancelNotification(packageName, tag, id)) {
                callback.onCancelResult(packageName, 4001);
            } else {
                callback.onCancelResult(packageName, 4003);
            }
        }

        /**
         * Posts a notification for packageName after the same signature gate. On API 33+ without
         * POST_NOTIFICATIONS, it asks the current top activity for the permission and posts only
         * from the grant callback, so the caller's result arrives asynchronously.
         */
        @Override
        public void notifyNotificationWithChannel(final String packageName, final String tag, final int id,
                final Notification notification, final String channelId,
                final IPwaCallback callback)
                throws RemoteException {
            new StringBuilder().append("notifyNotificationWithChannel").append(packageName);
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (callback == null) {
                return;
            } else if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                callback.onNotifyResult(packageName, 2008);
                return;
            }

            // From API 33, POST_NOTIFICATIONS is a runtime permission. If it is denied, the caller
            // receives 3003.
            if (Build.VERSION.SDK_INT >= 33) {
                if (!PermissionUtils2.hasPermission(FastAppPwaAidlService.this,
                        "android.permission.POST_NOTIFICATIONS")) {
                    // Request code 1 must match the check inside onPermissionCallback. If they
                    // differ, a grant posts nothing and sends no result.
                    PermissionUtils2.requestPermissions(FastActivityManager.getInstance().getTopActivity(),
                            new String[]{"android.permission.POST_NOTIFICATIONS"},
                            1, new PermissionUtils2.PermissionCallback() {

                                @Override
                                public void onPermissionCallback(int requestCode, String[] permissions,
                                        int[] grantResults) {
                                    // Cleared before the outcome is checked, so it runs on both
                                    // the grant path and the denial path.
                                    PermissionUtils2.clearPendingRequest();
                                    // An empty grantResults array, as when the request is
                                    // cancelled, counts as a denial and reports 3003.
                                    if (grantResults.length > 0 && grantResults[0]
                                            == PackageManager.PERMISSION_GRANTED) {
                                        if (requestCode == 1) {
                                            notifyWithChannel(packageName, tag, id, notification,
                                                    channelId, callback);
                                        }
                                    } else {
                                        try {
                                            callback.onNotifyResult(packageName, 3003);
                                        } catch (RemoteException ee) {
                                            FastLogUtils.eF(ee.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    notifyWithChannel(packageName, tag, id, notification,
                            channelId, callback);
                }
            } else {
                notifyWithChannel(packageName, tag, id, notification,
                        channelId, callback);
            }
        }

        /**
         * Final step shared by all three permission branches. It maps the boolean from
         * PushTool.postNotification to 3001 or 3003. Callers have already made sure callback is
         * non-null, and a RemoteException from a dead caller is only logged.
         */
        public final void notifyWithChannel(final String packageName, final String tag, final int id,
                final Notification notification, final String channelId,
                final IPwaCallback callback) {
            try {
                boolean success = PushTool.INSTANCE
                        .postNotification(packageName, tag, id, notification, channelId);
                if (success) {
                    callback.onNotifyResult(packageName, 3001);
                } else {
                    callback.onNotifyResult(packageName, 3003);
                }
            } catch (RemoteException ee) {
                FastLogUtils.eF(ee.getMessage());
            }
        }

        /**
         * Returns false both for a caller that fails the signature check and for a missing
         * shortcut, so the caller cannot tell the two apart. Otherwise it rebuilds the PWA launch
         * intent for manifestUrl and asks ShortcutUtils whether a matching shortcut exists.
         */
        @Override
        public boolean hasShortcut(@NonNull String manifestUrl) throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                return false;
            }
            new StringBuilder().append("hasShortcut :").append(manifestUrl);
            Context context = getApplicationContext();
            Intent intent = ShortcutUtils.buildPwaIntentByUrl(context, manifestUrl);
            return ShortcutUtils.isShortcutExist(context, manifestUrl, intent);
        }

        /**
         * Reads the pwa_pkg_name extra stored on the shortcut for manifestUrl. A caller that fails
         * the signature check gets an empty string.
         */
        @Override
        public String getPwaRpkPackageName(@NonNull String manifestUrl) throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                return "";
            }
            String packageName =
                    ShortcutUtils.getPwaShortcutExtra(
                            getApplicationContext(),
                            manifestUrl, "pwa_pkg_name");
            new StringBuilder().append("getPwaRpkPackageName :").append(manifestUrl).append("  ")
                    .append(packageName);
            return packageName;
        }

        /**
         * Same gate as getPwaRpkPackageName, but reads the pwa_app_version extra from the
         * shortcut.
         */
        @Override
        public String getPwaRpkPackageVersion(String manifestUrl) throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                return "";
            }
            new StringBuilder().append("getPwaRpkPackageVersion :").append(manifestUrl);
            return ShortcutUtils.getPwaShortcutExtra(
                    getApplicationContext(), manifestUrl, "pwa_app_version");
        }

        /**
         * Prefers the host apk name stored on the shortcut and falls back to the PWA database
         * record when that value is empty. If the database has no record for the url either, the
         * shortcut lookup's empty value is returned.
         */
        @Override
        public String getPwaHostApk(@NonNull String manifestUrl) throws RemoteException {
            new StringBuilder().append("getPwaHostApk :").append(manifestUrl);
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                return "";
            }
            String pwaHostApk =
                    ShortcutUtils.getPwaShortcutExtra(
                            getApplicationContext(),
                            manifestUrl, "pwa_host_apk_name");
            if (TextUtils.isEmpty(pwaHostApk)) {
                PwaAppInfo pwaAppInfo = new PwaAppDbLogic(getApplicationContext())
                        .getAppByManifestUrl(manifestUrl);
                if (pwaAppInfo != null) {
                    pwaHostApk = pwaAppInfo.getHostApkName();
                }
            }
            return pwaHostApk;
        }

        /**
         * Adds title to the PwaRegistry singleton. Any caller that passes the signature check gets
         * true, and any other caller gets false.
         */
        @Override
        public boolean register(String title) throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                return false;
            }
            PwaRegistry.getInstance().register(title);
            return true;
        }

        /**
         * Delegates to PushTool's subscription state for title after the signature gate.
         */
        @Override
        public boolean isSubscribed(String title) throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                return false;
            }
            return PushTool.INSTANCE.isSubscribed(title);
        }

        /**
         * The result is delivered only when both a callback and a manifest exist for pwaUrl. The
         * entries are removed before onInstallResult is called, so a dead caller does not leave
         * them in place. finishAll always runs.
         */
        public void finishPwaCallback(String pwaUrl, int installRet) {
            try {
                final IPwaCallback callbackRemote = (IPwaCallback) getCallbacks().get(pwaUrl);
                PwaManifestBean manifestBean = (PwaManifestBean) getManifests().get(pwaUrl);
                if (callbackRemote != null && manifestBean != null) {
                    getCallbacks().remove(pwaUrl);
                    getManifests().remove(pwaUrl);
                    // Reports the url held by the stored bean. installPwa stored that bean under
                    // its own pwaUrl, so the reported url equals the key that was looked up.
                    callbackRemote.onInstallResult(manifestBean.getPwaUrl(), installRet);
                    new StringBuilder().append("callback : ").append(pwaUrl).append(installRet);
                }
            } catch (RemoteException ee) {
                /* rcs dead */
            }
            FastActivityManager.getInstance().finishAll();
        }

        /**
         * A null request or callback returns without any result. A failed signature check gets
         * 2008, and an empty pwaUrl gets 2007, both before anything is stored. A second installPwa
         * with the same url replaces the earlier callback and manifest, so only the newest caller
         * receives that url's result.
         */
        @Override
        public void installPwa(PwaManifestBean request, IPwaCallback callback)
                throws RemoteException {
            String callingPkgName = AIDLUtils.getCallingPackageName(FastAppPwaAidlService.this);
            String key = PackageInstallChecker
                    .getSignatureKeyHash(FastAppPwaAidlService.this, callingPkgName);
            if (request == null || callback == null) {
                return;
            } else if (!PackageInstallChecker.matchesSignature(callingPkgName, key)) {
                callback.onInstallResult(request.getPwaUrl(), 2008);
                return;
            }
            if (TextUtils.isEmpty(request.getPwaUrl())) {
                callback.onInstallResult(request.getPwaUrl(), 2007);
                return;
            }
            new StringBuilder().append("installPwa: ").append(request.getPwaUrl());
            // The maps are filled before the activity is launched, because both the icon-failure
            // path and finishPwaCallback look the entries up by this url.
            getCallbacks().put(request.getPwaUrl(), callback);
            getManifests().put(request.getPwaUrl(), request);
            launchInstallActivity(FastAppPwaAidlService.this, request);
        }
    }

    /**
     * On API 26+ this removes the foreground notification posted in onStartCommand before the
     * service is torn down.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        super.onDestroy();
    }

    /**
     * On API 26+ the service is promoted to the foreground with notification id 768. The
     * QuickApp_Service channel is created first, with minimum importance and vibration off,
     * because the notification builder refers to that channel id. Recreating an existing channel
     * on a later start does not add a second one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan =
                    new NotificationChannel("QuickApp_Service", "QuickApp",
                            NotificationManager.IMPORTANCE_MIN);
            chan.enableVibration(false);
            Object manager = getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager instanceof NotificationManager) {
                ((NotificationManager) manager).createNotificationChannel(chan);
            }
            Notification notification =
                    new Notification.Builder(getApplicationContext(), "QuickApp_Service")
                            .setAutoCancel(true)
                            .build();
            startForeground(768, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
