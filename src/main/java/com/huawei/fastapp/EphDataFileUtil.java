/*
 * Writes a string as UTF-8 into the app-private file ephData, replacing any earlier content; an
 * IOException is only logged, so callers get no signal that the write failed.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 保存临时数据到文件工具类
 *
 */
public final class EphDataFileUtil {
    /**
     * 将数据保存到文件
     *
     * @param data 保存的数据
     */
    public static void writeEphData(String data) {

        try (FileOutputStream outputStream = ContextUtils.getContext().openFileOutput("ephData", Context.MODE_PRIVATE)) {
            outputStream.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            FastLogUtils.iF("FileUtil", "save to file failed");
        }
    }
}
