package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.fastapp.CommonAdapter;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's service.shareplus: webappShare opens the share dialog for the app through the engine's module loader,
 * and shares nothing while no loader is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceShareModulePlusTest {
    @Test
    public void webappShareOpensTheShareDialog() throws Exception {
        // no loader: the one that an earlier test's engine set-up (FastEngineUtils.initFastEngine) left is gone
        ComponentModuleRegistry.getInstance().moduleLoader = null;
        try (WebAppScript script = new WebAppScript()) {
            script.call("service.shareplus", "webappShare", "[\"{\\\"title\\\":\\\"Hi\\\",\\\"path\\\":\\\"/p\\\"}\",\"cb1\"]");
            assertNull(shadowOf(script.activity).getNextStartedActivity());

            // the loader FastEngineUtils.initFastEngine hands the engine
            ComponentModuleRegistry.getInstance().moduleLoader = new CommonAdapter();
            script.call("service.shareplus", "webappShare", "[\"{\\\"title\\\":\\\"Hi\\\",\\\"path\\\":\\\"/p\\\"}\",\"cb2\"]");
            Intent intent = shadowOf(script.activity).getNextStartedActivity();
            assertEquals(ShareDialogActivity.class.getName(), intent.getComponent().getClassName());
        } finally {
            ComponentModuleRegistry.getInstance().moduleLoader = null;
        }
    }
}
