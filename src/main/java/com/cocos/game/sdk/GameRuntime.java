/*
 * Launches a game for a host activity. It builds per-game cache, user-data and local-storage
 * database paths under the appDir, userDir, cacheDir and localDir fields and passes them in the
 * start Bundle. It then creates a GameHandle that drives view creation and reports back through a
 * StartCallback. After startGame returns, the handle is held in this class only by two static weak
 * references, so release, downloadFile and onPath reach it only while something else keeps it
 * alive. requestPermissions records gameName, which changes the paths the three builders return,
 * and initialises Cocos2dx local storage.
 */
package com.cocos.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cocos.game.GameEnvironment;
import com.cocos.game.GameHandle;
import com.cocos.game.GameHost;
import com.cocos.game.GameLauncher;
import com.cocos.game.device.FileUtils;
import com.cocos.loopj.android.http.au;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public final class GameRuntime implements GameLauncher, GameEnvironment.PathCallback {

    private static WeakReference<GameEnvironment> gameRef = null;
    private static WeakReference<GameHost> handleRef = null;

    Context context;
    File appDir;
    File userDir;
    File cacheDir;
    File localDir;

    String gameName;
    private String gameId;
    private KeyValueCallback exitListener;

    /**
     * Builds <canonical userDir>/games/<gameName>.<suffix>, or <canonical userDir>/<suffix> when
     * au.a(gameName) is true, and creates that directory. For example, userDir /data/u, gameName g
     * and suffix 7 give /data/u/games/g.7. If canonicalisation fails, the error is logged and the
     * path starts with the separator.
     */
    private String userPath(String suffix) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(userDir.getCanonicalPath());
        } catch (IOException e) {
            FastAppLog.error("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }
        stringBuffer.append(File.separator);
        if (!au.a(gameName)) {
            stringBuffer.append("games");
            stringBuffer.append(File.separator);
            stringBuffer.append(gameName);
            stringBuffer.append(".");
        }

        stringBuffer.append(suffix);
        FileUtils.createDirectory(stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Same layout as userPath, rooted at cacheDir, and it also creates the directory.
     */
    private String cachePath(String suffix) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(cacheDir.getCanonicalPath());
        } catch (IOException e) {
            FastAppLog.error("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }
        stringBuffer.append(File.separator);
        if (!au.a(gameName)) {
            stringBuffer.append("games");
            stringBuffer.append(File.separator);
            stringBuffer.append(gameName);
            stringBuffer.append(".");
        }

        stringBuffer.append(suffix);
        FileUtils.createDirectory(stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Builds a database file path and creates nothing:
     * <localDir>/games/app.<gameName>.<suffix>.db, or <localDir>/app.<suffix>.db when
     * au.a(gameName) is true; gameName g and suffix 7 end in games/app.g.7.db.
     */
    private String localDbPath(String suffix) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(localDir.getCanonicalPath());
        } catch (IOException e) {
            FastAppLog.error("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }
        stringBuffer.append(File.separator);
        if (!au.a(gameName)) {
            stringBuffer.append("games");
            stringBuffer.append(File.separator);
        }

        stringBuffer.append("app.");
        if (!au.a(gameName)) {
            stringBuffer.append(gameName);
            stringBuffer.append(".");
        }
        stringBuffer.append(suffix);
        stringBuffer.append(".db");
        return stringBuffer.toString();
    }

    // ------------------------------------------------------------------------
    // GameLauncher implements
    // ------------------------------------------------------------------------

    @Override
    public final void release() {
        // Nothing to release if no game has been started.
        if (gameRef == null) {
            return;
        }
        // get() returns null once the handle has been collected.
        GameEnvironment gameView = gameRef.get();
        if (gameView != null) {
            gameView.release();
        }
    }

    @Override
    public final void setKeyValueCallback(KeyValueCallback callback) {
        exitListener = callback;
    }

    @Override
    public final void startGame(@NonNull final Activity activity, @NonNull final String gameId, Bundle params, @NonNull final StartCallback callback) {
        // Stored so that requestPermissions can later build the per-game paths from the same id.
        this.gameId = gameId;
        try {
            // params is dereferenced here, so a null Bundle throws NullPointerException.
            params.putString("_rt_file_app_package_path", appDir.getCanonicalPath());
        } catch (IOException e) {
            FastAppLog.error("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }

        final String tempPath = cachePath(gameId);
        final String filesPath = userPath(gameId);

        // The result of FileUtils.createDirectory decides whether start fails, and a failure
        // reaches the callback as a FileNotFoundException naming the path.
        if (!FileUtils.createDirectory(tempPath)) {
            callback.onStartFailed(new FileNotFoundException(tempPath));
            return;
        }

        if (!FileUtils.createDirectory(filesPath)) {
            callback.onStartFailed(new FileNotFoundException(filesPath));
            return;
        }

        params.putString("_rt_file_user_temp_path", tempPath);
        params.putString("_rt_file_user_data_path", filesPath);
        params.putString("_rt_local_storage_path", localDbPath(gameId));

        // Both weak references point at the same GameHandle, seen as GameEnvironment for control
        // and as GameHost for callers; the local variable keeps it reachable until startGame
        // returns.
        GameHandle handle = new GameHandle();
        gameRef = new WeakReference<GameEnvironment>(handle);
        handleRef = new WeakReference<GameHost>(handle);
        final GameEnvironment gameView = gameRef.get();
        if (gameView == null) {
            return;
        }
        // Registers this object so that the environment's path events arrive in onPath.
        gameView.setPathListener(this);

        gameView.requestPermission(activity, gameId, params, new GameEnvironment.ViewCallback() {

            @Override
            public final void onViewReady(RelativeLayout view) {
                FastAppLog.debug("GameRuntime", "onGameViewCreated");
                // handleRef is read only when the view is ready, so it yields null if the handle
                // has been collected by then.
                callback.onGameReady(view, handleRef.get());
            }

            @Override
            public final void onShow() {
                FastAppLog.debug("GameRuntime", "onSuccess");
                callback.onStarted();
            }

            @Override
            public final void onViewFailed(Throwable e) {
                FastAppLog.error("GameRuntime", "onFailure" + e.getMessage());
                callback.onStartFailed(e);
            }
        });
    }

    @Override
    public final void downloadFile(@NonNull String fileUrl, @NonNull final ErrorCallback errorCallback) {
        // Fails at once with IllegalStateException when no game was started or its handle is gone.
        GameEnvironment gameView = gameRef != null ? gameRef.get() : null;
        if (gameView == null) {
            errorCallback.onFailure(new IllegalStateException("no game running"));
            return;
        }

        gameView.setStateListener(fileUrl, new GameEnvironment.LoadCallback() {
            @Override
            public void onLoad() {
                errorCallback.onSuccess();
            }

            @Override
            public void onLoadFailed(Throwable e) {
                errorCallback.onFailure(e);
            }
        });
    }

    @Override
    public final void requestPermissions(final String gameName, PermissionResultCallback listener) {
        // A repeated call with the same non-empty name returns without calling the listener at
        // all.
        if (!TextUtils.isEmpty(this.gameName) && this.gameName.equals(gameName)) {
            // it has request already.
            return;
        }

        // The name is recorded before the null-listener check, so later path builds use it even
        // when this call returns early.
        this.gameName = gameName;
        if (listener == null) {
            FastAppLog.error("GameRuntime", "listener is null");
            return;
        }

        List<String> permissions = new ArrayList<>();
        permissions.add("_rt_file_user_temp_path");
        // Entries alternate key then path, giving four: the temp key with the cache path, then the
        // data key with the user path.
        permissions.add(cachePath(gameId));
        permissions.add("_rt_file_user_data_path");
        permissions.add(userPath(gameId));

        // init local storage.
        Cocos2dxLocalStorage.setDatabaseName(localDbPath(gameId));
        // Uses the local storage path that startGame put in the Bundle, provided gameName and
        // gameId have not changed in between.
        Cocos2dxLocalStorage.init("", Cocos2dxLocalStorage.getTableName());

        String[] res = new String[permissions.size()];
        permissions.toArray(res);
        listener.onResult(res);
    }

    // ------------------------------------------------------------------------
    // GameEnvironment.PathCallback for exit event
    // ------------------------------------------------------------------------

    @Override
    public final void onPath(final String _permissionId) {
        // handleRef has no null check, so onPath needs startGame to have run first.
        GameHost handle = handleRef.get();
        if (handle == null) {
            return;
        }

        // The handle's getCoreVersion value becomes the key sent with the event id.
        final String key = handle.getCoreVersion();
        if (exitListener != null) {
            try {
                exitListener.onKeyValue(key, _permissionId);
            }
            catch (Exception e) {
                FastAppLog.warn("GameRuntime", "on query exit failed.", e);
            }
        }
        else {
            // With no callback set, an Activity context is finished; any other context, including
            // null, makes the process kill itself.
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
