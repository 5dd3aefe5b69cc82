/*
 * Checks that a game's query of its subscription setting, sent through the engine's JNI bridge,
 * gets an answer back from the host. The test sets up the app, a runtime with a launched game, the
 * module manager's SDK instance, the started app's info, and then the loader. It then makes one
 * JNI call and polls until ShadowEngineJNI records an answer or about thirty seconds pass. The
 * agreement flag and the init config are process-wide, so the test resets both whatever the
 * outcome.
 */
package com.huawei.quickgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cocos.game.GamePlugin;
import com.cocos.game.GameRuntime;
import com.cocos.game.JNI;
import com.cocos.game.sdk.CocosGame;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.InitConfigManager;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.PageLoaderActivity;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickgame.GamePushMsgSubscriptionImpl;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;
import com.huawei.quickgame.testing.ShadowEngineJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * game.subscribe's query through the engine's JNI path to the subscription that the loader hands on
 * (GamePushMsgSubscriptionImpl over the host's PushMsgSubscribe), in the initialised app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngineJNI.class, instrumentedPackages = "sandbox.gamesubscribequerytest")
public class GameSubscribeQueryTest {
    @Test
    public void aGamesQueryGetsTheHostsAnswer() throws Exception {
        // The app is initialised before the agreement flag is set.
        ShellTests.initApp();
        ProtocolStorage.setAgreementState(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        // The engine's cache path is passed to the runtime as an option, resolved to a canonical
        // path.
        options.putString("rt_storage_path_cache",
            FastappDirUtils.getExternalCacheEngineDir(activity, "", true).getCanonicalPath());
        // This is a one-element array so that the anonymous callback can store the runtime. The
        // launch below dereferences it, so it depends on onLoad having run before initRuntime
        // returns.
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
        // The package launched here is the same one that is recorded as the started app, so both
        // name the same game.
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
        // The module manager gets an SDK instance for this activity before any module call is
        // made.
        GameModuleManager.getInstance().setQASDKInstance(new FastSDKInstance(activity));
        AppInfo started = new AppInfo();
        started.setPackageName("com.example.game");
        AppInfoManager.getInstance().setStartAppInfo(started);
        JNI.nativeReady = true;
        // ANSWERS is static and outlives earlier tests, so it is emptied here and the assertion
        // sees only this query's answer.
        ShadowEngineJNI.ANSWERS.clear();
        // the loader's SDK set-up hands the runtime the host's subscription
        BaseLoaderActivity.doInitLoader(Robolectric.buildActivity(PageLoaderActivity.class).get());
        assertTrue(InitConfigManager.getInstance().getInitConfig().getPushMsgSubscription()
            instanceof GamePushMsgSubscriptionImpl);
        try {
            JNI.callMethod("game.subscribe", "querySubscribeSetting");
            // This polls at most 1500 times at 20 ms, about 30 s. It stops at the first recorded
            // answer. Idling the main looper runs anything posted to it so the answer can come
            // back.
            for (int i = 0; i < 1500 && ShadowEngineJNI.ANSWERS.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // This always runs, so a failed or timed-out query still leaves no init config and no
            // agreement for later tests in the process.
            InitConfigManager.getInstance().setInitConfig(null);
            ProtocolStorage.setAgreementState(false);
        }
        // the host's query (PushMsgSubscribe, on its background thread) needs a session; signed out it builds no
        // request and answers its common error 101, which reaches the game as the game's common error
        assertEquals("[querySubscribeSetting {\"_cbMethod\":\"fail\",\"_cbArgs\":[\"common error\",200.0]}]",
            String.valueOf(ShadowEngineJNI.ANSWERS));
    }
}
