package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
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

    void setLaunchHandler(LaunchHandler handler);

    void runGame(@NonNull Activity context, @NonNull String gameID, @NonNull Bundle options,
            @NonNull RunCallback callback);

    void exitGame(@NonNull String appId, @NonNull ExitCallback callback);

    void done();
}
