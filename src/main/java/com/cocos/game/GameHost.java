package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * The engine side of GameRuntime: GameHandle runs and exits one game, and GameLauncher2 drives it
 * through this interface.
 */
public interface GameHost {
    /** Receives the messages the game ends with (GameLauncher2 passes them to the host app). */
    interface LaunchHandler {
        void b(String options);
    }

    /** runGame's answer: the game layout once every helper exists, then success or the failure. */
    interface RunCallback {
        void onViewReady(RelativeLayout view);

        void onSuccess();

        void onFailure(Throwable cause);
    }

    /** exitGame's answer. */
    interface ExitCallback {
        void onSuccess();

        void onFailure(Throwable cause);
    }

    /** Told of the engine's log lines. */
    interface LogListener {
        void onLog(String first, String second, String third);
    }

    /** Told of the engine's metrics and metric states. */
    interface MetricsListener {
        void onMetrics(String first, String second, boolean flag, String third);

        void onMetricsState(String first, String second, boolean flag);
    }

    /** Told when the game switches between windowed (0) and full screen (1). */
    interface ScreenModeListener {
        void onScreenMode(int mode);
    }

    /** Asked to choose images for the game: answers through the StorageHelper it is handed. */
    interface StorageResultListener extends GamePlugin.ResultListener {
        void onStorageResult(com.huawei.fastapp.StorageHelper helper, Bundle request);
    }

    /** Shows the images that a game asks to preview. */
    interface ImagePreviewer {
        void previewImages(com.huawei.fastapp.PreviewSource source, int index, java.util.ArrayList<String> urls);
    }

    interface RuntimeListener {
    }

    interface ResultHolder {
    }

    interface TouchListener {
    }

    interface PluginListener {
    }

    interface WindowListener {
    }

    interface InputListener {
    }

    interface DialogListener {
    }

    interface ShareListener {
    }

    void setLaunchHandler(LaunchHandler handler);

    void setResultHolder(ResultHolder holder);

    void setWindowListener(WindowListener listener);

    void setRuntimeListener(RuntimeListener listener);

    void setInputListener(InputListener listener);

    void setDialogListener(DialogListener listener);

    void setTouchListener(TouchListener touchListener);

    void setLogListener(LogListener listener);

    void setViewListener(GamePlugin.PermissionRequester listener);

    void setScreenModeListener(ScreenModeListener listener);

    void notifyScreenMode(int mode);

    void setPluginListener(PluginListener pluginListener);

    void setShareListener(ShareListener listener);

    void setMetricsListener(MetricsListener listener);

    void setUserEnv(String[] env);

    void setMenuButtonBoundingRect(String rect);

    void applyOptions(Bundle options);

    void reportLog(String first, String second, String third);

    void reportMetrics(String first, String second, boolean flag, String third);

    void reportMetricsState(String first, String second, boolean flag);

    String getBuildType();

    View getGameView();

    void runGame(@NonNull Activity context, @NonNull String gameID, @NonNull Bundle options,
            @NonNull RunCallback callback);

    void exitGame(@NonNull String appId, @NonNull ExitCallback callback);

    void done();
}
