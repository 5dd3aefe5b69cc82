/*
 * Prepares storage directories for a game, launches it in the runtime and later exits, destroys or
 * switches it. setup must run first, since it fills appDir, userDir, cacheDir and localDir, which
 * launch and the path getters read. launch writes per-app paths into the extras Bundle, points
 * Cocos2dxLocalStorage at the app's database, then creates a GameHandle held in the static weak
 * references gameRef and appRef. startGame, done and b reach the running game only through those
 * statics. Data and database paths change shape with gameName, which setup and readArray set.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos.game.GameHandle;
import com.cocos.game.GameHost;
import com.cocos.game.GamePlugin;
import com.cocos.game.GameRuntime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

/**
 * Runtime启动类：启动、退出、关闭游戏
 */
public final class GameLauncher2 implements GameRuntime, GameHost.LaunchHandler {

    // 游戏上下文
    public Context context;
    // 缓存目录
    public File cacheDir;
    // 本地存储目录，存放游戏数据库文件
    public File localDir;
    // 用户目录，存放游戏用户数据
    public File userDir;
    // 应用目录
    public File appDir;
    // 接收appID与消息的回调
    public GameRuntime.PairCallback listener;
    // 游戏名，不为空时用于区分数据与数据库路径
    public String gameName;
    // appid
    public String appId;
    /** 用户临时目录路径。 */
    public static String tempPath;

    /** 游戏插件路径 */
    public String pluginPath;
    /** 游戏插件值 */
    public String pluginValue;

    /**
     * Runtime Game handle
     */
    public static WeakReference<GameHost> gameRef;

    /**
     * Runtime app handle
     */
    public static WeakReference<GamePlugin> appRef;

    /**
     * Stores the receiver for messages passed to b. Leaving it null makes b finish the Activity or
     * kill the process instead.
     */
    @Override
    public final void setAuthorizationHandler(GameRuntime.PairCallback listener) {
        this.listener = listener;
    }

    /**
     * 游戏启动接口
     *
     * @param launchActivity
     *            上层Activity
     * @param appid
     *            游戏标识appid
     * @param extras
     *            游戏启动参数
     * @param callback
     *            view层回调
     */
    @Override
    public final void launch(@NonNull Activity launchActivity, @NonNull String appid, Bundle extras, @NonNull GameRuntime.ViewCallback callback) {
        appId = appid;
        // 应用目录
        try {
            // Extras is written into directly, so a null Bundle throws NullPointerException, and
            // setup must already have set appDir. An IOException just leaves this key out.
            extras.putString("_rt_file_app_package_path", appDir.getCanonicalPath());
        } catch (IOException ignored) {
        }

        // tempPath is static, so every launch overwrites the value shared by all instances.
        tempPath = getTempPath(appid);
        String dataPath = getDataPath(appid);
        // Directory failures are reported through the callback, and launch stops before the
        // runtime is touched.
        if (!makeDirs(tempPath)) {
            callback.onFailure(new FileNotFoundException(tempPath));
            return;
        }
        if (!makeDirs(dataPath)) {
            callback.onFailure(new FileNotFoundException(dataPath));
            return;
        }
        extras.putString("_rt_file_user_temp_path", tempPath);
        extras.putString("_rt_file_user_data_path", dataPath);

        // 默认数据目录，创建失败时使用用户数据目录
        StringBuilder defaultPathBuilder = new StringBuilder();
        try {
            // If the canonical path fails, the builder starts at the separator, giving a path such
            // as /abc for appid abc.
            defaultPathBuilder.append(userDir.getCanonicalPath());
        } catch (IOException ignored) {
        }
        defaultPathBuilder.append(File.separator);
        defaultPathBuilder.append(appid);
        makeDirs(defaultPathBuilder.toString());
        String defaultPath = defaultPathBuilder.toString();
        // The second makeDirs returns true at once when the first succeeded; otherwise the data
        // path is used. Example: userDir /files/user and appid abc give /files/user/abc.
        extras.putString("_rt_file_default_data_path", makeDirs(defaultPath) ? defaultPath : dataPath);

        // 数据库路径
        String dbPath = getDatabasePath(appid);
        extras.putString("_rt_local_storage_path", dbPath);

        StringBuilder dbNameBuilder = new StringBuilder();
        try {
            dbNameBuilder.append(localDir.getCanonicalPath());
        } catch (IOException ignored) {
        }
        // The default database name ignores gameName: localDir /db and appid abc give
        // /db/app.abc.db. With gameName g, getDatabasePath gives /db/games/app.g.abc.db instead.
        Cocos2dxLocalStorage.setDefaultDatabaseName(dbNameBuilder.append(File.separator).append("app.").append(appid)
                .append(".db").toString());
        Cocos2dxLocalStorage.initDefault(launchActivity, "data");

        // JS接口插入变量
        extras.putString("rt_game_plugin_path", pluginPath);
        extras.putString("rt_game_plugin_value", pluginValue);

        GameHandle gameHandle = new GameHandle();
        // The same handle fills both static references, so it serves as both GameHost and
        // GamePlugin. A later launch on any instance replaces both.
        gameRef = new WeakReference<>(gameHandle);

        appRef = new WeakReference<>(gameHandle);
        GameHost gameHandleInternal = gameRef.get();
        if (null == gameHandleInternal) {
            return;
        }
        gameHandleInternal.setLaunchHandler(this);
        // 调用Runtime启动接口，启动游戏app
        gameHandleInternal.runGame(launchActivity, appid, extras, new GameStartCallback(callback));
    }

    @Override
    public final void startGame(@NonNull String gameUri, @NonNull GameRuntime.OperationCallback callback) {
        // Despite its name, this asks the running handle to exit with gameUri. No launch yet and a
        // cleared reference both fail through onFailure with an IllegalStateException.
        if (null == gameRef) {
            callback.onFailure(new IllegalStateException("exitGame sGameHandleInternal is null"));
            return;
        }

        GameHost gameHandleInternal = gameRef.get();
        if (null == gameHandleInternal) {
            callback.onFailure(new IllegalStateException("no game running"));
            return;
        }
        gameHandleInternal.exitGame(gameUri, new GameExitCallback(callback));
    }

    /**
     * 销毁游戏接口
     */
    @Override
    public final void done() {
        // Quietly does nothing when no game was launched or its handle has been collected.
        if (null == gameRef) {
            return;
        }

        GameHost gameHandleInternal = gameRef.get();
        if (null != gameHandleInternal) {
            gameHandleInternal.done();
        }
    }

    @Override
    public final void readArray(String key, GameRuntime.ArrayCallback callback) {
        // 游戏名未变化时不做任何操作
        if (!TextUtils.isEmpty(gameName) && gameName.equals(key)) {
            return;
        } else {
            // gameName changes before the null check, so later paths use it even when no callback
            // is given.
            gameName = key;
        }
        if (null == callback) {
            return;
        }
        // Results alternate key and path in four entries: temp key, temp path, data key, data
        // path. getDataPath also creates the data directory for the new name.
        ArrayList<String> results = new ArrayList<>();
        results.add("_rt_file_user_temp_path");
        results.add(getTempPath(appId));
        results.add("_rt_file_user_data_path");
        results.add(getDataPath(appId));

        String localStoragePath = getDatabasePath(appId);
        // Local storage is moved to the database for the new gameName and reinitialized with its
        // current table name.
        Cocos2dxLocalStorage.setDatabaseName(localStoragePath);
        Cocos2dxLocalStorage.init("", Cocos2dxLocalStorage.getTableName());
        String[] result = new String[results.size()];
        callback.onArray(results.toArray(result));
    }

    /**
     * 将消息连同当前appID交给回调；未设置回调时结束页面或进程
     *
     * @param options
     *            游戏传入的消息
     */
    @Override
    public final void b(String options) {
        // appRef is null until launch runs, so b needs a launch first.
        GamePlugin gamePlugin = appRef.get();
        if (gamePlugin == null) {
            return;
        }
        String currentAppID = gamePlugin.getAppID();
        if (null != listener) {
            try{
                this.listener.onPair(currentAppID, options);
            } catch (Exception ignored) {}
        } else {
            // With no listener, an Activity context is finished; any other context ends the whole
            // process.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }

    /**
     * 获取数据路径
     *
     * @param appid
     *            游戏标识appid
     * @return 数据路径
     */
    public final String getDataPath(String appid) {
        // Layout: userDir /u, gameName g and appid abc give /u/games/g.abc; with no gameName, the
        // result is /u/abc. The directory is created as a side effect and its result is ignored.
        StringBuffer pathBuffer = new StringBuffer();
        try {
            pathBuffer.append(userDir.getCanonicalPath());
        } catch (IOException e) {}
        pathBuffer.append(File.separator);
        if (!TextUtils.isEmpty(gameName)) {
            pathBuffer.append("games").append(File.separator).append(gameName).append(".");
        }
        pathBuffer.append(appid);
        makeDirs(pathBuffer.toString());
        return pathBuffer.toString();
    }

    /**
     * 游戏相关资源初始化方法，准备应用、用户、缓存与本地存储目录
     *
     * @param ctx
     *            执行上下文对象
     * @param gameUri
     *            游戏名
     * @param extras
     *            游戏extras
     * @throws FileNotFoundException
     *             目录准备失败时抛出
     */
    public final void setup(@NonNull Context ctx, @NonNull String gameUri, Bundle extras) throws FileNotFoundException {
        // Each directory comes from its extras key or a default under the app's files or cache
        // dir, and is created or setup throws FileNotFoundException. A throw leaves the later
        // directories and plugin fields as they were.
        this.context = ctx;
        this.gameName = gameUri;
        // 设置app路径
        appDir = null;
        String fileAppDir = extras.getString("rt_storage_path_app");
        if (fileAppDir != null) {
            appDir = new File(fileAppDir);
        } else {
            appDir = new File(ctx.getFilesDir(), "app");
        }
        ensureDirectory(appDir);

        // 设置user路径
        userDir = null;
        String fileUserDir = extras.getString("rt_storage_path_user");
        if (fileUserDir != null) {
            userDir = new File(fileUserDir);
        } else {
            userDir = new File(ctx.getFilesDir(), "user");
        }
        ensureDirectory(userDir);

        // 设置cache路径
        cacheDir = null;
        String fileCacheDir = extras.getString("rt_storage_path_cache");
        if (fileCacheDir != null) {
            cacheDir = new File(fileCacheDir);
        } else {
            cacheDir = ctx.getCacheDir();
        }
        ensureDirectory(cacheDir);

        // 设置localstorage路径
        localDir = null;
        String fileLocalStorageDir = extras.getString("rt_storage_path_local");
        if (fileLocalStorageDir != null) {
            localDir = new File(fileLocalStorageDir);
        } else {
            String databasePath = "";
            try {
                // The canonical path of getDatabasePath(".") is cut after its last separator,
                // keeping its parent with a trailing separator. If the canonical path fails, the
                // string stays empty and substring(0, -1) throws StringIndexOutOfBoundsException.
                databasePath = ctx.getDatabasePath(".").getCanonicalPath();
            } catch (IOException ignored) {}
            String lastSeparatorCharacterPath = databasePath.substring(0, databasePath.lastIndexOf(File.separator)) + File.separator;
            localDir = new File(lastSeparatorCharacterPath);
        }
        ensureDirectory(localDir);

        // 读取游戏插件配置
        pluginPath = extras.getString("rt_game_plugin_path");
        pluginValue = extras.getString("rt_game_plugin_value");
    }

    /**
     * 获取Database路径
     *
     * @param appid
     *            游戏标识appid
     * @return Database路径
     */
    public final String getDatabasePath(String appid) {
        // Only builds the string and creates no directory. localDir /l, gameName g and appid abc
        // give /l/games/app.g.abc.db; with no gameName, the result is /l/app.abc.db.
        StringBuffer builder = new StringBuffer();
        try {
            builder.append(localDir.getCanonicalPath());
        } catch (IOException ignored) {}
        builder.append(File.separator);
        if (!TextUtils.isEmpty(gameName)) {
            builder.append("games").append(File.separator);
        }
        builder.append("app.");
        if (!TextUtils.isEmpty(gameName)) {
            builder.append(gameName).append(".");
        }
        return builder.append(appid).append(".db").toString();
    }

    /**
     * 获取临时文件路径
     *
     * @param appid
     *            游戏标识appid
     * @return 临时文件路径
     */
    public final String getTempPath(String appid) {
        StringBuffer pathBuffer = new StringBuffer();
        try {
            // Independent of gameName: cacheDir /c and appid abc give /c/abc, which is created on
            // the way.
            pathBuffer.append(cacheDir.getCanonicalPath());
        } catch (IOException e) {}
        pathBuffer.append(File.separator);
        pathBuffer.append(appid);
        makeDirs(pathBuffer.toString());
        return pathBuffer.toString();
    }

    /** Makes the directory and its parents; true when it exists as a directory afterwards. */
    private static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs returns false for an existing directory or one made concurrently, so isDirectory
        // is checked both before and after it.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    /** setup fails with the path when a storage directory can't be made. */
    private static void ensureDirectory(File dir) throws FileNotFoundException {
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new FileNotFoundException(dir.getPath());
        }
    }
}
