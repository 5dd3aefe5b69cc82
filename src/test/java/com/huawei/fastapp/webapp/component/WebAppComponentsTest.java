package com.huawei.fastapp.webapp.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.webkit.ConsoleMessage;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastApplicationBase;
import com.huawei.fastapp.FastBridgeManager2;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.PageWebViewContainer;
import com.huawei.fastapp.webapp.component.camera.CameraView;
import com.huawei.fastapp.webapp.page.AppConfigParser;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The web app's native components as a page's script creates them through its page web view (createComponent console
 * messages): each is made, placed in the page's native frame, and shows what the script gave it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.webappcomponentstest")
public class WebAppComponentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the web app as WebAppPageTest does (BaseLoaderActivity.createRenderInstance) on its entry page. */
    private PageWebViewContainer launch() throws Exception {
        // Tests begin behind the self-signature check: the initialisation that onCreate runs after it.
        if (ApplicationWrapper.getInstance() == null) {
            Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
            init.setAccessible(true);
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                RuntimeEnvironment.getApplication(), DistributeService.class));
            init.invoke(RuntimeEnvironment.getApplication());
            ShadowLooper.idleMainLooper();
        }
        QABridgeManager.getInstance().setBridge((IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            }));
        QASDKManager.getInstance().initScriptsFramework();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout features = new FrameLayout(activity);
        activity.setContentView(features);
        HostComponent host = HostComponent.create(activity, "1000", features);
        FastAppInfo3 app = new FastAppInfo3();
        app.setPackageName("com.example.webapp");
        app.setAppPath(folder.getRoot().getPath());
        host.setPackageInfo(app);
        QASDKManager.getInstance().setAppInstance(host);
        AppConfig2 config = new AppConfig2();
        AppConfigParser.parseAppConfig(config, JSON.parseObject("{\"pages\":[\"pages/index\"]}"));
        PageManager pages = new PageManager(host, config, features);
        host.setLifecycleListener(pages);
        FastBridgeManager2.getInstance().reset();
        FastBridgeManager2.getInstance().startWebapp("com.example.webapp", folder.getRoot().getPath(),
            new com.alibaba.fastjson.JSONObject(), activity, config);
        pages.launchHome(null);
        return pages.getCurrentPage().webViewContainer;
    }

    /** The page's script creates a component; the test finds it made and placed in the page's native frame. */
    private BaseComponent create(PageWebViewContainer container, String type, String name, String attributes)
        throws Exception {
        JSONObject command = new JSONObject().put("command", "createComponent")
            .put("args", new JSONArray().put(type).put(name).put(attributes).put("cb1"));
        container.getPageWebView().handleConsoleMessage(
            new ConsoleMessage(command.toString(), "index.js", 1, ConsoleMessage.MessageLevel.LOG));
        ShadowLooper.idleMainLooper();
        BaseComponent component = container.getComponentManager().findComponentByName(name);
        assertNotNull(type, component);
        // a web view fills the frame itself; the others sit in their cut boxes
        assertTrue(type, container.getNaFrameLayout().indexOfChild(component.getCutBox()) >= 0
            || container.getNaFrameLayout().indexOfChild(component.getView()) >= 0);
        return component;
    }

    @Test
    public void inputShowsTheValueThatTheScriptGives() throws Exception {
        BaseComponent input = create(launch(), "input", "i1",
            "{\"_inputValue\":\"hello\",\"style\":{\"width\":80,\"height\":20}}");
        assertEquals("hello", ((android.widget.TextView) input.getView()).getText().toString());
    }

    @Test
    public void aNumberPasswordInputKeepsTheNumberKeyboard() throws Exception {
        BaseComponent input = create(launch(), "input", "i2",
            "{\"type\":\"number\",\"password\":true,\"style\":{\"width\":80,\"height\":20}}");
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD,
            ((android.widget.TextView) input.getView()).getInputType());
    }

    @Test
    public void textareaShowsTheValueThatTheScriptGives() throws Exception {
        BaseComponent textarea = create(launch(), "textarea", "t1",
            "{\"_inputValue\":\"two\\nlines\",\"style\":{\"width\":80,\"height\":40}}");
        assertEquals("two\nlines", ((com.huawei.fastapp.webapp.component.textcomponent.textarea.EditTextWrapper) textarea.getView())
            .getEditText().getText().toString());
    }

    @Test
    public void webViewLoadsTheScriptsUrl() throws Exception {
        com.huawei.fastapp.WebviewComponent webView = (com.huawei.fastapp.WebviewComponent) create(launch(),
            "web-view", "w1", "{\"src\":\"https://example.com/a.html\",\"style\":{\"width\":80,\"height\":80}}");
        assertEquals("https://example.com/a.html",
            shadowOf(com.huawei.fastapp.WebviewComponent.getWebview(webView).webView).getLastLoadedUrl());
    }

    /**
     * The web-view's page asks the app through its QaJSBridge (WebViewJsBridge) to open another page: from its own
     * url the app opens it and answers success; from a url it doesn't trust it is answered that the url isn't trusted.
     */
    @Test
    public void webViewPageOpensAnAppPageOnlyFromATrustedUrl() throws Exception {
        PageWebViewContainer container = launch();
        com.huawei.fastapp.WebviewComponent webView = (com.huawei.fastapp.WebviewComponent) create(container,
            "web-view", "w2", "{\"src\":\"https://example.com/a.html\",\"style\":{\"width\":80,\"height\":80}}");
        android.webkit.WebView web = com.huawei.fastapp.WebviewComponent.getWebview(webView).webView;
        com.huawei.fastapp.WebViewJsBridge bridge =
            (com.huawei.fastapp.WebViewJsBridge) shadowOf(web).getJavascriptInterface("QaJSBridge");
        String open = "{\"data\":{\"name\":\"navigateTo\",\"args\":{\"url\":\"/pages/index\"},\"callbackId\":7},"
            + "\"options\":{\"url\":\"%s\"}}";
        PageManager pages = bridge.pageController;
        Object firstPage = pages.getCurrentPage();

        bridge.invoke("[\"invoke\"," + String.format(open, "https://example.com/a.html") + "]");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:callBackInvoke({\"callbackId\":7,\"isSuccess\":true})",
            shadowOf(web).getLastLoadedUrl());
        assertTrue(pages.getCurrentPage() != firstPage);

        bridge.invoke("[\"invoke\"," + String.format(open, "https://other.example/") + "]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"isSuccess\":false"));
    }

    /** A page's file input asks for a file: the web-view offers the four ways to take or pick one. */
    @Test
    public void webViewFileInputOffersTheMediaChoices() throws Exception {
        PageWebViewContainer container = launch();
        com.huawei.fastapp.WebviewComponent webView = (com.huawei.fastapp.WebviewComponent) create(container,
            "web-view", "w3", "{\"src\":\"https://example.com/a.html\",\"style\":{\"width\":80,\"height\":80}}");
        android.webkit.WebView web = com.huawei.fastapp.WebviewComponent.getWebview(webView).webView;
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("[Take photo, Record video, Record audio, Choose file]",
            java.util.Arrays.toString(shadowOf(dialog).getItems()));
    }

    @Test
    public void cameraShowsItsPreviewOnceTheUserAllowsIt() throws Exception {
        PageWebViewContainer container = launch();
        // the engine process's start-up provider runs its initializers, which register the camera
        com.huawei.fastapp.FastAppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .discoverInitializers(com.huawei.fastapp.startup.InitializationProvider.InitializationProvider0.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // the user's earlier answer to the app's camera question
        new com.huawei.fastapp.api.permission.DynamicPermission(RuntimeEnvironment.getApplication())
            .handlePermissionResult("com.example.webapp", "CAMERA", 1);
        BaseComponent camera = create(container, "camera", "k1", "{\"style\":{\"width\":80,\"height\":80}}");
        CameraView view = (CameraView) camera.getView();
        assertTrue(view.getChildAt(0) instanceof com.huawei.fastapp.webapp.component.camera.CameraTextureView);
        CameraView.clearCameraTextureView();
    }

    @Test
    public void mapTellsTheUserWhenItCannotShow() throws Exception {
        PageWebViewContainer container = launch();
        com.huawei.fastapp.FastAppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .discoverInitializers(com.huawei.fastapp.startup.InitializationProvider.InitializationProvider0.class);
        // WebappMapInitializer, among them, registers the map
        BaseComponent map = create(container, "map", "m1", "{\"style\":{\"width\":80,\"height\":80}}");
        // without the map's native libraries the user sees a message in the map's place
        android.view.View message = ((android.view.ViewGroup) map.getView()).getChildAt(0);
        assertTrue(message instanceof android.widget.TextView
            && ((android.widget.TextView) message).getText().length() > 0);
    }

    /** Outside China the map's place tells the user that the map is not available in this region. */
    @Test
    public void mapOutsideChinaSaysItIsNotAvailableThere() throws Exception {
        PageWebViewContainer container = launch();
        com.huawei.fastapp.FastAppInitializer.getInstance(RuntimeEnvironment.getApplication())
            .discoverInitializers(com.huawei.fastapp.startup.InitializationProvider.InitializationProvider0.class);
        // the user agreed to the service in Germany
        com.huawei.fastapp.ProtocolStorage.setServiceCountry("DE");
        try {
            BaseComponent map = create(container, "map", "m2", "{\"style\":{\"width\":80,\"height\":80}}");
            android.widget.TextView message = (android.widget.TextView) ((android.view.ViewGroup) map.getView())
                .getChildAt(0);
            assertEquals(RuntimeEnvironment.getApplication().getString(
                com.huawei.fastapp.R.string.apis_map_not_available_in_region), message.getText().toString());
        } finally {
            // the agreement state keeps the country it read: back to none, as the other tests begin
            com.huawei.fastapp.ProtocolStorage.setServiceCountry("");
            java.lang.reflect.Field read = com.huawei.quickapp.ipcapi.AgreementStateManager.class
                .getDeclaredField("mServiceCountry");
            read.setAccessible(true);
            read.set(com.huawei.quickapp.ipcapi.AgreementStateManager.getInstance(), "");
        }
    }

    /** Two canvases of one component with the same canvas id: the first holds the id, the second is refused it. */
    @Test
    public void canvasIdIsHeldByTheFirstCanvasOnly() throws Exception {
        PageWebViewContainer container = launch();
        String attributes = "{\"canvasId\":\"cv\",\"componentId\":\"k\",\"style\":{\"width\":80,\"height\":80}}";
        com.huawei.fastapp.CanvasComponent first =
            (com.huawei.fastapp.CanvasComponent) create(container, "canvas", "c1", attributes);
        com.huawei.fastapp.CanvasComponent second =
            (com.huawei.fastapp.CanvasComponent) create(container, "canvas", "c2", attributes);
        assertEquals("cv", first.getCanvasId());
        assertEquals(null, second.getCanvasId());
    }
}
