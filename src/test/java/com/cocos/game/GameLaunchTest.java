/*
 * Starts a game through GameLauncher2 in a Robolectric activity and records what its callback
 * hands back. With no options the host receives the game view and a plug-in that carries the app
 * id and returns that same view. A player id pushed in through JNI reaches the plug-in's login
 * listener only once the main looper runs, so the listener is called on the main thread. A screen
 * mode value the runtime does not accept ends in onFailure and no view.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;


import com.huawei.fastapp.GameLauncher2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.InvalidParameterException;

/**
 * A game starts through the runtime (GameLauncher2 -> GameHandle.runGame): the host gets the game
 * view and the game's plug-in, and the engine's calls reach the host's listeners through JNI.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    /**
     * Set by the launch callback; stays null if the game is refused.
     */
    private View view;

    private GamePlugin plugin;

    /**
     * The cause passed to onFailure, null while the launch succeeds.
     */
    private Throwable failure;

    /**
     * The test reads the fields right after this returns, so the callbacks must have run by then.
     */
    private void launch(Bundle options) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLauncher2 runtime = new GameLauncher2();
        runtime.setup(activity, "", new Bundle());
        runtime.launch(activity, "1234", options, new GameRuntime.ViewCallback() {
            @Override
            public void onFailure(Throwable cause) {
                failure = cause;
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onView(View gameView, GamePlugin gamePlugin) {
                view = gameView;
                plugin = gamePlugin;
            }
        });
    }

    @Test
    public void gameViewAndPluginReachTheHostAndEngineCallsReachItsListeners() throws Exception {
        launch(new Bundle());
        assertNull(failure);
        assertNotNull(view);
        // The plug-in carries the id passed to launch.
        assertEquals("1234", plugin.getAppID());
        assertSame(view, plugin.getContentView());

        // A one-element array, because the anonymous listener can only write through an
        // effectively final reference.
        String[] playerId = new String[1];
        plugin.setLoginListener(new GamePlugin.LoginListener() {
            @Override
            public void requestLogin(GamePlugin.LoginCallback callback, String extra) {
            }

            @Override
            public void onGetPlayerId(String oaid) {
                playerId[0] = oaid;
            }
        });
        JNI.onGetPlayerId("player-1");
        // The player id is posted to the main looper, so it only reaches the listener after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player-1", playerId[0]);
    }

    @Test
    public void unknownScreenModeRefusesTheGame() throws Exception {
        Bundle options = new Bundle();
        // A screen mode value that the runtime does not accept.
        options.putInt(GameRuntime.RUN_OPT_SCREEN_MODE, 2);
        launch(options);
        assertTrue(String.valueOf(failure), failure instanceof InvalidParameterException);
        assertNull(view);
    }
}
