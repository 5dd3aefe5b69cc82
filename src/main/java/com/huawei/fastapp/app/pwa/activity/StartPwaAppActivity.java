/*
 * Launches a stored PWA in the browser and keeps its records current. onCreate records the launch
 * time, registers the activity by weak reference, reads the manifest URL and shows a splash built
 * from the stored record. When a record exists, loadPwaApp syncs the installed-app entry, the
 * browser starts at once, and downloadManifest then refreshes the stored manifest and shortcut for
 * later launches. When no record exists, fetchWebPageManifest downloads the manifest, stores it
 * and only then starts the browser. startBrowserWebApp needs both pwaAppItem and appInfo, which
 * loadPwaApp and updateFromManifest always set together.
 */
package com.huawei.fastapp.app.pwa.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.PwaConstants;
import com.huawei.fastapp.PwaManifestLoader;
import com.huawei.fastapp.PwaRegistry;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback6;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StartPwaAppActivity extends BaseFastAppEngineActivity implements PwaConstants {
    public static final String TAG = "StartPwaAppActivity";

    /**
     * Key for database lookups and registry removal, and sent to the browser as the manifest URL
     * extra.
     */
    public String manifestUrl;

    public InstalledAppItem appInfo;

    public PwaAppInfo pwaAppItem;

    /**
     * Captured at the start of onCreate and passed to the browser as the launch time.
     */
    public long launchTime = 0L;

    /**
     * With no stored record, the title comes from the intent's app name and the icon stays at the
     * layout default. The manifest background colour is applied only outside night mode, and a
     * parse error keeps the defaults.
     */
    private void initViews() {
        setContentView(R.layout.activity_pwa_splash);
        PwaAppDbLogic dbLogic = new PwaAppDbLogic(getApplicationContext());
        PwaAppInfo item = dbLogic.getAppByManifestUrl(manifestUrl);
        ImageView icon = findViewById(R.id.pwa_app_icon);
        TextView title = findViewById(R.id.pwa_app_title);
        if (item == null) {
            title.setText(IntentUtils.getStringExtra(getIntent(), "pwa_app_name"));
            return;
        }

        icon.setImageBitmap(BitmapUtil2.decodeBase64(item.getIconString()));

        try {
            PwaManifestBean itemBean = PwaManifestLoader.parseManifest(item.getManifestJson());
            if (itemBean != null) {
                title.setText(itemBean.getName());
                if (!TextUtils.isEmpty(itemBean.getBackgroundColor()) && !ActivityUtils.isNightModeActive(this)) {
                    FrameLayout root = findViewById(R.id.pwa_splash_layout);
                    root.setBackgroundColor(QAResourceUtils.getColor(itemBean.getBackgroundColor()));
                }
            }
        } catch (JSONException e) {
            // do nothing
        }
    }

    /**
     * Runs only after loadPwaApp succeeded, so pwaAppItem is set. The browser is already running,
     * so a changed manifest is only stored and pushed to the shortcut.
     */
    public final void downloadManifest() {
        String intentUrl = IntentUtils.getStringExtra(getIntent(), "pwa_manifest_url");
        PwaManifestLoader.downloadAndParse(manifestUrl, intentUrl,
                getApplicationContext(), new PwaManifestLoader.ManifestCallback() {
                    @Override
                    public void onSuccess(PwaManifestBean manifestBean) {
                        if (manifestBean != null && !TextUtils.isEmpty(manifestBean.getManifestUrl())) {
                            new StringBuilder().append("downloadAndParse success").append(manifestBean.getManifestJson());
                            // Unchanged manifest JSON means there is nothing to store or refresh.
                            if (pwaAppItem.getManifestJson().equals(manifestBean.getManifestJson())) {
                                return;
                            }
                            if (!StartPwaAppActivity.this.updateFromManifest(manifestBean)) {
                                return;
                            }
                            ShortcutUtils.updatePwaShortcut(getApplicationContext(), pwaAppItem
                                    , BitmapUtil2.decodeBase64(manifestBean.getIcon()));
                        }
                    }

                    @Override
                    public void onFail(String url, int errorCode) {
                        new StringBuilder().append("downloadAndParse fail").append(errorCode);
                    }
                });
    }

    /**
     * First-launch path for a URL with no stored record. It passes the web page URL extra where
     * downloadManifest passes the manifest URL extra.
     */
    public final void fetchWebPageManifest() {
        String webPageUrl = IntentUtils.getStringExtra(getIntent(), "pwa_web_page_url");
        PwaManifestLoader.downloadAndParse(manifestUrl, webPageUrl,
                getApplicationContext(), new PwaManifestLoader.ManifestCallback() {
                    @Override
                    public void onSuccess(PwaManifestBean manifestBean) {
                        if (manifestBean != null && !TextUtils.isEmpty(manifestBean.getManifestUrl())) {
                            new StringBuilder().append("downloadAndParse success").append(manifestBean.getManifestJson());
                            if (!StartPwaAppActivity.this.updateFromManifest(manifestBean)) {
                                return;
                            }
                            ShortcutUtils.updatePwaShortcut(getApplicationContext(), pwaAppItem
                                    , BitmapUtil2.decodeBase64(manifestBean.getIcon()));
                            // The browser starts only after updateFromManifest has stored the
                            // record and set both fields startBrowserWebApp requires.
                            startBrowserWebApp();
                        }
                    }

                    @Override
                    public void onFail(String url, int errorCode) {
                        new StringBuilder().append("downloadAndParse fail").append(errorCode);
                    }
                });
    }

    /**
     * Bumps the last-use time and the usage count on the returned object only (for example 4
     * becomes 5). Callers persist it through saveOrUpdateApps.
     */
    public final InstalledAppItem findAppInfo(String packageName) {
        FastAppDBManager dbManager = FastAppDBManager.getInstance(getApplicationContext());
        InstalledAppItem item = dbManager.getInstalledAppByPkg(packageName);
        if (item == null) {
            return null;
        }
        item.setLastUseTime(System.currentTimeMillis());
        item.setShortcutUsedTimes(item.getShortcutUsedTimes() + 1);
        return item;
    }

    /**
     * Reparses the stored manifest JSON, so the launch uses whatever the database currently holds.
     * A missing field or a parse failure returns silently without launching or reporting.
     */
    public final void startBrowserWebApp() {
        if (appInfo == null || pwaAppItem == null) {
            return;
        }
        PwaManifestBean bean;
        try {
            bean = PwaManifestLoader.parseManifest(pwaAppItem.getManifestJson());
            if (bean == null) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.browser.intent.ACTION_START_WEBAPP");
        // A relative start URL in the manifest is resolved against the manifest URL.
        String startUrl = PwaManifestLoader.resolveUrl(pwaAppItem.getManifestUrl(), bean.getStartUrl());
        intent.putExtra("com.huawei.browser.start_url", startUrl);
        intent.putExtra("com.huawei.browser.source", 2);
        intent.putExtra("com.huawei.browser.rpk_package_name", pwaAppItem.getPackageName());
        // The version is sent as a string.
        intent.putExtra("com.huawei.browser.rpk_package_version", pwaAppItem.getAppVersion() + "");
        intent.putExtra("com.huawei.browser.force_navigation", false);
        new StringBuilder().append("WEBAPK_LAUNCH_TIME :").append(launchTime);
        intent.putExtra("com.huawei.browser.launch_time", launchTime);
        intent.putExtra("com.huawei.browser.name", bean.getName());
        intent.putExtra("com.huawei.browser.short_name", bean.getShortName());
        // Each optional manifest field below is added only when non-empty, so the browser sees
        // absent keys rather than empty values.
        if (!TextUtils.isEmpty(bean.getDescription())) {
            intent.putExtra("com.huawei.browser.description", bean.getDescription());
        }
        reportFullyDrawn();
        String scope;
        if (!TextUtils.isEmpty(bean.getScope())) {
            // The scope is resolved against the manifest URL in the same way as the start URL.
            scope = PwaManifestLoader.resolveUrl(pwaAppItem.getManifestUrl(),
                    bean.getScope());
            intent.putExtra("com.huawei.browser.scope", scope);
        }

        if (!TextUtils.isEmpty(bean.getScreenshot())) {
            intent.putExtra("com.huawei.browser.screenshot", bean.getScreenshot());
        }

        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            intent.putExtra("com.huawei.browser.icon_url", bean.getIconUrl());
        }

        if (!TextUtils.isEmpty(bean.getIcon())) {
            intent.putExtra("com.huawei.browser.icon", bean.getIcon());
        }

        if (!TextUtils.isEmpty(bean.getDisplay())) {
            intent.putExtra("com.huawei.browser.display_mode", bean.getDisplay());
        }

        if (!TextUtils.isEmpty(bean.getOrientation())) {
            intent.putExtra("com.huawei.browser.orientation", bean.getOrientation());
        }

        if (!TextUtils.isEmpty(bean.getThemeColor())) {
            intent.putExtra("com.huawei.browser.theme_color", bean.getThemeColor());
        }

        if (!TextUtils.isEmpty(bean.getBackgroundColor())) {
            intent.putExtra("com.huawei.browser.background_color", bean.getBackgroundColor());
        }
        // Uses the URL from the launching intent, not the one stored on pwaAppItem.
        intent.putExtra("com.huawei.browser.manifest_url", manifestUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Restricting the intent to the browser package makes a missing browser throw. Both caught
        // exceptions are ignored, and the flow still reaches the run report.
        try {
            intent.setPackage("com.huawei.browser");
            ActivityNavigator.startActivity(this, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            new StringBuilder().append("no pwa start activity,msg:").append(e.getMessage());
        }
        new StringBuilder().append("intent: ").append(intent.getFlags());
        // Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the transition from the splash to
        // the browser.
        overridePendingTransition(0, 0);

        AccountLoginManager.getInstance().checkUserConsistent(getApplication(), new ResultCallback6() {
            @Override
            public void onResult(boolean userConsistent) {
                new StringBuilder().append("checkUserConsistent result is ").append(userConsistent);
                // The run event is reported only when the account check confirms the same user.
                if (userConsistent) {
                    AppOperationReporter.getInstance().reportPwaQuickAppRun(getApplicationContext(),
                            pwaAppItem.getPackageName(), pwaAppItem.getManifestUrl());
                }
            }
        });
    }

    /**
     * Returns false for an empty URL or when no record exists. The second case starts a manifest
     * fetch, so onCreate does not launch directly. On success the installed-app entry is saved,
     * either existing with bumped counters or newly built.
     */
    public final boolean loadPwaApp() {
        if (TextUtils.isEmpty(manifestUrl)) {
            return false;
        }
        PwaAppDbLogic dbLogic = new PwaAppDbLogic(getApplicationContext());
        PwaAppInfo manifestItem = dbLogic.getAppByManifestUrl(manifestUrl);
        if (manifestItem == null) {
            fetchWebPageManifest();
            return false;
        }
        pwaAppItem = manifestItem;
        InstalledAppItem item = findAppInfo(manifestItem.getPackageName());
        if (item == null) {
            item = buildAppInfo(manifestItem);
        }
        FastAppDBManager dbManager = FastAppDBManager.getInstance(getApplicationContext());
        List<InstalledAppItem> list = new ArrayList<>();
        list.add(item);
        dbManager.saveOrUpdateApps(list);
        appInfo = item;
        return true;
    }

    /**
     * An existing record keeps its package name while its icon, name and manifest JSON are
     * replaced and its version rises by one (for example 2 to 3). A new record is built from the
     * bean and rejected if it has no manifest URL. After storing, the installed-app entry is
     * synced exactly as in loadPwaApp.
     */
    public final boolean updateFromManifest(PwaManifestBean manifestBean) {
        if (TextUtils.isEmpty(manifestUrl)) {
            return false;
        }
        PwaAppDbLogic dbLogic = new PwaAppDbLogic(getApplicationContext());
        PwaAppInfo manifestItem = dbLogic.getAppByManifestUrl(manifestUrl);
        if (manifestItem == null) {
            manifestItem = new PwaAppInfo(manifestBean);
            if (TextUtils.isEmpty(manifestItem.getManifestUrl())) {
                return false;
            }
        } else {
            manifestItem.setIconString(manifestBean.getIcon());
            manifestItem.setAppName(manifestBean.getName());
            manifestItem.setAppVersion(manifestItem.getAppVersion() + 1);
            manifestItem.setManifestJson(manifestBean.getManifestJson());

        }
        List<PwaAppInfo> list = new ArrayList<>();
        list.add(manifestItem);
        dbLogic.insertOrUpdateApps(list);
        pwaAppItem = manifestItem;

        InstalledAppItem item = findAppInfo(manifestItem.getPackageName());
        if (item == null) {
            item = buildAppInfo(manifestItem);
        }
        FastAppDBManager dbManager = FastAppDBManager.getInstance(getApplicationContext());
        List<InstalledAppItem> list2 = new ArrayList<>();
        list2.add(item);
        dbManager.saveOrUpdateApps(list2);
        appInfo = item;
        return true;
    }

    /**
     * Builds a first-use installed-app entry from the PWA record. The icon string serves as both
     * the icon and the processed icon, and counters start with one use and the shortcut marked
     * present.
     */
    public final InstalledAppItem buildAppInfo(PwaAppInfo item) {
        new StringBuilder().append("mManifestBean:").append(item.toString());
        InstalledAppItem rpkAppInfo = new InstalledAppItem();
        rpkAppInfo.setPackageName(item.getPackageName());
        rpkAppInfo.setName(item.getAppName());
        rpkAppInfo.setIconString(item.getIconString());
        rpkAppInfo.setIconProcess(item.getIconString());
        rpkAppInfo.setVersionCode(item.getAppVersion());
        rpkAppInfo.setLastUseTime(System.currentTimeMillis());
        rpkAppInfo.setShortcutUsedTimes(1);
        rpkAppInfo.setShortcutExist(1);
        rpkAppInfo.setNeedUpdate(0);
        rpkAppInfo.setUpdateWriteTime(0L);
        rpkAppInfo.setDetailType(2);
        rpkAppInfo.setAppType("pwaApp");
        rpkAppInfo.setShowDetailUrl(item.getWebPageUrl());
        return rpkAppInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any work so the browser receives the earliest timestamp.
        launchTime = System.currentTimeMillis();
        WeakReference<StartPwaAppActivity> weakReference = new WeakReference<>(this);
        // The weak reference keeps the registry from holding the activity alive after it is
        // destroyed.
        PwaRegistry.getInstance().register(weakReference);
        manifestUrl = IntentUtils.getStringExtra(getIntent(), "pwa_manifest_url");
        // Without a URL no layout is set and nothing launches, and onDestroy then skips
        // unregistering.
        if (TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        String openType = IntentUtils.getStringExtra(getIntent(), "rpk_load_source");
        // This one source value is stored as given, while all others go through the reporter's
        // parser.
        if ("com.huawei.intelligent_hwfastapp".equals(openType)) {
            AppOperationReporter.getInstance().setSource(openType);
        } else {
            AppOperationReporter.getInstance().parseOpenSource(openType);
        }
        initViews();
        // Launching uses the stored data first, and the manifest refresh afterwards only affects
        // the stored record and the shortcut.
        if (loadPwaApp()) {
            startBrowserWebApp();
            downloadManifest();
        }
        new StringBuilder().append("mManifestUrl = ").append(manifestUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manifestUrl != null && !TextUtils.isEmpty(manifestUrl)) {
            // Removal is keyed by manifest URL, while registration passed the weak reference.
            PwaRegistry.getInstance().unregister(manifestUrl);
        }
    }
}
