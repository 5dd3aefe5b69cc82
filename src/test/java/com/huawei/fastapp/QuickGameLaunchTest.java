/*
 * Runs the app's post-signature initialisation through reflection, then launches a quick game in a
 * fresh activity. It polls the main looper until the listener receives the game view, and checks
 * that init was reported and that CocosGame holds a runtime. A second launch with the same info
 * must report error code 4. A separate test checks that the source "com.example.store_hap", given
 * with no extras, yields the platform "com.example.store".
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.cocos.game.sdk.CocosGame;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.quickgame.ui.GameRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A quick game starts as BaseLoaderActivity starts it: QuickGameLoader.launchQuickGame checks the
 * plug-ins, CocosGame.initRuntime makes the runtime and its launch hands the game view to the host.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.quickgamelaunchtest")
public class QuickGameLaunchTest {
    /**
     * The listener's callbacks in order of arrival; copy-on-write because the runtime may call
     * back from its own threads while the test reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Set by onViewCreated; the launch loop polls until it is non-null.
     */
    private GameRootView rootView;

    @Test
    public void launchBringsTheGameViewAndASecondLaunchIsRefused() throws Exception {
        // Tests begin behind the self-signature check: the initialisation a passing check runs.
        Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        // initAfterSignCheck is private, so it is reached through reflection.
        init.setAccessible(true);
        // No rpk download service runs beside this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            new ComponentName(RuntimeEnvironment.getApplication(), DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        // Runs the work that initialisation posted to the main thread before the activity is
        // built.
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLaunchInfo info = new GameLaunchInfo();
        info.packageName = "com.example.game";
        info.appId = "1234";
        // The rpk path points at the activity's own files directory, which exists in the test
        // sandbox.
        info.rpkPath = activity.getFilesDir().getPath();
        info.landscape = true;
        GameLoadListener listener = new GameLoadListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Only the code is recorded, so the second launch's refusal shows up as the string
                // "error 4".
                events.add("error " + errorCode);
            }

            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onViewCreated(GameRootView view) {
                rootView = view;
            }
        };
        QuickGameLoader.getInstance().launchQuickGame(activity, new FastSDKInstance(activity), info, listener);
        // Up to 1500 rounds of 20 ms, about 30 s, idling the main looper each round so posted
        // callbacks can run.
        for (int i = 0; i < 1500 && rootView == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The event list serves as the failure message, so an error that came instead of the view
        // is shown.
        assertNotNull(String.valueOf(events), rootView);
        assertTrue(events.contains("init"));
        assertNotNull(CocosGame.getRuntime());

        // Same activity and info while the first game still holds the runtime. The assertion that
        // follows runs without idling, so the refusal must reach the listener by the time this
        // call returns.
        QuickGameLoader.getInstance().launchQuickGame(activity, new FastSDKInstance(activity), info, listener);
        // the first launch's own callbacks may still come from the runtime's threads meanwhile
        assertTrue(String.valueOf(events), events.contains("error 4"));
    }

    @Test
    public void aGameOpenedFromAnotherAppWithoutExtrasNamesThatAppAsItsPlatform() {
        GameLaunchInfo info = new GameLaunchInfo();
        info.setSource("com.example.store_hap");
        // The source reaches the manager both directly and through the launch info; init then gets
        // null as its third argument, the launch without extras.
        LaunchSourceManager.getInstance().setSource(info.getSource());

        LaunchSourceManager.getInstance().init(info, RuntimeEnvironment.getApplication(), null);

        // The "_hap" ending is dropped: "com.example.store_hap" gives "com.example.store".
        assertEquals("com.example.store", LaunchSourceManager.getInstance().getPlatform());
    }
}
