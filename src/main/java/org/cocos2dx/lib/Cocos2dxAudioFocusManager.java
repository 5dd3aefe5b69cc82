package org.cocos2dx.lib;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners in b when the game's audio loses (true) or regains (false) the focus.
 */
public class Cocos2dxAudioFocusManager {
    public static final CopyOnWriteArrayList<O000000000> b = new CopyOnWriteArrayList<>();

    public interface O000000000 {
        void a(boolean isInterrupted);
    }

    public static void a(boolean interrupted) {
        for (O000000000 listener : b) {
            listener.a(interrupted);
        }
    }
}
