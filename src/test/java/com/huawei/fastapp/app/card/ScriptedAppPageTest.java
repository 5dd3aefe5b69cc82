package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.huawei.fastapp.start.StartCommand;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.scriptedapppagetest")
public class ScriptedAppPageTest {
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * A hosted app's page (ScriptedAppModulesTest's package): two taps on "Add one" render it again, which shows
     * "Taps: 2" as updates of its elements; "To row 30" calls its list's scrollTo through $element('rows'), which
     * brings row 30 into view.
     */
    @Test
    public void thePageRendersAgainAndCallsItsList() throws Exception {
        YogaLibrary.loadInThisSandbox();
        StartCommand start = new StartCommand();
        try {
            Activity page = CardOpenButtonTest.openFromTheStore(start, ScriptedAppModulesTest.RPK, store.getRoot(),
                "Notes Lite", "com.example.quick.notes");
            assertNotNull(CardOpenButtonTest.waitForText(page, "Taps: 0"));
            StoreAppModulesTest.tap(page, "Add one");
            StoreAppModulesTest.tap(page, "Add one");
            assertNotNull(CardOpenButtonTest.waitForText(page, "Taps: 2"));

            assertNull(CardOpenButtonTest.findText(page.getWindow().getDecorView(), "Row 30"));
            StoreAppModulesTest.tap(page, "To row 30");
            assertTrue(StartCommand.await(() -> {
                View row = CardOpenButtonTest.findText(page.getWindow().getDecorView(), "Row 30");
                return row != null && row.getGlobalVisibleRect(new Rect());
            }));
        } finally {
            start.stopStore();
        }
    }
}
