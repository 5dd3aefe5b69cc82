/*
 * Builds a GameBridgeHandler over a real activity, a GameRootView and launch info whose path is
 * the activity's files directory. It sends two one-argument string commands and records what the
 * game is answered through a DataCallback stub. "rt.showToast" is answered with the error "data
 * error!". The following "rt.hideToast" must still be answered with success.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.GamePlugin;
import com.huawei.quickgame.ui.GameRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeHandlerTest {
    @Test
    public void callAfterAFailedCallIsAnsweredWithSuccess() {
        // setup() drives the activity through create, start and resume, so its files directory and
        // context are ready.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLaunchInfo info = new GameLaunchInfo();
        info.setPath(activity.getFilesDir().getPath());
        GameBridgeHandler handler = new GameBridgeHandler(activity, new GameRootView(activity, false), info);
        List<String> answers = new ArrayList<>();

        // Each call gets its own Answers, but both write into the same list, so entries follow
        // call order.
        handler.onBundle(new Answers(answers), command("rt.showToast"));
        handler.onBundle(new Answers(answers), command("rt.hideToast"));

        // List.toString wraps the entries in brackets and joins them with ", ".
        assertEquals("[error data error!, success]", answers.toString());
    }

    /**
     * Packs a command in the bridge's bundle layout: "argc" holds the argument count, "typeN"
     * holds each argument's type name, and the value sits under its index as the key. Here there
     * is one string at index 0.
     */
    private static Bundle command(String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("argc", 1);
        bundle.putString("type0", "string");
        bundle.putString("0", name);
        return bundle;
    }

    /** Records the answers the game gets. */
    private static final class Answers implements GamePlugin.DataCallback {
        /**
         * Shared with the test, which reads it after both calls.
         */
        private final List<String> answers;

        Answers(List<String> answers) {
            this.answers = answers;
        }

        /**
         * The value callbacks record nothing; the test only looks at error and success answers.
         */
        @Override public void onStringArray(String[] value) { }
        @Override public void onDoubleArray(double[] value) { }
        @Override public void onByteArray(byte[] value) { }
        @Override public void onFloatArray(float[] value) { }
        @Override public void onShortArray(short[] value) { }
        @Override public void onIntArray(int[] value) { }
        @Override public void onBooleanArray(boolean[] value) { }
        @Override public void onString(String value) { }
        @Override public void onDouble(double value) { }
        @Override public void onLong(long value) { }
        @Override public void onBoolean(boolean value) { }
        @Override public void onEmpty() { }

        @Override
        public void onErrorMessage(String msg) {
            // Prefixed so that errors and successes can be told apart in one list, giving entries
            // such as "error data error!".
            answers.add("error " + msg);
        }

        @Override
        public void success() {
            answers.add("success");
        }
    }
}
