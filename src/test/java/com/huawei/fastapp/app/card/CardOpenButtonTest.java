package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0;
import com.huawei.fastapp.start.StartCommand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.cardopenbuttontest")
public class CardOpenButtonTest {
    private static final String PACKAGE = "com.example.quick.weather";

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * From the home: a tap on a card's "Open" button starts the loader entry of an engine process for the
     * card's app, which the distribute service meanwhile fetches (rpk.appInfo, then the package) from the store
     * and unpacks into the app's resource folder; the loader then renders the app's entry page.
     */
    @Test
    public void theOpenButtonOfAHomeCardLaunchesItsAppFromTheStore() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity page = openFromTheStore(start, null, null);
            // the fresh download's certificate is in date, so the loader renders the app's entry page without asking
            assertNotNull(waitForText(page, "Forecasts by the hour"));
        } finally {
            start.stopStore();
        }
    }

    /**
     * Taps the Open button of the home card of the store's Weather Now app and starts the loader entry that the tap
     * starts, once the package (from the store's own folder, or from rpkFolder's packages, which the store serves from
     * the test's folder store: see serve) is unpacked.
     */
    static Activity openFromTheStore(StartCommand start, File rpkFolder, File store) throws Exception {
        return openFromTheStore(start, rpkFolder, store, "Weather Now", PACKAGE);
    }

    /** The same for the home card of the store's app of that name and package. */
    static Activity openFromTheStore(StartCommand start, File rpkFolder, File store, String name, String pkg)
            throws Exception {
        if (rpkFolder != null) {
            serve(store, rpkFolder);
        }
        Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click", "agreement_cn_primary_button"));
        StartCommand.await(() -> find(front.findViewById(com.huawei.fastapp.R.id.card_view), name) != null);
        View card = find(front.findViewById(com.huawei.fastapp.R.id.card_view), name);
        while (card.findViewById(com.huawei.fastapp.R.id.oppo_open_btn) == null) {
            card = (View) card.getParent();
        }
        TextView open = card.findViewById(com.huawei.fastapp.R.id.oppo_open_btn);
        assertEquals("Open", open.getText().toString());
        open.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent loader = null;
        for (int i = 0; i < 600 && loader == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            loader = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(loader);
        assertEquals(RpkLoaderActivityEntry0.class.getName(), loader.getComponent().getClassName());
        assertEquals(pkg, loader.getStringExtra("rpk_load_package"));

        // the entry runs in the engine process that the manifest gives it
        ShellTests.inProcess(ProcessUtils.LAUNCHER_PROCESS_0);
        Activity page = Robolectric.buildActivity(RpkLoaderActivityEntry0.class, loader).setup().get();
        File manifest = new File(FastappDirUtils.getResourceDir(app, pkg, false), "manifest.json");
        for (int i = 0; i < 600 && !manifest.isFile(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(manifest.getPath(), manifest.isFile());
        return page;
    }

    /**
     * Makes the store stand-in serve rpkFolder's packages in place of its own: its catalogue and those packages in the
     * test's folder store, which -Dstart.store names (the test clears it after).
     */
    static void serve(File store, File rpkFolder) throws IOException {
        new File(store, "rpk").mkdirs();
        Files.copy(new File("stubs/storeserver/catalogue.json").toPath(), new File(store, "catalogue.json").toPath());
        for (File rpk : rpkFolder.listFiles((dir, file) -> file.endsWith(".rpk"))) {
            Files.copy(rpk.toPath(), new File(store, "rpk/" + rpk.getName()).toPath());
        }
        System.setProperty("start.store", store.getPath());
    }

    static TextLayoutView waitForText(Activity page, String text) throws InterruptedException {
        TextLayoutView found = null;
        for (int i = 0; i < 300 && found == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            found = findText(page.getWindow().getDecorView(), text);
        }
        return found;
    }

    static TextLayoutView findText(View view, String text) {
        if (view instanceof TextLayoutView && ((TextLayoutView) view).layout != null
            && text.contentEquals(((TextLayoutView) view).layout.getText())) {
            return (TextLayoutView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextLayoutView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View view, String text) {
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
