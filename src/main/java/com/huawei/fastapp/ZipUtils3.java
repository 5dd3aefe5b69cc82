/*
 * Builds zip archives from a file or directory tree and extracts archives into a directory.
 * zipFile opens the output chain and hands the tree to addToZip, which recurses and writes
 * uncompressed entries. unzip reads entries one at a time on the calling thread, buffers each in
 * memory under a shared size budget, and submits the bytes to the ThreadPools2 executor as
 * UnzipTask writes, then waits on every task. Both entry points report any failure by returning
 * null rather than throwing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils3 {
    public static final String TAG = "ZipUtils";

    public static final int BUFFER_SIZE_BYTES = 1024 * 1024;

    public static final int MAX_ENTRY_SIZE_BYTES = Integer.MAX_VALUE;

    /**
     * The total number of bytes unzip will buffer across all entries of one archive, 200 MiB.
     */
    public static final int MAX_TOTAL_SIZE_BYTES = 200 * 1024 * 1024;

    /**
     * close the outputStream or inputStream
     *
     * @param closeable outputStream or inputStream
     */
    public static void closeQuietly(Closeable closeable) {
        // Close errors are swallowed, so calls in finally blocks cannot mask an earlier exception.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * zip a file or directory into the target file
     *
     * @param path the file or directory to zip
     * @param fileName the entry name of the path inside the zip
     * @param dir the target zip file path
     * @return zipped file
     */
    public static File zipFile(File path, String fileName, String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }

        File zippedFile = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream bufferOut = null;
        ZipOutputStream out = null;
        try {
            zippedFile = new File(dir);
            // An existing target, whether a file or a directory tree, is removed first so the
            // archive is written fresh.
            if (zippedFile.exists()) {
                deleteRecursive(zippedFile);
            }

            fileOut = new FileOutputStream(zippedFile);
            bufferOut = new BufferedOutputStream(fileOut, BUFFER_SIZE_BYTES);
            out = new ZipOutputStream(bufferOut);
            out.setLevel(Deflater.NO_COMPRESSION);
            addToZip(path, fileName, out);
            // Closed inside the try so an error while finishing the archive returns null. The
            // second close in finally then has no effect on these streams.
            out.close();
        } catch (IOException | IllegalStateException e) {
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(bufferOut);
            closeQuietly(fileOut);
        }
        return zippedFile;
    }

    /**
     * Returns true for null or missing files. Child results are ignored, but the final delete
     * fails and returns false if any child survived.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File childFile : subFiles) {
                deleteRecursive(childFile);
            }
        }
        return file.delete();
    }

    public static File unzip(File zipFile, File unzippedFile) {
        long startTime = System.currentTimeMillis();
        List<Future<Boolean>> unzipFileFutures = new ArrayList<>();
        long totalSize = 0;
        // A failure here is only logged. Extraction still goes on, and the later writes or mkdirs
        // calls fail instead.
        if (!unzippedFile.exists() && !unzippedFile.mkdirs()) {
            FastLogUtils.eF(TAG, "create unzippedFile dir failure");
        }
        try (InputStream zipIs = new BufferedInputStream(new FileInputStream(zipFile));
            ZipInputStream zipInput = new ZipInputStream(zipIs)) {
            ZipEntry entry = zipInput.getNextEntry();

            while (entry != null) {
                // Any name containing ../ aborts the whole extraction with null, and entries
                // already submitted may still be written.
                if (!TextUtils.isEmpty(entry.getName()) && entry.getName().contains("../")) {
                    return null;
                }

                if (!entry.isDirectory()) {
                    File outFile = new File(unzippedFile, entry.getName());
                    // The text check alone resolves neither symbolic links nor other path forms.
                    // Comparing canonical paths decides containment on the resolved location.
                    if (!isInsideDir(unzippedFile, outFile)) {
                        return null;
                    }

                    File fileparent = outFile.getParentFile();
                    if (fileparent != null && !fileparent.exists() && !fileparent.mkdirs()) {
                        return null;
                    }

                    long size = entry.getSize();
                    ByteArrayOutputStream byteArrayOut;
                    // Each entry may use only what is left of the 200 MiB budget. After 150 MiB of
                    // earlier entries, the next one can add at most 50 MiB before readEntryToBytes
                    // throws and unzip returns null.
                    byteArrayOut = readEntryToBytes(zipInput, MAX_TOTAL_SIZE_BYTES - totalSize);
                    totalSize += byteArrayOut.size();
                    Future<Boolean> taskFuture = ThreadPools2.getExecutor()
                            .submit(new UnzipTask(byteArrayOut.toByteArray(), outFile));
                    unzipFileFutures.add(taskFuture);
                    byteArrayOut.close();
                } else {
                    File dir = new File(unzippedFile, entry.getName());
                    if (!isInsideDir(unzippedFile, dir)) {
                        return null;
                    }
                    if (!dir.exists() && !dir.mkdirs()) {
                        return null;
                    }
                }

                entry = zipInput.getNextEntry();
            }
        } catch (Exception e) {
            return null;
        }

        int failedIndex = 0;
        // Every future is awaited even after a failure, so all writes have finished before the
        // result is decided. A false result, a thrown exception or an interrupt each count as one
        // failure.
        for (Future<Boolean> result : unzipFileFutures) {
            try {
                if (!result.get()) {
                    failedIndex++;
                }
            } catch (ExecutionException | InterruptedException e) {
                failedIndex++;
            }
        }
        String tipInfo = String.format(Locale.ENGLISH, "Failed count:%d extract cost:%d", failedIndex,
            System.currentTimeMillis() - startTime);
        if (failedIndex > 0) {
            return null;
        }
        return unzippedFile;
    }

    /**
     * Reads the current entry until ZipInputStream reports its end with -1. The check comes before
     * the write: with limit 1000, 900 bytes held and a 200-byte chunk, it throws instead of
     * growing past the limit.
     */
    private static ByteArrayOutputStream readEntryToBytes(InputStream inputStream, long limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int read;
        while ((read = inputStream.read(chunk)) != -1) {
            if (out.size() + (long) read > limit) {
                throw new IOException("unzip total size too large");
            }
            out.write(chunk, 0, read);
        }
        return out;
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/app2 from passing as inside
        // /data/app, and the base itself also counts as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Presizes the buffer from size when it is positive. A size of 0 or below, such as the -1 a
     * zip entry reports for an unknown size, uses the default buffer, and sizes above
     * Integer.MAX_VALUE throw. The stream is read to its end with no cap.
     */
    public static ByteArrayOutputStream readStreamToBytes(InputStream inputStream, long size) throws IOException {
        int fileSize = 0;
        if (size <= Integer.MAX_VALUE) {
            fileSize = (int) size;
        } else {
            throw new IOException("entry size too large");
        }

        ByteArrayOutputStream out;
        if (fileSize <= 0) {
            out = new ByteArrayOutputStream();
        } else {
            out = new ByteArrayOutputStream(fileSize);
        }
        byte[] chunk = new byte[1024];
        int read;
        while ((read = inputStream.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        return out;
    }

    public static void addToZip(File folder, String relativeName, ZipOutputStream zip) {
        // Directories recurse with names joined by /, so a child x of a folder named a becomes
        // a/x, and with an empty relativeName it is just x. Files ending in .zip and files that
        // vanished since listing are skipped.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.exists() || file.getName().endsWith(".zip")) {
                        continue;
                    }
                    String currentName = relativeName;
                    if (!TextUtils.isEmpty(currentName)) {
                        currentName += "/";
                    }
                    currentName += file.getName();
                    addToZip(file, currentName, zip);
                }
            } else {
                // Only a directory that cannot be listed gets an explicit name/ entry. An empty
                // directory lists as an empty array, so it adds nothing.
                try {
                    zip.putNextEntry(new ZipEntry(relativeName + "/"));
                    zip.closeEntry();
                } catch (IOException e) {
                }
            }
        } else {
            InputStream inputStream = null;
            BufferedInputStream bufferInputStream = null;
            try {
                ZipEntry zipEntry = new ZipEntry(relativeName);
                inputStream = new FileInputStream(folder);
                bufferInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE_BYTES);
                int len;
                byte[] data = new byte[BUFFER_SIZE_BYTES];
                zip.putNextEntry(zipEntry);

                while ((len = bufferInputStream.read(data)) != -1) {
                    zip.write(data, 0, len);
                }
                zip.flush();
                zip.closeEntry();
            } catch (Exception e) {
                // Any failure is rethrown unchecked with the entry name, and zipFile turns it into
                // a null result.
                throw new IllegalStateException("add entry to zip error: " + relativeName, e);
            } finally {
                closeQuietly(bufferInputStream);
                closeQuietly(inputStream);
            }
        }
    }

    /**
     * Writes one buffered entry to its target file on an executor thread and returns success as a
     * Boolean for the waiting unzip.
     */
    public static class UnzipTask implements Callable<Boolean> {
        public final byte[] data;
        public final File targetFile;

        public UnzipTask(byte[] data, File targetFile) {
            this.data = data;
            this.targetFile = targetFile;
        }

        @Override
        public Boolean call() {
            return execute();
        }

        public boolean writeBytesToFile(byte[] data, File file) {
            if (data == null) {
                return false;
            }

            // Append false truncates any existing content, and an IOException yields false rather
            // than propagating.
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                fos.write(data);
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        public boolean execute() {
            // The result of deleting an existing file is ignored, and the write that follows
            // decides success.
            if (targetFile.exists()) {
                targetFile.delete();
            }

            boolean result = writeBytesToFile(data, targetFile);
            if (result) {
                return true;
            }

            return false;
        }
    }
}
