/*
 * Writes log lines to rotating files in one directory, with names of the form
 * prefix-index-pid.log. init maps the configured directory, creates it if needed, reads the
 * existing files sorted by index, picks the next index for a new current file and deletes the
 * oldest files beyond the configured count. println appends each line to the current file and
 * repeats the same list, new-file and trim sequence when the line would push the file past the
 * size limit. The mIsOK flag gates all writing and turns false after any failed write.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;
import com.huawei.secure.android.common.util.SafeString;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 该类用于写到文件<br/>
 *
 */
public final class FileNode implements LogNode {

    /**
     * Indicates the log files directory in application internal storage root.<br/>
     * 指示应用的内部存储根目录下的日志文件目录
     */
    private static final String FILES_DIR = "/FilesDir/";
    /**
     * Indicates the log files directory in application external storage root.<br/>
     * 指示应用的外部存储根目录下的日志文件目录
     */
    private static final String EXT_FILES_DIRS = "/ExternalFilesDirs/";

    private static final String SPLIT_REGEX = "-";

    private static final String TAG = "FileNode";

    /**
     * Resolved log directory, or null when the configured storage root is unavailable.
     */
    private File mLogDir;
    private String mFilePrefix; // 文件名前缀
    /**
     * Size limit per file, compared against the file's byte length plus the new line's character
     * count.
     */
    private int mFileSize;
    /**
     * Maximum number of log files kept on disk, counting the current file.
     */
    private int mFileCount;
    /**
     * True only while the directory is usable and the last write succeeded; once false, println
     * writes nothing more.
     */
    private boolean mIsOK;

    /**
     * Current target file; its index is always higher than that of any file listed when it was
     * chosen.
     */
    private LogFile mLogFile;

    /**
     * 关闭输出流<br/>
     *
     * @param closeable closeable
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "Exception when closing the closeable.");
            }
        }
    }

    /**
     * 将内容以 UTF-8 编码追加写到日志文件中<br/>
     * 输入文件logFile<br/>
     *
     * @param logFile File类型的日志文件
     * @param content 写入内容
     * @return 是否写入成功
     */
    private static boolean writeFile(final File logFile, final String content) {
        FileOutputStream out = null;
        OutputStreamWriter writer = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Append mode, so earlier lines and lines from previous runs in the same file are
            // kept.
            out = new FileOutputStream(logFile, true);
            bufferedOutputStream = new BufferedOutputStream(out);
            writer = new OutputStreamWriter(bufferedOutputStream, "UTF-8"); // 创建Writer类型的缓冲输出流
            writer.write(content); // 将内容写入日志文件
            writer.flush();
            // Success is reported only after flush has pushed the text through the buffer to the
            // file.
            return true;
        } catch (FileNotFoundException ex) {
            Log.w(TAG, "Exception when writing the log file.");
        } catch (IOException exOut) {
            Log.w(TAG, "Exception when writing the log file.");
        } finally {
            closeQuietly(writer);
            closeQuietly(bufferedOutputStream);
            closeQuietly(out);
        }
        return false;
    }

    /**
     * 获取日志文件列表<br/>
     * 输入日志文件目录dir,返回该目录下所有的File类型的日志文件列表,并按照序号排序.
     *
     * @param dir 日志目录
     * @return 日志文件File类型列表
     */
    public static List<LogFile> getLogFileList(final File dir) {
        final List<LogFile> logList = new ArrayList<>();
        // The filter always rejects, so listFiles returns nothing useful; the matching files are
        // collected as a side effect into logList instead.
        dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (new File(dir, name).isFile()) {
                    LogFile logFile = LogFile.parse(dir, name);
                    if (logFile != null) {
                        logList.add(logFile);
                    }
                }
                return false;
            }
        });
        // Sorting ascending by index puts the oldest file first and the newest last, which
        // newLogFile and delLogFile both rely on.
        Collections.sort(logList, new Comparator<LogFile>() {
            @Override
            public int compare(LogFile a, LogFile b) {
                return a.index - b.index;
            }
        });

        return logList;
    }

    /**
     * 根据最后一项的索引获取下一索引<br/>
     * 输入列表最后一项的索引,返回下一索引<br/>
     * 注意：索引的小于0的一律记为1<br/>
     *
     * @param lastIndex 序号
     * @return 索引
     */
    public static int getNextIndex(int lastIndex) {
        int nextIndex = lastIndex + 1;
        // Non-positive results reset to 1, for example Integer.MAX_VALUE + 1 wraps negative and
        // becomes 1.
        return nextIndex > 0 ? nextIndex : 1;
    }

    /**
     * 映射日志目录<br/>
     * 输入context,logDir,返回文件类型的日志目录<br/>
     *
     * @param context 当前上下文
     * @param logDir  String类型的日志目录，支持内部存储根目录和外部存储根目录
     * @return 映射之后文件类型的日志目录
     */
    public static File mapLogDir(final Context context, final String logDir) {
        if (logDir.startsWith(FILES_DIR)) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                // For example "/FilesDir/logs" becomes a "logs" folder under the app's internal
                // files directory.
                return new File(filesDir, SafeString.substring(logDir, FILES_DIR.length()));
            } else {
                return null;
            }
        }

        if (logDir.startsWith(EXT_FILES_DIRS)) {
            File extFilesDir = context.getExternalFilesDir(null);
            if (extFilesDir != null) {
                return new File(extFilesDir, SafeString.substring(logDir, EXT_FILES_DIRS.length()));
            } else {
                return null;
            }
        }
        // Paths with neither prefix are used as given.
        return new File(logDir);
    }

    /**
     * 删除日志文件<br/>
     *
     * 删除多余的文件<br/>
     *
     * @param logList input logList
     */
    public void delLogFile(List<LogFile> logList) {
        // The count is fixed before the loop, so with 7 entries and mFileCount 5 exactly two of
        // the lowest-index files are removed; when the list is no larger than the limit nothing is
        // deleted.
        for (int i = 0, n = logList.size() - mFileCount; i < n; i++) {
            Iterator<LogFile> it = logList.iterator();
            if (it.hasNext()) {
                LogFile logFile = it.next();
                // The entry leaves the list even if deleting the file fails.
                it.remove();
                boolean ret = logFile.file.delete();
                if (ret == false) {
                    Log.e(TAG, "Failed to delete the log-file.");
                }
            }
        }
    }

    /**
     * 初始化操作<br/>
     * 变量初始化<br/>
     * 新建日志文件目录<br/>
     * 删除再生的多余文件<br/>
     *
     * @param context 当前上下文
     * @param param   日志文件的所需参数
     * @throws NullPointerException if context or param is null.
     */
    @Override
    public void init(Context context, LogParam param) {
        if (context == null || param == null) {
            throw new NullPointerException("context or param must not be null.");
        }
        mLogDir = mapLogDir(context, param.getLogDir());
        mFilePrefix = param.getFilePrefix();
        mFileSize = param.getFileSize();
        mFileCount = param.getFileCount();
        // A null directory from mapLogDir, or one that cannot be created, disables the node.
        mIsOK = mLogDir != null && (mLogDir.isDirectory() || mLogDir.mkdirs());
        if (!mIsOK) {
            Log.e(TAG, "Failed to initialize the log-directory.");
            return;
        }
        List<LogFile> logList = getLogFileList(mLogDir); // logList是查询到的日志列表
        // The new file is added to the list before trimming so that it counts toward mFileCount;
        // it appears on disk only at the first write.
        newLogFile(logList);
        delLogFile(logList);
    }

    /**
     * 新建日志文件<br/>
     * 输入logList,输出后更新新到logList列表<br/>
     *
     * @param logList input logList
     */
    public void newLogFile(List<LogFile> logList) {
        // With no existing files the first index is 1; otherwise it is one past the highest index,
        // because the list is sorted.
        int lastIndex = logList.isEmpty() ? 0 : logList.get(logList.size() - 1).index;
        int nextIndex = getNextIndex(lastIndex);

        int pid = android.os.Process.myPid();
        // The process id keeps names distinct between processes. For example prefix "app", next
        // index 4 and pid 1234 give "app-4-1234.log".
        String newFileName = mFilePrefix + SPLIT_REGEX + nextIndex + SPLIT_REGEX + pid + ".log";

        mLogFile = new LogFile(new File(mLogDir, newFileName), nextIndex);
        logList.add(mLogFile);
    }

    /**
     * 输出日志<br/>
     * appName为空则返回<br/>
     * 检测当前文件大小,超过所需大小的时则新建日志文件<br/>
     * 将appName写到当前日志文件<br/>
     *
     * @param appName   要写入文件的日志行
     * @param level     log等级
     * @param tag       String
     * @param msg       String
     * @param throwable err msg
     */
    @Override
    public void println(final String appName, final int level, final String tag, final String msg,
        final Throwable throwable) {
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        if (!mIsOK || mLogFile == null) {
            return;
        }
        // The directory is checked again on every call so that logging continues if it is removed
        // after init.
        if (mLogDir == null || (!mLogDir.isDirectory() && !mLogDir.mkdirs())) {
            return;
        }
        if ((mLogFile.file.length() + appName.length()) > mFileSize) { //如果当前的日志大小加上新加入的日志大小大于设定值，则新建日志文件
            // Rotation reads the directory again rather than reusing earlier state, so files from
            // other writers are counted too.
            List<LogFile> logList = getLogFileList(mLogDir);
            newLogFile(logList);
            delLogFile(logList);
        }

        // The newline is added here, so callers pass lines without one.
        mIsOK = writeFile(mLogFile.file, appName + '\n'); // 写到最后一个日志文件
    }

    /**
     * 日志文件信息<br/>
     */
    public static class LogFile {

        File file;
        int index;

        /**
         * 构造日志文件信息类的实例<br/>
         * 输入参数为file和index<br/>
         *
         * @param file  File类型
         * @param index 日志序号
         */
        public LogFile(File file, int index) {
            this.file = file;
            this.index = index;
        }

        /**
         * 获取日志文件信息实例<br/>
         * 输入dir、name,根据“格式：日志前缀-日志序号-pid,返回该文件信息类的实例<br/>
         *
         * @param dir  文件所在目录
         * @param name 文件名
         * @return LogFile log文件内容
         */
        public static LogFile parse(File dir, String name) {
            try {
                String[] parts = name.split(SPLIT_REGEX);
                // Any name that splits into exactly three parts is accepted whatever its prefix or
                // suffix. "app-3-1234.log" gives index 3, while a prefix containing a hyphen gives
                // more parts, so such files are ignored.
                if (parts.length == 3) { // 前缀-序号-pid
                    int index = Integer.parseInt(parts[1]);
                    File newFile = new File(dir, name);
                    return new LogFile(newFile, index);
                }
            } catch (NumberFormatException e) { // ignore
            }
            return null;
        }
    }
}
