/*
 * Launches a game the way the launch test does, then calls the engine's private JNI custom-command
 * entry with an rt.showModal command carrying a JSON title and content. It checks the modal inside
 * the game root view: its content text and its Cancel and OK labels. A click on OK must lead to
 * exactly one answer recorded by the shadowed JNI, "customCommand 7 true true", and must remove
 * the modal's content view.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cocos.game.JNI;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.distribute.service.DistributeService;
import com.huawei.quickgame.testing.ShadowEngineJNI;
import com.huawei.quickgame.ui.GameRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * A launched game's own dialogs (the engine's custom command rt.showModal, which the loader's
 * GameBridgeHandler takes): the modal shows over the game and the player's answer goes back.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.quickgamemodaltest", shadows = ShadowEngineJNI.class)
public class QuickGameModalTest {
    /**
     * Filled by onViewCreated; the launch poll waits on it and every modal lookup goes through it.
     */
    private GameRootView rootView;

    @Test
    public void modalShowsOverTheGameAndThePlayersConfirmGoesBack() throws Exception {
        // Tests begin behind the self-signature check: the initialisation a passing check runs.
        Method init = FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        // initAfterSignCheck is private, so it is reached through reflection.
        init.setAccessible(true);
        // Robolectric then refuses any bind to DistributeService, so initialisation runs without
        // that service.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            new ComponentName(RuntimeEnvironment.getApplication(), DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLaunchInfo info = new GameLaunchInfo();
        info.packageName = "com.example.game";
        info.appId = "1234";
        info.rpkPath = activity.getFilesDir().getPath();
        // Every callback except onViewCreated is ignored here, so a failed launch shows only as a
        // null root view after the poll.
        QuickGameLoader.getInstance().launchQuickGame(activity, new FastSDKInstance(activity), info,
            new GameLoadListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onInitSuccess() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onViewCreated(GameRootView view) {
                    rootView = view;
                }
            });
        // Up to 1500 rounds of 20 ms, about 30 s, idling the main looper so the launch's posted
        // work runs.
        for (int i = 0; i < 1500 && rootView == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(rootView);
        JNI.nativeReady = true;
        // Emptied so that the answer list later holds only what this command sends back.
        ShadowEngineJNI.ANSWERS.clear();

        // The command bundle uses an argc, typeN and N layout: argument 0 is the command name and
        // argument 1 its JSON parameters, both typed as strings.
        Bundle command = new Bundle();
        command.putInt("argc", 2);
        command.putString("type0", "string");
        command.putString("0", "rt.showModal");
        command.putString("type1", "string");
        command.putString("1", "{\"title\":\"Quit\",\"content\":\"Leave the game?\"}");
        // The private static entry the engine calls for custom commands. The first argument, 7,
        // reappears in the recorded answer, which ties the answer to this call.
        Method entry = JNI.class.getDeclaredMethod("_onJniCallCustomCommand", int.class, Object.class);
        entry.setAccessible(true);
        entry.invoke(null, 7, command);
        // Runs the posted UI work so the modal is in the root view before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Leave the game?", ((TextView) rootView.findViewById(R.id.game_modal_content)).getText().toString());
        // The JSON names no buttons, so Cancel and OK are the labels the modal falls back to.
        assertEquals("Cancel", ((Button) rootView.findViewById(R.id.game_cancel)).getText().toString());
        Button confirm = rootView.findViewById(R.id.game_modal_confirm);
        assertEquals("OK", confirm.getText().toString());
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // The answer may arrive from another thread, so the loop keeps idling, for up to about 30
        // s, until ShadowEngineJNI has recorded one.
        for (int i = 0; i < 1500 && ShadowEngineJNI.ANSWERS.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A single answer for id 7, the one the confirm click produced.
        assertEquals("[customCommand 7 true true]", String.valueOf(ShadowEngineJNI.ANSWERS));
        // Once answered, the modal's content view is gone from the game root view.
        assertNull(rootView.findViewById(R.id.game_modal_content));
    }
}
