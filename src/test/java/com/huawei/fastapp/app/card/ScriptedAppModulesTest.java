package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.scriptedappmodulestest")
public class ScriptedAppModulesTest {
    /** The store's folder of a package of its own in place of Notes Lite's (its source beside it). */
    static final File RPK = new File("src/test/resources/com/huawei/fastapp/app/card/script/rpk");

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @After
    public void backToTheMainProcess() {
        System.clearProperty("start.store");
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * A hosted app's scripts through the framework script: its app.js shows its toast when the app opens; the
     * websocket that create gives hears its closed port on its onerror / onclose field, the rewarded ad that
     * createRewardedVideoAd gives hears the ads kit's no-ad code on onError; audio.src reads back what Play set, and
     * play's answer reaches the onerror / onplay field.
     */
    @Test
    public void theAppScriptRunsAndInstanceModulesAndFieldsAnswer() throws Exception {
        YogaLibrary.loadInThisSandbox();
        StartCommand start = new StartCommand();
        try {
            Activity page = CardOpenButtonTest.openFromTheStore(start, RPK, store.getRoot(), "Notes Lite",
                "com.example.quick.notes");
            assertNotNull(CardOpenButtonTest.waitForText(page, "Play"));
            assertTrue(ShadowToast.showedToast("app.js: created"));
            assertTrue(StartCommand.await(() -> ShadowToast.showedToast("rewarded onError 1004")));
            assertTrue(StartCommand.await(() -> ShadowToast.showedToast("ws onerror")
                || ShadowToast.showedToast("ws onclose")));

            StoreAppModulesTest.tap(page, "Play");
            assertTrue(StartCommand.await(() -> ShadowToast.showedToast("audio.src internal://files/none.mp3")));
            assertTrue(StartCommand.await(() -> ShadowToast.showedToast("audio onerror")
                || ShadowToast.showedToast("audio onplay")));
        } finally {
            start.stopStore();
        }
    }
}
