/*
 * Forwards the activity's lifecycle callbacks, along with its key, configuration, window-focus,
 * new-intent and view-created events, to the game instance held by the GameManager singleton. Each
 * call then runs the matching superclass handler. The game instance is fetched again on every call
 * rather than cached, so whichever instance the manager holds at that moment receives the event. A
 * null instance skips only the forward, so the base loader behaviour still runs without a game.
 * onCreate first marks this activity as the loader in the default mode.
 */
package com.huawei.fastapp.app.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.fastapp.GameManager;
import com.huawei.fastapp.LoaderConstants;
import com.huawei.fastapp.ViewUtils;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * FastGame游戏快应用入口Activity
 *快应用游戏生命周期关联
 *
 */
public class GameLoaderActivity extends PrivateRpkLoaderActivityEntry {
    public static final String GAME_LOADER_TAG = "GameLoaderActivity";

    @Override
    public void finish() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().finish();
        }
        // The game instance finishes before the activity does. The invalid-intent path in onCreate
        // also ends here, so a game instance can receive finish without ever having received
        // onCreate.
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FastLogUtils.iF(GAME_LOADER_TAG, "onCreate");
        // These inherited fields are set before anything else, including the invalid-intent exit,
        // so they hold even when the activity finishes at once.
        loaderActivity = this;
        loaderMode = LoaderConstants.DEFAULT_MODE;
        Intent intent = getIntent();
        // A null or invalid intent gives onCreate only to the superclass, finishes and returns
        // here, before the game instance receives onCreate.
        if (intent == null || ViewUtils.isInvalidIntent(intent)) {
            FastLogUtils.eF(GAME_LOADER_TAG, "null == i");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // On a valid intent the game instance gets onCreate before the superclass does, the same
        // game-first order used by every other callback here.
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onCreate();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onKeyDown(keyCode, event);
        }
        // The game instance's handling does not affect the result; the returned boolean comes only
        // from the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onRestart();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onResume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(QASDKInstance instance, View view) {
        if (GameManager.getInstance().getGameInstance() != null) {
            // The game instance's onViewCreated takes no arguments, so the QASDK instance and view
            // reach only the superclass.
            GameManager.getInstance().getGameInstance().onViewCreated();
        }
        super.onViewCreated(instance, view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (GameManager.getInstance().getGameInstance() != null) {
            GameManager.getInstance().getGameInstance().onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
