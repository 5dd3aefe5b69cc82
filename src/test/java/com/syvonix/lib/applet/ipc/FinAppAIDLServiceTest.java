package com.syvonix.lib.applet.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.modules.about.AboutAppletActivity;
import com.syvonix.lib.applet.modules.webview.ApiManager;
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebLayout;
import com.syvonix.lib.applet.utils.ProcessUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

/**
 * An applet screen in an applet process of its own calls an API that the host app registered in the main process:
 * its API manager binds the main process's FinAppAIDLService, the service runs the host's API and the answer comes
 * back to the page's callback (a large call and answer in segments; a screen the host's API starts for a result from
 * the applet's screen); a name the host's API no longer serves fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.finappaidlservicetest")
public class FinAppAIDLServiceTest {
    /** The host app's API in the main process: answers the text it was given; hostPick picks from another screen. */
    static class EchoApi extends BaseApi {
        EchoApi(Context context) {
            super(context);
        }

        @Override
        public String[] apis() {
            return new String[] {"hostEcho", "hostGone", "hostPick"};
        }

        @Override
        public void invoke(String event, JSONObject param, ICallback callback) {
            if (event.equals("hostPick")) {
                callback.startActivityForResult(new Intent().setClassName(getContext(), AboutAppletActivity.class.getName()), 7);
                return;
            }
            try {
                callback.onSuccess(new JSONObject().put("echo", param.getString("text")));
            } catch (Exception e) {
                callback.onFail();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
            try {
                callback.onSuccess(new JSONObject().put("picked", data.getDataString()));
            } catch (Exception e) {
                callback.onFail();
            }
        }
    }

    private ActivityController<? extends FinAppHomeActivity> screen;
    private EchoApi api;
    private ShadowWebView page;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        FinAppClient.INSTANCE.getExtensionApiManager().unregisterApi(api);
        ShadowApplication.setProcessName(null);
        ReflectionHelpers.setField(ProcessUtils.INSTANCE, "cachedProcessName", null);
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    /** The host registers its API in the main process and opens the applet, whose screen runs in an applet process. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        api = new EchoApi(app);
        FinAppClient.INSTANCE.getExtensionApiManager().registerApi(api);
        // the main process's service as the system makes it for a bind
        FinAppAIDLService service = Robolectric.buildService(FinAppAIDLService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FinAppAIDLService.class),
            service.onBind(new Intent(app, FinAppAIDLService.class)));

        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        Intent started = shadowOf(app).getNextStartedActivity();
        // the slot's screen runs in an applet process of its own
        ShadowApplication.setProcessName(app.getPackageName() + ":FinApp0");
        ReflectionHelpers.setField(ProcessUtils.INSTANCE, "cachedProcessName", null);
        @SuppressWarnings("unchecked")
        Class<? extends FinAppHomeActivity> slot =
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        screen = Robolectric.buildActivity(slot, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost host = screen.get().getAppHost();
        FinHTMLWebLayout layout = new FinHTMLWebLayout(host, host.getApisManager(), new ApiManager(screen.get()), null, null);
        host.getRootLayout().addView(layout);
        page = shadowOf(layout.getWebView().getWebView());
    }

    @Test
    public void appletProcessCallsTheHostsApiThroughTheService() throws Exception {
        JSONObject answer = call(page, "hostEcho", "{\"text\":\"hi\"}", "3");
        assertEquals("hi", answer.getString("echo"));
        assertEquals("hostEcho:ok", answer.getString("errMsg"));

        // the host takes its API back after the applet started: the service finds nothing under the name
        FinAppClient.INSTANCE.getExtensionApiManager().unregisterApi(api);
        assertEquals("hostGone:fail api not implemented", call(page, "hostGone", "{}", "4").getString("errMsg"));
    }

    /** A call and an answer over the binder's size limit each travel in segments that the other side joins. */
    @Test
    public void largeCallAndAnswerTravelInSegments() throws Exception {
        String text = String.join("", Collections.nCopies(300000, "x"));
        JSONObject answer = call(page, "hostEcho", new JSONObject().put("text", text).toString(), "5");
        assertEquals(text, answer.getString("echo"));
        assertEquals("hostEcho:ok", answer.getString("errMsg"));
    }

    /** The host's API starts a screen for a result from the applet's screen and gets the result it returns. */
    @Test
    public void hostApiPicksThroughTheAppletsScreen() throws Exception {
        send(page, "hostPick", "{}", "6");
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(AboutAppletActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("content://picked/1", answer(page, "6").getString("picked"));
    }

    /** The page calls [api] through its bridge's webInvoke, as its script does, and reads its callback's answer. */
    private static JSONObject call(ShadowWebView page, String api, String params, String callbackId) throws Exception {
        send(page, api, params, callbackId);
        return answer(page, callbackId);
    }

    private static void send(ShadowWebView page, String api, String params, String callbackId) throws Exception {
        Object bridge = page.getJavascriptInterface("FinChatJSCore");
        Method invoke = bridge.getClass().getDeclaredMethod("webInvoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, api, params, callbackId);
        // a large call goes in segments 50 ms apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static JSONObject answer(ShadowWebView page, String callbackId) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        String head = "FinChatJSBridge.invokeCallbackHandler(" + callbackId + ",";
        assertTrue(script, script.startsWith(head));
        return new JSONObject(script.substring(head.length(), script.length() - 1));
    }
}
