/*
 * Checks a gift claim made through the quick game data provider against a gift service stubbed by
 * a local HttpServer. A system property routes the AOP service to that server, and the device is
 * set to the zh-CN locale. The app is initialised with an agreed protocol and a signed-in session.
 * Two getGameGifts queries follow: one for an award the stub accepts and one it refuses. The
 * handler records each claim body, and the test checks those bodies along with the value each
 * cursor returns.
 */
package com.huawei.quickgame.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.fastapp.AccountAdapter;
import com.huawei.fastapp.AopUrlProvider;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.SdkConfig;
import com.huawei.fastapp.app.ShellTests;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's gift, claimed through the quick game data provider: the claim goes to the game server's gift (AOP)
 * service with the signed-in player's token, and the server's answer is the provider's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.gamegiftclaimtest")
public class GameGiftClaimTest {
    /**
     * This is the system property key that the test points at the local server and that tearDown
     * clears.
     */
    private static final String AOP_ROUTE = "grs." + GrsUrlManager.getGrsServiceName() + "." + AopUrlProvider.AOP_SERVICE;

    /**
     * The server's handler thread adds to this list while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> claims = new CopyOnWriteArrayList<>();

    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the route and the agreement keeps later tests in the process from inheriting
        // them.
        System.clearProperty(AOP_ROUTE);
        ProtocolStorage.setAgreementState(false);
        // Zero means the server stops without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void signedInPlayersClaimReachesTheGiftServiceAndItsRefusalGivesNothing() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue length to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                // The whole request body is read before any reply is sent, so the award id can be
                // matched in it.
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // the start's own requests may come here too: only the claims count
            if (body.contains("uorsAcceptGift")) {
                claims.add(body);
            }
            // Only award-1 gets a success body. Any other award gets rtnCode 3001, the refusal
            // that the second query checks.
            String answer = body.contains("\"awardId\":\"award-1\"") ? "{\"rtnCode\":0,\"giftCode\":\"GIFT-42\"}"
                : "{\"rtnCode\":3001,\"rtnDesc\":\"no such award\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The response length is the exact byte count of the answer.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The route uses the port actually bound, read back from the running server.
        System.setProperty(AOP_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The country URL map is emptied so that no URL held from an earlier lookup is used
        // instead of the new route.
        GrsUrlManager.countryUrlMap.clear();
        // a China-region device (the gift service serves China only), behind the signature check
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        // The environment is built with an AccountAdapter and holds the session set just below.
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication(),
            SdkConfig.builder().setAccountAdapter(new AccountAdapter()).build());
        // the player signed in earlier: the session that the account kit left
        UserSession.getInstance().setSessionId("session-7");
        UserSession.getInstance().setLoginSuccessful(true);

        QuickGameDataProvider provider =
            Robolectric.setupContentProvider(QuickGameDataProvider.class, QuickGameDataProvider.AUTHORITY);
        // The provider sees the call as coming from the app's own package.
        shadowOf(provider).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        Uri gifts = Uri.parse("content://" + QuickGameDataProvider.AUTHORITY + "/getGameGifts");
        // The award id travels as the selection argument of the query.
        try (Cursor cursor = provider.query(gifts, null, "awardId=?", new String[] {"award-1"}, null)) {
            assertTrue(cursor.moveToFirst());
            // Column 0 carries the server's success body unchanged.
            assertEquals("{\"rtnCode\":0,\"giftCode\":\"GIFT-42\"}", cursor.getString(0));
        }
        // Exactly one claim reached the server, so the claim was sent once.
        assertEquals(1, claims.size());
        // The session id set above is sent as AG_token in the claim body.
        assertTrue(claims.get(0), claims.get(0).contains("\"AG_token\":\"session-7\"")
            && claims.get(0).contains("uorsAcceptGift"));
        try (Cursor cursor = provider.query(gifts, null, "awardId=?", new String[] {"award-2"}, null)) {
            assertTrue(cursor.moveToFirst());
            // For the refused award (rtnCode 3001), the cursor still has a row, but its value is
            // an empty string.
            assertEquals("", cursor.getString(0));
        }
        // The refused claim also reached the server, bringing the count to two.
        assertEquals(2, claims.size());
    }
}
