package com.huawei.ascf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.ascf.components.camera.CameraComponent;
import com.huawei.ascf.components.canvas.CanvasComponent;
import com.huawei.ascf.components.cover.CoverImageComponent;
import com.huawei.ascf.components.cover.CoverViewComponent;
import com.huawei.ascf.components.map.MapComponent;
import com.huawei.ascf.components.navigation.NavigationBarComponent;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.PageWebViewContainer;
import com.huawei.ascf.framework.app.page.web.JSInterface;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page's script asks for native components through the page web view's bridge (miniappViewNativeBridge
 * .createComponent): the container makes them through the registry that the container registers, lays them on the
 * page's native layer, and their events go back to the page's script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PageComponentsTest {
    private Page page;

    private PageWebViewContainer web;

    private JSInterface bridge;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the app it loads, then for its first page
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        appInstance.setPkgInfo(pkgInfo);
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        ComponentRegistry.registerComponents();
        page = new Page(container, appInstance);
        // what the page layout's applyRefreshConfig does once the page has its config
        page.getPageLayout().getRefreshView().attachBridge(appInstance, page, page, false);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(page.getPageLayout());
        web = page.getWebViewContainer2();
        bridge = (JSInterface) shadowOf(web.getPageWebView()).getJavascriptInterface("miniappViewNativeBridge");
    }

    private Component<?> create(String type, String id, String data) {
        bridge.createComponent(type, id, data, "cb-" + id);
        shadowOf(Looper.getMainLooper()).idle();
        return web.getComponentManager().get(id);
    }

    @After
    public void tearDown() {
        // the next test class starts with no running service
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    @Test
    public void coverViewShowsItsTextOnThePageAndReportsTaps() {
        Component<?> cover = create("q-cover-view", "c1", "{\"coverViewText\":\"Hello\",\"btn\":\"button:OK\"}");
        assertTrue(cover instanceof CoverViewComponent);
        ViewGroup nativeLayer = web.getNaFrameLayout();
        assertSame(cover.getCutBoxLayout(), nativeLayer.getChildAt(0));
        assertNotNull(findText(cover.getView(), "Hello"));

        findText(cover.getView(), "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web.getPageWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("c1") && script.contains("tap"));

        // an id is made once; an unknown type makes nothing
        assertSame(cover, create("q-cover-view", "c1", "{\"coverViewText\":\"Again\"}"));
        assertNull(create("q-no-such-component", "c2", "{}"));
        assertEquals(1, nativeLayer.getChildCount());
    }

    @Test
    public void theOtherRegisteredComponentsAreMadeOnThePage() {
        assertTrue(create("q-navigation-bar", "n1", "{}") instanceof NavigationBarComponent);
        assertTrue(create("q-map", "m1", "{}") instanceof MapComponent);
        assertTrue(create("q-canvas", "k1", "{}") instanceof CanvasComponent);
        assertTrue(create("q-camera", "p1", "{}") instanceof CameraComponent);
        assertTrue(create("q-cover-image", "i1", "{}") instanceof CoverImageComponent);
        assertEquals(5, web.getNaFrameLayout().getChildCount());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
