/*
 * Indexes per-game saved data on the device. A scan of the engine folder under external files
 * creates one archive entry per game subfolder, then fills it with the names of matching data
 * folders and database files. Reads wait on a one-shot latch that the scan counts down on every
 * exit path, so they block until scanGameDataPath has run. removeGame drops an entry and deletes
 * its unpacked folder and the zip files named after its data folders. The archive map is static
 * and shared by all callers.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GameArchiveManager {
    public static final String TAG = "GameArchiveManager";

    public static final String gamesDirName = "games";

    public static final String engineDirName = "fastappEngine";

    public static final String zipSuffix = ".zip";

    public static final String dbSuffix = ".db";

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    public static volatile GameArchiveManager instance;

    // 扫描完成前, 读取数据的调用需要等待该latch
    public final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Set once the engine folder has been walked or found unlistable, so later scans only count
     * the latch down and return.
     */
    public volatile boolean scanFinished = false;

    // 根据每个游戏名来存储数据(包含数据库db以及数据)
    public static volatile Map<String, GameArchive> archives = new HashMap<>();

    public static GameArchiveManager getInstance() {
        if (instance == null) {
            synchronized (GameArchiveManager.class) {
                if (instance == null) {
                    instance = new GameArchiveManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    public List<String> getDatabaseNames(String appName) {
        // Blocks until scanGameDataPath has counted the latch down, and waits indefinitely if that
        // never happens. A game with no entry yields a new empty list.
        awaitScanFinished();
        if (archives == null ) {
            return new ArrayList<>();
        }

        GameArchive archive = archives.get(appName);
        if (archive != null) {
            return archive.getDatabaseNames();
        }
        return new ArrayList<>();
    }

    @NonNull
    public List<String> getDataDirNames(String appName) {
        awaitScanFinished();
        if (archives == null) {
            return new ArrayList<>();
        }

        GameArchive archive = archives.get(appName);
        if (archive != null) {
            return archive.getDataDirNames();
        }

        return new ArrayList<>();
    }

    /**
     * Returns null when no archive exists for the name.
     */
    public GameArchive getArchive(String appName) {
        awaitScanFinished();
        if (archives == null) {
            return null;
        }

        return archives.get(appName);
    }

    // 删除游戏数据文件夹
    public boolean deleteGameDir(Context application, @NonNull String gameName) {
        // Does not wait for the scan and leaves the archive map unchanged; only the folder under
        // the default data dir is removed.
        File gameDir = new File(FileUtils2.getDefaultDataDir(application), gameName);
        return FileUtil2.deleteRecursively(gameDir);
    }

    // 删除游戏数据, 包含数据目录以及zip压缩文件
    public void removeGame(Application application, String gameName, boolean deleteDir) {
        // 1. 删除map内容
        awaitScanFinished();
        // The entry is read before removal so that its data folder names can still choose which
        // zip files to delete.
        GameArchive archive = archives.get(gameName);
        archives.remove(gameName);

        if (deleteDir) {
            // 2. 删除zip解压的数据目录
            File zipDir = new File(FileUtils2.getDefaultDataDir(application), gameName);
            FileUtil2.deleteRecursively(zipDir);
        }

        // With no archive for the name, only the unpacked folder is removed (if requested), and no
        // zip files are touched.
        if (archive == null) {
            return;
        }

        // 3. 根据解压数据目录名字来删除zip压缩文件
        List<String> dataDirList = archive.getDataDirNames();
        for (String dataDirName : dataDirList) {
            // Skips folders owned by another game whose name contains this one.
            if (belongsToLongerGameName(dataDirName, gameName)) {
                continue;
            }
            // Each zip is in the user data dir, named after the folder plus ".zip"; e.g. folder
            // tank_save maps to tank_save.zip.
            File zipFile = new File(FileUtils2.getUserDataDir(application), dataDirName + zipSuffix);
            FileUtil2.deleteRecursively(zipFile);
        }
    }

    // A dir that also matches another installed game whose name contains gameName belongs to that game.
    private static boolean belongsToLongerGameName(String dataDirName, String gameName) {
        // Example: when removing "tank" while "tankwar" is registered, folder "tankwar_1" contains
        // "tankwar" and is kept, but folder "tank_1" does not, so its zip is deleted.
        for (String otherName : archives.keySet()) {
            if (otherName.length() > gameName.length() && otherName.contains(gameName)
                    && dataDirName.contains(otherName)) {
                return true;
            }
        }
        return false;
    }

    // 扫描databases数据库数据路径,根据database目录是否有对应数据库文件更新数据库地址
    public final void scanForDatabases(File algorithmsDir, String gameName) {
        // 1. 获取 algorithmsDir 下面所有的 文件
        List<String> dbList = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory; the archive's database
        // names are then left as they were.
        File[] databases = algorithmsDir.listFiles();
        if (databases == null) {
            return;
        }
        // 2. 过滤存储后缀文件
        for (File subFile : databases) {
            if (!subFile.isFile()) {
                continue;
            }

            String fileName = subFile.getName();
            // This is a substring test, so for game "tank" both "tank.db" and "mytank.db-journal"
            // match.
            if (fileName.contains(gameName + dbSuffix)) {
                FastLogUtils.iF(TAG, "scanForDatabases add: " + fileName);
                dbList.add(fileName);
            }
        }

        // 3. 所有的符合条件的数据库全部存储
        GameArchive archive = archives.get(gameName);
        // Results are kept only if the entry is already registered; addGameArchive registers it
        // before scanning.
        if (archive != null) {
            archive.setDatabaseNames(dbList);
        }
    }

    // 扫描数据目录路径,记录名字包含游戏名的数据目录
    public final void scanForDataDirs(File algorithmsDir, String gameName) {

        // 1. 获取 algorithmsDir 下面所有的 文件
        List<String> dbList = new ArrayList<>();
        File[] databases = algorithmsDir.listFiles();
        if (databases == null) {
            return;
        }

        // 2. 获取数据目录
        for (File subDir : databases) {
            if (!subDir.isDirectory()) {
                continue;
            }
            String dirName = subDir.getName();
            // Also a substring match: for game "tank", folders "tank", "tank_1" and "tankwar" are
            // all recorded.
            if (dirName.contains(gameName)) {
                dbList.add(dirName);
            }
        }

        // 3. 所有的符合条件的数据目录全部存储
        GameArchive archive = archives.get(gameName);
        if (archive != null) {
            archive.setDataDirNames(dbList);
        }
    }


    public final void addGameArchive(Application application, String gameDirPath, String appName) {
        GameArchive archive = new GameArchive();
        // Registered first so that both scan methods find the entry to fill.
        archives.put(appName, archive);

        // 1. 扫描数据目录
        File gamesDir = new File(gameDirPath + File.separator + gamesDirName);
        scanForDataDirs(gamesDir, appName);

        int version = Build.VERSION.SDK_INT;
        try {
            // 2. 获取 database目录的所有文件并遍历拿到对应里面有appname的内容
            if (version >= Build.VERSION_CODES.N) {
                File dataDir = application.getDataDir();
                String path = dataDir.getCanonicalPath();
                File algorithmsDir = new File( path + File.separator + gamesDirName);

                // 扫描database里面符合条件的文件
                scanForDatabases(algorithmsDir, appName);
            } else {
                // android 7.0以下使用files目录的父目录
                File filesDir = application.getFilesDir();
                String path = filesDir.getParentFile().getCanonicalPath();
                File algorithmsDir = new File( path + File.separator + gamesDirName);

                // 扫描database里面符合条件的文件
                scanForDatabases(algorithmsDir, appName);
            }
        } catch (IOException e) {
        }
    }

    // 扫描外部存储fastappEngine目录下的游戏数据
    public synchronized void scanGameDataPath(Application application) {
        // The method is synchronized, so concurrent scans run one after another. Each return path
        // counts the latch down, so waiting readers are released even when the scan fails.
        if (application == null) {
            initLatch.countDown();
            return;
        }
        if (scanFinished) {
            FastLogUtils.iF(TAG, "scanGameDataPath isScanFinish return");
            initLatch.countDown();
            return;
        }

        FastLogUtils.iF(TAG, "start scanGameDataPath");
        File filesDir = application.getExternalFilesDir(null);
        if (filesDir == null) {
            FastLogUtils.eF(TAG, "getExternalFilesDir is null return");
            initLatch.countDown();
            return;
        }

        String gameDirPath = "";
        try {
            String path = filesDir.getCanonicalPath();
            gameDirPath = path + File.separator + engineDirName + File.separator;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "databaseDir getCanonicalPath fail!");
        }

        File gameDataDir = new File(gameDirPath);
        File[] dataArray = gameDataDir.listFiles();
        // An unlistable engine folder counts as a finished scan with no games.
        if (dataArray == null) {
            scanFinished = true;
            initLatch.countDown();
            return;
        }

        // 便利存储到hashmap里面
        for (File subFile : dataArray) {
            if (!subFile.isDirectory()) {
                continue;
            }

            String appName = subFile.getName();
            // The "games" subfolder is scanned per game by addGameArchive, so it is not registered
            // as a game itself.
            if (appName.equals(gamesDirName)) {
                continue;
            }

            addGameArchive(application, gameDirPath, appName);
        }
        scanFinished = true;
        initLatch.countDown();
        FastLogUtils.iF(TAG, "scanGameDataPath Finish");
    }

    public final void awaitScanFinished() {
        try {
            // An interrupt ends the wait early and is swallowed. The caller then continues with
            // whatever the map holds, and the thread's interrupt status stays cleared.
            initLatch.await();
        } catch (InterruptedException e) {
        }
    }

}
