/*
 * Launches smart programs through SwanAppLauncher and through the LaunchSwanActivity deep-link
 * entry. Each test then reads the Intent the Robolectric application recorded as started, to see
 * which process container was picked. Container class names are
 * SwanAppLaunchHelper.CONTAINER_PREFIX followed by a process suffix. A test builds that activity,
 * checks that Swan.get() reports the program's id, and then exits through SwanAppController to see
 * the container finish and the id clear.
 */
package com.baidu.swan.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.baidu.swan.apps.lifecycle.SwanAppController;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.facade.launcher.SwanAppLaunchHelper;
import com.huawei.fastapp.SwanAppLauncher;
import com.huawei.fastapp.app.protocol.LaunchSwanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwanAppLaunchTest {
    @Before
    public void setUp() {
        // each test has a new Application; let the launcher start the modules on it again
        SwanAppLauncher.initialized = false;
    }

    /**
     * Returns the next recorded started-activity Intent; each call consumes one recorded start, so
     * every launch must be read before the next one.
     */
    private Intent launch(String appId) {
        Application app = RuntimeEnvironment.getApplication();
        SwanAppLauncher.launch(appId, app);
        return shadowOf(app).getNextStartedActivity();
    }

    /** As StartEngineService and the agreement screen hand a smart program's deep link on. */
    private Intent launchByDeepLink(String appId) {
        // The app id travels only inside the URL, as the segment after swan/.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), LaunchSwanActivity.class)
            .putExtra("swanUrl", "baiduboxapp://swan/" + appId + "/pages/index");
        // The entry activity finishes itself once it has handed the link on.
        assertTrue(Robolectric.buildActivity(LaunchSwanActivity.class, entry).setup().get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchOpensTheProgramInAProcessContainer() {
        Intent intent = launchByDeepLink("swanA");
        // In a fresh test, the first launched program goes to SwanAppActivity1.
        assertEquals(SwanAppActivity1.class.getName(), intent.getComponent().getClassName());

        ActivityController<SwanAppActivity1> controller =
                Robolectric.buildActivity(SwanAppActivity1.class, intent).setup();
        assertEquals("swanA", Swan.get().getAppId());

        SwanAppController.getInstance().exit();
        assertEquals(true, controller.get().isFinishing());
        // After exit, the current app id is the empty string, not null.
        assertEquals("", Swan.get().getAppId());
    }

    @Test
    public void aLaunchWithoutADeepLinkClosesTheEntry() {
        // No swanUrl extra at all; the entry must still finish rather than stay open.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), LaunchSwanActivity.class);
        assertTrue(Robolectric.buildActivity(LaunchSwanActivity.class, entry).setup().get().isFinishing());
    }

    @Test
    public void sameProgramKeepsItsContainerAndAnotherGetsANewOne() {
        // Only component class names are compared; each of the three launches consumes its own
        // recorded start.
        String first = launch("swanB").getComponent().getClassName();
        assertEquals(first, launch("swanB").getComponent().getClassName());
        assertNotEquals(first, launch("swanC").getComponent().getClassName());
    }

    @Test
    public void halfScreenContainerRunsTheProgramInItsProcessUntilItExits() throws Exception {
        // the program's launch (its id and scheme) shown in the half-screen container of the process that runs it
        Intent launched = launch("swanH");
        // The suffix after the prefix is the process number: a container named prefix plus "1"
        // gives "1", which selects the matching numbered half-screen class.
        String process = launched.getComponent().getClassName().substring(SwanAppLaunchHelper.CONTAINER_PREFIX.length());
        // Copying the launch Intent keeps its extras (the id and scheme); only the target class
        // changes.
        Intent half = new Intent(launched).setClassName(RuntimeEnvironment.getApplication(),
            SwanAppHalfScreenActivity.class.getName() + process);

        ActivityController<? extends SwanAppHalfScreenActivity> controller = Robolectric.buildActivity(
            Class.forName(half.getComponent().getClassName()).asSubclass(SwanAppHalfScreenActivity.class), half).setup();
        assertEquals("swanH", Swan.get().getAppId());
        // The half-screen container's process index must equal the suffix taken from the container
        // name.
        assertEquals(process, String.valueOf(controller.get().getProcessInfo().index));

        SwanAppController.getInstance().exit();
        assertTrue(controller.get().isFinishing());
        assertEquals("", Swan.get().getAppId());
    }
}
