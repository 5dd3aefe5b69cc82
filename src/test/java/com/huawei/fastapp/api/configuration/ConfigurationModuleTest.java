/*
 * Drives system.configuration through ScriptBridge, which launches an app and collects what the
 * module hands back to the script. The first test reads getLocale directly from QABridgeManager;
 * its answer matches the zh-rCN qualifier in @Config. It then calls setScreenOrientation three
 * times, each with its own callback id so every answer is matched to its call: a known
 * orientation, an unknown one, and a known one after the page is flagged as a card. The second
 * test checks that setGrayMode overrides a manifest whose gray mode is off.
 */
package com.huawei.fastapp.api.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.GrayModeHelper;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * system.configuration as ApiRegistry registers it: getLocale answers the device's language and region at once;
 * setScreenOrientation turns the page's activity, refuses an unknown orientation (202) and refuses cards (200).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, qualifiers = "zh-rCN", instrumentedPackages = "sandbox.moduletests")
public class ConfigurationModuleTest {
    @Test
    public void getLocaleAndSetScreenOrientation() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.video", "system.configuration",
            ConfigurationModule.class, true);
        Activity activity = script.loader;

        // getLocale is answered as the return value of callNativeModule, with no callback, so it
        // is read at once.
        String locale = String.valueOf(QABridgeManager.getInstance()
            .callNativeModule(script.page.getInstanceId(), "system.configuration", "getLocale", new JSONArray(), null));
        assertTrue(locale, locale.contains("\"language\":\"zh\"") && locale.contains("\"countryOrRegion\":\"CN\""));

        script.call("setScreenOrientation", "[\"{\\\"orientation\\\":\\\"landscape\\\"}\", \"cb1\"]");
        assertTrue(String.valueOf(script.answer("cb1")).contains("success"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        script.call("setScreenOrientation", "[\"{\\\"orientation\\\":\\\"sideways\\\"}\", \"cb2\"]");
        String unknown = String.valueOf(script.answer("cb2"));
        assertTrue(unknown, unknown.contains("error orientation") && unknown.contains("202"));

        // With the page flagged as a card, the portrait request is refused, and the check below
        // shows that the orientation stays at the landscape set by cb1.
        script.page.cardCreateFlag = Boolean.TRUE;
        script.call("setScreenOrientation", "[\"{\\\"orientation\\\":\\\"portrait\\\"}\", \"cb3\"]");
        String card = String.valueOf(script.answer("cb3"));
        assertTrue(card, card.contains("Card does not support") && card.contains("200"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void setGrayModeReplacesTheManifestsGrayModeAndAConfigWithoutEnableIsOff() throws Exception {
        // GrayModeHelper.config is static, so it is cleared here; otherwise a configuration left
        // by an earlier test could decide the result.
        GrayModeHelper.config = null;
        ScriptBridge script = new ScriptBridge(JSONObject.parseObject("{\"package\":\"com.example.news\","
            + "\"config\":{\"grayMode\":{\"enable\":false}}}"), "system.configuration", ConfigurationModule.class,
            true);
        // The temporary duration lists the day the test runs, in the yyyy/MM/dd form, so gray mode
        // applies today.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date());

        // enable true together with today's date makes page Main gray, even though the manifest
        // has enable false.
        script.call("setGrayMode", "[\"{\\\"enable\\\":true,\\\"duration\\\":{\\\"temporary\\\":[\\\"" + today + "\\\"]}}\"]");
        assertTrue(GrayModeHelper.isPageGray("Main"));

        // The same duration without enable counts as off, so Main is no longer gray.
        script.call("setGrayMode", "[\"{\\\"duration\\\":{\\\"temporary\\\":[\\\"" + today + "\\\"]}}\"]");
        assertFalse(GrayModeHelper.isPageGray("Main"));
    }
}
