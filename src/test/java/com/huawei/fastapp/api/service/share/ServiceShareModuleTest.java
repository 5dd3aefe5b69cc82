package com.huawei.fastapp.api.service.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * service.share as ApiRegistry registers it: with WeChat not installed the available platforms are the system
 * share alone, and a share to WeChat's platforms is refused as not installed (-1001); a share to the system platform
 * of an app that declares the feature opens the system share screen with the script's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class ServiceShareModuleTest {
    @Test
    public void withoutWeChatOnlyTheSystemShareIsOfferedAndOpened() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.photos", "service.share", ServiceShareModule.class, false);
        Activity activity = script.loader;

        script.call("getAvailablePlatforms", "[\"cb1\"]");
        String platforms = script.answer("cb1");
        assertTrue(platforms, platforms != null && platforms.contains("SYSTEM"));
        assertFalse(platforms, platforms.contains("WEIXIN"));

        script.call("share", "[\"{\\\"shareType\\\":0,\\\"title\\\":\\\"Sea\\\",\\\"summary\\\":\\\"Blue\\\","
            + "\\\"platforms\\\":[\\\"WEIXIN\\\",\\\"WEIXIN_CIRCLE\\\"]}\", \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("THE_SHARE_APP_NOT_INSTALLED")
            && refused.contains("-1001"));

        // the manifest's "features": [{"name": "service.share"}]
        script.page.getPackageInfo().features.put("service.share", new JSONObject());
        script.call("share", "[\"{\\\"shareType\\\":0,\\\"title\\\":\\\"Sea\\\",\\\"summary\\\":\\\"Blue\\\","
            + "\\\"platforms\\\":[\\\"SYSTEM\\\"]}\", \"cb3\"]");
        ShadowActivity.IntentForResult system = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SystemShareActivity.class.getName(), system.intent.getComponent().getClassName());
        assertEquals(18, system.requestCode);
        String title = system.intent.getStringExtra("__share_title__");
        assertTrue(title, title.endsWith("Sea"));
    }

    @Test
    public void aShareToAnEmptyPlatformListIsAnswered() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.photos", "service.share", ServiceShareModule.class, false);

        script.call("share", "[\"{\\\"shareType\\\":0,\\\"title\\\":\\\"Sea\\\",\\\"platforms\\\":[]}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("error platform") && answer.contains("202"));
    }
}
