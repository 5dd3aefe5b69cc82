package com.huawei.fastapp.webapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * A web app's second page: the store stand-in serves this test's Web Notes package (its source beside it, in
 * src/test/resources/com/huawei/fastapp/webapp/navigate/rpk/), whose first page's onLoad opens pages/tides with
 * navigateTo('/pages/tides?day=3'); that page's own onLoad gets the query and shows it in a toast.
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
    public void aPageOpenedWithNavigateToRunsItsOwnOnLoadWithItsQuery() throws Exception {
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
            assertTrue(StartCommand.await(() -> find(decor, "Tides for day 3") != null));
        } finally {
            start.stopStore();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
