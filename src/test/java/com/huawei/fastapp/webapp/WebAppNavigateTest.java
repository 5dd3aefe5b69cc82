package com.huawei.fastapp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
 * A web app's router: the store stand-in serves this test's Web Notes package (its source beside it, in
 * src/test/resources/com/huawei/fastapp/webapp/navigate/rpk/), whose app.js toasts all it sees. Its first page's onLoad
 * opens pages/tides with navigateTo('/pages/tides?day=5'); that page's onLoad gets the query and replaces itself with
 * redirectTo('/pages/berths?gate=4'), whose onLoad goes back with navigateBack({delta: 1}): the page left unloads, the
 * first page shows again (without a second onLoad) and is the loader's only page view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.webappnavigatetest")
public class WebAppNavigateTest {
    private static final String PACKAGE = "src/test/resources/com/huawei/fastapp/webapp/navigate/rpk/"
        + "com.example.quick.webnotes.rpk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void navigateToRedirectToAndNavigateBackAnswerAndLeaveTheFirstPage() throws Exception {
        // the store stand-in's catalogue, with this test's package in place of Web Notes'
        File store = folder.newFolder("rpk").getParentFile();
        Files.copy(new File("stubs/storeserver/catalogue.json").toPath(), new File(store, "catalogue.json").toPath());
        Files.copy(new File(PACKAGE).toPath(), new File(store, "rpk/com.example.quick.webnotes.rpk").toPath());
        System.setProperty("start.store", store.getPath());
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Web Notes", "--click", "oppo_open_btn"));
            View decor = front.getWindow().getDecorView();
            String seen = "index load 1 | navigateTo ok | tides load 1 day 5 | redirectTo ok | berths load 1 gate 4"
                + " | berths unload | index show | navigateBack ok";
            assertTrue(StartCommand.await(() -> WebAppOpenTest.find(decor, seen) != null));
            ViewGroup pages = front.findViewById(com.huawei.fastapp.R.id.features_View);
            assertTrue(StartCommand.await(() -> pages.getChildCount() == 1));
            assertEquals("https://quickapp.local/pages/index.html",
                shadowOf(WebAppOpenTest.findPage(pages)).getLastLoadedUrl());
        } finally {
            start.stopStore();
        }
    }
}
