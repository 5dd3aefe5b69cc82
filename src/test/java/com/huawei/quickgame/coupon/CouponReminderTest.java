/*
 * Runs the app's post-signature-check start and then a game session against a local HTTP server
 * that answers as the game server. It serves the coupon window config for the client-property
 * request and a non-zero rtnCode for every other request. The test first waits until that config
 * is in the property store, then signs a player in, starts a game session, and waits for the
 * coupon data request. The answers arrive on other threads, so each wait is a loop of sleeps and
 * main-looper idling.
 */
package com.huawei.quickgame.coupon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.fastapp.AccountAdapter;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ClientPropertyManager;
import com.huawei.fastapp.FastApplicationBase;
import com.huawei.fastapp.GameLaunchInfo;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.SdkConfig;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's start asks for the in-game coupon reminders that the game server's coupon window config
 * (client property game.mge.livewindow.config) turns on: here the near-expiry reminder, whose coupons
 * the game server is asked for with the signed-in player's authorization.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons (and the reminders' once-a-process flag) start fresh
@Config(instrumentedPackages = "sandbox.couponremindertest")
public class CouponReminderTest {
    /**
     * This key is a JVM-wide system property, and pointing it at the local server sends the game
     * server requests there, so it is cleared after the test.
     */
    private static final String GES_ROUTE = "grs." + GrsUrlManager.getGrsServiceName() + "." + GrsUrlManager.GES_SERVICE;

    /**
     * Only the couponExpiredReminder window is turned on, with showTime 0.
     */
    private static final String WINDOW_CONFIG = "{\"globalSwitch\":true,\"liveWindowList\":[{\"key\":"
        + "\"couponExpiredReminder\",\"liveWindowSwitch\":true,\"showTime\":0}]}";

    /**
     * The server's handler threads write this list while the test thread scans it in
     * couponRequest, so it is a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(GES_ROUTE);
        server.stop(0);
    }

    @Test
    public void gameStartAsksTheGameServerForTheCouponsOfTheConfiguredReminder() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                // Bodies are form-encoded, and decoding them lets the checks match plain text such
                // as authorization= and quoted JSON.
                body = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            }
            requests.add(body);
            // Any request other than the property fetch gets a non-zero rtnCode.
            String answer = "{\"rtnCode\":1}";
            if (body.contains("method=client.gs.getClientProperty")) {
                // The config goes in as a JSON string value, so it is serialised once more.
                answer = "{\"rtnCode\":0,\"configItems\":[{\"key\":\"game.mge.livewindow.config\",\"value\":"
                    + com.alibaba.fastjson.JSON.toJSONString(WINDOW_CONFIG) + "}]}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(GES_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The map is emptied so that routes resolved earlier in this JVM are looked up again with
        // the new property.
        GrsUrlManager.countryUrlMap.clear();
        // Tests begin behind the self-signature check: the initialisation a passing check runs.
        Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // The start binds DistributeService, and declaring it unbindable makes that bind fail in
        // the sandbox instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            new ComponentName(RuntimeEnvironment.getApplication(), DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        // This runs the tasks that the start posted to the main thread.
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the loader screen sets up the SDK before it starts a game (BaseLoaderActivity.initSdk)
        AppEnvironment.getInstance().init(activity.getApplication(),
            SdkConfig.builder().setAccountAdapter(new AccountAdapter()).build());
        // the coupon window config of an earlier start is in the property store
        ClientPropertyManager.getInstance().requestClientProperties(activity);
        // A one-element array is used because the anonymous callback can write into it, which a
        // plain local variable would not allow.
        String[] stored = new String[1];
        // This loops up to 750 rounds of two 20 ms sleeps, about 30 s, until the stored config
        // reads back non-empty.
        for (int i = 0; i < 750 && (stored[0] == null || stored[0].isEmpty()); i++) {
            Thread.sleep(20);
            ClientPropertyDbManager.getPropertyByKey(activity, "game.mge.livewindow.config",
                new ClientPropertyDbManager.ClientPropertyDBCallback() {
                    @Override
                    public void onSuccess(String result) {
                        stored[0] = result;
                    }

                    @Override
                    public void onFail(String message, int code) {
                    }
                });
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the player signed in earlier (the game server's coupons are a signed-in player's)
        UserSession.getInstance().setSessionId("session-7");
        UserSession.getInstance().setLoginSuccessful(true);
        QuickGameLoader.getInstance().setFastSDKInstance(new FastSDKInstance(activity));
        GameLaunchInfo info = new GameLaunchInfo();
        info.packageName = "com.example.game";
        info.appId = "1234";
        info.rpkPath = activity.getFilesDir().getPath();
        QuickGameLoader.getInstance().initGameSession(activity, info);
        // This loops up to 1500 rounds of 20 ms, about 30 s, while the game session's requests
        // come in.
        for (int i = 0; i < 1500 && couponRequest() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String asked = couponRequest();
        // The failure message lists every request received, and the coupon request must name the
        // game and carry an authorization field.
        assertTrue(String.valueOf(requests), asked != null && asked.contains("\"gamePackageName\":\"com.example.game\"")
            && asked.contains("authorization="));
    }

    private String couponRequest() {
        for (String request : requests) {
            // Both the method and the coupon data URI must match, so other getDataDetail requests
            // are skipped.
            if (request.contains("method=client.gs.getDataDetail") && request.contains("dds://mini_game_coupon")) {
                return request;
            }
        }
        return null;
    }
}
