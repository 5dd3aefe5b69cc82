/*
 * Measures a file or a whole directory tree in bytes and converts the total to bytes, KB, MB or GB
 * rounded to two decimals. Directory totals come from an iterative walk that sums regular files
 * and skips directories it cannot list.
 */
package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Stack;

public class FileSizeUtil {

    private static final String TAG = "FileSizeUtil";

    public static double getFormattedFileSize(String path, int returnType) {
        long fileSize = 0;
        File file = new File(path);
        try {
            // For a plain file, length() is 0 when the file does not exist; an exception also
            // leaves the size at 0, and that 0 is still formatted.
            if (file.isDirectory()) {
                fileSize = getDirectorySize(file);
            } else {
                fileSize = file.length();
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "getFileOrFilesSize: 获取文件大小失败!");
        }
        double fileSizeB = formatSizeInUnit(fileSize, returnType);
        return fileSizeB;
    }

    public static long getDirectorySize(File file) {
        long size = 0;
        // A null, missing or non-directory argument gives 0.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return size;
        }
        // 用栈存储待遍历的文件
        Stack<File> stack = new Stack<>();
        // 将第一层文件目录传进去
        stack.push(file);

        // 遍历文件
        while (!stack.isEmpty()) {
            // A stack-driven depth-first walk keeps deep trees from adding call depth; each
            // subdirectory is pushed by its parent and listed when popped.
            File fileTop = stack.pop();

            // 当前文件是文件则直接增加长度
            if (fileTop.isFile()) {
                size = size + fileTop.length();

                // 当前文件是目录
            } else {
                File[] singleItemSize = fileTop.listFiles();
                // listFiles returns null for a directory it cannot read, and such a directory adds
                // nothing to the total.
                if (singleItemSize == null) {
                    continue;
                }
                for (File item : singleItemSize) {
                    try {
                        if (item.isFile()) {
                            //文件直接累加
                            size = size + item.length();
                        } else if (item.isDirectory()) {
                            //文件夹先入栈，后期在处理统计
                            stack.push(item);
                        }
                    } catch (Exception e) {
                        // A failing entry is logged and skipped, and the rest of the listing is
                        // still counted.
                        AscfTrace.e(TAG, "occur exception when get file size.", e);
                    }
                }
            }
        }
        return size;
    }

    // returnType: 1 byte, 2 KB, 3 MB, 4 GB
    public static double formatSizeInUnit(long size, int returnType) {

        // English symbols force '.' as the decimal separator so Double.valueOf can parse the text,
        // and "#.00" rounds half-even to two decimals and can drop the leading zero; 1000 bytes as
        // KB is 0.9765625, formatted ".98" and parsed as 0.98.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ENGLISH));
        double returnValue;
        switch (returnType) {
            case 1:
                returnValue = Double.valueOf(df.format((double) size)).doubleValue();
                break;
            case 2:
                returnValue = Double.valueOf(df.format((double) size / 1024)).doubleValue();
                break;
            case 3:
                returnValue = Double.valueOf(df.format((double) size / (1024 * 1024))).doubleValue();
                break;
            case 4:
                // 1024 * 1024 * 1024 is 1073741824, which still fits in an int.
                returnValue =Double.valueOf(df.format((double) size / (1024 * 1024 * 1024))).doubleValue();
                break;
            default:
                // Any returnType other than 1 to 4 gives 0.0.
                returnValue = 0.00;
        }
        return returnValue;
    }
}
