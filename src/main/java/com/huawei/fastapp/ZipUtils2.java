/*
 * Extracts zip archives into directories along two paths, and reads a package's manifest.json.
 * unzip reads a file entry by entry, buffers each file through readEntry, hands the bytes to
 * FileWriteTask jobs on a shared executor, and then waits on every Future. unzipFromSource opens
 * an asset, a file: path or a content URI, clears the destination, and streams entries to disk
 * through extractEntries. That method checks each path with resolveSafePath and creates parents
 * with ensureExists. The limits below bound the entry count, the total size and the size of a
 * single entry.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils2 {
    public static final String TAG = "UnzipsUtils";

    /**
     * extractEntries throws once more than this many entries, directories included, have been
     * extracted.
     */
    public static final int MAX_FILE_COUNT = 8192;

    /**
     * Upper limit for total file unzipped
     */
    public static final int MAX_TOTAL_SIZE = 200 * 0x400 * 0x400;

    /**
     * readEntry rejects any declared size above this value, the largest int, because the size is
     * cast to int to presize its buffer.
     */
    public static final int MAX_ENTRY_SIZE = 0x7fffffff;

    public static final int MAX_NAME_LENGTH = 256;

    /**
     * 4096 bytes. It is the chunk size in extractEntries.
     */
    public static final int BUFFER_SIZE = 0x1000;

    public static final int TIMEOUT_SECONDS = 60;

    public static final int RETRY_COUNT = 5;

    /**
     * Makes non-daemon threads named "[io-]" followed by the thread id; an uncaught exception on
     * such a thread is logged under TAG.
     */
    public static class IoThreadFactory implements ThreadFactory {
        public IoThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable target) {
            Thread thread = new Thread(target);
            thread.setName("[io-]" + thread.getId());
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setUncaughtExceptionHandler(IoThreadFactory::logUncaught);
            return thread;
        }

        public static void logUncaught(Thread t, Throwable e) {
            FastLogUtils.eF(TAG, "DefaultNameFactory UncaughtExceptionHandler throwable:" + e.getMessage());
        }
    }

    /**
     * Writes one buffered entry to its target file. call returns false when the data is null or
     * the write throws, and unzip counts that as a failure.
     */
    public static class FileWriteTask implements Callable<Boolean> {
        public final byte[] data;
        public final File target;

        public FileWriteTask(byte[] data, File target) {
            this.data = data;
            this.target = target;
        }

        @Override
        public Boolean call() {
            return writeFile();
        }

        public boolean writeBytes(byte[] data, File target) {
            if (data == null) {
                return false;
            }
            // Opened with append set to false, so any existing content is truncated; writeFile
            // also deletes an existing file before calling this.
            try (FileOutputStream fos = new FileOutputStream(target, false)) {
                fos.write(data);
            } catch (IOException e) {
                new StringBuilder().append("Write bytes to file. exception:").append(e.getMessage());
                return false;
            }
            return true;
        }

        public boolean writeFile() {

            if (target.exists()) {
                target.delete();
            }
            boolean result = writeBytes(data, target);
            if (result) {
                return true;
            } else {
                new StringBuilder().append("Unzip runnable fail for file:").append(target.getName());
                return false;
            }
        }
    }

    // 实现安装包内文件的解压
    public static File unzip(File resFile, final String targetPath) {
        // Returns null when an entry name contains "../", a directory cannot be created, reading
        // fails or a write fails.
        long startTime = System.currentTimeMillis();
        // Holds one Future per file entry. The writes run while the stream is still being read and
        // are checked only after the loop ends.
        List<Future<Boolean>> futures = new ArrayList<>();
        // Running byte total of the buffered entries; MAX_TOTAL_SIZE - totalSize is passed to
        // readEntry as its limit. For example, after 150 MiB the next entry may hold at most 50
        // MiB.
        long totalSize = 0;
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(resFile)))) {
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {

                // reject the whole archive when an entry contains "../"
                if (!TextUtils.isEmpty(zipEntry.getName()) && zipEntry.getName().contains("../")) {
                    return null;
                }
                // Used only for directory entries; file entries resolve through new
                // File(targetPath, name) below.
                final String nextPath = targetPath + File.separator + zipEntry.getName();
                if (!zipEntry.isDirectory()) { // not directory
                    File file = new File(targetPath, zipEntry.getName());
                    File folder = file.getParentFile();
                    // Parents are created here because an archive may list a file before its
                    // directory entry, or without one at all.
                    if (folder != null && !folder.exists() && !folder.mkdirs()) {
                        return null;
                    }

                    // The whole entry is buffered in memory before the write is submitted, so the
                    // stream can move on while writes run on the executor. An unknown size (-1)
                    // gives a default-capacity buffer. All entries together may not pass
                    // MAX_TOTAL_SIZE.
                    try (ByteArrayOutputStream baos = readEntry(zis, zipEntry.getSize(), MAX_TOTAL_SIZE - totalSize)) {
                        // baos.size() is the actual byte count, so an entry with a wrong or
                        // unknown declared size still counts toward the budget.
                        totalSize += baos.size();
                        // toByteArray hands the task its own copy of the bytes, so closing baos
                        // afterwards does not affect the write.
                        Future<Boolean> future = ExecutorHolder.getExecutor().submit(new FileWriteTask(baos.toByteArray(), file));
                        futures.add(future);
                    }
                } else { // dir
                    File file = new File(nextPath);
                    if (!file.exists() && !file.mkdirs()) {
                        return null;
                    }
                }
                zipEntry = zis.getNextEntry();
            }
        } catch (final Exception e) {
            new StringBuilder().append("doUnZip: got an exception:").append(e.toString());
            return null;
        }

        int failedCount = 0;
        // Waits for every write. Any failed write gives null.
        for (Future<Boolean> future : futures) {
            try {
                // get blocks until that write finishes. The loop keeps going after a failure, so
                // every write is awaited before returning.
                if (!future.get()) {
                    failedCount++;
                }
            } catch (ExecutionException | InterruptedException e) {
                new StringBuilder().append("Future task get an exception:").append(e.getMessage());
                failedCount++;
            }
        }
        long endTime = System.currentTimeMillis();
        String.format(Locale.ENGLISH, "Failed count:%d extract cost:%d", failedCount, endTime - startTime);
        if (failedCount > 0) {
            return null;
        }
        return new File(targetPath);
    }

    /**
     * Passes isPathOnce as false, so only an "rpks/" prefix selects the assets.
     */
    public static File unzipFromUri(String srcPath, String destDir, final Context context) {
        return unzipFromSource(srcPath, destDir, context, false);
    }

    /**
     * The "rpks/" prefix or isPathOnce reads from assets, "file:" reads a local path, and anything
     * else goes through the ContentResolver. Returns null when opening fails, destDir cannot be
     * created or extraction throws an IOException; files written before it remain.
     */
    public static File unzipFromSource(String srcPath, String destDir, final Context context,
                                       boolean isPathOnce) {
        ZipInputStream zis;
        InputStream inputStream;
        try {
            // The asset check runs first, so a path starting with "rpks/" is never parsed as a
            // URI.
            if (srcPath.startsWith("rpks/") || isPathOnce) {
                inputStream = context.getAssets().open(srcPath);
            } else if (srcPath.startsWith("file:")) {
                File file = new File(Uri.parse(srcPath).getPath());
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(srcPath));
            }
            // openInputStream can return null for a content URI; that case is handled as a failed
            // open.
            if (inputStream == null) {
                return null;
            }
            zis = new ZipInputStream(new BufferedInputStream(inputStream));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "open file input stream failed.");
            return null;
        }

        // An existing destination is deleted, itself included, so nothing from an earlier
        // extraction remains. ensureExists recreates the parent directories as entries are
        // written.
        File targetDir = new File(destDir);
        if (targetDir.exists()) {
            deleteRecursively(targetDir);
        } else if (!targetDir.mkdirs()) {
            // This early return has to close the stream itself; the try below closes both streams
            // in finally.
            IoUtils3.closeQuietly(zis);
            return null;
        }
        try {
            extractEntries(zis, destDir);
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "unzip failed.");
            return null;
        } finally {
            IoUtils3.closeQuietly(zis);
            IoUtils3.closeQuietly(inputStream);
        }
        return targetDir;
    }

    /**
     * Returns the text of the first entry named manifest.json at the archive root, matched
     * ignoring case. Line breaks are dropped because readLine strips them. Returns "" when there
     * is no such entry, and whatever was read so far on an IOException.
     */
    public static String readManifest(String zipFilePath) {
        StringBuilder sb = new StringBuilder();
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // The ZipInputStream only walks the entry names; the content of the matching entry is
            // read through ZipFile.getInputStream.
            zipFile = new ZipFile(zipFilePath);
            zipInputStream =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (!entry.isDirectory() && "manifest.json".equalsIgnoreCase(entry.getName())) {
                    InputStreamReader reader = new InputStreamReader(zipFile.getInputStream(entry), "UTF-8");
                    bufferedReader = new BufferedReader(reader);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    break;
                }
            }
        } catch (IOException e) {
            return sb.toString();
        } finally {
            IoUtils3.closeQuietly(zipInputStream);
            IoUtils3.closeQuietly(zipFile);
            IoUtils3.closeQuietly(bufferedReader);
        }
        return sb.toString();
    }

    /**
     * Leaves an existing target as it is, so a repeated entry name is later overwritten instead of
     * failing. Otherwise it creates the missing parent chain first and then the file or directory.
     */
    public static void ensureExists(File target, boolean isDir) throws IOException {
        if (!target.exists()) {
            File parent = target.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                throw new IOException("create dir failed.");
            }
            if (isDir) {
                if (!target.mkdir()) {
                    throw new IOException("create dir failed.");
                }
            } else {
                if (!target.createNewFile()) {
                    throw new IOException("create file failed.");
                }
            }
        }
    }

    /**
     * Returns false only when this top-level directory cannot be listed; failed deletes, including
     * those in nested calls, still return true.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return false;
                }
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
        return true;
    }

    /**
     * Reads source to its end without closing it, and ownership stays with the caller. sourceSize
     * only presizes the buffer; zero or negative (unknown) uses the default capacity. Throws once
     * the declared size or the bytes read pass limit.
     */
    public static ByteArrayOutputStream readEntry(InputStream source, long sourceSize, long limit) throws IOException {
        // The declared size is checked before any bytes are read. With a limit of 50 MiB, a
        // declared 60 MiB throws here, while an entry declaring -1 is checked only as bytes
        // arrive.
        if (sourceSize > MAX_ENTRY_SIZE || sourceSize > limit) {
            throw new IOException("entry size too large");
        }
        ByteArrayOutputStream baos =
                sourceSize <= 0 ? new ByteArrayOutputStream() :
                        new ByteArrayOutputStream((int) sourceSize);
        // Reads in 1024-byte chunks, and the check before each write keeps baos from ever growing
        // past limit. The long cast stops the sum from overflowing int.
        byte[] buffer = new byte[1024];
        while (true) {
            int n = source.read(buffer);
            if (n == -1) {
                return baos;
            }
            if (baos.size() + (long) n > limit) {
                throw new IOException("entry size too large");
            }
            baos.write(buffer, 0, n);
        }
    }

    /**
     * Resolves the name against destDir through canonical paths, so ".." segments and existing
     * symbolic links are followed before the check. Example: with destDir /d, the name "../d2/x"
     * gives /d2/x, which does not start with "/d/" and therefore throws.
     */
    public static String resolveSafePath(String zipFileName, String destDir) throws IOException {
        File extractedFile = new File(destDir, zipFileName).getCanonicalFile();
        String canonicalDestDir = new File(destDir).getCanonicalPath();
        String extractedPath = extractedFile.getPath();
        // the prefix must end at a separator so that sibling directories sharing the name prefix are rejected
        String destPrefix = canonicalDestDir.endsWith(File.separator)
                ? canonicalDestDir : canonicalDestDir + File.separator;
        if (extractedPath.equals(canonicalDestDir) || extractedPath.startsWith(destPrefix)) {
            return extractedPath;
        } else {
            throw new IOException("file path invalid.");
        }
    }

    public static void extractEntries(ZipInputStream zis, String destDir) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        BufferedOutputStream bos;
        int zipFileCount = 0;
        // Counted as an int; the 209,715,200-byte cap plus one 4096-byte chunk stays far below the
        // int range.
        int totalFileSize = 0;
        ZipEntry ze;
        while (true) {
            ze = zis.getNextEntry();
            if (ze == null) {
                return;
            }
            // make file path legal.
            String name = resolveSafePath(ze.getName(), destDir);
            if (name == null) {
                throw new IOException("File name invalid.");
            }
            File targetFile = new File(name);

            if (!ze.isDirectory()) {
                ensureExists(targetFile, false);
                bos = new BufferedOutputStream(new FileOutputStream(name), BUFFER_SIZE);
                try {
                    // Stops once the total passes the 209,715,200-byte budget. The rest of that
                    // entry is skipped by closeEntry and the size check below then throws.
                    while (totalFileSize <= MAX_TOTAL_SIZE) {
                        int length = zis.read(buf, 0, BUFFER_SIZE);
                        if (length == -1) {
                            break;
                        }
                        bos.write(buf, 0, length);
                        totalFileSize += length;
                    }
                    bos.flush();
                } finally {
                    IoUtils3.closeQuietly(bos);
                }
            } else {
                ensureExists(targetFile, true);
            }
            // closeEntry moves the stream to the next entry and skips whatever the size cap left
            // unread.
            zis.closeEntry();
            // The count is checked after the entry is written, so the 8193rd entry is already on
            // disk when this throws.
            if (++zipFileCount > MAX_FILE_COUNT) {
                throw new IOException("Too many files to unzip.");
            }
            if (totalFileSize > MAX_TOTAL_SIZE) {
                throw new IOException("File being unzipped is too big.");
            }
        }
    }
}
