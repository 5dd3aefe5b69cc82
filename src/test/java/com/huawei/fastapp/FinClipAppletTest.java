package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.api.IAppletApiManager;
import com.syvonix.lib.applet.sdk.api.request.LocalInterfaceFinAppletRequest;
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo;
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The applet SDK as the application's "InitFinClipSDK" unit starts it (FinClipHelper.initSdk) and as the loader
 * opens an applet (FinClipHelper.startApplet2): the SDK key check refuses this build, and then no applet opens;
 * behind the check an applet opens in its FinAppHomeActivity slot.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the adapters and config that other tests' initialisation leaves in the process stay out
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.finclipapplettest")
public class FinClipAppletTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
        FinClipHelper.getInstance().initSdk(app, false);
    }

    @Test
    public void initWithoutAValidKeyIsRefusedAndNoAppletOpens() {
        assertEquals(0, FinClipHelper.getInitLatch().getCount());
        assertFalse(FinAppClient.INSTANCE.isInitSuccess());

        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void behindTheKeyCheckAnAppletOpensInItsSlot() {
        // tests begin behind the check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("callerPackageName", "com.example.caller");

        FinClipHelper.getInstance().startApplet2(app, "demo", extra, true);

        Intent started = shadowOf(app).getNextStartedActivity();
        // the first slot that the process pool allocates (an applet in a process of its own)
        assertEquals(FinAppHomeActivity.AppHome0.class.getName(), started.getComponent().getClassName());
        assertEquals("demo", started.getStringExtra("EXTRA_APP_ID"));
        assertTrue(FinAppClient.INSTANCE.getAppletApiManager().isUsedApplet("demo"));
        assertEquals(Boolean.TRUE, extra.get("reOpen"));
    }

    @Test
    public void hostPermissionListShowsOneLocationRowAndClears() {
        FinClipHelper helper = FinClipHelper.getInstance();
        helper.updateScopeStatus(app, "demo", "scope.camera", 1);
        helper.updateScopeStatus(app, "demo", "scope.userLocationBackground", 3);

        List<InstalledAppPermissionInfo> rows = helper.getAppletPermissions(app, "demo");
        assertEquals(2, rows.size());
        for (InstalledAppPermissionInfo row : rows) {
            if ("scope.camera".equals(row.getPermissionName())) {
                assertEquals(1, row.getStatus());
            } else {
                assertEquals("scope.userLocationBackground", row.getPermissionName());
                assertEquals(3, row.getStatus());
            }
        }

        helper.updateScopeStatus(app, "demo", "scope.userLocationBackground", 0);
        rows = helper.getAppletPermissions(app, "demo");
        assertEquals(2, rows.get(rows.get(0).getPermissionName().equals("scope.camera") ? 1 : 0).getStatus());

        helper.clearScopeList(app, "demo");
        assertTrue(helper.getAppletPermissions(app, "demo").isEmpty());
    }

    @Test
    public void qrCodeStartsReachTheDecryptorWhichRefusesWithoutItsCore() {
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        List<String> errors = new ArrayList<>();
        FinCallback<String> callback = new FinCallback<String>() {
            @Override public void onSuccess(String result) { errors.add("opened " + result); }
            @Override public void onError(int code, String error) { errors.add(code + ""); }
            @Override public void onProgress(int status, String info) { }
        };
        IAppletApiManager manager = FinAppClient.INSTANCE.getAppletApiManager();
        // a QR code that carries the encrypted start info: the SDK core that decrypts it is not in this build
        manager.startAppletByQrcode(app, "https://applet.example/runtime/applet/x?info=c2VjcmV0", callback);
        // a QR code that is no applet link
        manager.startAppletByQrcode(app, "https://applet.example/shop/x", callback);
        manager.startApplet(app, new StartAppletDecryptRequest("c2VjcmV0"), callback);

        assertEquals(List.of("11004", "10007", "11004"), errors);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAppletWhoseConfigFilesAreMissingGetsAnError() {
        List<String> results = new ArrayList<>();
        new LocalInterfaceAppletHandler().getAppletInfo(app, new LocalInterfaceFinAppletRequest("", "absent"),
            new FinCallback<FetchAppletInfo>() {
                @Override public void onSuccess(FetchAppletInfo result) { results.add("info"); }
                @Override public void onError(int code, String error) { results.add(code + ""); }
                @Override public void onProgress(int status, String info) { }
            });

        assertEquals(List.of(FastAppConstants4.defaultErrorCode + ""), results);
    }
}
