/*
 * Starts GameNavigatorActivity with the intent HwGameNavigator would build and checks the loader
 * activity it launches. That activity must carry the target package, the page path, the source
 * built from the game's package, and the extra JSON as page parameters. The agreement state and a
 * preference for today's date are set first, so the navigator goes through without stopping. A
 * polling loop waits for the launched intent because the hand-off happens asynchronously.
 */
package com.huawei.fastapp.quickgame.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.DateUtils;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/**
 * The game's navigator (game.navigate -> HwGameNavigator starts it with the target): it opens the target quick
 * app's page in the loader of an engine process, with the data and the game that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.gamenavigatoractivitytest")
public class GameNavigatorActivityTest {
    @Test
    public void navigatorOpensTheTargetPageInTheLoader() throws Exception {
        Application app = ShellTests.initApp();
        // The user agreement is marked as accepted before the navigator starts.
        ProtocolStorage.setAgreementState(true);
        // the user chose earlier today not to be asked again before the game leaves
        FastAppPreferencesUtil.getPreferences().putLongByProvider(JumpToOtherAppUtils.KEY_NO_ASK_CHECKED + "com.example.game",
            DateUtils.getCurrentDateLong("yyyyMMdd", Locale.getDefault()));
        // the intent that HwGameNavigator starts
        Intent relay = new Intent();
        // An explicit component makes this intent reach the navigator directly, as the one
        // HwGameNavigator starts would.
        relay.setClassName(app.getPackageName(), GameNavigatorActivity.class.getName());
        relay.putExtra("target_pkg_name", "com.example.tool");
        relay.putExtra("target_path", "/settings");
        // The key is spelled "targe_extra" as the navigator reads it; its JSON comes back below as
        // the page parameter level = 3.
        relay.putExtra("targe_extra", "{\"level\":3}");
        relay.putExtra("target_src", "com.example.game");
        GameNavigatorActivity navigator = Robolectric.buildActivity(GameNavigatorActivity.class, relay).setup().get();
        Intent started = null;
        // Polls at most 600 times with 50 ms sleeps, about 30 s in all, idling the main looper
        // each round so that posted work runs. It stops at the first started activity.
        for (int i = 0; i < 600 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        // Only the prefix of the class name is checked, so whichever RpkLoaderActivityEntry class
        // is picked passes.
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().startsWith(
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry"));
        assertEquals("com.example.tool", started.getStringExtra("rpk_load_package"));
        assertEquals("/settings", started.getStringExtra("rpk_load_pageuri"));
        // The source is the game's package with "_quickapp" appended: "com.example.game" becomes
        // "com.example.game_quickapp".
        assertEquals("com.example.game_quickapp", started.getStringExtra("rpk_load_source"));
        RpkPageInfo page = (RpkPageInfo) started.getSerializableExtra("rpk_load_page");
        assertEquals(3, page.getPageParams().getIntValue("level"));
        // After handing off to the loader, the navigator is expected to have finished itself.
        assertTrue(navigator.isFinishing());
    }
}
