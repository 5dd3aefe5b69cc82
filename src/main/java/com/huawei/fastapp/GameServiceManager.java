package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * The game services that the host hands to the runtime: the game service (told of each launched
 * package; its launcher is prepared before a game starts) and the mini-game installer. Until the
 * host registers them they are null, and the loader skips the steps that use them.
 */
public final class GameServiceManager {
    private static final GameServiceManager INSTANCE = new GameServiceManager();

    private volatile GameService service;

    private volatile MiniGameInstaller miniGameInstaller;

    private GameServiceManager() {
    }

    public static GameServiceManager getInstance() {
        return INSTANCE;
    }

    public GameService getService() {
        return service;
    }

    public void setService(GameService service) {
        this.service = service;
    }

    public MiniGameInstaller getMiniGameInstaller() {
        return miniGameInstaller;
    }

    public void setMiniGameInstaller(MiniGameInstaller miniGameInstaller) {
        this.miniGameInstaller = miniGameInstaller;
    }

    public interface GameService {
        void launch(Activity activity, String packageName);

        Launcher getLauncher();
    }

    public interface Launcher {
        void prepare(Context context);
    }
}
