/*
 * Drives ShareAppletHandler.onShareApplet on a started demo applet against a JDK HttpServer on
 * loopback. The server's URL is given both as the finclip.api.server system property and as the
 * host's store API server. answer registers a fixed JSON reply for one path. Each test polls the
 * main looper until the share dialog or the failure toast appears. The first test then lays out
 * the dialog's share-type list, clicks its item and reads the clipboard. The second leaves the
 * store API server empty.
 */
package com.syvonix.mop.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.sun.net.httpserver.HttpServer;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.model.MenuShareContent;
import com.syvonix.mop.share.ui.dialog.ShareAppletDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The applet share (ShareAppletHandler, which the more menu makes with the applet's host): it uploads a screenshot of
 * the applet to its store, asks the store for a short link to the share page and shows the share dialog; choosing
 * "link" copies the short link. The store server is a loopback stand-in here.
 */
@RunWith(RobolectricTestRunner.class)
// the applet tests share a sandbox of their own: an engine that another test starts leaves its adapters behind
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class ShareAppletHandlerTest {
    /**
     * Each test creates and starts it before starting the applet, because the applet's settings
     * need its port.
     */
    private HttpServer server;
    private ActivityController<? extends FinAppHomeActivity> screen;

    @After
    public void tearDown() {
        // the applet's screen leaves the process pool and the SDK's applet registry
        screen.pause().stop().destroy();
        // Clears the property so the next test does not point at a stopped server.
        System.clearProperty("finclip.api.server");
        server.stop(0);
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            // Drains the request body, such as an uploaded screenshot, before replying.
            exchange.getRequestBody().readAllBytes();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // 200 with the body's exact byte length, so the client reads a fixed-length JSON
            // reply.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    public void shareUploadsTheScreenshotAndCopiesTheShortLink() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both replies carry errcode OK. The upload returns a stored path, and the short-link call
        // returns the URL string the dialog later holds and copies.
        answer("/applet/netdisk/upload", "{\"errcode\":\"OK\",\"error\":\"\",\"data\":{\"path\":\"/netdisk/shot.jpg\"}}");
        answer("/applet/short/link", "{\"errcode\":\"OK\",\"error\":\"\",\"data\":\"https://s.example/abc\"}");
        server.start();
        String store = "http://127.0.0.1:" + server.getAddress().getPort();
        // The property value ends in a slash. The host setting below takes the bare URL.
        System.setProperty("finclip.api.server", store + "/");

        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        // startApplet2 only sends an Intent. The activity is built from the class that Intent
        // names.
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FinAppHomeActivity> slot =
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        screen = Robolectric.buildActivity(slot, started).setup();
        FinAppHomeActivity activity = screen.get();
        AppHost host = activity.getAppHost();
        // the applet comes from the store on that server, which described it
        host.getFinStoreConfig().setApiServer(store);
        // Title, description and avatar go on the applet info that is passed to the handler.
        host.getFinAppInfo().setAppTitle("Demo");
        host.getFinAppInfo().setAppDescription("A demo applet");
        host.getFinAppInfo().setAppAvatar(store + "/avatar.png");

        new ShareAppletHandler(host).onShareApplet(activity, host.getFinAppInfo(), new MenuShareContent(
            host.getFinStoreConfig().getApiServer(), "demo", "Demo", "", "", "pages%2Findex", "", ""));
        Dialog dialog = null;
        // Polls every 50 ms up to 600 times, about 30 seconds, idling the main looper so the
        // handler's posted work runs. The loop stops at the first ShareAppletDialog.
        for (int i = 0; i < 600 && !(dialog instanceof ShareAppletDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(dialog), dialog instanceof ShareAppletDialog);
        // The dialog holds the short link from the second reply.
        assertEquals("https://s.example/abc", ((ShareAppletDialog) dialog).getShareUrl());

        RecyclerView types = dialog.findViewById(com.syvonix.mop.share.R.id.rvShareType);
        // A measure and a layout at 800 by 200 make the RecyclerView create its item views, so
        // getChildAt(0) has something to click.
        types.measure(0, 0);
        types.layout(0, 0, 800, 200);
        // no WeChat on this device: "link" is the only share type
        assertEquals(1, types.getAdapter().getItemCount());
        // The click copies the link, and idling runs that main-thread work before the clipboard is
        // read.
        types.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://s.example/abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareWithoutAStoreApiServerShowsTheFailure() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the upload path answers here. No short-link path is registered.
        answer("/applet/netdisk/upload", "{\"errcode\":\"OK\",\"error\":\"\",\"data\":{\"path\":\"/netdisk/shot.jpg\"}}");
        server.start();
        System.setProperty("finclip.api.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FinAppHomeActivity> slot =
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        screen = Robolectric.buildActivity(slot, started).setup();
        FinAppHomeActivity activity = screen.get();
        AppHost host = activity.getAppHost();
        // the store config names no API server: no share link can be made
        host.getFinStoreConfig().setApiServer("");

        // An empty MenuShareContent, unlike the filled one in the first test.
        new ShareAppletHandler(host).onShareApplet(activity, host.getFinAppInfo(), new MenuShareContent());
        String failed = app.getString(com.syvonix.mop.share.R.string.fin_share_applet_create_share_url_failed);
        // The same polling bound as above, stopping once the latest toast shows the share-URL
        // failure text.
        for (int i = 0; i < 600 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
