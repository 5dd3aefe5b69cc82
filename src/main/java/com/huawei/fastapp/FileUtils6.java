/*
 * Static helpers for local files and app assets: copying, deleting, renaming, existence checks,
 * appending text, reading asset text, extension and MIME lookup, and marking units for
 * right-to-left display. Most I/O failures are logged through Logger3 and turned into false, empty
 * or fallback results instead of being thrown. The streams opened here are closed through
 * closeQuietly in finally blocks. The methods share their existence checks: copyFile reports its
 * outcome through isFileExists, and isFolderEmpty relies on isDirectoryExists.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 文件操作，获取文件流
 *
 */
public final class FileUtils6 {
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "FileUtils";

    /**
     * Opens the file in append mode, so existing content is kept and the text is added at the end
     * as UTF-8; FileOutputStream creates the file if it is absent. An IOException is only logged,
     * so the caller cannot tell whether the write succeeded.
     */
    public static void appendText(File addTo, String newText) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(addTo, true), StandardCharsets.UTF_8));
            writer.write(newText);
        } catch (IOException e) {
            Logger3.logThrowable(TAG, e);
        } finally {
            // Closing the BufferedWriter flushes its buffer, so buffered text reaches the file at
            // this point; writer is still null if the stream could not be opened.
            closeQuietly(writer);
        }
    }

    /**
     * 静默关闭，IO关闭失败不抛异常，避免掩盖真实异常的作用
     *
     * @param closeable 需要关闭的对象
     */
    public static void closeQuietly(Closeable closeable) {
        IoUtils2.closeQuietly(closeable);
    }

    /**
     * 拷贝文件
     *
     * @param from 源文件
     * @param to   目标文件
     * @return 是否拷贝成功
     */
    public static boolean copyFile(String from, String to) {
        // With an empty source or target path no copy is attempted, and the result only says
        // whether the target already exists as a non-empty file.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            File formFile = new File(from);
            File toFile = new File(to);
            Logger3.info(TAG, "copyFile:" + from + " to " + to);
            if (!formFile.exists()) {
                Logger3.warn(TAG, "copyFile from File isnot exists!");
                return false;
            } else {
                FileChannel fileIn = null;
                FileChannel fileOut = null;
                try {
                    fileIn = new FileInputStream(formFile).getChannel();
                    fileOut = new FileOutputStream(toFile).getChannel();
                    // FileOutputStream without append has already truncated the target, and
                    // transferFrom writes up to the source size starting at position 0, so the
                    // target becomes a copy of the source.
                    fileOut.transferFrom(fileIn, 0L, fileIn.size());
                } catch (FileNotFoundException e) {
                    Logger3.logThrowable(TAG, e);
                } catch (IOException e) {
                    Logger3.logThrowable(TAG, e);
                } finally {
                    closeQuietly(fileIn);
                    closeQuietly(fileOut);
                }
                // Success is judged by the target being an existing non-empty file, so a
                // zero-length source gives false even when no exception occurred.
                return isFileExists(to);
            }
        } else {
            return isFileExists(to);
        }
    }

    /**
     * 递归删除文件内容
     *
     * @param file 删除文件
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File file) {
        // A null or missing file counts as already deleted and returns true.
        if (file == null || !file.exists()) {
            return true;
        } else if (file.isFile()) {
            boolean deleteSuccess = file.delete();
            if (!deleteSuccess) {
                Logger3.warn(TAG, "delete file failed, file path=" + getCanonicalPathSafe(file));
            }
            return deleteSuccess;
        } else {
            // listFiles gives null for an unreadable directory. The children's results are
            // ignored, so a failure below shows only as the final delete of this directory
            // returning false, because a non-empty directory cannot be deleted.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    deleteRecursively(subFile);
                }
            }

            return file.delete();
        }
    }

    /**
     * 删除文件
     *
     * @param path 删除的这个文件路径
     */
    public static boolean deleteFile2(String path) {
        boolean deleteSuccess = false;
        // An empty path or a missing file also returns false, so false alone does not mean that a
        // delete attempt failed.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                deleteSuccess = file.delete();
                if (!deleteSuccess) {
                    Logger3.warn(TAG, "delete file failed, file path=" + path);
                }
            }
        }
        return deleteSuccess;
    }

    /**
     * 删除内部存储区文件
     */
    public static boolean deleteInternalFile(String fileName) {
        // Deletes by name from the app's private files directory, using the context held by
        // AppContextHolder2.
        return AppContextHolder2.INSTANCE.getContext().deleteFile(fileName);
    }

    /**
     * 获取 URL 中的文件后缀名
     *
     * @param url http://host.example/name.ext
     * @return .ext == ext
     */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int positionSlash = url.lastIndexOf("/");
        int position = url.lastIndexOf(".");
        if (position < positionSlash || position >= url.length() - 1) {
            return "";
        } else {
            return StringUtils4.substring(url, position + 1, url.length());
        }
    }

    /**
     * 解析 File 类的 CanonicalPath
     * 当 JDK 异常时，使用 AbsolutePath
     *
     * @param object 解析对象
     * @return Canonical 路径
     */
    public static String getCanonicalPathSafe(File object) {
        // Canonical resolution removes "." and ".." segments and follows symbolic links, and it
        // can throw IOException; in that case the unresolved absolute path is returned.
        if (object == null) {
            return null;
        }
        try {
            return object.getCanonicalPath();
        } catch (IOException e) {
            Logger3.warn(TAG, "CanonicalPath is not avaliable.");
            return object.getAbsolutePath();
        }
    }

    public static String readAssetText(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            AssetManager assets = context.getAssets();
            inputStreamReader = new InputStreamReader(assets.open(fileName), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line terminators, so lines are joined with no separator and the
            // joined text is trimmed at the end.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException exception) {
            // Any IOException, including a missing asset, discards the partial text, so the method
            // returns an empty string.
            Logger3.logException(TAG, "assets read exception", exception);
            // 异常清空 builder
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Only an existing directory gives true; an empty path, a regular file or an exception during
     * the check gives false.
     */
    public static boolean isDirectoryExists(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        try {
            File fileDir = new File(dir);
            return fileDir.exists() && fileDir.isDirectory();
        } catch (SecurityException e) {
            Logger3.logException(TAG, "isDirectoryExists", e);
        } catch (Exception e) {
            Logger3.logException(TAG, "isDirectoryExists:", e);
        }
        return false;
    }

    /**
     * 判断路径文件是否存在
     *
     * @param filePath 文件路径
     * @return true：文件存在；false：文件不存在
     */
    public static boolean isFileExists(String filePath) {
        // Directories and zero-length files give false. copyFile uses this check to report
        // success.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            return file.exists() && file.isFile() && (file.length() > 0L);
        } catch (Exception e) {
            Logger3.logException(TAG, "isFileExists:", e);
        }
        return false;
    }

    /**
     * A missing path or a non-directory counts as empty, and so does any exception while listing,
     * so true does not prove the directory exists.
     */
    public static boolean isFolderEmpty(String directory) {
        if (!isDirectoryExists(directory)) {
            return true;
        }
        try {
            File file = new File(directory);
            String[] files = file.list();
            return ArrayUtils2.isEmpty(files);
        } catch (SecurityException e) {
            Logger3.logException(TAG, "isFolderEmpty", e);
        } catch (Exception e) {
            Logger3.logException(TAG, "isFolderEmpty:", e);
        }
        return true;
    }

    /**
     * Returns true only for a directory with at least one entry; an empty directory gives false.
     */
    @Deprecated
    public static boolean isFolderExists(String directory) {
        if (TextUtils.isEmpty(directory)) {
            return false;
        }
        try {
            File file = new File(directory);
            if (file.exists() && file.isDirectory()) {
                String[] files = file.list();
                return (files != null) && (files.length > 0);
            }
            return false;
        } catch (SecurityException e) {
            Logger3.logException(TAG, "isFolderExists", e);
        } catch (Exception e) {
            Logger3.logException(TAG, "isFolderExists:", e);
        }
        return false;
    }

    /**
     * mkdirs also creates missing parent directories. A failure is only logged, so callers that
     * depend on the directory must check it themselves.
     */
    public static void ensureDirectory(File directory) {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Logger3.error(TAG, "Create dir failed: " + getCanonicalPathSafe(directory));
            }
        }
    }

    /**
     * 获取文件的Mime类型，好根据类型在客户端选择合适的处理方式
     * 返回的 Mime 类型 "text/html"、"image/gif"等，未知返回 *.*
     *
     * @param fileName 包含后缀在内的完整路径
     * @return 文件的Mime类型
     */
    public static String getMimeType(String fileName) {
        // The extension from getFileExtension is looked up in the platform MimeTypeMap, and an
        // unknown or empty extension falls back to "*.*". For example, "photo.png" gives
        // "image/png".
        String accessType = "*.*";
        String fileSuffix = getFileExtension(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix);
        if (mimeType != null) {
            accessType = mimeType;
        }
        return accessType;
    }

    /**
     * 解决阿拉伯文的单位符号串位问题。同一字符像“KB”是需要在字符串前有个RTL字符，
     * 才能正常显示，否则单位会出现在数字的左侧
     *
     * @param text     文本
     * @param unitText 需要处理的单位
     * @return 处理的单位字符串
     */
    public static String markRtlText(String text, String unitText) {
        // Takes effect only when the default locale lays out right to left. unitText is used as a
        // regular expression, and a right-to-left mark U+200F is inserted before each match; with
        // an Arabic default locale, ("12 KB", "KB") gives "12 " followed by the mark and then
        // "KB".
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
            ? text.replaceAll(unitText, "\u200f" + unitText) : text;
    }

    /**
     * 重命名文件
     *
     * @param to   重命名文件
     * @param from 源文件
     * @return 转名是否成功
     */
    public static boolean renameFile(String to, String from) {
        // The target path comes first and the source second. renameTo's result is returned as is,
        // and it can return false without an exception, for example when moving across file
        // systems.
        if (TextUtils.isEmpty(to) || TextUtils.isEmpty(from)) {
            return false;
        }
        File fromFile = new File(from);
        Logger3.info(TAG, "renameFile:" + from + " to " + to);
        return fromFile.renameTo(new File(to));
    }
}
