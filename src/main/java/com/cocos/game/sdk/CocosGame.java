package com.cocos.game.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.game.GameRuntime;
import com.huawei.fastapp.CallbackBridge;
import com.huawei.fastapp.GameLauncher2;
import com.huawei.fastapp.ModuleRegistry2;
import com.huawei.fastapp.SslConfigHelper;
import com.huawei.quickgame.module.GameModuleExecuter;

import java.lang.ref.WeakReference;

/**
 * 小游戏管理类
 */
public final class CocosGame {
    /**
     * Held weakly so this class never keeps a runtime alive; getRuntime returns null once it is
     * collected.
     */
    public static WeakReference<GameRuntime> currentRuntime;

    /**
     * 获取当前runtime
     * @return 当前runtime [GameRuntime]
     */
    public static GameRuntime getRuntime() {
        return currentRuntime != null ? currentRuntime.get() : null;
    }

    /**
     * 初始化运行时
     * @param context 上下文 [Context]
     * @param path 路径 [String]
     * @param options 参数 [Bundle]
     * @param callback 回调 [GameRuntime.LoadCallback]
     */
    public static void initRuntime(@NonNull Context context, @NonNull String path, Bundle options, @NonNull GameRuntime.LoadCallback callback) {
        SslConfigHelper.setContext(context.getApplicationContext());
        // The engine's calls into the game modules go through the bridge, and the game modules
        // reach the game JS modules registered here.
        CallbackBridge.getInstance().setGameApi(new GameModuleExecuter());
        ModuleRegistry2.registerModules();
        // Only one runtime is tracked, so the previous one is finished before a new one replaces
        // it.
        if (currentRuntime != null) {
            GameRuntime runtime = currentRuntime.get();
            if (runtime != null) {
                runtime.done();
            }
        }

        GameLauncher2 runtime = new GameLauncher2();
        // Stored before setup, so getRuntime returns the new runtime even when setup then fails.
        currentRuntime = new WeakReference<>(runtime);
        // onLoad runs only if setup returns normally; an exception from setup or from onLoad
        // reaches onFailure.
        try {
            runtime.setup(context, path, options);
            callback.onLoad(runtime);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
