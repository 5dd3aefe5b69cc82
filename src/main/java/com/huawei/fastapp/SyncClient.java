/*
 * Pulls one game's saved data from a peer package over an AIDL service and installs it locally.
 * startSync builds an intent for the service in the peer package and registers one client per game
 * in the static clients map, which doubles as the "sync in progress" flag. beginSync registers a
 * SyncSession as the remote callback. The peer pushes chunks into onFileDataRead, which stage them
 * as temp files or archives, and then calls onResult. On success, onResult unpacks the archives,
 * swaps them in with backups and reports the status back. It then notifies the listener, cleans up
 * and removes the client, which releases the latch that waitForSyncEnd blocks on.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.syncmodule.bean.FileDataBean;
import com.huawei.quickgame.syncmodule.client.AidlConnectClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

// 用来操作游戏存储同步的客户端，同步完成后会自动断开和对端的连接。
public class SyncClient extends AidlConnectClient<QuickGameSyncAidl> {

    public static final String LOG_TAG = "QGSyncClient";

    /**
     * Used with SERVICE_ACTION to build an explicit intent to this service inside the package
     * chosen by getHostPackage.
     */
    public static final String SERVICE_CLASS_NAME = "com.huawei.quickgame.syncmodule.service.QGSyncService";
    public static final String SERVICE_ACTION = "com.huawei.quickgame.action.AIDL_SERVICE";

    /**
     * Column read from each row of the package record cursor in isRecentPlay.
     */
    public static final String PACKAGE_NAME_COLUMN = "app_package_name";

    // 游戏存储同步任务的各阶段进度
    public static final int PROGRESS_STARTED = 1;
    /**
     * Per-chunk progress: plain file chunks report 30 and directory archive chunks report 50, so
     * progress can move back and forth while mixed chunks arrive.
     */
    public static final int PROGRESS_FILE_LOW = 30;
    public static final int PROGRESS_FILE_HIGH = 50;
    public static final int PROGRESS_COPY = 70;
    public static final int PROGRESS_SWITCH = 80;
    public static final int PROGRESS_FINISHING = 99;

    /**
     * Queried only by isRecentPlay, and only when the peer is the host package that this authority
     * also belongs to.
     */
    public static final String PACKAGE_RECORD_URI = "content://com.huawei.fastapp.provider.open/packageRecordList";

    /**
     * One entry per game package being synced. It is added only by startSync via putIfAbsent and
     * removed only by closeClient, so its presence is what isSyncing and the duplicate checks
     * test.
     */
    public static final ConcurrentHashMap<String, SyncClient> clients = new ConcurrentHashMap<>();

    // 同步结果监听器
    public interface SyncListener {
        /**
         * 同步任务当前进度
         * @param progress 进度
         */
        void onProgress(int progress);

        /**
         * 同步任务执行结果
         * @param code 标志执行结果
         */
        void onResult(int code);
    }

    /**
     * Count of one. close counts it down and nothing resets it, so a client can finish only once
     * and any later awaitFinish returns at once.
     */
    public final CountDownLatch finishedLatch = new CountDownLatch(1);

    // 和对端文件存储的处理对象
    public SyncSession session;

    public SyncClient(@NonNull Context context, @NonNull Intent intent) {
        super(context, intent, 2);
    }

    /**
     * Raw map type, so callers such as SyncSession.onResult must cast the values back to
     * SyncClient.
     */
    public static ConcurrentHashMap getClients() {
        return clients;
    }

    /**
     * Static entry point that the static nested SyncSession uses to report the final status to the
     * peer.
     */
    public static void dispatchResult(SyncClient client, String pkgName, int result) {
        client.reportResult(pkgName, result);
    }

    /**
     * Iterating a ConcurrentHashMap key set while closeClient removes entries is allowed; the
     * iterator is weakly consistent and does not throw ConcurrentModificationException.
     */
    public static void closeAllClients() {
        for (String key : clients.keySet()) {
            closeClient(key);
        }
    }

    public static void closeClient(String pkgName) {
        if (clients.containsKey(pkgName)) {
            FastLogUtils.iF(LOG_TAG, "SyncFrom server end:" + pkgName);

            // Another thread may remove the key between containsKey and remove, so a null result
            // is expected and skipped.
            SyncClient client = clients.remove(pkgName);
            if (client != null) {
                client.close();
            }
        }
    }

    @NonNull
    public static Intent buildIntent(String hostPackage, String svrClassName, String svrAction) {
        // With the arguments startSync passes, the intent gets the action, the package and an
        // explicit component in that package; a null action or an empty class name simply leaves
        // that part unset.
        Intent intent = new Intent();
        if (svrAction != null) {
            intent.setAction(svrAction);
        }
        try {
            intent.setPackage(hostPackage);
        } catch (IllegalArgumentException ignore) {
            //ignore
        }
        if (!TextUtils.isEmpty(svrClassName)) {
            intent.setClassName(hostPackage, svrClassName);
        }
        return intent;
    }

    /**
     * Each of the two package literals maps to the other. Any other calling package also maps to
     * the literal returned at the end, so the peer is never the caller itself unless the caller is
     * neither literal.
     */
    public static String getHostPackage(@NonNull Context context) {
        String pkgName = context.getPackageName();
        if (TextUtils.equals(pkgName, "com.petal.litegames")) {
            return "com.huawei.fastapp";
        }
        return "com.petal.litegames";
    }

    public static boolean isRecentPlay(@NonNull Context context, String appId) {
        boolean isRecentPlay = false;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(PACKAGE_RECORD_URI);
            // The literal package string is passed as the selection argument; the provider decides
            // how it is used.
            cursor = context.getContentResolver().query(uri,
                    null,
                    "com.huawei.fastapp",
                    null,
                    null);
            if (cursor != null) {
                // Returns on the first row whose package column equals appId. Any exception from
                // the query or the scan leaves the result false, and finally closes the cursor on
                // every path.
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(cursor.getColumnIndex(PACKAGE_NAME_COLUMN));
                    if (TextUtils.equals(packageName, appId)) {
                        isRecentPlay = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isRecentPlay;
    }

    /**
     * 判断是否正在同步游戏存储
     *
     * @param pkgName 游戏包名
     * @return 正在同步则返回true
     */
    public static boolean isSyncing(String pkgName) {
        return clients.containsKey(pkgName);
    }

    /**
     * Runs on the executor thread. A game with no recent record is reported as result 0 with
     * nothing transferred, and its client is unregistered and closed straight away.
     */
    public static void checkRecentAndSync(Context context, String pkgName, SyncListener listener, SyncClient client) {
        if (isRecentPlay(context, pkgName)) {
            listener.onProgress(PROGRESS_STARTED);
            client.beginSync(pkgName, listener);
        } else {
            // 游戏不在最近记录中，无需同步数据
            listener.onResult(0);
            closeClient(pkgName);
        }
    }

    /**
     * 启动游戏存储同步
     *
     * @param context   上下文参数
     * @param pkgName 游戏id信息
     * @param listener 结果回调
     */
    public static void startSync(@NonNull Context context, final String pkgName, @NonNull final SyncListener listener) {
        FastLogUtils.iF(LOG_TAG, "start syncData pkgName:" + pkgName);

        // A null listener returns silently, despite the annotation, because there would be nowhere
        // to report an error.
        if (listener == null) {
            return;
        }

        if (context == null || TextUtils.isEmpty(pkgName)) {
            // -7 marks a missing context or empty package name, and -6 marks a sync already
            // running for that package.
            listener.onResult(-7);
            return;
        }

        if (clients.containsKey(pkgName)) {
            // 同步任务重复开启，直接返回失败
            listener.onResult(-6);
            return;
        }

        FastLogUtils.iF(LOG_TAG, "SyncFrom server start:" + pkgName);
        String hostPackage = getHostPackage(context);
        SyncClient client = new SyncClient(context, buildIntent(hostPackage, SERVICE_CLASS_NAME, SERVICE_ACTION));
        // containsKey above is only a fast path; putIfAbsent settles a race between two concurrent
        // callers, and the losing client is closed without ever being registered.
        if (clients.putIfAbsent(pkgName, client) != null) {
            // 同步任务重复开启，直接返回失败
            client.close();
            listener.onResult(-6);
            return;
        }

        // The recent-play check is made only when the peer is the package that owns the record
        // provider. For any other peer the sync starts on the calling thread.
        if (!TextUtils.equals(hostPackage, "com.huawei.fastapp")) {
            // 对端不是com.huawei.fastapp时，任务立即开启
            listener.onProgress(PROGRESS_STARTED);
            client.beginSync(pkgName, listener);
        } else {
            // 否则先在后台线程判断游戏是否在最近记录中，再开启同步任务
            ExecutorHolder.getExecutor().execute(() -> checkRecentAndSync(context, pkgName, listener, client));
        }
    }

    /**
     * 阻塞等待游戏存储同步结束
     *
     * @param appId 游戏id信息
     */
    public static void waitForSyncEnd(String appId) {
        // Returns at once if no sync is registered for appId. Otherwise it blocks until that
        // client's close runs, and an interrupt also ends the wait.
        SyncClient client = clients.get(appId);
        if (client != null) {
            client.awaitFinish();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        super.onError(errCode, errMsg);
        // The session's failure path is run with the error code, and the field is cleared so a
        // later error cannot run that path again.
        if (session != null) {
            session.onResult(errCode);
            session = null;
        }
    }

    @Override
    public QuickGameSyncAidl createService(IBinder service) {
        // Standard AIDL conversion of the bound binder into the typed proxy.
        return QuickGameSyncAidl.Stub.asInterface(service);
    }

    public final void reportResult(String pkgName, int result) {
        try {
            // Any failure, including a RemoteException from the peer, is swallowed, so a missing
            // status report never changes the local result.
            proxy.setSyncStatus(pkgName, result);
        } catch (Exception ignore) {
            //ignore
        }
    }

    @Override
    public void close() {
        // The latch is released before the base close so that waitForSyncEnd callers wake even
        // when the connection teardown takes time.
        if (finishedLatch.getCount() > 0) {
            // 尝试去做唤醒操作，提醒等待结束。
            finishedLatch.countDown();
        }

        super.close();
    }

    // 监听同步任务结果
    public final void beginSync(String pkgName, @NonNull SyncListener listener) {
        //创建一个监听器
        try {
            // The session is assigned before registerCallback, so a failed registration goes
            // through session.onResult(-1). That path notifies the listener, cleans up and removes
            // the client. Only a failure while constructing the session is handled directly here.
            session = new SyncSession(context, listener, pkgName);
            proxy.registerCallback(pkgName, session);
        } catch (Exception e) {
            if (session != null) {
                session.onResult(-1);
            } else {
                listener.onResult(-1);
                closeClient(pkgName);
            }
        }
    }

    public final void awaitFinish() {
        try {
            finishedLatch.await();
        } catch (InterruptedException ignored) {
            // ignore
        }
    }

    // 游戏独享存储同步的处理session会话
    public static class SyncSession extends RemoteFileCallback.RemoteFileCallbackStub {
        /**
         * Set to null by the first onResult, and the null check there makes the result path run at
         * most once.
         */
        public SyncListener listener;

        // 应用包名
        public final String pkgName;
        public final Context context;

        // 从aidl获取文件流后最终要用于写入的目录文件流和文件流
        public final HashMap<String, BufferedOutputStream> dirStreams = new HashMap<>();
        /**
         * Output streams of entries whose last chunk has not arrived, kept open between
         * onFileDataRead calls and keyed by entry name.
         */
        public final HashMap<String, BufferedOutputStream> fileStreams = new HashMap<>();

        // 请求同步时aidl获得的目录集合和文件集合
        public final HashSet<String> dirNames = new HashSet<>();
        /**
         * Every name ever received, whether complete or not; release uses it to delete staged
         * data.
         */
        public final HashSet<String> fileNames = new HashSet<>();

        // 全部传输完毕还没用于移动备份/保存的目录和文件集合
        public final HashSet<String> completedDirs = new HashSet<>();
        /**
         * Entries whose final chunk arrived; only these are committed by commitAll.
         */
        public final HashSet<String> completedFiles = new HashSet<>();

        public SyncSession(Context context, @NonNull SyncListener listener, @NonNull String pkgName) {
            super();
            this.context = context;
            this.listener = listener;
            this.pkgName = pkgName;
        }

        // 全部传输完毕还没用于移动备份/保存的目录和文件保存
        public final boolean commitAll() {
            boolean commitResult = true;

            // 用传输完成的临时文件和目录替换正式的文件和目录
            for (String name : completedFiles) {
                // Plain files are committed before directories. The non-short-circuit &= runs
                // every commit even after one fails, and the total is false if any rename failed.
                commitResult &= commitFile(name);
            }

            for (String name : completedDirs) {
                commitResult &= commitDir(name);
            }

            return commitResult;
        }

        // 全部传输完毕还没用于移动备份/保存的文件保存
        public final boolean commitFile(String name) {
            // For the name save.dat, any old backup/save.dat is deleted, sync/save.dat moves to
            // backup/save.dat, and sync/save.dat.temp is renamed to sync/save.dat. The result is
            // that last rename.
            File file = new File(FileUtils2.getSyncDir(context), name);
            // 原有文件的备份位置
            File backupFile = new File(FileUtils2.getBackupDir(context), name);

            // 删除旧的备份后备份原有文件
            FileUtils2.deleteFile(backupFile);
            FileUtils2.renameFile(file, backupFile);
            File tempFile = tempFile(name);
            boolean rename = FileUtils2.renameFile(tempFile, file);

            FastLogUtils.iF(LOG_TAG, name + "renameTo switch result:" + rename);

            // Removes the temp if the rename left it behind.
            FileUtils2.deleteFile(tempFile);

            return rename;
        }

        public final File tempFile(String name) {
            return new File(FileUtils2.getSyncDir(context), name + ".temp");
        }

        @Override
        public int onFileDataRead(FileDataBean bean) {
            if (bean == null) {
                // Return codes: -3 for a null bean, a rejected name or any I/O error; -1 for a
                // missing descriptor; -2 for a chunk of 104857600 bytes or more; 0 for success.
                return -3;
            }

            ParcelFileDescriptor pfd = bean.getDescriptor();
            if (pfd == null) {
                return -1;
            }

            // 待读取的数据大小
            int length = bean.getStatus();
            if (length >= 100 * 1024 * 1024) {
                // 一次读取的内容不能达到100M
                return -2;
            }

            boolean isDir = bean.isDir();
            if (!isValidName(bean.getName(), isDir)) {
                return -3;
            }
            listener.onProgress(isDir ? PROGRESS_FILE_HIGH : PROGRESS_FILE_LOW);

            // The auto-close stream closes the descriptor when the stream is closed in finally.
            FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
            // A negative length makes the byte array allocation below throw, which is caught and
            // returned as -3. A length of zero writes nothing but still runs the completion check.
            BufferedInputStream inputStream = length > 0
                    ? new BufferedInputStream(fileInputStream, length) : new BufferedInputStream(fileInputStream);
            String fileName = bean.getName();

            // 记录数据文件名，结束时用于清理临时文件
            if (isDir) {
                dirNames.add(fileName);
            } else {
                fileNames.add(fileName);
            }

            BufferedOutputStream outputStream = null;
            // 未传输完成的输出流留待下次继续写入，不关闭
            boolean keepOpen = false;
            try {
                // 获取对应的目录文件输出流
                outputStream = openStream(fileName, isDir);

                byte[] buf = new byte[length];
                // 读取对端传过来的数据
                int readLength = 0;
                // A single read can return fewer bytes than asked. The loop fills the chunk until
                // end of stream, and only the bytes actually read are written.
                while (readLength < buf.length) {
                    int count = inputStream.read(buf, readLength, buf.length - readLength);
                    if (count < 0) {
                        break;
                    }
                    readLength += count;
                }
                outputStream.write(buf, 0, readLength);

                // getTotal is treated as the fraction transferred so far. For example, 0.99995
                // counts as complete and 0.9998 does not.
                double percent = bean.getTotal();
                if (isComplete(percent)) {
                    // 当前目录或者文件传输完成
                    if (isDir) {
                        // The entry is dropped from the open map and, with keepOpen false, its
                        // stream is closed in finally, which flushes the buffered data.
                        dirStreams.remove(fileName);
                        completedDirs.add(fileName);
                    } else {
                        fileStreams.remove(fileName);
                        completedFiles.add(fileName);
                    }
                } else {
                    if (isDir) {
                        // Re-putting an existing name stores the same stream, so the next chunk
                        // appends to it.
                        dirStreams.put(fileName, outputStream);
                    } else {
                        fileStreams.put(fileName, outputStream);
                    }
                    keepOpen = true;
                }
            } catch (Exception e) {
                return -3;
            } finally {
                IoUtils3.closeQuietly(inputStream);
                if (!keepOpen) {
                    IoUtils3.closeQuietly(outputStream);
                }
            }
            return 0;
        }

        /**
         * Rejects empty names and any name that would resolve outside its base folder, such as
         * ../x. The check covers every path the name later produces.
         */
        private boolean isValidName(String name, boolean isDir) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            if (isDir) {
                // Directory names end with a four-character archive suffix that commitDir strips,
                // so saves.zip becomes saves; a shorter name cannot be stripped.
                if (name.length() < 4) {
                    return false;
                }
                String dirName = name.substring(0, name.length() - 4);
                // The trailing "." makes canonicalisation resolve the base folder itself.
                File dataBase = new File(FileUtils2.getDataDir(context), ".");
                File backupBase = new File(FileUtils2.getBackupDataDir(context), ".");
                return isInside(dataBase, targetFile(name))
                        && isInside(dataBase, pendingTempFile(name))
                        && isInside(dataBase, new File(FileUtils2.getDataDir(context), dirName))
                        && isInside(backupBase, new File(FileUtils2.getBackupDataDir(context), dirName));
            }
            File syncBase = new File(FileUtils2.getSyncDir(context), ".");
            File backupBase = new File(FileUtils2.getBackupDir(context), ".");
            return isInside(syncBase, tempFile(name))
                    && isInside(syncBase, new File(FileUtils2.getSyncDir(context), name))
                    && isInside(backupBase, new File(FileUtils2.getBackupDir(context), name));
        }

        private static boolean isInside(File base, File target) {
            try {
                String basePath = base.getCanonicalPath();
                // Canonical paths resolve .. and symlinks. Appending the separator stops the base
                // itself, or a sibling such as data2 next to data, from counting as inside. An
                // IOException counts as outside.
                return target.getCanonicalPath().startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        public final BufferedOutputStream openFileStream(String name) throws FileNotFoundException {
            if (fileStreams.containsKey(name)) {
                return fileStreams.get(name);
            }
            // 缓存区大小设定为20M
            final int size = 20 * 1024 * 1024;
            File file = tempFile(name);
            FileUtils2.ensureFile(file);
            // Append mode lets chunks accumulate in the temp file; the 20 MiB buffer holds data
            // until flush or close.
            return new BufferedOutputStream(new FileOutputStream(file, true), size);
        }

        public final BufferedOutputStream openStream(String name, boolean isDir) throws FileNotFoundException {
            return isDir ? openDirStream(name) : openFileStream(name);
        }

        /**
         * Extraction target for a directory archive: data/saves.zip.temp for saves.zip.
         */
        public final File pendingTempFile(String name) {
            return new File(FileUtils2.getDataDir(context), name + ".temp");
        }

        /**
         * Directory archives are written straight to this file in the data folder, not to a .temp
         * file; release deletes it afterwards.
         */
        public final File targetFile(String name) {
            return new File(FileUtils2.getDataDir(context), name);
        }

        public final BufferedOutputStream openDirStream(String name) throws FileNotFoundException {
            if (dirStreams.containsKey(name)) {
                return dirStreams.get(name);
            }
            // 缓存区大小设定为20M
            final int size = 20 * 1024 * 1024;
            File pendingDir = targetFile(name);
            FileUtils2.ensureFile(pendingDir);
            FileOutputStream fos = new FileOutputStream(pendingDir, true);
            BufferedOutputStream bos = new BufferedOutputStream(fos, size);

            return bos;
        }

        public final boolean isComplete(double percent) {
            // 全部传输完毕
            return Math.abs(percent - 1) < 1e-4;
        }

        public final void removeClient() {
            closeClient(pkgName);
        }

        // 将传输完成的目录压缩包解压到临时目录
        public final void moveDirs() {
            // Any earlier extraction is deleted first. unzip's outcome is not checked here;
            // commitDir's rename decides success.
            for (String name : completedDirs) {
                FileUtils2.deleteFile(pendingTempFile(name));
                ZipUtils3.unzip(targetFile(name), pendingTempFile(name));
            }
        }

        // 用解压后的临时目录替换正式目录，并备份原目录
        public final boolean commitDir(String name) {
            // 去掉压缩包后缀得到目录名
            String dirName = name.substring(0, name.length() - 4);
            // For saves.zip, any old backup folder saves is deleted, data/saves moves there, and
            // data/saves.zip.temp is renamed to data/saves.
            File realFile = new File(FileUtils2.getDataDir(context), dirName);
            File realBackup = new File(FileUtils2.getBackupDataDir(context), dirName);

            // Created so the backup rename has a folder to move; a mkdirs failure is only logged.
            if (!realFile.exists()) {
                if (!realFile.mkdirs()) {
                    FastLogUtils.eF(LOG_TAG, "create realFile dir failure");
                }
            }
            // 删除旧的备份后备份原有目录
            FileUtils2.deleteFile(realBackup);
            FileUtils2.renameFile(realFile, realBackup);
            File tempFile = pendingTempFile(name);
            boolean rename = FileUtils2.renameFile(tempFile, realFile);

            FastLogUtils.iF(LOG_TAG, dirName + "renameTo switch result:" + rename);

            FileUtils2.deleteFile(tempFile);

            return rename;
        }

        /**
         * Runs after every result, success or not. It closes streams of unfinished transfers,
         * deletes staged files and archives, and clears all name sets, so the session holds no
         * files afterwards.
         */
        public final void release() {
            // 关闭所有输出流并删除缓存文件
            for (OutputStream closeable : dirStreams.values()) {
                IoUtils3.closeQuietly(closeable);
            }
            dirStreams.clear();

            for (OutputStream closeable : fileStreams.values()) {
                IoUtils3.closeQuietly(closeable);
            }
            fileStreams.clear();

            for (String name : fileNames) {
                File tempFile = tempFile(name);
                FileUtils2.deleteFile(tempFile);
            }

            for (String name : dirNames) {
                File tempFile = targetFile(name);
                FileUtils2.deleteFile(tempFile);
            }
            fileNames.clear();
            dirNames.clear();
            completedDirs.clear();
            completedFiles.clear();
        }

        @Override
        public void onResult(int result) {
            if (listener != null) {
                int destRes = result;
                // Only result 0 commits. Any other code skips the commit and the peer report and
                // goes straight to the listener unchanged.
                if (result == 0) {
                    // 解压目录数据并替换正式的文件和目录
                    listener.onProgress(PROGRESS_COPY);
                    moveDirs();

                    listener.onProgress(PROGRESS_SWITCH);
                    if (commitAll()) {
                        destRes = 0;
                    } else {
                        // Any failed rename in commitAll turns a successful transfer into -1 for
                        // both the peer and the listener.
                        destRes = -1;
                    }

                    // The client can already be gone, for example after closeClient; the peer is
                    // then not told the status.
                    SyncClient client = (SyncClient) getClients().get(pkgName);
                    if (client != null) {
                        dispatchResult(client, pkgName, destRes);
                    }

                    listener.onProgress(PROGRESS_FINISHING);
                }

                listener.onResult(destRes);
                listener = null;

                release();

                SyncSession session = this;
                SyncClient client = (SyncClient) getClients().get(pkgName);
                if (client != null) {
                    // Unregistering and closing the client is handed to runOnServiceThread instead
                    // of running inline in this callback.
                    client.runOnServiceThread(() -> session.removeClient());
                }
            }
        }
    }
}
