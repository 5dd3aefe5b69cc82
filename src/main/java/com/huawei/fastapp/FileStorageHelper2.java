/*
 * Static file helpers that copy or move files and directory trees, copy a content URI or stream
 * into a file, delete recursively, sum sizes, create directory chains, and read or write bytes and
 * text. The copy routines report through the int RESULT_ codes. copyGeneralFile picks copyFile or
 * copyDirectory by source type, and moveGeneralFile runs that copy with moving allowed, then
 * deletes what remains of the source. copySchemaFile resolves a name and opens the URI, then hands
 * the stream to copyStream. No state is kept between calls.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.IOUtils;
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

public class FileStorageHelper2 {
    /**
     * Chunk size, 1 MiB, for the read/write loops in copyFile and copyStream.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;

    public static final String TAG = "FileStorageHelper";

    /**
     * copy or move failed
     */
    public static final int RESULT_SOURCE_MISSING = 2;

    /**
     * 文件复制或移动成功
     */
    public static final int RESULT_MOVED = 3;

    public static final int RESULT_SUCCESS = 1;

    /**
     * source and target file is same
     * for copy not allowed
     */
    public static final int RESULT_SAME_PATH = 4;

    /**
     * Ignores null and logs and swallows an IOException on close, so callers can use it from
     * finally blocks.
     */
    public static void closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "close IO exception:");
            }
        }
    }

    /**
     * Copies the directory sourceFile into targetPath as a child of the same name, joined by plain
     * concatenation. Example: "/a/b/" into "/c/" gives sourceFileName "b" and target "/c/b".
     * Without a trailing separator on sourceFile the name is empty and children land directly in
     * targetPath.
     */
    public static int copyDirectory(String sourceFile, String targetPath, boolean needMove) {
        int result = RESULT_MOVED;
        File sourceFileNew = new File(sourceFile);
        if (!sourceFileNew.exists()) {
            FastLogUtils.eF(TAG, "[copyDirectory] The source folder doesn't exist!");
            return RESULT_SOURCE_MISSING;
        }
        String sourceFileName = getParentDirName(sourceFile);
        String targetDirName = targetPath + sourceFileName;
        if (targetDirName.equals(sourceFile)) {
            FastLogUtils.eF(TAG, "[copyDirectory] Repeat target folder as the source folder!");
            return RESULT_SAME_PATH;
        }
        File targetDir = new File(targetDirName);
        if (!targetDir.exists()) {
            // The rename moves the whole tree in one step. If it fails, or moving is not allowed,
            // the target is created and each child is copied on its own, leaving the source
            // directory in place.
            if (needMove && sourceFileNew.renameTo(targetDir)) {
                return RESULT_MOVED;
            } else {
                if (!targetDir.mkdirs()) {
                    FastLogUtils.eF(TAG, "[copyDirectory] destFileDir mkdirs is failed. ");
                    // Failing to create the target is reported with the same code as a missing
                    // source.
                    return RESULT_SOURCE_MISSING;
                }
            }
        }
        File[] childFiles = null;
        childFiles = sourceFileNew.listFiles();
        // An empty or unlistable source counts as RESULT_MOVED once the target directory exists.
        if (childFiles == null || childFiles.length == 0) {
            return result;
        }
        // Result starts as failure here, so if the first child throws an IOException the loop
        // returns RESULT_SOURCE_MISSING. A later exception keeps the previous child's result.
        result = RESULT_SOURCE_MISSING;
        for (File childFile : childFiles) {
            try {
                if (childFile.isFile()) {
                    // targetDirName has no trailing separator; copyFile still appends the file
                    // name because that directory now exists.
                    result = copyFile(childFile.getCanonicalPath(), targetDirName, needMove);
                } else if (childFile.isDirectory()) {
                    // Both paths gain a trailing separator, the form the recursive call needs for
                    // getParentDirName and the concatenation.
                    result = copyDirectory(childFile.getCanonicalPath() + File.separator,
                        targetDirName + File.separator, needMove);
                }
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "[copyDirectory]: get source directory files fail.");
            }
            // The first failing child aborts the remaining ones; RESULT_SAME_PATH from a child
            // does not.
            if (result == RESULT_SOURCE_MISSING) {
                return result;
            }
        }
        return result;
    }

    /**
     * Copies or moves one file to a destination file or directory. Example: "/a/x.txt" to "/b/" or
     * to an existing directory "/b" both end at "/b/x.txt". Returns RESULT_MOVED after either a
     * rename or a full byte copy, and RESULT_SAME_PATH when the resolved path strings are equal.
     */
    public static int copyFile(String inputFilePath, String outputFilePath, boolean outputFileAllowed) {
        int result = RESULT_SUCCESS;
        File sourceFile = new File(inputFilePath);
        if (!sourceFile.exists()) {
            FastLogUtils.eF(TAG, "[copyFile] The source file doesn't exist!");
            return RESULT_SOURCE_MISSING;
        }
        String inputFileName = inputFilePath.substring(inputFilePath.lastIndexOf(File.separator) + 1);
        File outputfile = new File(outputFilePath);
        // A directory target gets the name appended after a separator, so it forms a child path.
        if (outputFilePath.endsWith(File.separator) || outputfile.isDirectory()) {
            outputFilePath += outputFilePath.endsWith(File.separator) ? inputFileName : File.separator + inputFileName;
        }
        if (outputFilePath.equals(inputFilePath)) {
            FastLogUtils.eF(TAG, "[copyFile] Source file path and target file path repeat!");
            return RESULT_SAME_PATH;
        }
        File destFile = new File(outputFilePath);
        // This is false only when an existing destination of a different length could not be
        // deleted. A same-length destination is kept, and the move or copy below still proceeds.
        if (!reuseExistingFile(destFile, sourceFile)) {
            return RESULT_SOURCE_MISSING;
        }
        // With outputFileAllowed a rename is tried first. If it fails, or moving is not allowed,
        // the bytes are copied and the source stays.
        if (outputFileAllowed && sourceFile.renameTo(destFile)) {
            result = RESULT_MOVED;
        } else {
            FileOutputStream fileOutputStream = null;
            FileInputStream fileInputStream = null;
            // Reset to failure so an exception before the loop finishes reports
            // RESULT_SOURCE_MISSING.
            result = RESULT_SOURCE_MISSING;
            try {
                if (!destFile.exists()) {
                    // The return value is not checked; FileOutputStream below creates a missing
                    // file itself.
                    destFile.createNewFile();
                }
                fileInputStream = new FileInputStream(inputFilePath);
                fileOutputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int byteCout;
                while ((byteCout = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteCout);
                }
                result = RESULT_MOVED;
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "[copyFile] error");
            } finally {
                closeQuietly(fileOutputStream);
                closeQuietly(fileInputStream);
            }
        }
        return result;
    }

    /**
     * Prepares the destination and dispatches on the source type. A targetPath ending with a
     * separator is created as a directory; otherwise its parent is created so the path can name a
     * file. A source that is neither file nor directory, such as a missing path, yields
     * RESULT_SOURCE_MISSING.
     */
    public static int copyGeneralFile(String sourcePath, String targetPath, boolean outputFileAllowed) {
        int retCode = RESULT_SOURCE_MISSING;
        new StringBuilder().append("copyGeneralFile Thread:").append(Thread.currentThread().getName());
        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            if (targetPath.endsWith(File.separator)) {
                createDirectories(targetFile);
            } else {
                File targetParent = targetFile.getParentFile();
                createDirectories(targetParent);
            }
        }
        File sourceFile = new File(sourcePath);
        if (sourceFile.isFile()) {
            retCode = copyFile(sourcePath, targetPath, outputFileAllowed);
        } else if (sourceFile.isDirectory()) {
            retCode = copyDirectory(sourcePath, targetPath, outputFileAllowed);
        } else {
            retCode = RESULT_SOURCE_MISSING;
        }
        return retCode;
    }

    /**
     * Copies the content behind inputFileUri into outputFilePath, preparing the destination as
     * copyGeneralFile does. fileName names the result when non-empty; otherwise the last segment
     * of the URI path is used, e.g. "/docs/a.json" gives "a.json". With no file name and a null
     * URI it returns RESULT_SOURCE_MISSING.
     */
    public static int copySchemaFile(Context context, String fileName, Uri inputFileUri, String outputFilePath) {
        File outputFile = new File(outputFilePath);
        if (!outputFile.exists()) {
            if (outputFilePath.endsWith(File.separator)) {
                createDirectories(outputFile);
            } else {
                createDirectories(outputFile.getParentFile());
            }
        }
        String srcFileName;
        if (TextUtils.isEmpty(fileName)) {
            if (inputFileUri != null) {
                srcFileName = fileName;
                int start = 0;
                String tmp = inputFileUri.getPath();
                if (null != tmp) {
                    start = tmp.lastIndexOf(File.separator);
                } else {
                    FastLogUtils.wF(TAG, "copySchemaFile tmp is null");
                }
                // lastIndexOf gives -1 when the path has no separator, so start + 1 is 0 and the
                // whole path becomes the name.
                if ((null != tmp) && (tmp.length() > start)) {
                    srcFileName = tmp.substring(start + 1);
                } else {
                    FastLogUtils.wF(TAG, "substring tmp exception");
                }
            } else {
                return RESULT_SOURCE_MISSING;
            }
        } else {
            srcFileName = fileName;
        }
        ContentResolver contentResolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            // A URI whose content cannot be opened maps to RESULT_SOURCE_MISSING; once opened, the
            // stream belongs to copyStream.
            inputStream = contentResolver.openInputStream(inputFileUri);
        } catch (FileNotFoundException ex) {
            FastLogUtils.eF(TAG, "copySchemaFile src not exist");
            return RESULT_SOURCE_MISSING;
        }
        return copyStream(srcFileName, inputStream, outputFilePath);
    }

    /**
     * Writes the whole stream to outputFilePath and closes inputStream on every return path, so
     * the caller gives up the stream. A directory target, one with a trailing separator or an
     * existing directory, gets fileName appended. That happens only after isSingleNameSegment
     * accepts the name. An existing file at the final path is deleted first, and a failed delete
     * aborts.
     */
    public static int copyStream(String fileName, InputStream inputStream, String outputFilePath) {
        int resultCode = RESULT_SOURCE_MISSING;
        File destFile = new File(outputFilePath);
        if (outputFilePath.endsWith(File.separator) || destFile.isDirectory()) {
            if (!isSingleNameSegment(fileName)) {
                FastLogUtils.eF(TAG, "[copyStream] invalid file name");
                closeQuietly(inputStream);
                return resultCode;
            }
            outputFilePath += outputFilePath.endsWith(File.separator) ? fileName : File.separator + fileName;
        }
        destFile = new File(outputFilePath);
        if (destFile.exists() && destFile.isFile()) {
            // 直接delete重复的文件，有可能失败
            if (!destFile.delete()) {
                closeQuietly(inputStream);
                return resultCode;
            }
        }

        FileOutputStream fileOutputStream = null;
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int byteCout;
            while ((byteCout = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteCout);
            }

            // Only a loop that reached end of stream reports success; any IOException leaves
            // RESULT_SOURCE_MISSING.
            resultCode =  RESULT_MOVED;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "[copyFile] error");
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
        }
        return resultCode;
    }

    /**
     * True for null, or for a name with neither "/" nor the platform separator that is not "..".
     * Examples: "a.json" passes; "sub/a.json" and ".." fail. Checking "/" separately covers
     * platforms whose separator differs.
     */
    private static boolean isSingleNameSegment(String name) {
        return name == null
            || (!name.contains("/") && !name.contains(File.separator) && !"..".equals(name));
    }

    /**
     * Deletes a directory together with all files and subdirectories in it.
     *
     * @param sourceDirPath The source directory path.
     * @return TRUE if the path is no directory or the directory was deleted, otherwise FALSE.
     */
    public static boolean deleteDirectory(String sourceDirPath) {
        // Deletion goes depth first: files directly, subdirectories by recursion, then the
        // directory itself. The loop stops at the first failed child, and the final delete of a
        // non-empty directory then fails. An unlistable directory returns true without being
        // deleted.
        File sourceDir = new File(sourceDirPath);
        if (!sourceDir.isDirectory()) {
            return true;
        }
        File[] childFiles = null;
        childFiles = sourceDir.listFiles();
        if (childFiles == null) {
            return true;
        }
        boolean deleteFlag = true;
        for (File childFile : childFiles) {
            if (childFile.isFile()) {
                deleteFlag = deleteFile(childFile);
            } else if (childFile.isDirectory()) {
                try {
                    // If getCanonicalPath throws, deleteFlag keeps its previous value and the loop
                    // goes on to the next child.
                    deleteFlag = deleteDirectory(childFile.getCanonicalPath());
                } catch (IOException e) {
                    FastLogUtils.eF(TAG, "[deleteDirectory]" + " delete directory fail by invalid file path.");
                }
            }
            if (!deleteFlag) {
                break;
            }
        }
        return sourceDir.delete();
    }

    /**
     * Deletes a file or directory.
     *
     * @param file The target delete path.
     * @return Result for delete operation. TRUE if the file or dir no exist,  the delete operation is successful;
     *     FALSE otherwise.
     */
    public static boolean deleteGeneralFile(final File file) {
        // Dispatches to deleteDirectory or deleteFile; an existing path that is neither file nor
        // directory returns false.
        if (file == null || !file.exists()) {
            return true;
        }

        boolean deleteFlag = false;
        if (file.isDirectory()) {
            try {
                deleteFlag = deleteDirectory(file.getCanonicalPath());
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "[deleteGeneralFile] delete general directory fail by invalid file path.");
            }
        } else if (file.isFile()) {
            deleteFlag = deleteFile(file);
        }
        return deleteFlag;
    }

    /**
     * delete target file.
     *
     * @param file the file want to delete
     * @return true, delete success
     */
    public static boolean deleteFile(final File file) {
        // Returns File.delete directly, which gives false for a missing file or a non-empty
        // directory.
        return file.delete();
    }

    /**
     * String form of deleteGeneralFile: a null or missing path counts as already deleted.
     * moveGeneralFile uses it to remove the source after a move.
     */
    public static boolean deleteGeneralFilePath(String strPath) {
        if (strPath == null) {
            return true;
        }
        File del = new File(strPath);
        if (!del.exists()) {
            return true;
        }
        boolean deleteFlag = false;
        if (del.isDirectory()) {
            try {
                deleteFlag = deleteDirectory(del.getCanonicalPath());
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "[deleteGeneralFile]" + " getCanonicalFile occurs exception.");
            }
        } else if (del.isFile()) {
            deleteFlag = deleteFile(del);
        }
        return deleteFlag;
    }

    /**
     * Decides whether a copy may go on to destFile. A file of the same length as the source is
     * kept with its modification time set to now. One of another length is deleted, and only a
     * failed delete returns false. A missing destination or a directory returns true untouched.
     */
    public static boolean reuseExistingFile(File destFile, File sourceFile) {
        if (destFile.exists() && destFile.isFile()) {
            // check file size
            if (sourceFile.length() == destFile.length()) {
                destFile.setLastModified(System.currentTimeMillis());
                return true;
            } else {
                if (!destFile.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * get directory name from a path that ends with a separator.
     *
     * @param filePath filePath
     * @return last folder name of the path, empty if the path does not end with a separator
     */
    public static String getParentDirName(String filePath) {
        // Example: "/a/b/" becomes "/a/b" and then "b"; "/" yields an empty name.
        String tmpPath = "";
        if (filePath.endsWith(File.separator)) {
            tmpPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
        }
        tmpPath = tmpPath.substring(tmpPath.lastIndexOf(File.separator) + 1);
        return tmpPath;
    }

    /**
     * 获得目录，文件的大小和
     */
    public static long getTotalSize(File item) {
        // Sums file lengths recursively: a file adds its length and a directory adds its
        // children's totals. Null, a missing path or an unlistable directory adds 0, and
        // directories add no size of their own.
        long result = 0;
        if (null == item) {
            return result;
        }
        if (item.isFile()) {
            result += item.length();
            return result;
        }

        File[] subFiles = item.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                result += getTotalSize(subFile);
            }
        }
        return result;
    }

    /**
     * Creates dir and any missing ancestors one level at a time. It recurses up to the highest
     * missing ancestor, creates that with mkdir, then re-enters for each child. Example: with only
     * "/a" present, "/a/b/c" creates "/a/b" and then "/a/b/c". A path with no parent gets a single
     * mkdir.
     */
    public static boolean createDirectories(File dir) {
        if (dir.exists()) {
            return true;
        }
        if (dir.getParent() == null) {
            return dir.mkdir();
        }
        File parentDir = new File(dir.getParent());
        if (!parentDir.exists()) {
            if (createDirectories(parentDir)) {
                return createDirectories(dir);
            }
            return false;
        } else {
            return dir.mkdir();
        }
    }

    /**
     * createAll selects createDirectories for a full chain. Otherwise a single mkdir returns false
     * when the parent is missing or the directory already exists.
     */
    public static boolean createDirectory(String path, boolean createAll) {
        File dir = new File(path);
        if (createAll) {
            return createDirectories(dir);
        } else {
            return dir.mkdir();
        }
    }

    /**
     * Moves by copying with moving allowed. RESULT_SOURCE_MISSING returns false. RESULT_MOVED
     * deletes whatever remains of the source: nothing after a rename, the copied originals
     * otherwise. Any other code returns true without deleting.
     */
    public static boolean moveGeneralFile(String inputFilePath, String outputFilePath) {
        int result = copyGeneralFile(inputFilePath, outputFilePath, true);
        if (result == RESULT_SOURCE_MISSING) {
            FastLogUtils.eF(TAG, "moveGeneralFile failed.");
            return false;
        }
        if (result == RESULT_MOVED) {
            if (!deleteGeneralFilePath(inputFilePath)) {
                FastLogUtils.eF(TAG, "deleteGeneralFile failed.");
                return false;
            }
        }
        return true;
    }

    /**
     * Reads up to length bytes from offset; -1 means to end of file, and a range past the end is
     * cut to what remains. Example: a 100-byte file with offset 90 and length 20 gives a 10-byte
     * array. An offset beyond the file or an IOException returns null. An offset equal to the
     * length yields an empty array.
     */
    public static byte[] readBytes(File cfgFile, int offset, int length) {
        RandomAccessFile randomAccessFile = null;
        byte[] buffer = null;
        try {
            randomAccessFile = new RandomAccessFile(cfgFile, "r");
            long fileLen = randomAccessFile.length();
            if (offset > fileLen) {
                return null;
            }
            if (length == -1 || ((long) offset + length) > fileLen) {
                length = (int) (fileLen - offset);
            }
            randomAccessFile.seek(offset);
            buffer = new byte[length];
            // A single read call fills the buffer; a short read is not repeated and leaves the
            // rest of the array zero.
            if (randomAccessFile.read(buffer, 0, length) == -1) {
                return null;
            }
        } catch (IOException ex) {
            FastLogUtils.eF(TAG, "read buffer happen exception");
            return null;
        } finally {
           IOUtils.close(randomAccessFile);
        }
        return buffer;
    }

    /**
     * Decodes the whole file with the charset named by encode, 512 chars at a time. It returns an
     * empty string for an empty file. It returns null on any IOException, including
     * UnsupportedEncodingException for an unknown charset name.
     */
    public static String readFileToString(File srcFile, String encode) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputstreamReader = null;
        BufferedReader bufferedreader = null;
        String res = null;

        int readflag = -1;
        try {
            fileInputStream = new FileInputStream(srcFile);
            inputstreamReader = new InputStreamReader(fileInputStream, encode);
            bufferedreader = new BufferedReader(inputstreamReader);

            StringBuffer strBuffer = new StringBuffer();
            char[] buffer = new char[512];

            while ((readflag = bufferedreader.read(buffer)) > 0) {
                strBuffer.append(buffer, 0, readflag);
            }
            res = strBuffer.toString();
        } catch (IOException ex) {
            FastLogUtils.eF(TAG, "read file happen exception");
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(inputstreamReader);
            IOUtils.close(bufferedreader);
        }
        return res;
    }

    /**
     * Deletes a tree only when the path is a directory and, unless canDeleteNotEmptyDir is set, it
     * lists as empty; an unlistable directory counts as non-empty. Unlike deleteDirectory, a path
     * that is not a directory returns false.
     */
    public static boolean deleteDirectoryIfAllowed(String dirStr, boolean canDeleteNotEmptyDir) {
        File targetDir = new File(dirStr);
        if (targetDir.isDirectory()) {
            String[] fileList = targetDir.list();
            if (!canDeleteNotEmptyDir && (fileList == null || fileList.length > 0)) {
                return false;
            } else {
                String sourceDirPath = null;
                try {
                    sourceDirPath = targetDir.getCanonicalPath();
                } catch (IOException ex) {
                    FastLogUtils.eF(TAG, "can not delete dir cause IOException");
                    return false;
                }
                return deleteDirectory(sourceDirPath);
            }
        } else {
            return false;
        }
    }

    /**
     * Widens a byte without sign extension, e.g. (byte) -1 gives 255 and (byte) 0x7f gives 127.
     */
    public static int toUnsignedInt(byte value) {
        return value & 0xff;
    }

    /**
     * Creates parent directories first; a false mkdirs is accepted when the parent is already a
     * directory. With append the bytes go to the end and offset is unused. Otherwise they
     * overwrite from offset.
     */
    public static boolean writeBytes(String filePath, byte[] buffer, int offset, boolean append) {
        File cfgFile = new File(filePath);
        if (!cfgFile.exists()) {
            File parentFile = cfgFile.getParentFile();
            if (parentFile != null) {
                if (!parentFile.mkdirs()) {
                    if (!parentFile.isDirectory()) {
                        return false;
                    }
                }
            }
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "rw");
            if (append) {
                randomAccessFile.seek(randomAccessFile.length());
                randomAccessFile.write(buffer);
            } else {
                // An offset at or past the end first grows the file to offset + buffer.length.
                // Example: a 10-byte file with offset 20 and a 4-byte buffer becomes 24 bytes with
                // the data at 20 to 23. A write starting inside the file may still extend it.
                if (offset >= randomAccessFile.length()) {
                    randomAccessFile.setLength(offset + buffer.length);
                }
                randomAccessFile.seek(offset);
                randomAccessFile.write(buffer);
            }
        } catch (IOException ex) {
            FastLogUtils.eF(TAG, "write buffer happen exception");
            return false;
        } finally {
            IOUtils.close(randomAccessFile);
        }
        return true;
    }

    /**
     * Encodes data with the charset named by encode and writes it to the stream from
     * IoUtils5.openFileOutputStream, passing append through. Returns false on any IOException,
     * including an unknown charset.
     */
    public static boolean writeStringToFile(String filePath, String data, String encode, boolean append) {
        File file = new File(filePath);
        FileOutputStream fileoutputStream = null;
        OutputStreamWriter writer = null;
        try {
            fileoutputStream = IoUtils5.openFileOutputStream(file, append);

            writer = new OutputStreamWriter(fileoutputStream, encode);
            writer.write(data);
            // Flushing pushes the writer's buffered bytes to the file before the finally block,
            // which closes the file stream ahead of the writer.
            writer.flush();
            return true;
        } catch (IOException ex) {
            FastLogUtils.eF(TAG, "write file happen exception");
            return false;
        } finally {
            IOUtils.close(fileoutputStream);
            IOUtils.close(writer);
        }
    }
}
