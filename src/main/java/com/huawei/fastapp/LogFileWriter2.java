/*
 * Appends batches of text messages to rolling log files in one of two slots, primary or secondary.
 * Each write first runs prepareFile, which keeps the cached file while it is usable. Otherwise
 * prepareFile scans the slot's directory plus logSubDir for prefixed files, reuses one below
 * maxFileSize, or creates a new timestamp-named file and prunes so only maxFileCount prefixed
 * files remain. The directory, subdirectory and prefix fields are read by prepareFile on every
 * write. The chosen file is cached in primaryFile or secondaryFile.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 日志文件 writer
 */
public class LogFileWriter2
{
    public static final String TAG = "BaseLogFileProcessor";

    public static final String DATE_PATTERN = "yyyyMMddHHmmssSSS";


    /**
     * Size in bytes at or above which a file is no longer written to; prepareFile compares it with
     * File.length().
     */
    public final long maxFileSize;

    /**
     * How many prefixed files deleteOldFiles keeps, and how many of the newest files prepareFile
     * considers for reuse.
     */
    public final int maxFileCount;

    public String primaryDir = "";

    public String secondaryDir = "";

    public String logSubDir = "";

    public String fileNamePrefix = "";

    public File primaryFile;

    public File secondaryFile = null;

    /**
     * 构造
     * @param maxFileSize 单个日志文件的最大长度
     * @param maxFileCount 保留的日志文件数
     */
    public LogFileWriter2(long maxFileSize, int maxFileCount)
    {
        this.maxFileSize = maxFileSize;
        this.maxFileCount = maxFileCount;
    }

    /**
     * Filename filter for deleteOldFiles; it checks only the name against the passed prefix and
     * does not read the directory argument.
     */
    public static boolean matchesPrefix(String logFilePrefix, File dir, String name)
    {
        return name != null && name.startsWith(logFilePrefix);
    }

    /**
     * Orders files newest first: a later lastModified returns -1 so it sorts ahead; timestamps 200
     * and 100 give -1, putting the file at 200 first.
     */
    public static int compareByModified(File file, File other)
    {
        if (file.lastModified() > other.lastModified())
        {
            return -1;
        }
        return file.lastModified() == other.lastModified() ? 0 : 1;
    }

    /**
     * Names the file as the prefix plus a 17-digit timestamp down to milliseconds. An IOException
     * from createNewFile is ignored and the File is returned anyway. If the name already exists,
     * that existing file is returned and reused.
     */
    public final File createNewLogFile(@NonNull File logDir)
    {
        String timestamp = DateUtils2.getCurrentDate(DATE_PATTERN, Locale.ENGLISH);
        String fileName = fileNamePrefix + timestamp;
        File logFile = new File(logDir, fileName);
        try
        {
            boolean result = logFile.createNewFile();
            String log = "create new file:" + logFile.getName() + ",result:" + result;
        }
        catch (IOException ignored)
        {
        }
        return logFile;
    }

    /**
     * Keeps the maxFileCount newest prefixed files and deletes the rest, walking up from the
     * oldest end of the newest-first list; 7 files with maxFileCount 5 removes indexes 6 and 5. A
     * null listing, or a count within the limit, returns without deleting.
     */
    public final void deleteOldFiles(@NonNull File logDir, String logFilePrefix, int maxFileCount)
    {
        File[] logFiles = logDir.listFiles((l, n) -> matchesPrefix(logFilePrefix, l, n));
        if (logFiles == null || logFiles.length <= maxFileCount)
        {
            return;
        }

        List<File> files = Arrays.asList(logFiles);
        sortByModified(files);
        for (int i = files.size() - 1; i >= maxFileCount; --i)
        {
            File file = files.get(i);
            if (!file.exists())
            {
                continue;
            }
            boolean result = file.delete();
            String log = "delete:" + file.getName() + ",result:" + result;
        }
    }

    /**
     * 判断是否满足命名规则
     * @param dir 所在目录
     * @param name 文件名称
     * @return 满足命名规则返回true
     */
    public final boolean isLogFileName(File dir, String name)
    {
        return name != null && name.startsWith(fileNamePrefix);
    }

    public final void setCurrentFile(boolean isPrimary, File file)
    {
        if (isPrimary) {
            primaryFile = file;
        } else {
            secondaryFile = file;
        }
    }

    public final void sortByModified(List<File> files)
    {
        Collections.sort(files, (l, r) -> compareByModified(l, r));
    }

    /**
     * Returns early while the cached file still exists, carries the prefix and is below
     * maxFileSize, so most writes skip the directory scan. Otherwise only the first min(count,
     * maxFileCount) newest files are checked, and the last one there below the cap wins. For
     * newest-first files [full A, small B, small C], maxFileCount 3 picks C and maxFileCount 2
     * picks B.
     */
    public final void prepareFile(boolean isPrimary)
    {
        File currentFile = isPrimary ? primaryFile : secondaryFile;
        if (currentFile != null && currentFile.exists() && currentFile.getName().startsWith(fileNamePrefix) && currentFile.length() < maxFileSize)
        {
            return;
        }

        String dirPath = isPrimary ? primaryDir : secondaryDir;
        File logDir = new File(dirPath, logSubDir);
        // If mkdirs fails, listFiles returns null and control falls through to createNewLogFile; a
        // failure there surfaces later as a dropped write.
        if (!logDir.exists()) {
            boolean result = logDir.mkdirs();
            String log = "mkdirs result" + result;
        }

        File[] logFiles = logDir.listFiles((l, n) -> isLogFileName(l, n));
        if (logFiles == null || logFiles.length == 0)
        {
            File logFile = createNewLogFile(logDir);
            setCurrentFile(isPrimary, logFile);
            return;
        }

        List<File> files = Arrays.asList(logFiles);
        sortByModified(files);
        boolean hasFile = false;
        File lastFile = null;
        int size = Math.min(files.size(), maxFileCount);
        for (int i = 0; i < size; ++i)
        {
            File file = files.get(i);
            if (!file.exists() || file.length() >= maxFileSize)
            {
                continue;
            }
            hasFile = true;
            lastFile = file;
        }
        // The new file is created before pruning, so it counts toward maxFileCount and, being
        // newest by modification time, is kept.
        if (!hasFile)
        {
            lastFile = createNewLogFile(logDir);
            deleteOldFiles(logDir, fileNamePrefix, maxFileCount);
        }

        setCurrentFile(isPrimary, lastFile);
    }

    public void writePrimary(@NonNull List<String> messages) {
        this.write(messages, true);
    }

    public void writeSecondary(@NonNull List<String> messages) {
        this.write(messages, false);
    }

    /**
     * prepareFile runs first so rotation happens before appending. The file is opened in append
     * mode and messages are written back to back as UTF-8, with no separator added. An IOException
     * abandons the rest of the batch, and both streams are closed quietly in finally.
     */
    public final void write(@NonNull List<String> messages, boolean isPrimary) {
        this.prepareFile(isPrimary);
        File currentFile = isPrimary ? primaryFile : secondaryFile;
        if (currentFile == null) {
            return;
        }

        OutputStream fos = null;
        OutputStreamWriter writer = null;

        try {
            fos = new FileOutputStream(currentFile, true);
            writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            for (String msg : messages) {
                writer.write(msg);
            }

            writer.flush();
            fos.flush();
        } catch (IOException e) {
            // 写入失败时放弃本次日志
        } finally {
            IoUtils2.closeQuietly(writer);
            IoUtils2.closeQuietly(fos);
        }

    }



}
