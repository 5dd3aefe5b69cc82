package com.huawei.fastapp.api.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.InterceptorRegistry;
import com.huawei.fastapp.StartActivityManagerAdapter;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.share as ApiRegistry registers it: a text share opens the system chooser (titled "Share") over the
 * script's text, and a chooser the user backs out of answers the script with cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ShareModuleTest {
    @After
    public void tearDown() {
        InterceptorRegistry.setHook(null);
    }

    @Test
    public void shareTextOpensTheChooserAndCancelReachesTheScript() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        // starts into other apps pass the interceptor that the engine's init (FastApplicationInitUnit) registers
        InterceptorRegistry.setHook(new StartActivityManagerAdapter());
        ScriptBridge script = new ScriptBridge(activity, "com.example.quotes", "system.share",
            ShareModule.class, false);

        script.call("share", "[\"{\\\"type\\\":\\\"text/plain\\\",\\\"data\\\":\\\"Carpe diem\\\"}\", \"cb1\"]");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Carpe diem", send.getStringExtra(Intent.EXTRA_TEXT));

        QAModuleManager.onActivityResult(script.page.getInstanceId(), 3, Activity.RESULT_CANCELED, null);
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("cancel"));
    }
}
