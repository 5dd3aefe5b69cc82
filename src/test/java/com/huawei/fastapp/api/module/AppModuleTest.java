/*
 * Launches an app through ScriptBridge and checks system.app's two methods. getInfo is answered as
 * the return value of callNativeModule, which is parsed as JSON. getPackageInfo answers through a
 * callback, collected by ScriptBridge.answer. The second test installs a package in Robolectric's
 * shadow package manager and computes the expected signature hash itself.
 */
package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * system.app as ApiRegistry registers it: getInfo answers the loaded app's package, name, version and source;
 * getPackageInfo refuses an empty package name with 202, and answers an installed app's version and the SHA-256 of
 * its signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class AppModuleTest {
    @Test
    public void getInfoAnswersTheLoadedApp() throws Exception {
        // ScriptBridge.launch puts the manifest's keys over its defaults, so name, versionName and
        // versionCode here replace Weather's defaults (name equal to the package, 1.0 and 1).
        ScriptBridge script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.weather\","
            + "\"name\":\"Weather\",\"versionName\":\"1.2.0\",\"versionCode\":12}"), "system.app", AppModule.class,
            false);

        // Called with no arguments and no callback; the answer is the returned object.
        Object answer = QABridgeManager.getInstance().callNativeModule(script.page.getInstanceId(), "system.app",
            "getInfo", new JSONArray(), null);
        JSONObject info = JSONObject.parseObject(String.valueOf(answer));
        assertEquals(answer.toString(), "com.example.weather", info.getString("packageName"));
        assertEquals("Weather", info.getString("name"));
        assertEquals("1.2.0", info.getString("versionName"));
        assertEquals(12, info.getIntValue("versionCode"));
        // the launch's source: the launcher's history list
        assertEquals("history", info.getJSONObject("source").getString("packageName"));
        // ScriptBridge launches with rpk_load_source "history_other": its first part comes back as
        // the source's packageName and its second as the type.
        assertEquals("other", info.getJSONObject("source").getString("type"));

        // An empty packageName is refused, and the refusal carries code 202 in the cb1 answer.
        script.call("getPackageInfo", "[{\"packageName\":\"\"}, \"cb1\"]");
        String refused = script.answer("cb1");
        // The null check comes first, so a missing answer fails the assertion with the answer as
        // its message instead of throwing.
        assertTrue(refused, refused != null && refused.contains("202"));
    }

    @Test
    public void getPackageInfoAnswersAnInstalledAppsVersionAndSignature() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.weather", "system.app", AppModule.class, false);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.maps";
        installed.versionName = "3.1";
        installed.versionCode = 31;
        // A single signature made of the bytes 1, 2, 3, which is hashed below as well.
        installed.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(script.loader.getPackageManager()).installPackage(installed);

        script.call("getPackageInfo", "[{\"packageName\":\"com.example.maps\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        // BigInteger with signum 1 reads the digest as a positive number, and %064x pads it back
        // to 64 hex digits, so leading zero bytes of the digest are kept.
        String hash = String.format(Locale.ROOT, "%064x",
            new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(new byte[] {1, 2, 3})));
        // The answer is lowercased before the hash is searched, so hex in either case matches.
        assertTrue(answer, answer != null && answer.contains("\"versionName\":\"3.1\"")
            && answer.contains("\"versionCode\":31") && answer.toLowerCase(Locale.ROOT).contains(hash));
    }
}
