/*
 * Checks system.package against a package manager holding one installed app, com.example.maps,
 * version 7 ("2.1"), signed with one certificate. getInfo and getSignatureDigests must answer that
 * app's version and SHA-256 certificate digest, and a missing app must get 1000. hasInstalled
 * answers true or false for declared queries. install answers 200 until an app market package is
 * present, then starts a view intent for the package's details page. The interceptor hook set in
 * setUp is global and is cleared after each test.
 */
package com.huawei.fastapp.api.module.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * system.package as ApiRegistry registers it: getInfo and getSignatureDigests answer an installed app's version and
 * the SHA-256 of its signing certificate (1000 when it isn't installed); hasInstalled answers for a package that
 * the app declares in its queries; install opens the app market's page of the package, or answers 200 without a
 * market.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class PackageModuleTest {
    private static final byte[] CERTIFICATE = {0x30, 0x01, 0x02, 0x03};

    private Activity activity;

    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
        // The app declares its queries in its config; " com.example.maps " is padded with spaces,
        // yet hasInstalled still answers true for it.
        script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.trip\",\"config\":{\"queries\":"
            + "[\" com.example.maps \", \"com.example.taxi\"]}}"), "system.package", PackageModule.class, false);
        activity = script.loader;
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.versionCode = 7;
        maps.versionName = "2.1";
        maps.signatures = new Signature[] {new Signature(CERTIFICATE)};
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // Installed with an ApplicationInfo carrying the same package name.
        shadowOf(activity.getPackageManager()).installPackage(maps);
    }

    @After
    public void tearDown() {
        // Clears the global hook so it doesn't reach other tests.
        InterceptorRegistry.setHook(null);
    }

    private String call(String method, String packageName, String callbackId) throws InterruptedException {
        // The options are a JSON string inside the argument array, so their quotes are escaped
        // twice, once for JSON and once for Java.
        script.call(method, "[\"{\\\"package\\\":\\\"" + packageName + "\\\"}\", \"" + callbackId + "\"]");
        String answer = script.answer(callbackId);
        assertTrue(method + " gets no answer", answer != null);
        return answer;
    }

    @Test
    public void getInfoAndSignatureDigestsAnswerTheInstalledApp() throws Exception {
        String info = call("getInfo", "com.example.maps", "cb1");
        assertTrue(info, info.contains("\"versionCode\":7") && info.contains("\"versionName\":\"2.1\""));

        StringBuilder digest = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(CERTIFICATE)) {
            digest.append(String.format(Locale.ROOT, "%02x", b));
        }
        String signatures = call("getSignatureDigests", "com.example.maps", "cb2");
        // Lower-cased first, so the hex case the module uses doesn't matter.
        assertTrue(signatures, signatures.toLowerCase(Locale.ROOT).contains(digest.toString()));

        String missing = call("getInfo", "com.example.none", "cb3");
        // A package that isn't installed answers an error with its message and code 1000.
        assertTrue(missing, missing.contains("can not find installed pkg") && missing.contains("1000"));
    }

    @Test
    public void hasInstalledAnswersForDeclaredPackages() throws Exception {
        assertTrue(call("hasInstalled", "com.example.maps", "cb1").contains("\"result\":true"));
        // com.example.taxi is declared but not installed, so the answer is false rather than an
        // error.
        assertTrue(call("hasInstalled", "com.example.taxi", "cb2").contains("\"result\":false"));
    }

    @Test
    public void installOpensTheMarketsPageOfThePackage() throws Exception {
        String noMarket = call("install", "com.example.taxi", "cb1");
        // No market package yet, so install answers 200 and starts nothing.
        assertTrue(noMarket, noMarket.contains("app market is not installed") && noMarket.contains("200"));

        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(activity.getPackageManager()).installPackage(market);
        assertTrue(call("install", "com.example.taxi", "cb2").contains("\"result\":true"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        // The market's details URI carries the package as id and a fixed channelId.
        assertEquals("appmarket://details?id=com.example.taxi&channelId=hwFastappJump", details.getDataString());
    }
}
