package com.huawei.fastsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.huawei.appgallery.bireport.api.BiPriority;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.bireport.api.IBiReportDelegateData;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.view.video.VideoHostView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A card's abilities: a card event's expressions call prompt and fetch (the abilities the expression engine
 * registers), which reach the engine's modules that serve them; a store card's event calls the store's card action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.cardabilitiestest")
public class CardAbilitiesTest {
    // A card of one text whose click shows a toast and fetches a page.
    private static final String CARD = "{\"card\":[[{\"module\":\"dom\",\"method\":\"createBody\",\"args\":[{\"ref\":\"_root\","
        + "\"type\":\"text\",\"attr\":{\"value\":\"Tap\",\"actions\":\"{'click':["
        + "'${prompt.showToast(toast)}','${fetch.fetch(request)}']}\"}}]},"
        + "{\"module\":\"dom\",\"method\":\"createFinish\",\"args\":[]}]]}";

    // A store card of one text whose click reports the click of the app it shows.
    private static final String STORE_CARD = "{\"card\":[[{\"module\":\"dom\",\"method\":\"createBody\",\"args\":[{"
        + "\"ref\":\"_root\",\"type\":\"text\",\"attr\":{\"value\":\"Weather Now\",\"actions\":\"{'click':["
        + "'${Action.SearchContent.reportExposure(detailId, layoutId)}']}\"}}]},"
        + "{\"module\":\"dom\",\"method\":\"createFinish\",\"args\":[]}]]}";

    // A card of one video.
    private static final String VIDEO_CARD = "{\"card\":[[{\"module\":\"dom\",\"method\":\"createBody\",\"args\":[{"
        + "\"ref\":\"_root\",\"type\":\"video\",\"attr\":{\"src\":\"https://example.com/clip.mp4\"}}]},"
        + "{\"module\":\"dom\",\"method\":\"createFinish\",\"args\":[]}]]}";

    private HttpServer server;

    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static FastSDKInstance render(String cardJson, String data) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSDKInstance card = (FastSDKInstance) new FastSDKProxy().createFastSDKInstance(activity);
        assertEquals(0, card.renderCardJson(JSON.parseObject(cardJson), null));
        ShadowLooper.idleMainLooper();
        assertEquals(0, card.bindData(data));
        return card;
    }

    @Test
    public void storeCardEventReportsTheClickThroughTheStoresAction() {
        QCardManager.initFastSDK(); // the store starts the card engine and registers its card actions
        // the start's own reports may come in from its threads meanwhile: only this card's click counts
        List<Map<String, String>> reported = new CopyOnWriteArrayList<>();
        HiAnalysisApi.setBiReportDelegateData(new IBiReportDelegateData() {
            @Override
            public boolean allowMaintenanceReportForPriority(BiPriority priority) {
                return false;
            }

            @Override
            public boolean allowReport(int type) {
                return false;
            }

            @Override
            public void setBasicParameters(int type, LinkedHashMap<String, String> mapValue) {
                reported.add(mapValue);
            }
        });
        FastSDKInstance card = render(STORE_CARD, "{\"detailId\":\"app|C10001\",\"layoutId\":\"9\"}");

        card.getRootComponent().fireEvent("click", new HashMap<>(), null);
        assertEquals(String.valueOf(reported), 1,
            reported.stream().filter(report -> "app|C10001".equals(report.get("detailid"))).count());
    }

    @Test
    public void cardEventShowsToastAndFetches() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather", exchange -> {
            byte[] body = "sunny".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        QCardManager.initFastSDK(); // the store starts the card engine
        FastSDKInstance card = render(CARD, "{\"toast\":{\"message\":\"Saved\"},\"request\":{\"url\":\"http://127.0.0.1:"
            + server.getAddress().getPort() + "/weather\",\"success\":\"${weather = $event.data}\"}}");

        card.getRootComponent().fireEvent("click", new HashMap<>(), null);
        ShadowLooper.idleMainLooper();
        // the toast is built on the background executor, then shown on the main thread
        for (int i = 0; i < 300 && !"Saved".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 300 && !"sunny".equals(card.getQuickCardRenderer().evaluate("${weather}")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("sunny", card.getQuickCardRenderer().evaluate("${weather}"));
    }

    /** A fetch whose server drops the connection runs the card's fail handler, then its complete handler. */
    @Test
    public void failedFetchRunsFailThenComplete() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather", exchange -> exchange.close());
        server.start();
        QCardManager.initFastSDK();
        FastSDKInstance card = render(CARD, "{\"toast\":{\"message\":\"Saved\"},\"request\":{\"url\":\"http://127.0.0.1:"
            + server.getAddress().getPort() + "/weather\",\"success\":\"${outcome = 'ok'}\","
            + "\"fail\":\"${outcome = 'failed'}\",\"complete\":\"${done = outcome}\"}}");

        card.getRootComponent().fireEvent("click", new HashMap<>(), null);
        for (int i = 0; i < 300 && !"failed".equals(card.getQuickCardRenderer().evaluate("${done}")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("failed", card.getQuickCardRenderer().evaluate("${done}"));
    }

    /** A card's dialog: the user's tap on its button runs the card's success handler with the button's index. */
    @Test
    public void cardDialogAnswersTheTappedButton() {
        QCardManager.initFastSDK();
        FastSDKInstance card = render(CARD.replace("'${prompt.showToast(toast)}','${fetch.fetch(request)}'",
            "'${prompt.showDialog(dialog)}'"), "{\"dialog\":{\"title\":\"Delete\",\"message\":\"Delete the note?\","
            + "\"buttons\":[{\"text\":\"Cancel\"},{\"text\":\"Delete\"}],\"success\":\"${chosen = $event.index}\"}}");

        card.getRootComponent().fireEvent("click", new HashMap<>(), null);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, card.getQuickCardRenderer().evaluate("${chosen}"));
    }

    /** A video in a card: the engine runs in restriction mode, where the controller inflates the card's layout. */
    @Test
    public void cardVideoShowsItsControllerBar() {
        QCardManager.initFastSDK();
        FastSDKInstance card = render(VIDEO_CARD, "{}");
        VideoHostView video = (VideoHostView) card.getRootComponent().getHostView();
        assertNotNull(video.findViewById(R.id.components_video_play_pause));
    }
}
