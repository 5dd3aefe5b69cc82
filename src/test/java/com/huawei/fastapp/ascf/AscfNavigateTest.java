package com.huawei.fastapp.ascf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.fastapp.start.StartCommand;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * An atomic service's pages: the store stand-in serves this test's Harbour Tides package (its source beside it, in
 * src/test/resources/com/huawei/fastapp/ascf/navigate/hap/), whose first page's onLoad opens pages/second with
 * navigateTo, which redirects to pages/third, which goes back to the first page, which then relaunches pages/second.
 * Each page that a view loads runs its own onLoad once, with its url's query; redirectTo, navigateBack and reLaunch
 * themselves run none. The app toasts each step under the earlier ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.ascfnavigatetest")
public class AscfNavigateTest {
    private static final String PACKAGE = "src/test/resources/com/huawei/fastapp/ascf/navigate/hap/"
            + "com.atomicservice.harbour.hap";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void eachPageAViewLoadsRunsItsOwnOnLoadOnceWithItsQuery() throws Exception {
        // the store stand-in's catalogue, with this test's package in place of Harbour Tides'
        File store = folder.newFolder("hap").getParentFile();
        Files.copy(new File("stubs/storeserver/catalogue.json").toPath(), new File(store, "catalogue.json").toPath());
        Files.copy(new File(PACKAGE).toPath(), new File(store, "hap/com.atomicservice.harbour.hap").toPath());
        System.setProperty("start.store", store.getPath());
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                    "agreement_cn_primary_button", "--click", "Harbour Tides", "--click", "oppo_open_btn", "--click",
                    "Sign in"));
            assertTrue(StartCommand.await(() -> StartCommand.popups().containsValue(" \"index load 1 {}"
                    + " | navigate ok {\"webviewId\":3,\"parentWebviewId\":2,\"errMsg\":\"navigateTo:ok\"}"
                    + " | second load 1 {\"berth\":\"9\"} | redirect ok {\"errMsg\":\"redirectTo:ok\"}"
                    + " | third load 1 {\"gate\":\"4\"} | back ok {\"errMsg\":\"navigateBack:ok\"}"
                    + " | relaunch ok {\"errMsg\":\"reLaunch:ok\"} | second load 2 {\"berth\":\"2\"}\"")));
            // the relaunched page's view alone
            View decor = front.getWindow().getDecorView();
            assertEquals("|Berths", titles(decor, new StringBuilder()).toString());
            assertEquals(1, pageViews(decor));
        } finally {
            start.stopStore();
        }
    }

    /** The pages' navigation bar titles, each as '|title'. */
    private static StringBuilder titles(View view, StringBuilder titles) {
        if (view.getId() == com.huawei.fastapp.R.id.top_bar_title) {
            titles.append('|').append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles(((ViewGroup) view).getChildAt(i), titles);
        }
        return titles;
    }

    private static int pageViews(View view) {
        int count = view instanceof PageWebView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += pageViews(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
