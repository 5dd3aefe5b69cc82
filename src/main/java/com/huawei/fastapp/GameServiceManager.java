package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * The game services that the host hands to the runtime: the game service (told of each launched
 * package; its launcher is prepared before a game starts) and the mini-game installer. Until the
 * host registers the service it is null; nothing in this build hands in an installer. The loader
 * skips the steps that use either when it is null.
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

    public interface GameService {
        void launch(Activity activity, String packageName);

        Launcher getLauncher();
    }

    public interface Launcher {
        void prepare(Context context);
    }
}
