/*
 * Extracts zip archives from app assets, file URIs or content URIs into a target dir, and reads a
 * top-level manifest.json out of a zip file. unzipFromSource opens the source stream, clears or
 * creates the target dir, then hands the stream to extractEntries. extractEntries resolves each
 * entry through resolveEntryPath and creates it with createEntry before copying its bytes.
 * Extraction stops with an IOException once the entry count or the total bytes written pass fixed
 * caps, and the public methods turn failures into a null or empty result instead of throwing.
 */
package com.huawei.fastapp.app.helper;

import android.content.Context;
import android.net.Uri;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * unzip File
 */
public class UnzipUtils {
    private static final String TAG = "UnzipsUtils";

    private static final int BUFFER_SIZE = 4096;

    /**
     * Cap on total bytes written across all entries: 209715200 = 200 × 1024 × 1024, i.e. 200 MiB.
     */
    private static final int MAX_UNZIP_SIZE =209715200;

    /**
     * Cap on entry count; extraction fails once the 8193rd entry has been processed.
     */
    private static final int MAX_FILE_COUNT = 8192;

    @SuppressWarnings("checkstyle:MisleadingIndentation")
    private static String resolveEntryPath(String entryName, String desFileDir) throws IOException {
        // Canonical forms resolve ".." and symlinks, so an entry named "../x" under "/data/out"
        // becomes "/data/x" and fails the check below.
        String canonicalPath = new File(desFileDir, entryName).getCanonicalPath();
        // The target dir is canonicalised too so the prefix test compares like with like;
        // appending the separator there keeps "/data/out2/x" from passing as inside "/data/out".
        String dirPath = new File(desFileDir).getCanonicalPath();
        // the entry must stay inside the target dir
        if (!canonicalPath.equals(dirPath) && !canonicalPath.startsWith(dirPath + File.separator)) {
            throw new IOException("file path invalid.");
        }
        return canonicalPath;
    }

    @SuppressWarnings("checkstyle:AvoidNullCheckPmd")
    private static void extractEntries(ZipInputStream zis, String desFileDir) throws IOException {
        int count;
        // totalSize accumulates over all entries, not per entry, so the cap applies to the archive
        // as a whole.
        int totalSize = 0;
        int zipFileCount = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            String destFilePath = resolveEntryPath(entry.getName(), desFileDir);
            if (destFilePath == null) {
                throw new IOException("File name invalid.");
            }
            File file = new File(destFilePath);
            if (entry.isDirectory()) {
                createEntry(file, true);
            } else {
                // create a new file and write the stream data into it
                createEntry(file, false);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(destFilePath),
                        BUFFER_SIZE);
                    // The cap is tested before each read, so the total can pass it by at most one
                    // 4096-byte buffer before copying stops and the check after the entry throws.
                    while (totalSize <= MAX_UNZIP_SIZE
                        && (count = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        bos.write(buffer, 0, count);
                        totalSize = totalSize + count;
                    }
                    bos.flush();
                } finally {
                    IoUtils.closeQuietly(bos);
                }
            }
            // Counts and sizes are checked only after the entry is closed, so an entry that
            // breaches a limit is already on disk when the IOException is raised.
            zis.closeEntry();
            zipFileCount++;

            if (zipFileCount > MAX_FILE_COUNT) {
                throw new IOException("Too many files to unzip.");
            }
            if (totalSize > MAX_UNZIP_SIZE) {
                throw new IOException("File being unzipped is too big.");
            }
        }
    }

    /**
     * read manifest.json from a zip file
     *
     * @param filePath zip file path
     * @return content of manifest.json, empty if not found or on failure
     */
    @SuppressWarnings("checkstyle:EmptyBlock")
    public static String readManifestJson(String filePath) {
        InputStream fis = null;
        ZipFile zipFile = null;
        BufferedReader br = null;
        ZipInputStream zipStream = null;
        StringBuilder detailInfoRead = new StringBuilder();
        try {
            zipFile = new ZipFile(filePath);
            fis = new BufferedInputStream(new FileInputStream(filePath));
            zipStream = new ZipInputStream(fis);

            ZipEntry entry;
            // Entries are walked through the stream, but the matching entry's bytes are read
            // through zipFile.getInputStream; the name must equal manifest.json ignoring case, so
            // a manifest inside a subfolder does not match.
            while ((entry = zipStream.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                if ("manifest.json".equalsIgnoreCase(entry.getName())) {
                    br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry),
                        "UTF-8"));
                    String tempLine;
                    while ((tempLine = br.readLine()) != null) {
                        // readLine drops line terminators, so the result is the manifest's lines
                        // joined with no separators.
                        detailInfoRead.append(tempLine);
                    }
                    br.close();
                    break;
                }
            }
        } catch (IOException e) {
            // On an I/O failure the text read so far is returned, which is empty unless the
            // failure came mid-read.
            FastAppLog.error(TAG, "open file input stream failed.");
        } finally {
            // Closing zipStream also closes the buffered file stream it wraps.
            IoUtils.closeQuietly((Closeable) zipStream);
            IoUtils.closeQuietly(zipFile);
            IoUtils.closeQuietly(br);
        }
        return detailInfoRead.toString();
    }

    /**
     * unzip from uri
     *
     * @param fileUrl file to unzip
     * @param outputDir dstPath dir
     * @param context context
     * @return unzip files dir
     */
    public static File unzip(String fileUrl, String outputDir, Context context) {
        return unzipFromSource(fileUrl, outputDir, context, false);
    }

    /**
     * unzip from assets, a file uri or a content uri
     *
     * @param srcFileUrl file to unzip
     * @param desDir dstPath dir
     * @param ctx context
     * @param fromAssets read the file from assets
     * @return unzip files dir, null if the source cannot be opened, the dir cannot be created or the
     *     unzip fails
     */
    @SuppressWarnings("checkstyle:MethodLength")
    public static File unzipFromSource(String srcFileUrl, String desDir, Context ctx, boolean fromAssets) {
        InputStream fis = null;
        ZipInputStream zis = null;
        try {
            // the file is in assets
            if (srcFileUrl.startsWith("rpks/") || fromAssets) {
                fis = ctx.getAssets().open(srcFileUrl);
            } else if (srcFileUrl.startsWith("file:")) {
                File file = new File(Uri.parse(srcFileUrl).getPath());
                fis = new FileInputStream(file);
            } else {
                // the file is from contentProvider
                fis = ctx.getContentResolver().openInputStream(Uri.parse(srcFileUrl));
            }
            // ContentResolver.openInputStream can return null, which is treated as failure.
            if (fis == null) {
                return null;
            }
            zis = new ZipInputStream(new BufferedInputStream(fis));
        } catch (Exception e) {
            FastAppLog.error(TAG, "open file input stream failed.");
            return null;
        }
        File desFileDir = new File(desDir);
        // An existing target dir is deleted outright; createEntry later re-creates it through each
        // entry's parent dirs.
        if (desFileDir.exists()) {
            deleteRecursively(desFileDir);
        } else {
            boolean mkdirsFlag = desFileDir.mkdirs();
            if (!mkdirsFlag) {
                IoUtils.closeQuietly((Closeable) zis);
                return null;
            }
        }
        try {
            extractEntries(zis, desDir);
        } catch (IOException e) {
            FastAppLog.warn(TAG, "unzip failed.");
            return null;
        } finally {
            // The stream is closed on success and failure; a failed unzip returns null but leaves
            // any entries already written under desDir.
            IoUtils.closeQuietly((Closeable) zis);
        }
        return desFileDir;
    }


    /**
     * delete a dir recursively
     *
     * @param fileOrDirectory dir to delete
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                boolean delFlag = fileOrDirectory.delete();
                if (!delFlag) {
                    FastAppLog.error(TAG, "delete file error");
                }
            } else if (fileOrDirectory.isDirectory()) {
                // listFiles returns null when the dir cannot be listed, the only case that yields
                // false; failed deletes are logged and still return true.
                File[] childs = fileOrDirectory.listFiles();
                if (childs == null) {
                    return false;
                }
                for (File child : childs) {
                    // Children go first because File.delete removes a dir only when it is empty.
                    deleteRecursively(child);
                }
                boolean mkdirFlag = fileOrDirectory.delete();
                if (!mkdirFlag){
                    FastAppLog.error(TAG, "delete file dir error");
                }
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
        return true;
    }

    /**
     * create entry
     *
     * @param file entry file
     * @param isDir is directory
     * @throws IOException io exception
     */
    private static void createEntry(File file, boolean isDir) throws IOException {
        // An existing file is kept and later truncated by the FileOutputStream that writes the
        // entry; an existing dir needs no work.
        if (file.exists()) {
            return;
        }
        File parentFile = file.getParentFile();
        // Parents are made with mkdirs since a file's entry can come before, or without, an entry
        // for its dir.
        if (!parentFile.exists()) {
            boolean mkdirsFlag = parentFile.mkdirs();
            if (!mkdirsFlag) {
                throw new IOException("create dir failed.");
            }
        }
        if (isDir) {
            boolean mkdirFlag = file.mkdir();
            if (!mkdirFlag) {
                throw new IOException("create dir failed.");
            }
        } else {
            boolean newFileFlag = file.createNewFile();
            if (!newFileFlag) {
                throw new IOException("create file failed.");
            }
            FastAppLog.debug(TAG, "Other cases.");
        }
    }
}
