/*
 * Exercises IAppletApiManager after FinClipHelper.initSdk. The static FinAppClient.initSuccess
 * flag is set by reflection to choose a refused or a passing init. Start results are gathered into
 * lists through callbacks, and started screens are read from Robolectric's intent queues. The
 * privacy test serves a fixed error body from a local HttpServer and points the SDK at it through
 * the "finclip.api.server" system property before init. It then polls the main looper until the
 * callback fires; tearDown clears the property and stops the server.
 */
package com.syvonix.lib.applet.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.model.Error;
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback;
import com.syvonix.lib.applet.model.PrivacyInfo;
import com.syvonix.lib.applet.sdk.api.IAppletApiManager;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.syvonix.lib.applet.sdk.component.ComponentCallback;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The host app's applet starts (IAppletApiManager.startApplet*, startComponent) after the SDK's init, which the key
 * check refuses in this build: each start is refused with ErrorCodeSDKNotInit and opens no screen. An applet server's
 * refusal reaches the host as the SDK's code and message for the server's error key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AppletApiManagerImplTest {
    /**
     * Set only by the privacy test and null otherwise, which tearDown checks before stopping it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("finclip.api.server");
        if (server != null) {
            // A delay of 0 stops the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void startsAreRefusedWhileTheKeyCheckRefusesTheInit() {
        Application app = RuntimeEnvironment.getApplication();
        // Forced to false before init, so the starts below see a refused init whatever an earlier
        // test left in the static flag.
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
        FinClipHelper.getInstance().initSdk(app, false);
        List<Integer> errors = new ArrayList<>();
        IAppletApiManager manager = FinAppClient.INSTANCE.getAppletApiManager();

        manager.startApplet(app, "demo", new FinCallback<String>() {
            // onSuccess adds 0, so a success would appear as an extra entry and fail the list
            // equality.
            @Override public void onSuccess(String result) { errors.add(0); }
            @Override public void onError(int code, String error) { errors.add(code); }
            @Override public void onProgress(int status, String info) { }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startComponent takes a FragmentActivity host, and its refusal is recorded in the same
        // list as the first start's.
        manager.startComponent(host, IFinAppletRequest.Companion.fromAppId("demo"), new ComponentCallback() {
            @Override public void onSuccess(String result) { errors.add(0); }
            @Override public void onError(int code, String error) { errors.add(code); }
        });

        // Both refusals, with ErrorCodeSDKNotInit in call order, arrive before any looper run, so
        // they are delivered during the calls themselves.
        assertEquals(List.of(Error.ErrorCodeSDKNotInit, Error.ErrorCodeSDKNotInit), errors);
        // Neither the application nor the host activity queued a screen start.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aStartWithoutSequenceOpensTheReleasedApplet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // the state that a passing SDK key check leaves
        Object initSuccess = ReflectionHelpers.getStaticField(FinAppClient.class, "initSuccess");
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        try {
            FinAppClient.INSTANCE.getAppletApiManager().startApplet(app, "demo", null);
            Intent started = shadowOf(app).getNextStartedActivity();
            // The start passed no sequence number, and the info JSON of the started applet carries
            // appType "release".
            assertEquals("release", new JSONObject(started.getStringExtra("EXTRA_FIN_APP_INFO")).getString("appType"));
        } finally {
            ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", initSuccess);
        }
    }

    @Test
    public void privacyInfoThatTheServerRefusesGivesTheErrorOfItsKey() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/applet/privacy/info", exchange -> {
            byte[] body = "{\"errcode\":\"FS_APP_ID_NOT_FOUND\",\"error\":\"no such applet\"}".getBytes(StandardCharsets.UTF_8);
            // Answers with 404 and a JSON body that names the error key and a server message.
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before initSdk so that the first store config the SDK builds uses this local
        // address, as the next lines read back.
        System.setProperty("finclip.api.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // The API server that the SDK took from the property, passed on as the server to query.
        String apiServer = FinAppClient.INSTANCE.getFinAppConfig().getFinStoreConfigs().get(0).getApiServer();
        List<String> errors = new ArrayList<>();

        FinAppClient.INSTANCE.getAppletApiManager().getPrivacyInfo(app, apiServer, "gone", new FinSimpleCallback<PrivacyInfo>() {
            @Override public void onSuccess(PrivacyInfo result) { errors.add("ok"); }
            @Override public void onError(int code, String error) { errors.add(code + " " + error); }
        });
        // The request completes off the main thread. The loop runs up to 600 rounds, sleeping 50
        // ms (about 30 s in total) and idling the main looper each round, until a callback adds
        // its entry.
        for (int i = 0; i < 600 && errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's own "no such applet" text is not passed on. The host gets code 20000 and
        // the SDK's own message for FS_APP_ID_NOT_FOUND.
        assertEquals(List.of("20000 " + app.getString(com.syvonix.lib.applet.R.string.fin_applet_error_app_id_not_found_message)),
            errors);
    }
}
