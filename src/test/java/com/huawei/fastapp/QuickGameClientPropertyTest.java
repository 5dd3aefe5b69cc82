package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A game's start (QuickGameLoader.initGameSession) fetches the game server's client properties into the
 * property store that the game's features read; the request carries the host's authorization, which the
 * loader's account adapter gives (here nobody is signed in, so it goes without one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.quickgameclientpropertytest")
public class QuickGameClientPropertyTest {
    private static final String GES_ROUTE = "grs." + GrsUrlManager.getGrsServiceName() + "." + GrsUrlManager.GES_SERVICE;

    private HttpServer server;

    private volatile String requestBody;

    @After
    public void tearDown() {
        System.clearProperty(GES_ROUTE);
        server.stop(0);
    }

    @Test
    public void gameStartStoresTheGameServersClientProperties() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                requestBody = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            }
            byte[] bytes = "{\"rtnCode\":0,\"configItems\":[{\"key\":\"game.mge.awardpolicy\",\"value\":\"{\\\"default\\\":{}}\"}]}"
                .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(GES_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        GrsUrlManager.countryUrlMap.clear();
        // Tests begin behind the self-signature check: the initialisation a passing check runs.
        java.lang.reflect.Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            new ComponentName(RuntimeEnvironment.getApplication(), DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the loader screen sets up the SDK before it starts a game (BaseLoaderActivity.initSdk)
        AppEnvironment.getInstance().init(activity.getApplication(),
            SdkConfig.builder().setAccountAdapter(new AccountAdapter()).build());
        GameLaunchInfo info = new GameLaunchInfo();
        info.packageName = "com.example.game";
        info.appId = "1234";
        info.rpkPath = activity.getFilesDir().getPath();
        QuickGameLoader.getInstance().initGameSession(activity, info);
        String[] stored = new String[1];
        for (int i = 0; i < 250 && (stored[0] == null || stored[0].isEmpty()); i++) {
            Thread.sleep(20);
            ClientPropertyDbManager.getPropertyByKey(activity, "game.mge.awardpolicy",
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
        assertTrue(requestBody, requestBody.contains("method=client.gs.getClientProperty"));
        assertTrue(requestBody, !requestBody.contains("authorization="));
        assertEquals("{\"default\":{}}", stored[0]);
    }
}
