package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.quickgame.module.ad.gridads.GridAdsDataManager;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A game's start (QuickGameLoader.initGameSession) fetches the game server's content: its client properties go to
 * the property store that the game's features read, and its grid ads are the games that the quit dialog lists. The
 * requests carry the host's authorization, which the loader's account adapter gives (nobody is signed in here, so
 * they go without one).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.quickgameservercontenttest")
public class QuickGameServerContentTest {
    private static final String GES_ROUTE = "grs." + GrsUrlManager.getGrsServiceName() + "." + GrsUrlManager.GES_SERVICE;

    private HttpServer server;

    private volatile String propertyRequest;

    @After
    public void tearDown() {
        System.clearProperty(GES_ROUTE);
        server.stop(0);
    }

    @Test
    public void gameStartStoresTheClientPropertiesAndTheQuitDialogListsTheGridAdGames() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            }
            String answer = "{\"rtnCode\":0,\"advertisements\":[{\"appName\":\"com.example.a\",\"kindName\":\"Puzzle\"},"
                + "{\"appName\":\"com.example.b\",\"kindName\":\"Racing\"},{\"appName\":\"com.example.c\"}]}";
            if (body.contains("method=client.gs.getClientProperty")) {
                propertyRequest = body;
                answer = "{\"rtnCode\":0,\"configItems\":[{\"key\":\"game.mge.awardpolicy\",\"value\":\"{\\\"default\\\":{}}\"}]}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(GES_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        GrsUrlManager.countryUrlMap.clear();
        // Tests begin behind the self-signature check: the initialisation a passing check runs.
        Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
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
        info.needGridAd = true;
        QuickGameLoader.getInstance().initGameSession(activity, info);
        String[] stored = new String[1];
        for (int i = 0; i < 750 && (stored[0] == null || stored[0].isEmpty()); i++) {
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
        assertTrue(propertyRequest, !propertyRequest.contains("authorization="));
        assertEquals("{\"default\":{}}", stored[0]);

        // the grid ads answer comes on its own request
        for (int i = 0; i < 1500 && GridAdsDataManager.getInstance().getAdvertisements() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the user leaves the game (BaseLoaderActivity.tryShowGridAdDialog)
        assertTrue(QuitGridAdManager.getInstance().showIfNeeded(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        RecyclerView games = dialog.findViewById(R.id.grid_ad_recycler_view);
        assertEquals(3, games.getAdapter().getItemCount());
    }
}
