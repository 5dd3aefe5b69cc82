/*
 * Serves a bound client that pulls a game's saved data out of this app in chunks. The client
 * registers a callback, and the service pushes each database file and then one zip per user-data
 * directory through shared memory, ending with a result code that reports success or the step that
 * failed. Zipping runs on an IO executor and hands finished files to the sending thread through a
 * blocking queue, so sending can start before every zip exists. When the client later reports
 * status 0, the game's local data is removed, and creating the service starts a background scan of
 * game data paths.
 */
package com.huawei.quickgame.syncmodule.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.GameArchiveManager;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.ZipUtils3;
import com.huawei.fastapp.QuickGameSyncAidl;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.RemoteFileCallback;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickgame.syncmodule.bean.FileDataBean;
import com.huawei.secure.android.common.activity.SafeService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 大文件分片进行文件同步
 */
public class QGSyncService extends SafeService {
    public static final String LOG_TAG = "QGSyncService";

    /**
     * Returned from every onBind call, so all clients share this one stub.
     */
    public final SyncBinder binder = new SyncBinder();

    /**
     * 同步服务的 Binder，通过共享内存文件描述符分片传输文件
     */
    public class SyncBinder extends QuickGameSyncAidl.Stub {
        /**
         * A status of 0 from the client is the only value that removes the game's data here; any
         * other status is ignored.
         */
        @Override
        public void setSyncStatus(String packageName, int status) {
            "setSyncDataResult：".concat(String.valueOf(status));
            if (status == 0) {
                applySyncData(packageName);
            }
        }

        /**
         * Runs on the binder thread for the whole transfer and blocks there until the last file is
         * sent. Codes passed to onResult are 0 when every file went through, -3 when a chunk could
         * not be read or the client returned non-zero, -4 when the queue delivered an empty entry,
         * and -1 when anything else threw. A missing callback or no network returns without any
         * result.
         */
        @Override
        public void registerCallback(final String packageName, final RemoteFileCallback callback) {
            FastLogUtils.iF("QGSyncService", "start sync Data");
            if (callback == null) {
                return;
            }
            if (!NetworkUtils2.isNetworkConnected(QGSyncService.this)) {
                return;
            }
            // The loop below takes exactly this many entries, so the producer has to put one per
            // data directory name or a failure marker, and take() keeps waiting until they arrive.
            int dataDirListSize = GameArchiveManager.getInstance().getDataDirNames(packageName).size();
            final AtomicInteger atomicCount = new AtomicInteger(dataDirListSize);

            int minSize = 8;
            int max = Math.max(minSize, dataDirListSize);
            // Capacity is at least the number of directories, so the producer can put every zip
            // without blocking, and also the failure marker after a partial failure.
            final LinkedBlockingQueue<AtomicReference<File>> queue = new LinkedBlockingQueue<>(max);
            try {
                // Zipping starts first so that it overlaps with sending the database files below.
                enqueueFilesAsync(packageName, queue, atomicCount);
                List<File> syncFiles = getSyncFiles(packageName);
                for (File file : syncFiles) {
                    int result = sendFileData(file, callback, false, false);
                    if (result != 0) {
                        callback.onResult(-3);
                        return;
                    }
                }

                // With no data directories nothing is enqueued, so the loop is skipped and the
                // result is 0 once the databases are sent.
                boolean isLast = dataDirListSize == 0;
                int remaining = dataDirListSize;
                while (!isLast) {
                    AtomicReference<File> atomicFile = queue.take();
                    if (atomicFile.get() == null) {
                        callback.onResult(-4);
                        return;
                    }
                    // Example with 3 directories: remaining goes 2, 1, 0, so only the third zip is
                    // sent with isLast true, and then the loop ends.
                    isLast = --remaining == 0;
                    int result = sendFileData(atomicFile.get(), callback, true, isLast);
                    if (result != 0) {
                        callback.onResult(-3);
                        return;
                    }
                }
                callback.onResult(0);
            } catch (Exception ex) {
                ex.getMessage();
                try {
                    callback.onResult(-1);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        /**
         * Runs enqueueUserDataFiles on the IO executor and returns at once; the queue is the only
         * way results reach the caller.
         */
        public final void enqueueFilesAsync(final String packageName,
            final LinkedBlockingQueue<AtomicReference<File>> queue,
            final AtomicInteger atomicCount) {
            ExecutorHolder.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    enqueueUserDataFiles(packageName, atomicCount, queue);
                }
            });
        }

        /**
         * Resolves each database name for the package against the game files directory without
         * checking that the file exists, so a missing file fails later in sendFileData with -3.
         * Returns an empty list when the directory is unavailable.
         */
        public final List<File> getSyncFiles(String packageName) {
            List<File> syncData = new ArrayList<>();
            File fileDir = FileUtils2.getGameFilesDir(getApplication());
            if (fileDir == null) {
                return syncData;
            }
            List<String> dbFiles = GameArchiveManager.getInstance().getDatabaseNames(packageName);
            for (int a = 0; a < dbFiles.size(); a++) {
                syncData.add(new File(fileDir, dbFiles.get(a)));
            }
            return syncData;
        }

        /**
         * Producer side of registerCallback: zips each data directory in list order and puts it on
         * the queue, so the consumer receives the zips in that same order. On any exception it
         * puts an AtomicReference holding null as a failure marker and sets the counter to 0.
         */
        public final void enqueueUserDataFiles(String packageName, AtomicInteger atomicCount,
            LinkedBlockingQueue<AtomicReference<File>> queue) {
            try {
                List<String> dataDirs = GameArchiveManager.getInstance().getDataDirNames(packageName);
                "get userdata Files ".concat(String.valueOf(dataDirs.size()));
                for (int a = 0; a < dataDirs.size(); a++) {
                    File userdatazip = getUserDataZip(dataDirs.get(a));
                    if (atomicCount != null) {
                        atomicCount.getAndDecrement();
                    }
                    queue.put(new AtomicReference<>(userdatazip));
                }
            } catch (Exception e) {
                try {
                    queue.put(new AtomicReference<File>());
                    if (atomicCount != null) {
                        atomicCount.set(0);
                    }
                } catch (InterruptedException ignore) {
                }
            }
        }

        /**
         * The argument is one entry from getDataDirNames, resolved under the user data directory;
         * the archive is written next to that directory at the same path plus .zip.
         */
        public final File getUserDataZip(String packageName) {
            File userDataDir = new File(FileUtils2.getUserDataDir(getApplication()), packageName);
            return ZipUtils3.zipFile(userDataDir, "", userDataDir + ".zip");
        }

        /**
         * Streams one file to the client as a series of shared-memory chunks. Returns 0 when the
         * client accepts every chunk, the callback's non-zero status to stop early, or -3 when
         * reading or descriptor setup throws. Example: a 50 MB file becomes three chunks of 20, 20
         * and 10 MB, named with the file name plus 0, 1 and 2.
         */
        public final int sendFileData(File temp, RemoteFileCallback callback, boolean isZip,
            boolean isLast) {
            BufferedInputStream bis = null;
            MemoryFile tempMemFile = null;
            try {
                // 每片 20MB
                bis = new BufferedInputStream(new FileInputStream(temp), 20971520);
                byte[] buf = new byte[20971520];
                int readRet;
                int count = 0;
                // The bytes available when the stream opens are used as the progress denominator.
                // Each chunk reports the fraction read so far through setTotal and the fraction
                // before this chunk through setProgress; for 50 MB the pairs are 0.4/0.0, 0.8/0.4
                // and 1.0/0.8.
                double total = bis.available();
                String fileName = temp.getName();
                double process = 0;
                int readTotal = 0;
                while ((readRet = bis.read(buf, 0, buf.length)) != -1) {
                    String folder = fileName + count++;
                    tempMemFile = new MemoryFile(folder, readRet);
                    tempMemFile.writeBytes(buf, 0, 0, readRet);
                    // The memory file's descriptor is fetched by reflection from a hidden method
                    // and then duplicated. The duplicate keeps the shared region alive, so the
                    // memory file can be closed right away while the client reads through the
                    // copy.
                    ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor
                        .dup(ActivityUtils.castTo(MemoryFile.class
                            .getDeclaredMethod("getFileDescriptor").invoke(tempMemFile),
                            FileDescriptor.class, false));
                    tempMemFile.close();
                    tempMemFile = null;
                    readTotal += readRet;
                    double currentPercent = readTotal / total;
                    FileDataBean fileDataBean = new FileDataBean();
                    fileDataBean.setDescriptor(parcelFileDescriptor);
                    // The status field carries this chunk's length in bytes.
                    fileDataBean.setStatus(readRet);
                    fileDataBean.setProgress(process);
                    fileDataBean.setTotal(currentPercent);
                    fileDataBean.setName(fileName);
                    fileDataBean.setDir(isZip);
                    fileDataBean.setComplete(isLast);
                    int callbackStatus = callback.onFileDataRead(fileDataBean);
                    // Closed only after the callback returns, because the binder call has already
                    // passed the descriptor across.
                    parcelFileDescriptor.close();
                    if (callbackStatus != 0) {
                        return callbackStatus;
                    }
                    process = currentPercent;
                }
                return 0;
            } catch (Exception e) {
                e.getMessage();
            } finally {
                IoUtils3.closeQuietly(bis);
                // Non-null only when an exception occurred between creating the memory file and
                // closing it in the loop.
                if (tempMemFile != null) {
                    tempMemFile.close();
                }
            }
            return -3;
        }

        /**
         * The third argument is true only when this app's own package name equals one fixed
         * package name.
         */
        public final void applySyncData(String packageName) {
            GameArchiveManager.getInstance().removeGame(QGSyncService.this.getApplication(), packageName, TextUtils
                .equals(QGSyncService.this.getApplicationContext().getPackageName(),
                    "com.petal.litegames"));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The scan runs off the main thread, so onCreate returns without waiting for it.
        ExecutorHolder.getExecutor().execute(this::initSyncManager);
    }

    public final void initSyncManager() {
        GameArchiveManager.getInstance().scanGameDataPath(getApplication());
    }
}
