/*
 * Follows a game's deep link from the engine's private JNI entry to the leave dialog and on to the
 * start of another app, under Robolectric with the engine JNI shadow. The first test registers a
 * tool activity for the tooldemo scheme, starts a game through startGame, opens links by
 * reflection and accepts the first dialog. It then refuses the second dialog with the do-not-ask
 * box checked, and expects the third link to be refused by a toast with no dialog. leaveDialog
 * polls the shown dialogs and skips the one already handled, so each step gets the new one. The
 * second test only checks that the jump policy calls back within ten seconds.
 */
package com.huawei.quickgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cocos.game.GamePlugin;
import com.cocos.game.GameRuntime;
import com.cocos.game.JNI;
import com.cocos.game.sdk.CocosGame;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SdkConfig;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickgame.ShortCutAdapter;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.testing.ShadowEngineJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalTime;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A game's deep link (game.deeplink, as the engine asks for it through JNI) to another app: the leave dialog asks the
 * user first (JumpToOtherAppUtils, through the host's navigator), and the other app opens only once the user agrees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngineJNI.class, instrumentedPackages = "sandbox.gamedeeplinktest")
public class GameDeeplinkTest {
    @Test
    public void deepLinkOfTheGameOpensTheOtherAppOnceTheUserAgreesAndARefusalForTheDayBlocksTheNext() throws Exception {
        // a China-region device: starts of other apps go through the host's start control (StartActivityManagerAdapter)
        ShadowSystemProperties.override("ro.product.locale", "zh-CN");
        Application app = ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        // The package manager shadow gets an activity with a VIEW filter for the tooldemo scheme,
        // so an implicit intent for the link resolves to com.example.tool.
        ComponentName tool = new ComponentName("com.example.tool", "com.example.tool.OpenActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tool);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit activity starts add the default category, so without it the filter would not
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tooldemo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tool, filter);
        startGame();
        try {
            openDeeplink("{\"uri\":\"tooldemo://open?level=3\"}");
            // Up to 600 tries of 50 ms (about 30 s); null means there is no earlier dialog to
            // skip.
            AlertDialog ask = leaveDialog(null, 600);
            // The title is the game name that startGame sets in the package info.
            assertEquals("Block Drop", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The app starts on a later main-looper turn after the click, so the loop idles and
            // checks again until an intent is recorded.
            Intent opened = null;
            for (int i = 0; i < 600 && opened == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(opened);
            assertEquals(Uri.parse("tooldemo://open?level=3"), opened.getData());
            // The started intent carries the asking game's package under HAP_PACKAGE.
            assertEquals("com.example.game", opened.getStringExtra("HAP_PACKAGE"));

            // the user refuses the next one and asks not to be asked again today: nothing opens, and the game's
            // following deep link of the day is refused at once (the day of the device's clock: not across midnight)
            LocalTime now = LocalTime.now();
            // Within two minutes of midnight the test sleeps until just past it, so the refusal
            // and the next link fall on the same day; at 23:59:00 that is about 60 s to the end of
            // the day plus 1 s.
            if (now.isAfter(LocalTime.of(23, 58))) {
                Thread.sleep(Duration.between(now, LocalTime.MAX).toMillis() + 1000);
            }
            openDeeplink("{\"uri\":\"tooldemo://open?level=4\"}");
            // Passing the accepted dialog skips it, so only the new leave dialog is returned.
            AlertDialog refused = leaveDialog(ask, 600);
            ((CheckBox) refused.findViewById(R.id.disagree_check)).setChecked(true);
            // Declining with the box checked is what makes the third link refused without asking.
            refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Third link of the day: the loop waits for a toast instead of a dialog.
            openDeeplink("{\"uri\":\"tooldemo://open?level=5\"}");
            for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("This link can't be opened.", ShadowToast.getTextOfLatestToast());
            // A short 40-try wait (about 2 s) shows that no dialog other than the refused one
            // appears.
            assertNull(leaveDialog(refused, 40));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Both keys are suffixed with the game package and persist in the preferences, so they
            // are removed in finally; otherwise a later run would refuse its first link at once.
            FastAppPreferencesUtil.getPreferences().removeByProvider(JumpToOtherAppUtils.KEY_NO_ASK_CHECKED + "com.example.game");
            FastAppPreferencesUtil.getPreferences().removeByProvider(JumpToOtherAppUtils.KEY_DISABLE_DEEP_LINK + "com.example.game");
        }
    }

    @Test
    public void aJumpWhoseRuleQueryTimesOutIsStillAnswered() throws Exception {
        Application app = ShellTests.initApp();
        CountDownLatch answered = new CountDownLatch(1);
        // Called with an empty rule object and a null last argument; the latch counts either
        // confirm or cancel, so the test checks only that an answer arrives, not which one.
        JumpToOtherAppUtils.getInstance().onActivityJumpPolicy(app, "com.example.tool", "tooldemo://open?level=3",
            new JSONObject(), new JumpToOtherAppUtils.JumpCallback() {
                @Override
                public void confirm(Context context, Intent intent, int code) {
                    answered.countDown();
                }

                @Override
                public void cancel(Context context, int code) {
                    answered.countDown();
                }
            }, new Intent(Intent.ACTION_VIEW, Uri.parse("tooldemo://open?level=3")), null);
        assertTrue(answered.await(10, TimeUnit.SECONDS));
    }

    /**
     * Builds a bare activity, the app environment and a Cocos runtime with an engine cache
     * directory, then launches com.example.game and installs a FastSDKInstance named Block Drop as
     * the game module's current instance. runtime[0] is used right after initRuntime, so the code
     * relies on onLoad having run by then.
     */
    private static Activity startGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvironment.getInstance().init(activity.getApplication(),
            SdkConfig.builder().setShortCutAdapter(new ShortCutAdapter()).build());
        Bundle options = new Bundle();
        options.putString("rt_storage_path_cache",
            FastappDirUtils.getExternalCacheEngineDir(activity, "", true).getCanonicalPath());
        GameRuntime[] runtime = new GameRuntime[1];
        CocosGame.initRuntime(activity, "", options, new GameRuntime.LoadCallback() {
            @Override
            public void onLoad(GameRuntime loaded) {
                runtime[0] = loaded;
            }

            @Override
            public void onFailure(Throwable cause) {
            }
        });
        runtime[0].launch(activity, "com.example.game", new Bundle(), new GameRuntime.ViewCallback() {
            @Override
            public void onFailure(Throwable cause) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onView(View view, GamePlugin plugin) {
            }
        });
        FastSDKInstance instance = new FastSDKInstance(activity);
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.game");
        info.setName("Block Drop");
        instance.setPackageInfo(info);
        GameModuleManager.getInstance().setQASDKInstance(instance);
        GameModuleManager.getInstance().setHooks();
        JNI.nativeReady = true;
        // ANSWERS is static, so it is cleared last and holds only this test's engine answers.
        ShadowEngineJNI.ANSWERS.clear();
        return activity;
    }

    private static void openDeeplink(String link) throws Exception {
        // The entry point is private and static on JNI, so it is looked up by name, made
        // accessible and invoked with a null target.
        Method entry = JNI.class.getDeclaredMethod("_onJniOpenDeeplink", String.class);
        entry.setAccessible(true);
        entry.invoke(null, link);
        // Idling lets the dialog work that the entry posts to the main thread run before the
        // caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** The leave dialog in front, other than an earlier one (JumpToOtherAppUtils builds it on the main thread). */
    private static AlertDialog leaveDialog(Dialog earlier, int tries) throws Exception {
        // Each round sleeps 50 ms, idles the main looper, then returns the first showing dialog
        // that has the tv_title view and is not the earlier one; that view marks it as the leave
        // dialog.
        for (int i = 0; i < tries; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown != earlier && shown.isShowing() && shown.findViewById(R.id.tv_title) != null) {
                    return (AlertDialog) shown;
                }
            }
        }
        // null after every try, which the refusal check uses to show that no new dialog came.
        return null;
    }
}
