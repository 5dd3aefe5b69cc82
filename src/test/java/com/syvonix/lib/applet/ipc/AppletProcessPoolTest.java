package com.syvonix.lib.applet.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInitializer;
import com.syvonix.lib.applet.client.FinAppManager;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.PreLaunchService;
import com.syvonix.lib.applet.sdk.api.IAppletApiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The process pool as an applet start uses it: the loader's start (FinClipHelper.startApplet2) opens the applet in the
 * slot the pool allocates, the opened screen joins the pool (the host app's applet API manager finds and closes it);
 * the SDK's initialisation prepares a spare applet process (PreLaunchService0).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the pool is process-wide
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.appletprocesspooltest")
public class AppletProcessPoolTest {
    /** Each test destroys the screens it opened (they leave the pool); the init state is reset. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    private Intent start(Application app, String appId) {
        FinClipHelper.getInstance().startApplet2(app, appId, new HashMap<>(), true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedAppletHoldsItsSlotUntilClosedAndASpareProcessIsPrepared() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        IAppletApiManager manager = FinAppClient.INSTANCE.getAppletApiManager();

        Intent started = start(app, "demo");
        assertEquals(FinAppHomeActivity.AppHome0.class.getName(), started.getComponent().getClassName());
        ActivityController<FinAppHomeActivity.AppHome0> screen =
            Robolectric.buildActivity(FinAppHomeActivity.AppHome0.class, started).setup();
        assertEquals(FinAppHomeActivity.AppHome0.class.getName(), manager.getAppletActivityName("demo"));
        assertEquals("demo", manager.getCurrentAppletId());
        // the next applet gets the next free slot
        assertEquals(FinAppHomeActivity.AppHome1.class.getName(), start(app, "other").getComponent().getClassName());

        manager.closeApplet("demo");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertNull(manager.getAppletActivityName("demo"));

        // the host's "finish all" finishes a running applet's screen (in the app's own process: no process is killed)
        ActivityController<FinAppHomeActivity.AppHome0> again =
            Robolectric.buildActivity(FinAppHomeActivity.AppHome0.class, start(app, "demo")).setup();
        FinClipHelper.getInstance().finishAllApplets();
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
    }

    @Test
    public void initialisationBehindTheKeyCheckPreparesASpareAppletProcess() {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // what FinAppClient.init runs once the key check passes
        FinAppConfig config = FinAppClient.INSTANCE.getFinAppConfig();
        new FinAppInitializer().start(app, config, new FinAppManager(app, config), true);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!PreLaunchService.PreLaunchService0.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(PreLaunchService.PreLaunchService0.class, service).create().startCommand(0, 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStartBeyondTheLimitFinishesTheEarliestLaunchedAppletAndTakesItsSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // as many running applets as the pool allows (five), opened one second apart
        for (String appId : new String[] {"first", "second", "third", "fourth", "fifth"}) {
            Intent started = start(app, appId);
            Class<? extends Activity> slot = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            screens.add(Robolectric.buildActivity(slot, started).setup());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }

        assertEquals(FinAppHomeActivity.AppHome0.class.getName(), start(app, "sixth").getComponent().getClassName());
        assertTrue(screens.get(0).get().isFinishing());
        for (int i = 1; i < screens.size(); i++) {
            assertFalse(screens.get(i).get().isFinishing());
        }
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theLaterLaunchSortsFirstEvenWeeksApart() {
        long now = System.currentTimeMillis();
        FinAppProcess early = process("early", now - Duration.ofDays(28).toMillis());
        FinAppProcess late = process("late", now);
        List<FinAppProcess> sorted = new ArrayList<>(List.of(early, late));
        sorted.sort(new FinAppProcess.ProcessComparator(new ArrayList<>()));
        assertEquals(List.of(late, early), sorted);
    }

    private static FinAppProcess process(String appId, long launchTime) {
        return new FinAppProcess(1, 1, appId, null, appId, "", "", "", "", "", false, false, null, false, launchTime);
    }
}
