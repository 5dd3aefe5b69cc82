/*
 * Copies console log data received through a ParcelFileDescriptor into files under the app's files
 * directory, with one folder per engine. writeLogsFromDescriptor first points primaryDir at
 * files/fastappEngine/<engineName>. It then reads the whole descriptor into a single UTF-8 string
 * and hands it to writePrimary of the parent writer. The constructor configures that writer with
 * the quick_app_console_logs subfolder, the log- prefix, a 1 MiB size limit and two files.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Console Log Writer
 * reads logs from a shared memory descriptor and writes them under files/fastappEngine/{engineName}.
 */
public class ConsoleLogWriter extends LogFileWriter2 {
    public static final String LOG_TAG = "CpLogWriter";
    /**
     * log cache dir
     */
    public static final String ENGINE_DIR_NAME = "fastappEngine";

    public static final String LOG_DIR_NAME = "quick_app_console_logs";
    public static final String LOG_FILE_PREFIX = "log-";
    /**
     * 1024 * 1024 bytes, that is 1 MiB, passed with MAX_FILE_COUNT to the parent constructor.
     */
    public static final long MAX_FILE_SIZE = 1024 * 1024;
    public static final int MAX_FILE_COUNT = 2;
    public static final ConsoleLogWriter INSTANCE = new ConsoleLogWriter();
    public String currentEngine = "";

    public ConsoleLogWriter() {
        super(MAX_FILE_SIZE, MAX_FILE_COUNT);
        // 固定 log 目录和文件名前缀
        logSubDir = LOG_DIR_NAME;
        fileNamePrefix = LOG_FILE_PREFIX;
    }

    public static ConsoleLogWriter getInstance() {
        return INSTANCE;
    }


    /**
     * Reads the stream to its end in 8 KB chunks and returns the bytes decoded as UTF-8 as a
     * one-element list, so a whole dump is one entry however many lines it has. An empty stream
     * yields a list holding one empty string, and a decoding failure also falls back to the empty
     * string. Read errors still propagate as IOException.
     */
    public final List<String> readLogsAsList(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 将InputStream写入ByteArrayOutputStream
        byte[] buffer = new byte[8192]; // 8KB 缓冲区
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        // 将ByteArrayOutputStream的内容转换为字符串
        String content = "";
        try {
            content = byteArrayOutputStream.toString(String.valueOf(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            try {
                content = byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                // 转换失败时使用空内容
                content = "";
            }
        }
        // 整个内容作为列表中唯一的一项
        return Arrays.asList(content);
    }

    /**
     * 筛选目录
     *
     * @param context    context
     * @param engineName engineName
     */
    public final void updateLogDirectory(@NonNull Context context, @NonNull String engineName) {
        // The directory is recomputed when no engine is recorded or a different one is named. A
        // canonicalization failure keeps the previous primaryDir. For engine demo the result is
        // <filesDir>/fastappEngine/demo.
        if (TextUtils.isEmpty(currentEngine) || !(currentEngine.equals(engineName))) {
            try {
                String logDirPath = context.getFilesDir().getCanonicalPath() + File.separator +
                        ENGINE_DIR_NAME + File.separator + engineName;
                primaryDir = new File(logDirPath).getCanonicalPath();
            } catch (IOException e) {
                // 保留原目录
            }
        }
    }

    public void writeLogsFromDescriptor(@NonNull Context context, @NonNull String engineName,
                                        @NonNull ParcelFileDescriptor descriptor) {

        // The directory has to be chosen before writing so the logs land in this engine's folder.
        updateLogDirectory(context, engineName);
        FileDescriptor fd = descriptor.getFileDescriptor();
        try (InputStream inputStream = new FileInputStream(fd)) {
            List<String> logList = readLogsAsList(inputStream);
            writePrimary(logList);
        } catch (Exception e) {
            // 读取共享内存失败，忽略
        }

        // The descriptor is closed in a separate step whatever happened during the copy, and any
        // read, write or close failure is swallowed, so the caller never sees an exception.
        try {
            descriptor.close();
        } catch (IOException e) {
            // 关闭共享内存失败，忽略
        }
    }

}
