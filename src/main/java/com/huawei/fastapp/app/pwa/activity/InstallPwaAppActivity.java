/*
 * Installs a PWA as a home-screen shortcut and reports the outcome. onCreate reads the manifest
 * bean, host APK name and version, and icon bytes from the launching intent. It then stores or
 * merges the app record, creates or refreshes the shortcut, and binds to the PWA service, which
 * receives the result code keyed by the manifest URL. The resultCode field is shared state:
 * saveAppInfo sets it to 2002 or 2003, createShortcut overwrites it, and it stays 0 for a
 * brand-new record. The activity finishes at the end of onCreate in every case.
 */
package com.huawei.fastapp.app.pwa.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.PwaConstants;
import com.huawei.fastapp.PwaHostCallback;
import com.huawei.fastapp.ResultCallback6;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;
import com.huawei.fastapp.app.pwa.service.FastAppPwaAidlService;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public class InstallPwaAppActivity extends BaseLoaderActivity implements PwaHostCallback, PwaConstants {

    public static final String TAG = "InstallPwaAppActivity";

    public PwaManifestBean manifestBean;

    public int resultCode;

    public String hostApkName;
    public String hostApkVersion;
    public byte[] iconBytes;

    public FastAppPwaAidlService.PwaBinder serviceBinder = null;


    /**
     * Delivers the result once, when the service connects, and then unbinds.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder instanceof FastAppPwaAidlService.PwaBinder) {
                serviceBinder = (FastAppPwaAidlService.PwaBinder) iBinder;
                // manifestBean is non-null here because onCreate binds only after checking it.
                serviceBinder.finishPwaCallback(manifestBean.getManifestUrl(), resultCode);
            }
            // Unbinding happens even when the binder is of another type. Binding and unbinding
            // both go through the application context, so the connection can outlive the activity,
            // which finishes right after binding.
            getApplicationContext().unbindService(serviceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    // Returns 2001 when the shortcut was added, 2002 when it already existed, 2007 on failure
    public final int createShortcut(PwaAppInfo appInfo) {
        // A null record reaches this branch when saveAppInfo rejected the input, so onCreate ends
        // up with 2007.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getManifestUrl())) {
            Intent intent = ShortcutUtils.buildPwaIntent(
                    getApplicationContext(), appInfo, "pwa_browser");
            // The existence check matches on the app name together with the built intent. A match
            // only gets its label and icon refreshed.
            if (!ShortcutUtils.isShortcutExist(getApplicationContext(), appInfo.getAppName(), intent)) {
                boolean isAdded = ShortcutUtils.addPwaShortcutV2(InstallPwaAppActivity.this,
                        appInfo, "pwa_browser");
                return isAdded ? 2001 : 2007;
            } else {
                ShortcutUtils.updatePwaShortcut(getApplicationContext(), appInfo
                        , BitmapUtil2.decodeBase64(appInfo.getIconString()));
                return 2002;
            }
        } else {
            return 2007;
        }
    }

    /**
     * Leaves every field untouched when there is no intent or no extras. manifestBean stays null
     * when the extra is missing or has the wrong type, and onCreate then skips all work.
     */
    public void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            SafeIntent safeIntent = new SafeIntent(intent);
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }

            Parcelable bean = null;
            // Unparceling failures are swallowed and treated like a missing extra.
            try {
                bean = safeIntent.getParcelableExtra("pwa_manifest_bean");
            } catch (Exception e) {
                // do nothing
            }
            if (bean instanceof PwaManifestBean) {
                this.manifestBean = (PwaManifestBean) bean;
            }
            hostApkName = safeIntent.getStringExtra("pwa_host_apk_name");
            hostApkVersion = safeIntent.getStringExtra("pwa_host_apk_version");
            iconBytes = safeIntent.getByteArrayExtra("pwa_icon_byte");
        }
    }

    public final void reportInstallResult(final PwaAppInfo pwaInfo) {
        if (pwaInfo == null || TextUtils.isEmpty(pwaInfo.getManifestUrl())) {
            return;
        }

        String resultCode;
        // Maps the numeric code to a report label. A manifest update (2003) counts as "existed",
        // and anything else, such as 2007 or 0, counts as "failed".
        switch (this.resultCode) {
            case 2001:
                resultCode = "success";
                break;
            case 2002:
            case 2003:
                resultCode = "existed";
                break;
            default:
                resultCode = "failed";
                break;
        }
        // A final copy is needed for capture by the anonymous callback.
        final String code = resultCode;
        AccountLoginManager.getInstance().checkUserConsistent(getApplicationContext(), new ResultCallback6() {
            @Override
            public void onResult(boolean userConsistent) {
                new StringBuilder().append("checkUserConsistent result is ").append(userConsistent);
                // The creation event is reported only when the account check confirms the same
                // user.
                if (userConsistent) {
                    AppOperationReporter.getInstance().reportPwaQuickAppCreate(getApplicationContext(),
                            pwaInfo.getPackageName(), pwaInfo.getManifestUrl(), code);
                } else {
                    FastLogUtils.eF(TAG, "pwaQuickappCreate: User Consistent is false, avoid bi report");
                }
            }
        });
    }

    /**
     * Looks up the stored record by manifest URL. Identical manifest JSON sets 2002 and returns
     * the stored record without writing. Different JSON sets 2003, bumps the version (for example
     * 3 to 4) and keeps the old package name so the existing shortcut and records stay tied to it.
     * A new URL leaves resultCode unchanged and inserts the record.
     */
    public final PwaAppInfo saveAppInfo(PwaAppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getManifestUrl())) {
            return null;
        }
        PwaAppDbLogic dbLogic = new PwaAppDbLogic(getApplicationContext());
        PwaAppInfo oldItem = dbLogic.getAppByManifestUrl(appInfo.getManifestUrl());
        if (oldItem != null) {
            if (appInfo.getManifestJson().equals(oldItem.getManifestJson())) {
                resultCode = 2002;
                return oldItem;
            }
            resultCode = 2003;
            appInfo.setAppVersion(oldItem.getAppVersion() + 1);
            appInfo.setPackageName(oldItem.getPackageName());
        }
        List<PwaAppInfo> list = new ArrayList<>();
        list.add(appInfo);
        dbLogic.insertOrUpdateApps(list);
        return appInfo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        // Without a manifest URL nothing is saved, bound or reported.
        if (manifestBean != null && !TextUtils.isEmpty(manifestBean.getManifestUrl())) {
            if (iconBytes != null) {
                // The icon bytes replace the manifest icon as a Base64 string before PwaAppInfo is
                // built from the bean.
                manifestBean.setIcon(Base64.encodeToString(iconBytes, Base64.DEFAULT));
            }
            PwaAppInfo appInfo = new PwaAppInfo(manifestBean);
            if (TextUtils.isEmpty(hostApkName) || TextUtils.isEmpty(hostApkVersion)) {
                // Missing host info skips saving and shortcut work. The service is still told
                // 2007, and the report says "failed".
                new StringBuilder().append("can not get host apk name or version").append(resultCode);
                resultCode = 2007;
            } else {
                appInfo.setHostApkName(hostApkName);
                appInfo.setHostApkVersion(hostApkVersion);
                appInfo = saveAppInfo(appInfo);
                // Only an updated manifest refreshes the existing shortcut; otherwise try to create one
                if (resultCode == 2002 || resultCode == 0 || appInfo == null) {
                    resultCode = createShortcut(appInfo);
                } else {
                    ShortcutUtils.updatePwaShortcut(getApplicationContext(), appInfo,
                            BitmapUtil2.decodeBase64(appInfo.getIconString()));
                }
                new StringBuilder().append("callback : code ").append(resultCode);
            }
            Intent serviceIntent = new Intent(this, FastAppPwaAidlService.class);
            // Binding triggers onServiceConnected, which passes the final resultCode to the
            // service.
            getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            reportInstallResult(appInfo);
        }
        ActivityUtils.finishActivity(this);
    }
}
