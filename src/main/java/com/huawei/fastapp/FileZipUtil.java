/*
 * Builds a zip archive from a single file or a directory tree, together with the close and
 * recursive-delete helpers it relies on. compressToZip deletes any existing file at the target
 * path, opens a zip stream on a 1 MiB buffered file stream and hands the source to addToZip.
 * addToZip recurses through directories and writes each regular file as one entry named by its
 * bare file name. An error while writing one file is logged and that file is skipped, so the
 * archive can end up partial.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class FileZipUtil {

    /**
     * Returns null only when either path is empty. Otherwise it returns the target File even if
     * opening it failed and nothing was written, so a non-null result does not by itself mean the
     * archive exists.
     */
    public static File compressToZip(String sourcePath, String zipPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(zipPath)) {
            return null;
        }
        File file = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;

        try {
            File sourceFile = new File(sourcePath);
            file = new File(zipPath);
            if (file.exists()) {
                // deleteRecursive is used because the target may be a directory. Its result is not
                // checked; if the path cannot be cleared, the FileOutputStream constructor throws
                // FileNotFoundException, which is logged below.
                deleteRecursive(file);
            }
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1048576);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            addToZip(sourceFile, zipOutputStream);
        } catch (FileNotFoundException e) {
            GEPLog.e("FileUtil", "getZipFile, FileNotFoundException");
        } finally {
            // The zip stream is closed first so it writes its trailing central directory through
            // the buffered stream; closing the outer streams again afterwards has no further
            // effect.
            closeQuietly(zipOutputStream);
            closeQuietly(bufferedOutputStream);
            closeQuietly(fileOutputStream);
        }
        return file;
    }

    /**
     * A null argument is ignored, and an IOException from close is logged rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                GEPLog.e("FileUtil", "Closeable exception", e);
            }
        }
    }

    /**
     * Adds a file, or every file below a directory, to the archive. Entries are stored flat under
     * the file name only; files ending in ".zip" are skipped.
     */
    public static void addToZip(File file, ZipOutputStream zipOutputStream) {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed; such a directory then
            // adds nothing to the archive.
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    // The .zip filter also keeps an archive written inside the source tree from
                    // being added to itself.
                    if (child.exists() && !child.getName().endsWith(".zip")) {
                        addToZip(child, zipOutputStream);
                    }
                }
                return;
            }
            return;
        }
        byte[] buffer = new byte[1048576];
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream, 1048576);
            // Entries are flat, so two files with the same name in different folders collide.
            // putNextEntry throws ZipException for the duplicate, the IOException handler logs it,
            // and the second file is left out.
            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                zipOutputStream.write(buffer, 0, read);
            }
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        } catch (IOException e) {
            GEPLog.w("FileUtil", "zipFile, Exception:" + e.toString());
        } catch (Exception e) {
            GEPLog.w("FileUtil", "zipFile, Exception:" + e.toString());
        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Returns true for null or absent input. For a directory the results of deleting its children
     * are ignored, and only the final delete of the directory itself decides the result.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File child : listFiles) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
