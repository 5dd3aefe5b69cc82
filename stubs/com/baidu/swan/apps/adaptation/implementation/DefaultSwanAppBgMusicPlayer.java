// Stand-in for the swan SDK's DefaultSwanAppBgMusicPlayer (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBgMusicPlayer;

public class DefaultSwanAppBgMusicPlayer implements ISwanAppBgMusicPlayer {
    private static DefaultSwanAppBgMusicPlayer sInstance;

    public static synchronized DefaultSwanAppBgMusicPlayer get() {
        if (sInstance == null) {
            sInstance = new DefaultSwanAppBgMusicPlayer();
        }
        return sInstance;
    }
}
