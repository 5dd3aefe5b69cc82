/*
 * Tracks stream packages whose subpackages are downloaded by offset and length. It keeps each
 * registered package's StreamPackageInfo in memory and mirrors its subpackage rows, file hashes
 * and download URL into the per-package tables of SubPackageDBHelper. init must run before
 * registerPackage, because the helper is built from the stored context; registration recreates the
 * tables and fills them with status 0. Lookups use the in-memory StreamPackageInfo first and fall
 * back to the stored rows when the package is not in packageInfos. loadSubPackage starts a
 * SubPackageDownloader on an executor, and progress comes back through updateSubPackageProgress,
 * which records completion as status 100 and notifies listeners.
 */
package com.huawei.fastapp.distribute.tasks.processor.stream.subpackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.StreamPackageInfo;
import com.huawei.fastapp.SubPackageDownloader;
import com.huawei.fastapp.SubPackageListener;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubPackageManager {

    public static final String LOG_TAG = "SubPackageManager";

    /**
     * Returned by the lookups when a package, row or column is missing. getFileHash also rejects
     * it as an index, so a stored integer equal to -2 cannot be told apart from a miss.
     */
    public static final int ERROR_STATUS = -2;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile SubPackageManager instance;

    /**
     * Created lazily by whichever method needs it first, always from the context stored by init.
     */
    public SubPackageDBHelper dbHelper;

    public SQLiteDatabase database;

    public Context context;

    /**
     * Written by initDatabase for the package being registered; insertSubPackages reads mainTable
     * right after.
     */
    public String mainTable;

    public String hashTable;

    public static final Object INSTANCE_LOCK = new Object();

    /**
     * Fallback pool that startDownload2 creates when it is given none. loadSubPackage passes it
     * for unregistered packages, so the first such call finds it null and creates it, and later
     * calls reuse it.
     */
    public ExecutorService executorService;

    /**
     * Per-package lists filled by addUrl. urlLock guards the check-then-put and the list contents,
     * which ConcurrentHashMap alone would not make atomic.
     */
    public ConcurrentHashMap<String, List<String>> urlMap = new ConcurrentHashMap<>();

    public Object urlLock = new Object();

    /**
     * Keyed by the raw package name, while table names use the sanitized form.
     */
    public ConcurrentHashMap<String, StreamPackageInfo> packageInfos = new ConcurrentHashMap<>();

    /**
     * Keyed by streamPackage_subPackage. Holds listeners only for downloads started from stored
     * state, when the package is not in packageInfos.
     */
    public ConcurrentHashMap<String, SubPackageListener> listeners = new ConcurrentHashMap<>();

    public static SubPackageManager getInstance(){
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new SubPackageManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null context is ignored and any previously stored context is kept.
     */
    public void init(Context context){
        if (context == null) {
            return;
        }
        this.context = context;
    }

    public void registerPackage(ExecutorService executorService, StreamPackageInfo streamInfo){
        if (executorService == null) {
            FastLogUtils.e(LOG_TAG, "Thread pool is null");
            return;
        }
        if (streamInfo == null) {
            FastLogUtils.e(LOG_TAG, "streamInfo is empty");
            return;
        }
        // The tables are created and filled before the package enters packageInfos, and the thread
        // pool is attached only after that.
        streamInfo.init();
        initDatabase(context, streamInfo);
        packageInfos.put(streamInfo.getPackageName(), streamInfo);
        streamInfo.setThreadPool(executorService);
    }

    /**
     * An empty name logs and returns without creating tables, but registerPackage still puts the
     * package into packageInfos.
     */
    private void initDatabase(Context context,StreamPackageInfo streamPackageInfo) {
        String packageName = streamPackageInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.e(LOG_TAG, "initDB packageName is invalid");
            return;
        }

        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(context);
        }
        // For example, com.example.app becomes com_example_app, giving the tables
        // com_example_app_sub and com_example_app_hash.
        packageName = sanitizeName(packageName);
        dbHelper.createTables(packageName);
        // These fields always name the tables of the most recently registered package.
        // insertSubPackages writes the new package's rows into mainTable.
        mainTable = packageName + "_sub";
        hashTable = packageName + "_hash";
        insertSubPackages(context, streamPackageInfo);
    }

    public static String sanitizeName(String name) {
        // Every character that is not a letter, digit or underscore becomes an underscore, so
        // names that differ only in such characters share the same tables.
        name = name.replaceAll("[^\\w]", "_");
        return name;
    }

    private void insertSubPackages(Context context,StreamPackageInfo streamPackageInfo) {
        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(context);
        }
        // Every row starts with status 0, which the stored-state path of loadSubPackage reads as
        // not yet downloaded. The single transaction stores all rows together or none.
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            for (StreamPackageInfo.SubPackageEntry subPackageEntry : streamPackageInfo.getSubPackages()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sub_package_name", subPackageEntry.getName());
                contentValues.put("sub_package_index", subPackageEntry.getIndex());
                contentValues.put("length", subPackageEntry.getLength());
                contentValues.put("offset", subPackageEntry.getOffset());
                contentValues.put("status", 0);
                database.insert(mainTable, null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            FastLogUtils.e(LOG_TAG, "failed to init database data");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Called only from updateSubPackageStatus's one caller, with 100 when a download completes. If
     * the package's table does not exist, nothing is written.
     */
    private void updateSubPackageStatus(String packageName,String subPackageName,int status) {
        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(context);
        }
        database = dbHelper.getWritableDatabase();
        packageName = sanitizeName(packageName);
        String subPkgTable = packageName + "_sub";
        if (!dbHelper.hasTable(subPkgTable)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        database.update(subPkgTable, contentValues, "sub_package_name=?", new String[]{subPackageName});
    }

    /**
     * Returns null when the table or the row is missing. Index -1 reads the URL row written by
     * setUrl.
     */
    private String queryFileHash(String packageName,int index) {
        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(context);
        }
        database = dbHelper.getReadableDatabase();
        String hashTable = sanitizeName(packageName) + "_hash";
        if (dbHelper.hasTable(hashTable)) {
            Cursor cursor = database.query(sanitizeName(packageName) + "_hash", new String[]{"hash"}, "file_index=?",
                    new String[]{String.valueOf(index)}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("hash"));
                }
            } catch (Exception e){
                FastLogUtils.e(LOG_TAG, "failed to query file hash");
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads one integer column of a subpackage's stored row. Unknown column names, a missing table
     * and a missing row all give ERROR_STATUS.
     */
    private int querySubPackageColumn(String packageName,String subPackageName,String column) {
        if (TextUtils.isEmpty(column)) {
            return ERROR_STATUS;
        }
        // only the known integer columns may be queried
        if (column.equals("length") || column.equals("offset") || column.equals("status") || column.equals("sub_package_index")) {
            if (dbHelper == null) {
                dbHelper = new SubPackageDBHelper(context);
            }
            database = dbHelper.getReadableDatabase();
            String subPkgTable = sanitizeName(packageName) + "_sub";
            if (dbHelper.hasTable(subPkgTable)) {
                Cursor cursor = database.query(subPkgTable, new String[]{column},
                        "sub_package_name=?", new String[]{subPackageName}, null, null, null);
                try {
                    if (cursor.moveToNext()) {
                        return cursor.getInt(cursor.getColumnIndex(column));
                    }
                } catch (Exception e) {
                    FastLogUtils.e(LOG_TAG, "failed to query subpackage status");
                } finally {
                    cursor.close();
                }
            }
        }
        return ERROR_STATUS;
    }

    /**
     * Answers only from memory. An unregistered package gives ERROR_STATUS, with no database
     * fallback.
     */
    public int getSubPackageStatus(String streamPkgName,String subPkgName) {
        StreamPackageInfo streamPackageInfo = packageInfos.get(streamPkgName);
        if (streamPackageInfo == null) {
            FastLogUtils.e(LOG_TAG, "no such package");
            return ERROR_STATUS;
        }
        return streamPackageInfo.getSubPackageStatus(subPkgName);
    }

    public boolean setSubPackageSource(String streamPkgName,String subPkgName,int source) {
        if ((TextUtils.isEmpty(streamPkgName)) || (TextUtils.isEmpty(subPkgName))) {
            FastLogUtils.e(LOG_TAG, "setSubPackageSource invalid parameters");
            return false;
        }
        StreamPackageInfo streamPackageInfo = packageInfos.get(streamPkgName);
        if (streamPackageInfo == null) {
            FastLogUtils.e(LOG_TAG, "no such package");
            return false;
        }
        return streamPackageInfo.setSubPackageSource(subPkgName, source);
    }

    /**
     * Returns {0, 0} for empty names or an unregistered package. Otherwise the array comes from
     * StreamPackageInfo.
     */
    public int[] getSubPackageSize(String streamPkgName,String subPkgName) {
        if ((TextUtils.isEmpty(streamPkgName)) || (TextUtils.isEmpty(subPkgName))) {
            FastLogUtils.e(LOG_TAG, "getSubPackageSize invalid parameters");
            return new int[]{0, 0};
        }
        StreamPackageInfo streamPackageInfo = packageInfos.get(streamPkgName);
        if (streamPackageInfo == null) {
            FastLogUtils.e(LOG_TAG, "no such streamPkgInfo");
            return new int[]{0, 0};
        }
        return streamPackageInfo.getSubPackageSize(subPkgName);
    }

    /**
     * Hashes are stored in memory and in the hash table, keyed by list position. For example, [a,
     * b] becomes the rows (0, a) and (1, b), leaving -1 free for the URL row.
     */
    public void setFileHashList(String packageName, List<String> fileHashList) {
        if (TextUtils.isEmpty(packageName) || fileHashList == null || fileHashList.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "setFileHashList invalid parameters");
            return;
        }
        StreamPackageInfo streamPackageInfo = packageInfos.get(packageName);
        if (streamPackageInfo == null) {
            FastLogUtils.e(LOG_TAG, "no such streamPkgInfo");
            return;
        }
        streamPackageInfo.setFileHashList(fileHashList);
        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(context);
        }
        database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            for (int i =0; i < fileHashList.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("file_index", i);
                contentValues.put("hash", fileHashList.get(i));
                database.insert(sanitizeName(packageName) + "_hash", null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            FastLogUtils.e(LOG_TAG, "failed to init database data");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Index -1 passes the check, so it reaches the URL row when the lookup falls back to the
     * database.
     */
    public String getFileHash(String packageName,int index) {
        if (TextUtils.isEmpty(packageName) || index == ERROR_STATUS) {
            FastLogUtils.e(LOG_TAG, "getFileHash invalid parameters");
            return null;
        }
        StreamPackageInfo streamPackageInfo = packageInfos.get(packageName);
        if (streamPackageInfo == null) {
            // The package is not registered in memory, so the value comes from the stored hash
            // table.
            return queryFileHash(packageName, index);
        } else {
            return streamPackageInfo.getFileHash(index);
        }
    }

    public void setUrl(String packageName, String fileHash) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(fileHash)) {
            FastLogUtils.e(LOG_TAG, "setUrl invalid parameters");
            return;
        }
        StreamPackageInfo streamPackageInfo = packageInfos.get(packageName);
        if (streamPackageInfo == null) {
            FastLogUtils.e(LOG_TAG, "no such streamPkgInfo");
            return;
        }
        // Kept in memory for the registered path of loadSubPackage, which reads getUrl. The stored
        // copy is what the unregistered path reads.
        streamPackageInfo.setUrl(fileHash);
        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(context);
        }
        database = dbHelper.getWritableDatabase();
        // the url is kept in the hash table under file index -1
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_index", -1);
        contentValues.put("hash", fileHash);
        database.insert(sanitizeName(packageName) + "_hash", null, contentValues);
    }

    /**
     * The list is created on first use. These URLs live only in urlMap and are separate from the
     * URL that setUrl stores.
     */
    public void addUrl(String packageName, String fileHash) {
        synchronized (urlLock) {
            List<String> urls = urlMap.get(packageName);
            if (urls == null) {
                urls = new ArrayList<>();
                urlMap.put(packageName, urls);
            }
            urls.add(fileHash);
        }
    }

    /**
     * index is a list position and must lie within the package's list. Returns null when the
     * package has no list or its list is empty.
     */
    public String getUrl(String packageName,int index) {
        String urlString = null;
        synchronized (urlLock) {
            List<String> urls = urlMap.get(packageName);
            if (urls != null && !urls.isEmpty()) {
                urlString = urls.get(index);
            }
        }
        return urlString;
    }

    /**
     * Clearing happens under urlLock, so getUrl never sees a half-removed entry.
     */
    public void clearUrls(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (urlLock) {
            FastLogUtils.iF(LOG_TAG, "clear subpackage for " + packageName);
            List<String> urlList = urlMap.get(packageName);
            if (urlList != null) {
                urlList.clear();
                urlMap.remove(packageName);
            }
        }
    }

    /**
     * A registered package is handled through its StreamPackageInfo. Otherwise the stored status
     * decides: ERROR_STATUS reports an error, 0 starts a download from the stored offset, length
     * and URL, and any other value, such as 100, is reported as already loaded.
     */
    public void loadSubPackage(final String streamPknName, final String subPknName, final SubPackageListener subPackageListener) {
        if (TextUtils.isEmpty(streamPknName) || TextUtils.isEmpty(subPknName)) {
            FastLogUtils.e(LOG_TAG, "loadSubPackage invalid parameters");
            notifyError(subPknName, subPackageListener);
            return;
        }

        StreamPackageInfo streamPackageInfo = packageInfos.get(streamPknName);
        if (streamPackageInfo == null) {
            // package not registered in memory, fall back to the stored state
            int status = querySubPackageColumn(streamPknName, subPknName, "status");
            if (status == ERROR_STATUS) {
                FastLogUtils.e(LOG_TAG, "loadSubPackage no such package");
                notifyError(subPknName, subPackageListener);
            } else if (status == 0) {
                // Reads the URL that setUrl stored under file index -1.
                String hash = queryFileHash(streamPknName, -1);
                int offset = querySubPackageColumn(streamPknName, subPknName, "offset");
                int length = querySubPackageColumn(streamPknName, subPknName, "length");
                if (TextUtils.isEmpty(hash) || offset == ERROR_STATUS || length == ERROR_STATUS) {
                    notifyError(subPknName, subPackageListener);
                    return;
                }
                // putIfAbsent keeps any listener already waiting on the same subpackage, so a
                // second caller is not registered and gets no callbacks from
                // updateSubPackageProgress.
                listeners.putIfAbsent(streamPknName + "_" + subPknName, subPackageListener);
                // Passes the shared executorService field; when it is null, startDownload2 creates
                // it.
                startDownload2(streamPknName, subPknName, offset, length, hash, executorService);
            } else {
                try {
                    FastLogUtils.d(LOG_TAG, "loadSubPackage successfully download");
                    subPackageListener.onLoaded(subPknName);
                } catch (RemoteException remoteException) {
                    FastLogUtils.e(LOG_TAG, "unexpected exception");
                }
            }
        } else {
            // The listener is attached before the status check, so it stays registered even when
            // no download is started here.
            streamPackageInfo.addListener(subPknName, subPackageListener);
            // A download starts only when the in-memory status is -1 and setSubPackageSource with
            // 2 returns true; because && short-circuits, the source is not changed when the status
            // differs.
            if (streamPackageInfo.getSubPackageStatus(subPknName) == -1
                    && streamPackageInfo.setSubPackageSource(subPknName, 2)) {
                ExecutorService threadPool = streamPackageInfo.getThreadPool();
                if (threadPool == null) {
                    FastLogUtils.e(LOG_TAG, "no thread pool to run download task");
                    notifyError(subPknName, subPackageListener);
                } else {
                    int offset = streamPackageInfo.getSubPackageOffset(subPknName);
                    int length = streamPackageInfo.getSubPackageLength(subPknName);
                    String hash = streamPackageInfo.getUrl();
                    if (offset == ERROR_STATUS || length == ERROR_STATUS || TextUtils.isEmpty(hash)) {
                        FastLogUtils.e(LOG_TAG, "invalid subpackage");
                        notifyError(subPknName, subPackageListener);
                    } else {
                        startDownload2(streamPknName, subPknName, offset, length, hash, threadPool);
                    }
                }
            }
        }
    }

    /**
     * A null listener is only logged, so callers may pass null without a crash here.
     */
    private void notifyError(String packageName,SubPackageListener subPackageListener) {
        if (subPackageListener == null) {
            FastLogUtils.e(LOG_TAG, "listener is null");
        } else {
            try {
                subPackageListener.onError(packageName);
            } catch (RemoteException e) {
                FastLogUtils.e(LOG_TAG, "unexpected exception");
            }
        }
    }

    /**
     * The context argument is only checked for null. The helper, if it is created here, is built
     * from the context stored by init.
     */
    public void deleteSubPackageInfo(final Context context, final String packageName) {
        if ((context == null) || (TextUtils.isEmpty(packageName))) {
            return;
        }
        if (packageInfos.get(packageName) != null) {
            packageInfos.remove(packageName);
        }
        if (dbHelper == null) {
            dbHelper = new SubPackageDBHelper(this.context);
        }
        dbHelper.dropTables(sanitizeName(packageName));
    }

    /**
     * For an unregistered package, every pending listener of every package gets onError with its
     * streamPackage_subPackage key, and then the whole map is cleared.
     */
    public void onFailure(final String pushedPkg) {
        if (TextUtils.isEmpty(pushedPkg)) {
            FastLogUtils.e(LOG_TAG, "onFailureInMainOrCoworker invalid parameters");
            return;
        }
        StreamPackageInfo streamPackageInfo = packageInfos.get(pushedPkg);
        if (streamPackageInfo == null) {
            for (Map.Entry<String, SubPackageListener> entry : listeners.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    try {
                        entry.getValue().onError(entry.getKey());
                    } catch (RemoteException e) {
                        FastLogUtils.e(LOG_TAG, "unexpected exception");
                    }
                }
            }
            listeners.clear();
            return;
        }
        // A registered package's failure is passed to its own StreamPackageInfo.
        FastLogUtils.w(LOG_TAG, "onFailureInMainOrCoworker" + System.getProperty("line.separator") + " packageName: "
                + pushedPkg);
        streamPackageInfo.onFailure();
    }

    public void updateSubPackageProgress(final String packageName, final String subPackageName,
                                         final int progress, int downloaded, int total) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subPackageName)){
            FastLogUtils.e(LOG_TAG, "updateSubPackageProgress invalid parameters");
            return;
        }
        // Completion is written to the stored status for registered and unregistered packages
        // alike, before any listener is called.
        if (progress == 100) {
            updateSubPackageStatus(packageName, subPackageName, progress);
        }

        StreamPackageInfo streamPackageInfo = packageInfos.get(packageName);
        if (streamPackageInfo == null) {
            // Same key shape that loadSubPackage used when registering the listener.
            String streamKey = packageName + "_" + subPackageName;
            SubPackageListener subPackageListener = listeners.get(streamKey);
            if (subPackageListener != null) {
                try {
                    subPackageListener.onProgress(subPackageName, progress, downloaded, total);
                    // 100 reports loaded and -2 reports an error, and both remove the listener.
                    // Any other value only reports progress and keeps the listener waiting.
                    if (progress == 100) {
                        subPackageListener.onLoaded(subPackageName);
                        listeners.remove(streamKey);
                    } else if (progress == -2) {
                        subPackageListener.onError(subPackageName);
                        listeners.remove(streamKey);
                    } else {
                        FastLogUtils.d(LOG_TAG, "updateSubPackageProgress PROGRESS_ZERO");
                    }
                } catch (RemoteException e) {
                    FastLogUtils.e(LOG_TAG, "unexpected exception");
                }
            }
        } else {
            FastLogUtils.w(LOG_TAG, "updateSubPackageProgress" + System.getProperty("line.separator") + " packageName: "
                    + packageName + System.getProperty("line.separator") + " subPackageName: "
                    + subPackageName + System.getProperty("line.separator") + " progress: " + progress);
            // Registered packages handle progress and listener callbacks inside StreamPackageInfo.
            streamPackageInfo.updateSubPackageProgress(subPackageName, progress, downloaded, total);
        }
    }

    public void startDownload2(final String packageName,final String subPackageName,final int offset,final int length,
                               final String hash, final ExecutorService executorService) {
        ExecutorService downloadService;
        // A null pool causes a new single-thread executor to be created and stored in the field,
        // replacing any earlier one.
        if (executorService == null) {
            this.executorService = Executors.newSingleThreadExecutor();
            downloadService = this.executorService;
        } else {
            downloadService = executorService;
        }
        downloadService.execute(new Runnable() {
            @Override
            public void run() {
                // The downloader is built on the worker thread with the context stored by init.
                // The hash argument is passed to startDownload as the download source.
                SubPackageDownloader subPackageDownloader = new SubPackageDownloader(context,packageName,subPackageName,offset,length);
                subPackageDownloader.startDownload(hash);
            }
        });
    }
}
