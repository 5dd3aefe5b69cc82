package com.huawei.fastapp.contentcomplain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ContentComplaintJs;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.feedback.FeedbackDistributionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;

/**
 * The content complaint page that the feedback page opens: it loads the complaint site in the user's language, and
 * the site's script, through complainJSInterface (ContentComplaintJs), gets the complaint's scene and sub-scene only
 * while the page shown is the complaint site.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.contentcomplaintwebactivitytest")
public class ContentComplaintWebActivityTest {
    private static final String ROUTE = "grs." + GrsUrlManager.FAST_APP_GRS_NAME + "."
        + GrsUrlManager.CONTENT_COMPLAIN_SERVICE;

    @After
    public void tearDown() {
        System.clearProperty(ROUTE);
        GrsUrlManager.countryUrlMap.clear();
    }

    @Test
    public void theComplaintSiteGetsTheComplaintsScenesOnlyWhileItIsShown() throws Exception {
        // the route service points the complaint site at this machine
        System.setProperty(ROUTE, "http://localhost");
        Application app = ShellTests.initApp();
        FeedbackDistributionActivity feedback = Robolectric.buildActivity(FeedbackDistributionActivity.class,
            new Intent(app, FeedbackDistributionActivity.class).putExtra("complaint_src", "servicepannel")).setup().get();
        feedback.jumpToComplaintWeb();
        Intent complaint = null;
        for (int i = 0; i < 1500 && complaint == null; i++) {
            ShadowLooper.idleMainLooper();
            complaint = shadowOf(feedback).getNextStartedActivity();
            Thread.sleep(20);
        }
        ActivityController<ContentComplaintWebActivity> controller =
            Robolectric.buildActivity(ContentComplaintWebActivity.class, complaint);
        WebView web = controller.setup().get().mWebView;
        assertEquals("http://localhost?lang=en-us", shadowOf(web).getLastLoadedUrl());

        ContentComplaintJs site = (ContentComplaintJs) shadowOf(web).getJavascriptInterface("complainJSInterface");
        JSONObject info = JSON.parseObject(askFromScript(site));
        assertEquals("2", info.getString("sceneId"));
        assertEquals("5", info.getString("subSceneId"));

        web.loadUrl("https://other.example/");
        assertEquals("", askFromScript(site));
    }

    /** The script's call runs off the UI thread, which answers the page's url meanwhile. */
    private static String askFromScript(ContentComplaintJs site) throws Exception {
        CompletableFuture<String> answer = CompletableFuture.supplyAsync(site::complainAddInfo);
        while (!answer.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer.get();
    }
}
