/*
 * File-system helpers for an Android app: copying or moving files and directory trees, deleting
 * them, creating directories, measuring size, and reading or writing text and byte ranges. Copy
 * requests enter through copyGeneralFile, which creates the destination's parent, then hands files
 * to copyFile and directories to copyDirectory. copyDirectory recurses through both.
 * moveGeneralFile runs that copy in move mode, then deletes whatever source is left. The copy
 * paths report STATUS_* codes, while delete, read and write report booleans, nulls or strings. The
 * class holds no mutable state.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 * File storage help
 *
 **/
public class FileStorageHelper {

    public static final int STATUS_EXIST = 1;

    public static final int STATUS_ERROR = 2;

    public static final int STATUS_OK = 3;

    public static final int STATUS_REPEAT = 4;

    /**
     * Size in bytes (1048576) of the chunk buffer that both copyFile overloads allocate on each
     * call.
     */
    private static final int MAX_LEN = 1024 * 1024; // 1M

    private static final String TAG = "FileStorageHelper";

    /**
     * Accepts null so that finally blocks can pass streams that were never opened; a failing close
     * is logged and swallowed.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "close IO exception:");
            }
        }
    }

    /**
     * sourceDir must end with a separator, or getDirName returns "" and the tree is copied
     * straight into targetDir. Example: sourceDir "/a/b/" with targetDir "/c/" gives dirName "b"
     * and newDir "/c/b", which has no trailing separator.
     */
    private static int copyDirectory(String sourceDir, String targetDir, boolean isMove) {
        File srcfile = new File(sourceDir);
        if (!srcfile.exists()) {
            FastLogUtils.eF(TAG, "[copyDirectory] The source folder doesn't exist!");
            return STATUS_ERROR;
        }
        String dirName = getDirName(sourceDir);
        String newDir = targetDir + dirName;
        if (newDir.equals(sourceDir)) {
            FastLogUtils.eF(TAG, "[copyDirectory] Repeat target folder as the source folder!");
            return STATUS_REPEAT;
        }
        boolean result;
        File finalFile = new File(newDir);
        if (!finalFile.exists()) {
            // When moving into a target that does not exist yet, one rename moves the whole tree.
            // If the rename fails, the code falls back to creating the directory and copying each
            // child.
            if (isMove && srcfile.renameTo(finalFile)) {
                return STATUS_OK;
            }
            result = finalFile.mkdirs();
            if (!result) {
                FastLogUtils.eF(TAG, "[copyDirectory] destFileDir mkdirs is failed. ");
                return STATUS_ERROR;
            }
        }
        // A target directory that already existed is merged into, not replaced. An empty or
        // unlistable source returns STATUS_OK.
        File[] file = srcfile.listFiles();
        if (file != null && file.length != 0) {
            // status starts as STATUS_ERROR, so an IOException on the first child aborts the copy.
            // Later children keep the previous status. The loop stops at the first STATUS_ERROR
            // and otherwise returns the last child's status.
            int status = STATUS_ERROR;
            for (int i = 0; i < file.length; i++) {
                try {
                    if (file[i].isFile()) {
                        status = copyFile(file[i].getCanonicalPath(), newDir, isMove);
                    } else if (file[i].isDirectory()) {
                        // The child path gets a trailing separator so getDirName can extract its
                        // name, and newDir gets one because it lacks it.
                        status = copyDirectory(file[i].getCanonicalPath() + File.separator,
                            newDir + File.separator, isMove);
                    }
                } catch (IOException e) {
                    FastLogUtils.eF(TAG, "[copyDirectory]: get source directory files fail.");
                }
                if (status == STATUS_ERROR) {
                    return status;
                }
            }
            return status;
        } else {
            return STATUS_OK;
        }
    }

    private static int copyFile(String sourceFilePath, String destFile, boolean isMove) {
        File srcFile = new File(sourceFilePath);
        if (!srcFile.exists()) {
            FastLogUtils.eF(TAG, "[copyFile] The source file doesn't exist!");
            return STATUS_ERROR;
        }
        File targetFile;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        String fileSeparator = File.separator;
        // destFile names a directory when it ends with a separator or already is one; the source's
        // file name is then appended. Example: "/a/x.txt" to "/c/" becomes "/c/x.txt", while to
        // "/c/y.txt" it stays "/c/y.txt".
        String fileName = sourceFilePath.substring(sourceFilePath.lastIndexOf(fileSeparator) + 1);
        String pathName;
        File parentPackage = new File(destFile);
        if (destFile.endsWith(fileSeparator) || parentPackage.isDirectory()) {
            pathName = destFile.endsWith(fileSeparator) ? destFile + fileName : destFile + fileSeparator + fileName;
        } else {
            pathName = destFile;
        }
        if (pathName.equals(sourceFilePath)) {
            FastLogUtils.eF(TAG, "[copyFile] Source file path and target file path repeat!");
            return STATUS_REPEAT;
        }
        targetFile = new File(pathName);
        // dupliRemove deletes an existing target whose length differs and fails only when that
        // delete fails. A same-length target is left in place and is still rewritten below,
        // because FileOutputStream truncates it.
        if (!dupliRemove(targetFile, srcFile)) {
            return STATUS_ERROR;
        }
        // In move mode a rename is tried first. If it fails, the bytes are copied and the source
        // stays, to be removed by moveGeneralFile.
        if (isMove && srcFile.renameTo(targetFile)) {
            return STATUS_OK;
        }
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            fis = new FileInputStream(sourceFilePath);
            fos = new FileOutputStream(targetFile);
            byte[] b = new byte[MAX_LEN];
            int read;
            while ((read = fis.read(b)) != -1) {
                fos.write(b, 0, read);
            }
            return STATUS_OK;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "[copyFile] error");
            return STATUS_ERROR;
        } finally {
            close(fos);
            close(fis);
        }
    }

    /**
     * The destination's parent is prepared first. A trailing separator marks oriDestFile itself as
     * the directory to create; otherwise its parent is created. makeDir's result is ignored, so a
     * failure only shows when the copy later fails. A source that is neither a file nor a
     * directory, for example a missing one, yields STATUS_ERROR.
     */
    public static int copyGeneralFile(String srcFile, String oriDestFile, boolean isMoving) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("copyGeneralFile Thread:").append(Thread.currentThread().getName());
        // Processing parent folder
        File destFile = new File(oriDestFile);
        if (!destFile.exists()) {
            if (oriDestFile.endsWith(File.separator)) {
                makeDir(destFile);
            } else {
                File parentDir = destFile.getParentFile();
                makeDir(parentDir);
            }
        }

        File file = new File(srcFile);
        int status = STATUS_ERROR;
        if (file.isFile()) {
            status = copyFile(srcFile, oriDestFile, isMoving);
        } else if (file.isDirectory()) {
            status = copyDirectory(srcFile, oriDestFile, isMoving);
        }
        return status;
    }

    public static int copySchemaFile(Context context, String fileName, Uri tmp, String destFile) {
        // Processing parent folder
        File tmpDestFile = new File(destFile);
        if (!tmpDestFile.exists()) {
            if (destFile.endsWith(File.separator)) {
                makeDir(tmpDestFile);
            } else {
                File parentDir = tmpDestFile.getParentFile();
                makeDir(parentDir);
            }
        }
        String mFileName;
        // Without an explicit fileName, the last segment of the Uri path is used: "/docs/pic.png"
        // gives "pic.png". A path ending in a separator gives an empty name.
        if (TextUtils.isEmpty(fileName)) {
            if (tmp == null) {
                return STATUS_ERROR;
            }
            int lastIndex = 0;
            String tmpStr = tmp.getPath();
            if (tmpStr != null) {
                lastIndex = tmpStr.lastIndexOf(File.separator);
            } else {
                FastLogUtils.wF(TAG, "copySchemaFile tmp is null");
            }

            if (tmpStr != null && tmpStr.length() > lastIndex) {
                mFileName = tmpStr.substring(lastIndex + 1);
            } else {
                mFileName = fileName;
                FastLogUtils.wF(TAG, "substring tmp exception");
            }
        } else {
            mFileName = fileName;
        }
        // The stream opened here is handed to the InputStream overload of copyFile, which closes
        // it on every path.
        ContentResolver resolver = context.getContentResolver();
        try {
            InputStream is = resolver.openInputStream(tmp);
            return copyFile(mFileName, is, destFile);
        } catch (FileNotFoundException e) {
            FastLogUtils.eF(TAG, "copySchemaFile src not exist");
            return STATUS_ERROR;
        }
    }

    /**
     * Deletes children depth first and stops at the first failed child. It still attempts to
     * delete the directory itself, which fails while children remain, so the result is the outcome
     * of that final delete. A path that is not a directory counts as success.
     */
    private static boolean deleteDirectory(String sourceDir) {
        boolean flag = true;
        File dirFile = new File(sourceDir);
        // Nothing to delete if the path is not a directory.
        if (!dirFile.isDirectory()) {
            return true;
        }
        File[] file = dirFile.listFiles();
        if (file == null) {
            return true;
        }
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                flag = deleteFile(file[i]);
            } else if (file[i].isDirectory()) {
                try {
                    flag = deleteDirectory(file[i].getCanonicalPath());
                } catch (IOException e) {
                    FastLogUtils.eF(TAG, "[deleteDirectory] delete directory fail by invalid file path.");
                }
            }
            if (!flag) {
                break;
            }
        }
        return dirFile.delete();
    }

    private static boolean deleteFile(File sourceFile) {
        return sourceFile.delete();
    }

    /**
     * A missing path counts as already deleted. False comes back when the canonical path cannot be
     * resolved or the path is neither a file nor a directory.
     */
    public static boolean deleteGeneralFile(String sourceFile) {
        File file = new File(sourceFile);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            try {
                return deleteDirectory(file.getCanonicalPath());
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "[deleteGeneralFile] getCanonicalFile occurs exception.");
            }
        } else if (file.isFile()) {
            return deleteFile(file);
        }
        return false;
    }

    /**
     * Compares only lengths, not content. A destination that is missing or is a directory is left
     * alone and gives true.
     */
    public static boolean dupliRemove(File destFile, File sourceFile) {
        if (destFile.exists() && destFile.isFile()) {
            if (sourceFile.length() == destFile.length()) {
                // If they are the same files, not copy this file.
                destFile.setLastModified(System.currentTimeMillis());
                return true;
            } else {
                // Remove duplicate files, prepare to copy files.
                if (!destFile.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Example: "/a/b/" is cut at its last separator to "/a/b", then the part after the next
     * separator, "b", is returned. Input without a trailing separator returns "".
     */
    public static String getDirName(String dirPath) {
        String separator = File.separator;
        String dirName = "";
        if (dirPath.endsWith(separator)) {
            dirName = dirPath.substring(0, dirPath.lastIndexOf(separator));
        }

        return dirName.substring(dirName.lastIndexOf(separator) + 1);
    }

    /**
     * Sums the lengths of regular files recursively; directories add nothing themselves. A missing
     * path has no listing and counts as 0.
     */
    public static long getFileSize(final File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }

        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Climbs to the first existing ancestor, then creates each missing level with mkdir, parent
     * before child. A failure at any level returns false.
     */
    private static boolean makeDir(File dir) {
        if (dir.exists()) {
            return true;
        }
        if (dir.getParent() == null) {
            return dir.mkdir();
        } else {
            File tmp = new File(dir.getParent());
            if (tmp.exists()) {
                return dir.mkdir();
            } else {
                if (makeDir(tmp)) {
                    return makeDir(dir);
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * After a successful copy the source is deleted; after a rename it no longer exists, and
     * deleteGeneralFile reports true. STATUS_REPEAT returns true without touching anything.
     */
    public static boolean moveGeneralFile(String sourceFile, String targetFile) {
        int status = copyGeneralFile(sourceFile, targetFile, true);
        if (status == STATUS_ERROR) {
            FastLogUtils.eF(TAG, "moveGeneralFile failed.");
            return false;
        } else if (status == STATUS_OK) {
            if (!deleteGeneralFile(sourceFile)) {
                FastLogUtils.eF(TAG, "deleteGeneralFile failed.");
                return false;
            }
        }
        return true;
    }

    public static byte[] readBufferData(File src, int offset, int count) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(src, "r");
            final long totalSize = raf.length();
            if (offset > totalSize) {
                return null;
            }
            // The long cast keeps count + offset from overflowing int. Passing -1, or a range past
            // the end, clamps to the remaining bytes: size 100, offset 90, count 20 gives 10. An
            // offset beyond the size returns null.
            if ((count == -1) || (((long) count + offset) > totalSize)) {
                count = (int) (totalSize - offset);
            }
            raf.seek(offset);
            byte[] buffer = new byte[count];
            int len = raf.read(buffer, 0, count);
            if (len != -1) {
                return buffer;
            }
            return null;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "read buffer happen exception");
            return null;
        } finally {
            IoUtils3.closeQuietly(raf);
        }
    }

    /**
     * Decodes the whole file in 512-character chunks. Any IOException, including an unsupported
     * encoding, returns null.
     */
    public static String readFile(File src, String encoding) {
        FileInputStream fis = null;
        InputStreamReader irs = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(src);
            irs = new InputStreamReader(fis, encoding);
            reader = new BufferedReader(irs);
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[512];
            while (true) {
                int len = reader.read(buffer);
                if (len <= 0) {
                    break;
                }
                sb.append(buffer, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "read file happen exception");
            return null;
        } finally {
            IoUtils3.closeQuietly(fis);
            IoUtils3.closeQuietly(irs);
            IoUtils3.closeQuietly(reader);
        }
    }

    /**
     * Only directories qualify, and without recursive a directory with any entries is refused.
     * Removal goes through deleteDirectory on the canonical path.
     */
    public static boolean rmDir(String path, boolean recursive) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return false;
        }
        String[] children = file.list();
        if (!recursive && children.length > 0) {
            return false;
        }
        String deleteDirPath;
        try {
            deleteDirPath = file.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "can not delete dir cause IOException");
            return false;
        }
        return deleteDirectory(deleteDirPath);
    }

    /**
     * Masking with 0xFF removes sign extension: byte -1 becomes 255.
     */
    public static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    public static boolean writeArrayData(String file, byte[] buffer, int offset, boolean append) {
        File pFile = new File(file);
        if (!pFile.exists()) {
            File parent = pFile.getParentFile();
            // A false result from mkdirs is tolerated when the parent already is a directory.
            if (parent != null && !parent.mkdirs()) {
                if (!parent.isDirectory()) {
                    return false;
                }
            }
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            // Append mode ignores offset and writes at the current end.
            if (append) {
                raf.seek(raf.length());
                raf.write(buffer);
            } else {
                // An offset at or past the end first extends the file, then writes there. Example:
                // length 10, offset 20 and 5 bytes gives length 25 with the data at 20. Writes
                // inside the file overwrite in place and never shorten it.
                if (offset < raf.length()) {
                    raf.seek(offset);
                } else {
                    raf.setLength(offset + buffer.length);
                    raf.seek(offset);
                }
                raf.write(buffer);
            }
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "write buffer happen exception");
            return false;
        } finally {
            IoUtils3.closeQuietly(raf);
        }

        return true;
    }

    public static boolean writeFile(String file, String body, String encoding, boolean append) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            File pFile = new File(file);
            fos = IoUtils5.openOutputStream(pFile, append);
            osw = new OutputStreamWriter(fos, encoding);
            osw.write(body);
            // The flush pushes the writer's buffered, encoded characters into fos, which the
            // finally block closes before the writer.
            osw.flush();
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "write file happen exception");
            return false;
        } finally {
            IoUtils3.closeQuietly(fos);
            IoUtils3.closeQuietly(osw);
        }
        return true;
    }

    /**
     * Same as the String overload, but also treats null as nothing to delete.
     */
    public static boolean deleteGeneralFile(File tmpFile) {
        if (tmpFile == null || !tmpFile.exists()) {
            return true;
        }
        if (tmpFile.isDirectory()) {
            try {
                return deleteDirectory(tmpFile.getCanonicalPath());
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "[deleteGeneralFile] delete general directory fail by invalid file path.");
            }
        } else if (tmpFile.isFile()) {
            return deleteFile(tmpFile);
        }
        return false;
    }

    /**
     * The non-recursive mode uses a single mkdir, which fails when the parent is missing or the
     * directory exists; the recursive mode creates missing ancestors first.
     */
    public static boolean makeDir(String file, boolean recursive) {
        File pFile = new File(file);
        if (recursive) {
            return makeDir(pFile);
        } else {
            return pFile.mkdir();
        }
    }

    /**
     * Takes ownership of fis and closes it on every path, including an early return. Unlike the
     * path-based copy, any existing target file is deleted regardless of its length.
     */
    private static int copyFile(String fileName, InputStream fis, String destFile) {
        // An existing target file is removed before copying.
        String newPath;
        File tmpDestFile = new File(destFile);
        if (destFile.endsWith(File.separator) || tmpDestFile.isDirectory()) {
            newPath = destFile.endsWith(File.separator) ? destFile + fileName : destFile + File.separator + fileName;
        } else {
            newPath = destFile;
        }
        File destFile2 = new File(newPath);
        if (destFile2.exists() && destFile2.isFile()) {
            if (!destFile2.delete()) {
                close(fis);
                return STATUS_ERROR;
            }
        }
        FileOutputStream fos = null;
        try {
            if (!destFile2.exists()) {
                destFile2.createNewFile();
            }
            fos = new FileOutputStream(destFile2);
            byte[] buf = new byte[MAX_LEN];
            int read;
            while ((read = fis.read(buf)) != -1) {
                fos.write(buf, 0, read);
            }
            return STATUS_OK;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "[copyFile] error");
            return STATUS_ERROR;
        } finally {
            close(fos);
            close(fis);
        }
    }
}
