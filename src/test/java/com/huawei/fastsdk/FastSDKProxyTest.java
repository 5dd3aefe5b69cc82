/*
 * Drives the card engine end to end under Robolectric. A setup step runs the application's
 * post-signature initialisation once, by reflection. One test starts the engine and points the
 * card repository at a loopback HTTP server that answers every clientApi request with a one-text
 * card. It then downloads that card, renders it through a card instance, and checks the shown text
 * and the message channel. The other test checks that a ref lookup on a card that has not rendered
 * finds nothing. The engine has to be started by QCardManager.initFastSDK before a repository or
 * an instance is built.
 */
package com.huawei.fastsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.fastengine.fastview.CardRepositoryBuilder;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Quick cards: the store starts the card engine (QCardManager through the engine SDK, which loads FastSDKProxy),
 * the engine's card repository downloads a card from the card server, and a card instance renders it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fastsdkproxytest")
public class FastSDKProxyTest {
    // A card of one text (containers lay out through Yoga's native library, which the JVM host doesn't load).
    private static final String CARD = "{\"card\":[[{\"module\":\"dom\",\"method\":\"createBody\",\"args\":[{\"ref\":\"_root\","
        + "\"type\":\"text\",\"attr\":{\"value\":\"Hello card\"}}]},"
        + "{\"module\":\"dom\",\"method\":\"createFinish\",\"args\":[]}]]}";

    /**
     * Stays null until startCardServer runs, which is why stopCardServer checks it before
     * stopping.
     */
    private HttpServer cardServer;

    /**
     * Bodies of the requests the server has received, in arrival order. JUnit makes a new test
     * object per test, so the count starts at zero in each test.
     */
    private final List<String> requests = new ArrayList<>();

    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // A device gives the app a native library folder (Robolectric leaves it unset); no library is in it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            Files.createTempDirectory("lib").toString();
        // A wrapper instance already present means an earlier test in this sandbox has run the
        // initialisation, so it is skipped rather than repeated.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        // The method is not reachable from here, so it is looked up by reflection and opened
        // before it is invoked on the test application.
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // Declaring DistributeService unbindable makes any bindService call for it return false
        // instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        // Runs the work the initialisation posted to the main looper, so its effects are in place
        // before the test body starts.
        ShadowLooper.idleMainLooper();
    }

    /** The card server: answers the card for any request to its client API. */
    private void startCardServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is set.
        cardServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /clientApi gets the same answer: result code "0", the card JSON as
        // cardContent, and version "1". The request body is recorded before the answer is built.
        cardServer.createContext("/clientApi", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            com.alibaba.fastjson.JSONObject answer = new com.alibaba.fastjson.JSONObject();
            answer.put("result", com.alibaba.fastjson.JSON.parseObject("{\"code\":\"0\"}"));
            answer.put("cardContent", CARD);
            answer.put("versionCode", "1");
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, and the try-with-resources closes the response
            // stream, which completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cardServer.start();
        // Gives CardServerConfig the loopback base URL with the port actually bound, so the
        // repository's requests land on this server.
        CardServerConfig.setUrl("http://127.0.0.1:" + cardServer.getAddress().getPort() + "/");
    }

    @After
    public void stopCardServer() {
        if (cardServer != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            cardServer.stop(0);
        }
    }

    /**
     * Depth-first search that checks the view itself first, then each child of a ViewGroup in
     * index order. It returns the first TextLayoutView found, or null when the tree has none.
     */
    private static TextLayoutView findText(View view) {
        if (view instanceof TextLayoutView) {
            return (TextLayoutView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextLayoutView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeStartsCardEngineDownloadsAndRendersCard() throws Exception {
        // The engine must be started before CardRepositoryBuilder and FastSDKProxy are used.
        QCardManager.initFastSDK();
        ICardRepository repository = new CardRepositoryBuilder().build();
        assertNotNull(repository);

        startCardServer();
        // Code 0 with exactly one recorded request shows the card was not yet held and was fetched
        // once.
        Pair<Integer, String> download = repository.downloadCard("quickcard://demo.card");
        assertEquals(Integer.valueOf(0), download.first);
        assertEquals(1, requests.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFastSDKInstance instance = new FastSDKProxy().createFastSDKInstance(activity);
        List<String> messages = new ArrayList<>();
        instance.registerFastCardMessageToCard(messages::add);
        // Renders by the same uri from the repository; an answer of 0 means the render was
        // accepted.
        assertEquals(0, ((FastSDKInstanceWrapper) instance).renderQuickCard("quickcard://demo.card", null));
        // Rendering finishes on the main looper; idling it for 20 ms lets posted and delayed work
        // run before the view tree is searched.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        TextLayoutView text = findText(((FastSDKInstanceWrapper) instance).getContainerView());
        assertNotNull(text);
        assertEquals("Hello card", text.layout.getText().toString());

        // A message sent to the card reaches the listener registered above unchanged.
        instance.sendMessageToCard("{\"count\":1}");
        assertEquals("{\"count\":1}", messages.get(0));
    }

    /** A card looked up by ref before it has rendered has no component yet. */
    @Test
    public void componentLookupBeforeRenderFindsNothing() {
        QCardManager.initFastSDK();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSDKInstance card = (FastSDKInstance) new FastSDKProxy().createFastSDKInstance(activity);
        // The instance is created but never rendered, so no component exists under the "_root"
        // ref.
        assertNull(card.findComponentById("_root"));
    }
}
