/*
 * Extracts zip archives into a directory while rejecting entry names that would resolve outside it
 * and capping the total size. unzip reads each file entry fully into memory on the calling thread,
 * because ZipInputStream can only be read in order. It then hands the bytes to a thread-pool
 * UnzipTask that writes them, and returns null if any step or write fails. unzipSource opens an
 * archive from app assets, a file: URI or a content URI, clears the target directory, and streams
 * entries straight to disk through extractAll, which also limits the number of entries.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {
    public static final String LOG_TAG = "UnzipsUtils";

    public static final int BUFFER_SIZE = 4096;

    /**
     * Equal to Integer.MAX_VALUE, so any size that passes this check fits the int cast that
     * pre-sizes the buffer in readEntry.
     */
    public static final int MAX_ENTRY_SIZE = 2147483647;

    /**
     * 200 MiB, the most data either extraction path accepts across all entries of one archive.
     */
    public static final int MAX_TOTAL_SIZE = 200 * 1024 * 1024;

    /**
     * Counts directory entries as well as files.
     */
    public static final int MAX_FILE_COUNT = 8192;

    /**
     * Returns the target directory only when every entry was read and every write task succeeded,
     * and null otherwise.
     */
    public static File unzip(File compressedFile, String targetFilePath, String excludeFilePath) {
        long startTime = System.currentTimeMillis();
        ZipInputStream in = null;
        List<Future<Boolean>> results = new ArrayList<>();
        long totalSize = 0;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(compressedFile)));
        } catch (FileNotFoundException e) {
            new StringBuilder().append("doUnZip: exception:").append(e.toString());
        }
        if (in == null) {
            return null;
        }
        try {
            ZipEntry entry = in.getNextEntry();
            while (entry != null) {
                // Any entry name containing ../ rejects the whole archive, in addition to the
                // canonical-path check below.
                if (!TextUtils.isEmpty(entry.getName()) && entry.getName().contains("../")) {
                    return null;
                }
                String entryName = targetFilePath + File.separator + entry.getName();
                new StringBuilder().append("entry.getName().").append(entry.getName());
                // Only an entry whose name equals excludeFilePath exactly is skipped.
                if (!TextUtils.isEmpty(excludeFilePath) && excludeFilePath.equals(entry.getName())) {
                    entry = in.getNextEntry();
                    continue;
                }
                try {
                    // The returned path is not used; the call only throws when the entry would
                    // land outside targetFilePath.
                    resolveEntryPath(entry.getName(), targetFilePath);
                } catch (IOException e) {
                    return null;
                }
                if (!entry.isDirectory()) {
                    File targetFile = new File(targetFilePath, entry.getName());
                    File parentFile = targetFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        boolean mkdirsResult = parentFile.mkdirs();
                        if (!mkdirsResult) {
                            return null;
                        }
                    }
                    // All entries together may not pass MAX_TOTAL_SIZE, as in extractAll.
                    ByteArrayOutputStream byteStream = readEntry(in, entry.getSize(), MAX_TOTAL_SIZE - totalSize);
                    totalSize += byteStream.size();
                    // The write happens on another thread; its outcome is collected only after the
                    // whole archive has been read.
                    Future<Boolean> result = ThreadPools2.getExecutor().submit(new UnzipTask(byteStream.toByteArray(), targetFile));
                    byteStream.close();
                    results.add(result);
                } else {
                    File targetFile = new File(entryName);
                    if (!targetFile.exists()) {
                        boolean mkdirsResult = targetFile.mkdirs();
                        if (!mkdirsResult) {
                            return null;
                        }
                    }
                }
                entry = in.getNextEntry();
            }
        } catch (Exception e) {
            new StringBuilder().append("doUnZip: got an exception:").append(e.toString());
            return null;
        } finally {
            try {
                // Called even after an early return, so an entry left open is closed before the
                // stream itself is closed.
                in.closeEntry();
            } catch (IOException e) {
                /* ignore */
            }
            IoUtils5.closeQuietly(in);
        }
        int failedCount = 0;
        // get blocks until each write finishes; a false result or an exception each count as one
        // failure.
        for (Future<Boolean> result : results) {
            try {
                boolean isSuccess = result.get();
                if (!isSuccess) {
                    failedCount++;
                }
            } catch (ExecutionException | InterruptedException e) {
                new StringBuilder().append("Future task get an exception:").append(e.getMessage());
                failedCount++;
            }
        }
        String.format(Locale.ENGLISH, "Failed count:%d extract cost:%d",
                failedCount, System.currentTimeMillis() - startTime);
        if (failedCount > 0) {
            return null;
        }

        File file = new File(targetFilePath);
        return file;
    }

    public static File unzipFromUri(String url, String targetChildDirectory, android.content.Context context) {
        // fromAssets is false here, so only URLs starting with rpks/ are read from assets.
        return unzipSource(url, targetChildDirectory, context, false);
    }

    public static File unzipSource(String url, String targetChildDirectory,
                                   android.content.Context context, boolean fromAssets) {
        ZipInputStream in = null;
        InputStream urlStream = null;
        try {
            // The prefix chooses the source: rpks/ or fromAssets means an asset path, file: means
            // a file path taken from the URI, and anything else goes through the ContentResolver.
            if (url.startsWith("rpks/") || fromAssets) {
                urlStream = context.getAssets().open(url);
            } else if (url.startsWith("file:")) {
                File rpkFile = new File(Uri.parse(url).getPath());
                urlStream = new FileInputStream(rpkFile);
            } else {
                Uri uri = Uri.parse(url);
                ContentResolver contentResolver = context.getContentResolver();
                urlStream = contentResolver.openInputStream(uri);
            }
            // openInputStream can return null, which is treated like a failed open.
            if (urlStream == null) {
                return null;
            }
            in = new ZipInputStream(new BufferedInputStream(urlStream));
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "open file input stream failed.");
            return null;
        }

        File targetFile = new File(targetChildDirectory);
        if (targetFile.exists()) {
            // deleteRecursively also removes the directory itself; extractAll recreates parent
            // directories as entries arrive.
            deleteRecursively(targetFile);
        } else {
            if(!targetFile.mkdirs()){
                IoUtils5.closeQuietly(in);
                return null;
            }
        }
        try {
            extractAll(in, targetChildDirectory);
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "unzip failed.");
            return null;
        } finally {
            IoUtils5.closeQuietly(in);
            IoUtils5.closeQuietly(urlStream);
        }
        return targetFile;
    }

    public static ByteArrayOutputStream readEntry(InputStream in, long size, long limit) throws IOException {
        // A declared size above the remaining limit fails before any byte is read. A size of -1
        // always passes this check.
        if (size > MAX_ENTRY_SIZE || size > limit) {
            throw new IOException("entry size too large");
        }
        // size is -1 when unknown
        ByteArrayOutputStream byteStream = size <= 0 ? new ByteArrayOutputStream()
                : new ByteArrayOutputStream((int) size);

        byte[] buffer = new byte[1024];
        int count;

        while ((count = in.read(buffer)) != -1) {
            // Checked before each write. For example, with a limit of 1000 and an empty stream, a
            // first read of 1024 bytes throws even if the entry declared no size.
            if (byteStream.size() + (long) count > limit) {
                throw new IOException("entry size too large");
            }
            byteStream.write(buffer, 0, count);
        }

        return byteStream;
    }

    /**
     * Returns true for null or missing paths. Results for children are ignored, so the return
     * value reflects only the top-level delete.
     */
    public static boolean deleteRecursively(File currentFile) {
        if (currentFile == null || !currentFile.exists()) {
            return true;
        }
        if (currentFile.isFile()) {
            return currentFile.delete();
        } else if (currentFile.isDirectory()) {
            File[] files = currentFile.listFiles();
            if (files == null) {
                return true;
            }
            for (File f : files) {
                deleteRecursively(f);
            }
            return currentFile.delete();
        }
        return true;
    }

    public static String resolveEntryPath(String entryName, String intendedDir) throws IOException {
        File target = new File(intendedDir, entryName);
        String canonicalPath = target.getCanonicalPath();
        String intendedDirPath = new File(intendedDir).getCanonicalPath();
        // The separator suffix keeps a sibling such as /data/out2 from passing as inside
        // /data/out, while the directory itself is accepted.
        if (!canonicalPath.equals(intendedDirPath)
                && !canonicalPath.startsWith(intendedDirPath + File.separator)) {
            throw new IOException("file path invalid.");
        }
        return canonicalPath;
    }

    /**
     * Does nothing if the file exists; otherwise creates missing parent directories, then an empty
     * directory or file, and throws IOException if any creation fails.
     */
    public static void ensureExists(File file, boolean isDirectory) throws IOException {
        if (!file.exists()) {
            final File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    throw new IOException("create dir failed.");
                }
            }
            if (isDirectory) {
                if (!file.mkdir()) {
                    throw new IOException("create dir failed.");
                }
            } else {
                if (!file.createNewFile()) {
                    throw new IOException("create file failed.");
                }
            }
        }
    }

    public static void extractAll(ZipInputStream zipStream, final String unzipDirPath) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipEntry zipEntry;
        int fileCount = 0;
        int totalBytesCopied = 0;
        while ((zipEntry = zipStream.getNextEntry()) != null) {
            // Throws IOException for an entry that would resolve outside unzipDirPath, which
            // aborts the whole extraction.
            String resolvedName = resolveEntryPath(zipEntry.getName(), unzipDirPath);
            if (resolvedName == null) {
                throw new IOException("File name invalid.");
            }
            BufferedOutputStream output = null;
            File targetFile = new File(resolvedName);
            if (zipEntry.isDirectory()) {
                ensureExists(targetFile, true);
            } else {
                ensureExists(targetFile, false);
                try {
                    output = new BufferedOutputStream(new FileOutputStream(resolvedName), BUFFER_SIZE);

                    int count;
                    // The total is checked before each read, so copying stops once the running
                    // total passes MAX_TOTAL_SIZE, and the check after closeEntry then throws.
                    while (totalBytesCopied <= MAX_TOTAL_SIZE
                            && (count = zipStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        output.write(buffer, 0, count);
                        totalBytesCopied += count;
                    }
                    output.flush();
                } finally {
                    IoUtils5.closeQuietly(output);
                }
            }
            zipStream.closeEntry();
            fileCount++;
            // Checked after the entry is written, so the exception comes on the 8193rd entry.
            if (fileCount > MAX_FILE_COUNT) {
                throw new IOException("Too many files to unzip.");
            }
            if (totalBytesCopied > MAX_TOTAL_SIZE) {
                throw new IOException("File being unzipped is too big.");
            }
        }
    }

    /**
     * Holds one entry's bytes and its destination so the write can run on the executor; call
     * reports success as a Boolean.
     */
    public static class UnzipTask implements Callable<Boolean> {
        public final byte[] data;

        public final File target;

        public UnzipTask(byte[] data, File target) {
            this.data = data;
            this.target = target;
        }

        @Override
        public Boolean call() {
            return writeTarget();
        }

        public boolean writeTarget() {
            if (target.exists()) {
                // Removes an existing file first; a failed delete is not checked because the write
                // below opens the file with overwrite.
                target.delete();
            }
            if (writeBytes(data, target)) {
                return true;
            }
            new StringBuilder().append("Unzip runnable fail for file:").append(target.getName());
            return false;
        }

        public boolean writeBytes(byte[] data, File file) {
            // Null data counts as a failed write; an IOException during open or write also returns
            // false.
            if (data == null) {
                return false;
            }
            try (FileOutputStream output = new FileOutputStream(file, false)) {
                output.write(data);
                return true;
            } catch (IOException exception) {
                new StringBuilder().append("Write bytes to file. exception:").append(exception.getMessage());
            }
            return false;
        }
    }
}
