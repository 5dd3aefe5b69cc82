/*
 * Builds one app instance named "demo" inside Robolectric: its runtime, a page attached to the
 * runtime's page manager, and a q-map component created through the page web view's native bridge.
 * It then calls system.map's getScale through the runtime's method manager. The callback turns
 * each answer into text in a shared list, which call clears before every invocation and then
 * polls, so calls must run one at a time. The page id that holds the map must get a scale, and the
 * next page id must get a failure. tearDown removes the "demo" instance.
 */
package com.huawei.ascf.api.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.components.ComponentRegistry;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.web.JSInterface;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map API (system.map) finds the page's map through the page manager's pages, as a page script addresses it by
 * its page id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MapModuleTest {
    /**
     * Copy-on-write, so the polling loop in call can read the list while onSuccess or onFail
     * append to it, on whichever thread the answer is delivered.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Produces the text the assertions compare: "success " plus the data's JSON, or "fail " plus
     * the ApiError's code; activity starts and cancels add nothing, so a call ending that way
     * returns null from call.
     */
    private final ICallback callback = new ICallback() {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void onSuccess(JSONObject data) {
            answers.add("success " + data);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(String code, String data, ApiError apiError) {
            answers.add("fail " + apiError.getCode());
        }
    };

    @After
    public void tearDown() {
        // Unregisters the instance the test created under "demo", so the manager does not hold it
        // into the next test.
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    @Test
    public void mapApiAnswersForThePageThatHoldsTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the app it loads, then for its first page
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        // The container activity is only built, not set up, so none of its lifecycle runs; the
        // instance is registered by hand under "demo" with a package whose app id matches.
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        // The runtime is linked to the instance both ways: the instance holds it, and init
        // receives the instance and its id.
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        // Component types are registered before the bridge below creates the "q-map" component.
        ComponentRegistry.registerComponents();
        Page page = new Page(container, appInstance);
        // what the page layout's applyPageConfig does once the page has its config (the container's menu bar
        // isn't up here), then the page manager's container holds the page
        ReflectionHelpers.setField(page.getPageLayout(), "page", page);
        page.getPageLayout().getRefreshView().attachBridge(appInstance, page, page, false);
        FrameLayout pages = new FrameLayout(container);
        runtime.getPageManager().setContainer(pages);
        pages.addView(page.getPageLayout());
        // Making the pages frame a started activity's content puts the page layout in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pages);
        // The shadow hands back the JavaScript interface the page web view exposes as
        // "miniappViewNativeBridge"; createComponent adds the map with id "m1" and callback id
        // "cb-m1", and idling the main looper runs any work queued there before the API is called.
        JSInterface bridge = (JSInterface) shadowOf(page.getWebViewContainer2().getPageWebView())
                .getJavascriptInterface("miniappViewNativeBridge");
        bridge.createComponent("q-map", "m1", "{}", "cb-m1");
        shadowOf(Looper.getMainLooper()).idle();
        MethodManager methodManager = runtime.getApisManager().getMethodManager();

        // The page id is the page's web view id, so an id of 7 gives the args [{"pageId":7}]; the
        // answer must begin with a scale field.
        String answer = call(methodManager, "getScale", "[{\"pageId\":" + page.getWebViewId() + "}]");
        assertTrue(answer, answer.startsWith("success {\"scale\":"));
        // a page without a map
        String missing = call(methodManager, "getScale", "[{\"pageId\":" + (page.getWebViewId() + 1) + "}]");
        assertTrue(missing, missing.startsWith("fail "));
    }

    /**
     * Clears earlier answers and sends the event (method, module "system.map", args) with the
     * shared callback. Then, up to 300 times, it idles the main looper and sleeps 100 ms until an
     * answer arrives, about 30 s at most, after which it returns null. Only the first answer is
     * returned.
     */
    private String call(MethodManager methodManager, String method, String args) throws InterruptedException {
        answers.clear();
        methodManager.invoke(new Event(method, "system.map", args, null), callback);
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return answers.isEmpty() ? null : answers.get(0);
    }
}
