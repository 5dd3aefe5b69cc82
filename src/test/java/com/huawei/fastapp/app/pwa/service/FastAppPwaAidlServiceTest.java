/*
 * Drives FastAppPwaAidlService both directly and through the binder that onBind returns. Pending
 * installs live in two static maps keyed by manifest URL, one for callbacks and one for manifests.
 * The install tests fill these maps themselves and then call startInstallActivity. Results turns
 * every callback into a string, so one assertion checks both the order and the codes. The success
 * path expects code 2001 once the install screen has run. A refused caller gets 2008 for both
 * install and cancel. An icon that cannot be decoded gets 2007 and no screen is started.
 */
package com.huawei.fastapp.app.pwa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.util.Base64;

import com.huawei.fastapp.IPwaCallback;
import com.huawei.fastapp.IPwaService;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.activity.InstallPwaAppActivity;
import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The PWA service that the browser binds: a PWA install from the browser opens the install screen, which saves the
 * PWA as a quick app, pins its shortcut and answers the browser's callback; a caller without the browser's signature
 * is refused (the caller check stays in force).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.fastapppwaaidlservicetest")
public class FastAppPwaAidlServiceTest {
    /**
     * This is the key in both pending maps and the URL echoed back in every install callback.
     */
    private static final String MANIFEST_URL = "https://tides.example.com/manifest.json";

    /**
     * Records each call as one line in call order: "cancel <code>", "notify <code>" or "<url>
     * <code>".
     */
    private static final class Results extends IPwaCallback.Stub {
        final List<String> results = new ArrayList<>();

        @Override
        public void onCancelResult(String packageName, int resultCode) {
            results.add("cancel " + resultCode);
        }

        @Override
        public void onNotifyResult(String packageName, int resultCode) {
            results.add("notify " + resultCode);
        }

        @Override
        public void onInstallResult(String pwaUrl, int resultCode) {
            results.add(pwaUrl + " " + resultCode);
        }
    }

    /**
     * Both maps are static, so entries a test leaves behind would break the next test's emptiness
     * checks.
     */
    @After
    public void clearPendingInstalls() {
        FastAppPwaAidlService.getCallbacks().clear();
        FastAppPwaAidlService.getManifests().clear();
    }

    @Test
    public void theInstallScreenSavesThePwaPinsItsShortcutAndAnswersTheBrowser() throws Exception {
        Application app = ShellTests.initApp();
        FastAppPwaAidlService service = ShellTests.bind(FastAppPwaAidlService.class);
        // These extras name the host browser, which the saved record later reports as its host.
        service.onBind(new Intent().putExtra("pwa_host_apk_name", "com.huawei.browser")
            .putExtra("pwa_host_apk_version", "12.0"));
        Results callback = new Results();
        PwaManifestBean manifest = manifest();
        // what installPwa keeps and starts for the permitted browser
        FastAppPwaAidlService.getCallbacks().put(MANIFEST_URL, callback);
        FastAppPwaAidlService.getManifests().put(MANIFEST_URL, manifest);
        service.startInstallActivity(manifest);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallPwaAppActivity.class.getName(), install.getComponent().getClassName());

        // Building the activity runs the save, the shortcut pin and the callback. Idling the main
        // looper lets posted work finish before the checks run.
        Robolectric.buildActivity(InstallPwaAppActivity.class, install).setup();
        ShadowLooper.idleMainLooper();

        // Exactly one callback arrives, the install result with code 2001.
        assertEquals("[" + MANIFEST_URL + " 2001]", callback.results.toString());
        PwaAppInfo saved = new PwaAppDbLogic(app).getAppByManifestUrl(MANIFEST_URL);
        assertEquals("com.huawei.browser", saved.getHostApkName());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Tides", pinned.get(0).getShortLabel().toString());
        // The callback is removed from the map once it has been answered.
        assertTrue(FastAppPwaAidlService.getCallbacks().isEmpty());
    }

    @Test
    public void aCallerWithoutTheBrowsersSignatureIsRefused() throws Exception {
        Application app = ShellTests.initApp();
        // The calling uid is given the browser's package name but no matching signature, so a
        // refusal shows the check looks past the name.
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.huawei.browser");
        ShadowBinder.setCallingUid(10123);
        // Calls through the binder pass the caller check, unlike the direct startInstallActivity
        // calls in the other tests.
        IPwaService service = (IPwaService) ShellTests.bind(FastAppPwaAidlService.class).onBind(new Intent());
        Results callback = new Results();

        service.installPwa(manifest(), callback);
        service.cancelNotification("com.huawei.fastapp.app.pwa.tides", null, 1, callback);

        // Both calls answer 2008 through the callback, in order, and nothing is left pending.
        assertEquals("[" + MANIFEST_URL + " 2008, cancel 2008]", callback.results.toString());
        assertTrue(FastAppPwaAidlService.getCallbacks().isEmpty());
        assertFalse(service.register("Tides"));
        // For a refused caller the host lookup gives an empty string, not null.
        assertEquals("", service.getPwaHostApk(MANIFEST_URL));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anInstallWithABadIconFailsTheBrowsersCallback() throws Exception {
        Application app = ShellTests.initApp();
        FastAppPwaAidlService service = ShellTests.bind(FastAppPwaAidlService.class);
        Results callback = new Results();
        PwaManifestBean manifest = manifest();
        // This string is not valid Base64, so decoding the icon fails and no screen is opened.
        manifest.setIcon("not base64!");
        FastAppPwaAidlService.getCallbacks().put(MANIFEST_URL, callback);
        FastAppPwaAidlService.getManifests().put(MANIFEST_URL, manifest);
        service.startInstallActivity(manifest);

        assertNull(shadowOf(app).getNextStartedActivity());
        // The failure code is 2007, and the callback is still removed, as on success.
        assertEquals("[" + MANIFEST_URL + " 2007]", callback.results.toString());
        assertTrue(FastAppPwaAidlService.getCallbacks().isEmpty());
    }

    /**
     * Builds a manifest whose icon is a real 48x48 single-colour PNG, so the icon decodes on the
     * success path.
     */
    private static PwaManifestBean manifest() {
        PwaManifestBean manifest = new PwaManifestBean();
        manifest.setManifestUrl(MANIFEST_URL);
        manifest.setName("Tides");
        manifest.setStartUrl("https://tides.example.com/");
        manifest.setManifestJson("{\"name\":\"Tides\",\"start_url\":\"https://tides.example.com/\"}");
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1565C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the encoding on one line; the default flags would break it with newlines.
        manifest.setIcon(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        return manifest;
    }
}
