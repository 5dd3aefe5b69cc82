/*
 * Forwards the Android lifecycle events of a game activity to the shared GameLifecycleDispatcher
 * singleton, tagging each with the activity and game URL given at construction. An instance only
 * receives events once it is registered as an observer on a Lifecycle. Each of the six standard
 * events maps to exactly one dispatcher callback, and ON_ANY falls through to the default branch
 * and is ignored.
 */
package com.huawei.quickgame.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.fastapp.GameLifecycleDispatcher;

/**
 * 游戏Activity生命周期处理器
 */
public class GameLifecycleHelper implements LifecycleEventObserver {
    public static final String TAG = "GameLifecycleHelper";

    public Activity activity;

    public String gameUrl;

    /**
     * 构建方法
     *
     * @param activity 需要监听的Activity
     * @param gameUrl 游戏url
     */
    public GameLifecycleHelper(Activity activity, String gameUrl) {
        this.activity = activity;
        this.gameUrl = gameUrl;
    }

    /**
     * 处理生命周期事件
     *
     * @param source 事件产生的源
     * @param event 事件
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The activity and gameUrl fields are read on every event, so changing these public fields
        // after registration changes what later dispatcher callbacks receive.
        switch (event) {
            case ON_START:
                GameLifecycleDispatcher.getInstance().onGameStart(activity, gameUrl);
                break;
            case ON_CREATE:
                GameLifecycleDispatcher.getInstance().onGameCreate(activity, gameUrl);
                break;
            case ON_RESUME:
                GameLifecycleDispatcher.getInstance().onGameResume(activity, gameUrl);
                break;
            case ON_PAUSE:
                GameLifecycleDispatcher.getInstance().onGamePause(activity, gameUrl);
                break;
            case ON_STOP:
                GameLifecycleDispatcher.getInstance().onGameStop(activity, gameUrl);
                break;
            case ON_DESTROY:
                GameLifecycleDispatcher.getInstance().onGameDestroy(activity, gameUrl);
                break;
            default:
                break;
        }
    }
}
