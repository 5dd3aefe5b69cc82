/*
 * Loads the cocos2djs native library through SoLoader off the calling thread and reports success
 * to a callback. loadAsync posts prepareAndLoad to the library executor, which makes sure the
 * cache provider is ready and then attempts the load. On success the static loaded flag is set and
 * the callback fires; on failure only a log line is written.
 */
package com.huawei.fastapp;

import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.utils.FastLogUtils;

public class CocosLoader {

    public static final String TAG = "CocosLoader";

    public static final String LIBRARY_NAME = "cocos2djs";

    public static boolean loaded;

    public static boolean downloadAttempted;

    public static void loadAsync(Callback2 callBack) {
        ExecutorHolder.libraryExecutor().execute(() -> prepareAndLoad(callBack));
    }

    public static void markLoaded(Callback2 callBack) {
        loaded = true;
        callBack.onCompleted();
    }

    public static void prepareAndLoad(Callback2 callBack) {
        // With no cache provider registered, nothing is loaded and the callback never fires.
        if (ServiceLocator.getInstance().getCacheProvider() == null) {
            return;
        }
        boolean isSuccess = ServiceLocator.getInstance().getCacheProvider().isReady();
        if (isSuccess) {
            downloadAttempted = true;
            loadLibrary(callBack);
        } else {
            ServiceLocator.getInstance().getCacheProvider().prepare();
            downloadAttempted = true;
            loadLibrary(callBack);
        }
    }

    public static void loadLibrary(Callback2 callBack) {
        try {
            SoLoader.loadLibrary(LIBRARY_NAME);
            markLoaded(callBack);
        } catch (UnsatisfiedLinkError ular) {
            // prepareAndLoad always sets the flag before loading, so this retry happens only when
            // loadLibrary was called without it; otherwise a failure just logs and the callback is
            // not called.
            if (!downloadAttempted) {
                loadAsync(callBack);
            }
            FastLogUtils.eF(TAG, "map so load failed." + ular.getMessage());
        }
    }
}
