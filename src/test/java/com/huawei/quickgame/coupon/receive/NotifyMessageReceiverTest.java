/*
 * Listens for the coupon push broadcast on an activity, while a local server answers every HTTP
 * request with one coupon and one entrance. A push naming only another game must keep the push
 * data and send no coupon request. A push whose package list includes the running game must fetch
 * the received coupons with the host's authorization, tell the entrance listener, and clear the
 * kept push. The loader's singletons are set in setUp and reset in tearDown, since they outlive
 * each test.
 */
package com.huawei.quickgame.coupon.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.CouponEntranceListenerManager;
import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.QuickGameLoader;
import com.huawei.fastapp.ReceivedCouponDataManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickgame.ges.GESDataDetailRequest;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The coupon push that the running game's loader listens for (QuickGameLoader.registerNotifyReceiver):
 * a push for this game asks the game server for the player's received coupons and tells the coupon
 * entrance; a push for another game is only kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageReceiverTest {
    private static final String GES_ROUTE = "grs." + GrsUrlManager.getGrsServiceName() + "." + GrsUrlManager.GES_SERVICE;

    /**
     * Server threads add to this list, so couponRequests streams it inside a synchronized block,
     * as iterating a synchronized list requires.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final List<String> entrance = Collections.synchronizedList(new ArrayList<>());

    private HttpServer server;

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            // Every request gets the same successful answer, holding one coupon and one entrance.
            byte[] bytes = "{\"rtnCode\":0,\"dataDetail\":[{\"couponInfos\":[{}],\"entrances\":[{}]}]}"
                .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(GES_ROUTE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        GrsUrlManager.countryUrlMap.clear();
        // the host hands in the signed-in user's authorization
        GesParamsManager.getInstance().setGesParams((context, callback) -> callback.onSuccess("token-1"));

        // the game that the loader runs
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The running game is com.example.game, which is the package a push has to name to be
        // fetched.
        GameModuleManager.getInstance().setQASDKInstance(new FastSDKInstance(activity));
        AppInfo started = new AppInfo();
        started.setPackageName("com.example.game");
        AppInfoManager.getInstance().setStartAppInfo(started);
        CouponEntranceListenerManager.getInstance().setListener(entrance::add);
        // The receiver is registered on the activity, and tearDown unregisters the same receiver
        // object.
        QuickGameLoader.getInstance().registerNotifyReceiver(activity);
    }

    @After
    public void tearDown() {
        // Every singleton set up above is reset, since they outlive the test and the server's
        // route is a JVM-wide property.
        activity.unregisterReceiver(QuickGameLoader.getInstance().notifyReceiver);
        CouponEntranceListenerManager.getInstance().setListener(null);
        ReceivedCouponDataManager.getInstance().clearPushData();
        GameModuleManager.getInstance().setQASDKInstance(null);
        GesParamsManager.getInstance().setGesParams(null);
        System.clearProperty(GES_ROUTE);
        server.stop(0);
    }

    private List<String> couponRequests() {
        synchronized (requests) {
            return requests.stream().filter(request -> request.contains("uri=" + GESDataDetailRequest.URI_COUPON_RECEIVED))
                .collect(Collectors.toList());
        }
    }

    private void push(String gamePackages) {
        // The push has msgType 0 and a comma-separated gamePackages list, and that list decides
        // whether the running game is meant.
        String message = "{\"cmd\":\"miniGameWindow\",\"param\":{\"msgType\":0,\"windowTitle\":\"New coupons\","
            + "\"gamePackages\":\"" + gamePackages + "\"}}";
        activity.sendBroadcast(new Intent(NotifyMessageReceiver.ACTION_NOTIFY_MSG).putExtra("pushMsg", message));
        // Idling the main looper runs the broadcast's delivery to the registered receiver.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void couponPushForTheRunningGameFetchesItsCouponsAndAnotherGamesPushIsKept() throws Exception {
        // Another game's push is kept in ReceivedCouponDataManager rather than acted on.
        push("com.other.game");
        assertNotNull(ReceivedCouponDataManager.getInstance().getPushData());
        // (only the coupon requests count: an earlier test's sandbox may still send its own here, the route being a
        // JVM setting)
        assertTrue(requests.toString(), couponRequests().isEmpty());

        push("com.other.game,com.example.game");
        // This loops up to 1500 rounds of 20 ms, about 30 s, until the entrance listener hears
        // something.
        for (int i = 0; i < 1500 && entrance.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Collections.singletonList("receivedCoupon"), entrance);
        // Once the running game's push is handled, the kept push data is gone.
        assertNull(ReceivedCouponDataManager.getInstance().getPushData());
        // The first coupon request must name the running game and carry token-1.
        String request = couponRequests().get(0);
        assertTrue(request, request.contains("uri=" + GESDataDetailRequest.URI_COUPON_RECEIVED));
        assertTrue(request, request.contains("\"gamePackageName\":\"com.example.game\""));
        assertTrue(request, request.contains("authorization=token-1"));
    }
}
