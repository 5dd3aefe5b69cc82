/*
 * Gathers static helpers for files and streams: copying between URIs, streams and paths, reading
 * whole files, file segments, assets, Brotli data and zip entries, writing bytes or encoded
 * strings, deleting trees and trimming sandbox directories. Most methods open and close their own
 * stream or FileChannel, but copyStream, copyFileToStream, copyStreamToFile, writeEncodedString
 * and writeBuffer leave caller-supplied streams open. copyFile and copyStreamToFile delete any
 * existing destination first, then hand the bytes to copyFileToStream or copyStream. The channel
 * methods (createFile, writeBytesToFile, readBytesFromFile, truncateFile) turn a text flag into
 * open options through toOpenOptions, so an unknown flag fails before a channel is opened. Zip
 * reading builds one JSONObject keyed by entry name, each value holding data and errMsg; shared
 * state is only constants and the unmodifiable converters map.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.brotli.dec.BrotliInputStream;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.secure.encryptalgorithms.RandomUtils;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件处理工具类。
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Chunk size for the digest buffer, readStreamRange and Brotli decoding; copyStream and
     * readAssetFile use their own 4096-byte buffers instead.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Charset used to decode entry names when readZipEntries opens a ZipFile, so names are
     * compared to requested paths in this decoding.
     */
    private static final String GBK = "gbk";
    /**
     * Keys read from each requested-file object in readZipEntries and written into each entry
     * result.
     */
    private static final String POSITION = "position";
    private static final String LENGTH = "length";
    private static final String PATH = "path";
    private static final String ERR_MSG = "errMsg";
    private static final String DATA = "data";
    private static final String ENCODING = "encoding";
    /**
     * Flag strings accepted by toOpenOptions: the letter r, w or a picks the base mode, "+" adds
     * the other direction, "x" demands a new file and "s" adds SYNC.
     */
    private static final String R = "r";
    private static final String R_PLUS_SYMBOL = "r+";
    private static final String W = "w";
    private static final String W_PLUS_SYMBOL = "w+";
    private static final String WX = "wx";
    private static final String WX_PLUS_SYMBOL = "wx+";
    private static final String A = "a";
    private static final String A_PLUS_SYMBOL = "a+";
    private static final String A_S = "as";
    private static final String A_X = "ax";
    private static final String A_S_PLUS_SYMBOL = "as+";
    private static final String A_X_PLUS_SYMBOL = "ax+";

    /**
     * Named function type that turns text into bytes, the value type of converters.
     */
    public interface DataConverter extends Function<String, byte[]>  {}

    /**
     * Maps a lowercase encoding name to its converter; the only key is "utf-8". The double-brace
     * block fills an anonymous HashMap subclass, and the unmodifiable wrapper makes put or remove
     * throw UnsupportedOperationException.
     */
    public static final Map<String,DataConverter> converters =
            Collections.unmodifiableMap(
                new HashMap<String, DataConverter>() {{
                    put("utf-8", text -> encodeUtf8(text));
                }
            });

    /**
     * Plain UTF-8 encoding, for example "é" becomes the two bytes 0xC3 0xA9.
     */
    private static byte[] encodeUtf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Private so the class holds only static members and is never instantiated.
     */
    private FileUtil() {

    }

    /**
     * 从Uri拷贝文件内容。
     *
     * @param context 应用上下文。
     * @param srcUri  源Uri。
     * @param destFile 目标文件路径。
     * @return true if the operation success, else false.
     */
    public static boolean copyUriToFile(Context context, Uri srcUri, String destFile) {
        // The try-with-resources closes the resolver stream after the copy; a null stream is
        // skipped on close, and copyStreamToFile then reports false through copyStream's null
        // check.
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            return copyStreamToFile(inputStream, destFile);
        } catch (IOException e) {
            // Only failures to open or close the source land here; copy failures come back as
            // false from copyStreamToFile.
            AscfTrace.e(TAG, "copyFile error: openInputStream error.");
            return false;
        }
    }

    /**
     * 获取指定后缀的文件名（随机文件名）。
     *
     * @param suffix 文件后缀。
     * @return 文件名。
     */
    public static String randomFileName(@Nullable String suffix) {
        // Same as randomFileNameWithPrefix with no prefix: the random string from RandomUtils,
        // followed by the suffix if it is not blank.
        return randomFileNameWithPrefix(null, suffix);
    }

    /**
     * 获取文件摘要。
     *
     * @param filePath        文件路径。
     * @param digestAlgorithm 摘要算法。
     * @return 文件摘要字符串。
     */
    public static String computeFileDigest(String filePath, String digestAlgorithm) {
        // Streams the file through a FileChannel into a MessageDigest 1024 bytes at a time, so
        // memory use does not grow with file size, and returns lowercase hex from bytesToHex, two
        // characters per digest byte (a SHA-256 digest gives 64). Each failure is rethrown as an
        // ErrorCode exception: missing file, unknown algorithm, or any other I/O error with its
        // message.
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        FileChannel fileChannel = null;
        try {
            // Upper-casing with Locale.ROOT keeps the algorithm name independent of the device
            // locale, so a lowercase name like "sha-256" is converted the same way everywhere.
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm.toUpperCase(Locale.ROOT));
            fileInputStream = new FileInputStream(file);
            fileChannel = fileInputStream.getChannel();

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            while (fileChannel.read(buffer) != -1) {
                // flip exposes just the bytes this read filled to update, and clear resets the
                // buffer for the next read; read returns -1 only at end of file.
                buffer.flip();
                messageDigest.update(buffer);
                buffer.clear();
            }

            return bytesToHex(messageDigest.digest());
        } catch (FileNotFoundException e) {
            // FileInputStream throws this for a missing path and also for a directory or
            // unreadable file, so all of those map to NO_SUCH_FILE_OR_DIR.
            throw ErrorCode.NO_SUCH_FILE_OR_DIR.createException("no such file or directory.");
        } catch (NoSuchAlgorithmException e) {
            throw ErrorCode.PARAMETER_ERROR.createException("invalid digestAlgorithm");
        } catch (IOException e) {
            throw ErrorCode.COMMON_ERROR.createException(e.getMessage());
        } finally {
            IOUtil.closeQuietly(fileInputStream, fileChannel);
        }
    }

    /**
     * 创建文件。
     *
     * @param fileName 文件路径。
     * @param flag     创建的flag。
     * @throws IOException IOException
     */
    public static void createFile(String fileName, String flag) throws IOException {
        // Opens the path with the flag's options and closes it at once, so the only effect is what
        // opening does: "w" creates or empties the file, "wx" fails if it exists, "r" fails if it
        // is missing. The two specific exceptions must be caught before IOException because they
        // are its subclasses.
        FileChannel fileChannel = null;
        try {
            fileChannel = FileChannel.open(Paths.get(fileName), toOpenOptions(flag, false));
        } catch (FileAlreadyExistsException e) {
            throw ErrorCode.EXISTS_PATH.createException("file already exists.");
        } catch (NoSuchFileException e) {
            throw new IOException("No such file or directory.");
        } catch (IOException e) {
            throw new IOException("Failed to open, please check if the flag " +
                    "and filePath are configured correctly");
        } finally {
            IOUtil.closeQuietly(fileChannel);
        }
    }

    /**
     * Delete files.
     *
     * @param fileOrDirectory File or dir.
     * @return true if the operation success, else false.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // A path that does not exist counts as deleted, so repeated calls return true. Children
        // are deleted depth-first because File.delete fails on a non-empty directory; the first
        // child that cannot be deleted stops the walk and returns false, leaving the remaining
        // entries in place.
        if (!fileOrDirectory.exists()) {
            return true;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] childRen = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error or for an unreadable directory; then no
            // children are visited and the directory's own delete decides the result.
            if (childRen != null) {
                for (File item : childRen) {
                    if (!deleteRecursively(item)) {
                        return false;
                    }
                }
            }
        }
        AscfTrace.i(TAG, "delete file success, fileName: " + fileOrDirectory.getName());
        return fileOrDirectory.delete();
    }

    /**
     * 连接过滤。
     *
     * @param connector 待处理字符串。
     * @return true if the operation success, else false.
     */
    public static boolean isSafePath(String connector) {
        // Returns false for null or empty input and for any string containing one of the listed
        // sequences, otherwise true. The checks are plain substring tests, so "a/b.txt" passes
        // while "../x", "dir/./x" and even "name./x" fail because each contains "./". readZipEntry
        // uses this to reject entry names.
        if (TextUtils.isEmpty(connector)) {
            return false;
        } else {
            return !(connector.contains("./")
                    || connector.contains("../")
                    || connector.contains("..\\")
                    || connector.contains(".\\.\\")
                    || connector.contains("%00"));
        }
    }

    /**
     * 拼接前缀，后缀以及随机文件名。
     *
     * @param prefix 字符前缀。
     * @param suffix 字符后缀。
     * @return 随机文件名。
     */
    public static String randomFileNameWithPrefix(@Nullable String prefix, @Nullable String suffix) {
        // Blank parts are left out; a non-blank suffix is appended as given, with no dot added.
        // Example: prefix "tmp_" and suffix ".png" give "tmp_", the random string, then ".png".
        boolean isPrefixEmpty = StringUtils.isBlank(prefix);
        boolean isSuffixEmpty = StringUtils.isBlank(suffix);
        String fileNameRandom = RandomUtils.generateRandomStr(24);
        if (isPrefixEmpty && isSuffixEmpty) {
            return fileNameRandom;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (!isPrefixEmpty) {
            stringBuilder.append(prefix);
        }
        stringBuilder.append(fileNameRandom);
        if (!isSuffixEmpty) {
            stringBuilder.append(suffix);
        }
        return stringBuilder.toString();
    }

    /**
     * 复制文件。
     *
     * @param srcFile 源文件。
     * @param dstFile 目标文件。
     * @return true if the operation success, else false.
     */
    public static boolean copyFile(String srcFile, String dstFile) {
        // Empty paths throw instead of returning false, unlike the other failures here.
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(dstFile)) {
            throw new IllegalArgumentException("srcPath and destPath can not be null");
        }
        File targetFile = new File(dstFile);
        // An existing destination is removed first; if that fails the method returns false before
        // the source is touched.
        if (targetFile.exists()) {
            if (!targetFile.delete()) {
                AscfTrace.e(TAG, "copyFile error: delete destFile error.");
                return false;
            }
        }
        // Opening the stream creates the destination, so a missing source
        // (IllegalArgumentException from copyFileToStream, caught below) returns false with an
        // empty destination file left behind.
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            if (!copyFileToStream(srcFile, outputStream)) {
                return false;
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "copyAll file exception", e);
            return false;
        }
        return true;
    }

    /**
     * 获取文件拓展名。
     *
     * @param filePath 待处理申请。
     * @return 文件拓展名。
     */
    public static String getFileExtension(String filePath) {
        // Returns the text from the last dot to the end, dot included: "a/b.tar.gz" gives ".gz",
        // "README" gives "". The last dot anywhere in the path counts, so "dir.v1/file" gives
        // ".v1/file".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int lastDot = filePath.lastIndexOf(".");
        if (lastDot != -1) {
            return filePath.substring(lastDot);
        }
        return "";
    }

    /**
     * 创建目录的函数
     *
     * @param folderName 拟写入的文件夹名
     * @return 返回创建的文件夹
     */
    @Nullable
    public static File createDirectory(String folderName) {
        // Returns null for an empty name, a failed mkdirs, or an existing path that is not a
        // directory; otherwise returns the folder, whether it was just created or already there.
        if (TextUtils.isEmpty(folderName)) {
            AscfTrace.e(TAG, "target folder is empty");
            return null;
        }
        File folder = new File(folderName);
        if (!folder.exists()) {
            boolean result = folder.mkdirs();
            if (!result) {
                AscfTrace.e(TAG, "createDir fail");
                return null;
            }
        } else {
            if (!folder.isDirectory()) {
                AscfTrace.e(TAG, "param is not dir");
                return null;
            }
        }
        return folder;
    }

    /**
     * 读取assets文件。
     *
     * @param context  context
     * @param fileName asset文件名字。
     * @return Returns the file content as a string
     */
    public static String readAssetFile(Context context, String fileName) {
        // Reads the whole asset into memory in 4096-byte chunks and decodes it with the platform
        // default charset. Any exception is logged and "" is returned, so a missing asset and an
        // empty one look the same to the caller.
        ByteArrayOutputStream output = null;
        InputStream input = null;
        try {
            output = new ByteArrayOutputStream();
            input = context.getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            int n;
            // The loop ends only when read returns -1 at end of stream.
            while ((n = input.read(buffer))>=0) {
                output.write(buffer, 0, n);
            }
            return new String(output.toByteArray());
        } catch (Exception e) {
            Log.e(TAG, "read assets file content exception", e);
        } finally {
            IOUtil.closeQuietly(output, input);
        }
        return "";
    }

    /**
     * 读取文件内容到字节数组。
     *
     * @param file 被读取的文件
     * @return 返回文件内容字节数组
     * @throws IOException IO异常
     */
    public static byte[] readFileBytes(File file) throws IOException {
        // openReadable rejects missing, directory and unreadable files first; readFully then
        // demands exactly file.length() bytes, so a file that shrinks while being read throws an
        // IOException.
        FileInputStream inputStream = null;
        try {
            inputStream = openReadable(file);
            int fileSize = (int) file.length();
            return readFully(inputStream, fileSize);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * 拷贝文件函数
     *
     * @param src 指的是原始文件名
     * @param ops 拓展的流
     * @return Returns whether the file copy was successful
     */
    public static boolean copyFileToStream(String src, FileOutputStream ops) {
        // A missing source throws IllegalArgumentException, which is not caught here; I/O errors
        // during the copy are logged and give false. ops is not closed or flushed, so the caller
        // keeps ownership of it.
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            throw new IllegalArgumentException("src file not exists");
        }
        try (FileInputStream inp = new FileInputStream(src)) {
            copyStream(inp, ops);
        } catch (IOException e) {
            AscfTrace.e(TAG, "copyAll file exception", e);
            return false;
        }
        return true;
    }

    /**
     * 读取文件函数。
     *
     * @param file 被读取的文件
     * @return String content of the file.
     */
    public static String readFileAsString(File file) {
        // Returns "" for a null or missing file and when reading fails; otherwise the whole file
        // is read from offset 0 through readFileSegment and decoded as UTF-8.
        String returnString = "";
        if (file == null || !file.exists()) {
            return returnString;
        }
        try {
            returnString = readFileSegment(file, 0, file.length(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "read file content exception", e);
        }
        return returnString;
    }

    /**
     * 根据文件路径获取文件大小的功能。
     *
     * @param fileName 文件名
     * @return Returns the size of the file in bytes
     */
    public static long getFileSize(String fileName) {
        // Returns -1 for a null or blank name and, through getFileLength, for a missing path or a
        // directory, so -1 means "not a regular file" while 0 means an empty file.
        if (fileName == null || fileName.trim().length() == 0) {
            return -1;
        }
        File file = new File(fileName);
        return getFileLength(file);
    }

    /**
     * 打开文件。
     *
     * @param file 输入一个文件
     * @return Returns the handle to the file
     * @throws IOException IOException
     */
    public static FileInputStream openReadable(File file) throws IOException {
        // Checks run in order (exists, not a directory, readable) so each failure gets its own
        // message; a missing file throws FileNotFoundException, a subclass of IOException. The
        // caller must close the returned stream.
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File exists but is a directory");
        }
        if (!file.canRead()) {
            throw new IOException("File cannot be read");
        }
        return new FileInputStream(file);
    }

    /**
     * Copy the inputStream to the target file.
     *
     * @param input       输入文件流
     * @param destPathStr Target Path String
     * @return Returns whether the copy was successful
     */
    public static boolean copyStreamToFile(InputStream input, String destPathStr) {
        // input is neither closed nor rewound here; the caller owns it. Any existing destination
        // is deleted first, and every exception, runtime ones included, is logged and reported as
        // false.
        File destFile = new File(destPathStr);
        if (destFile.exists()) {
            if (!destFile.delete()) {
                AscfTrace.e(TAG, "copyFile error: delete destFile error.");
                return false;
            }
        }
        try (FileOutputStream output = new FileOutputStream(destPathStr)) {
            return copyStream(input, output);
        } catch (Exception e) {
            AscfTrace.e(TAG, "copy file exception", e);
            return false;
        }
    }

    /**
     * Copy the input stream to the output stream.
     *
     * @param inp 指定输入文件流
     * @param output  指向拓展的流
     * @return Returns whether the copy was successful
     * @throws IOException IOException
     */
    public static boolean copyStream(InputStream inp, FileOutputStream output)
            throws IOException {
        // Null streams give false without reading anything. Otherwise bytes are copied until read
        // returns -1; nothing is flushed or closed, and read or write IOExceptions reach the
        // caller.
        if (inp == null || output == null) {
            return false;
        }
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inp.read(buffer)) >= 0) {
            output.write(buffer, 0, n);
        }
        return true;
    }

    /**
     * A function to delete a directory or file at a specified path.
     *
     * @param filePath 要删除的文件路径
     * @return Returns whether the delete succeeded
     */
    public static boolean deleteFile(String filePath) {
        // An empty path is treated as nothing to delete and returns true after a warning.
        if (TextUtils.isEmpty(filePath)) {
            AscfTrace.w(TAG, "deleted file path is empty");
            return true;
        }
        boolean deleteResult = deleteRecursively(new File(filePath));
        if (!deleteResult) {
            AscfTrace.e(TAG, "delete file error");
        }
        return deleteResult;
    }

    /**
     * Delete the sandbox tmp, files and cache directories whose size exceeds the limit.
     *
     * @param context     context
     * @param sandBoxPath sandbox path
     */
    public static void trimSandboxFiles(Context context, String sandBoxPath) {
        // Each of the three sandbox directories is measured on its own with FileSizeUtil and, when
        // it exceeds the threshold noted beside it, deleted entirely, the directory itself
        // included. The results of deleteFile are not checked.
        File tmpDir = new File(SandboxFileHelper.getTmpDir());
        // 4 GB
        if (FileSizeUtil.getFormattedFileSize(tmpDir.getPath(), 1) > 4.294967296E9) {
            deleteFile(tmpDir.getPath());
        }
        File filesDir = new File(SandboxFileHelper.getFilesDir());
        // 200 MB
        if (FileSizeUtil.getFormattedFileSize(filesDir.getPath(), 1) > 2.097152E8) {
            deleteFile(filesDir.getPath());
        }
        File cacheDir = new File(SandboxFileHelper.getCacheDir());
        // 200 MB
        if (FileSizeUtil.getFormattedFileSize(cacheDir.getPath(), 1) > 2.097152E8) {
            deleteFile(cacheDir.getPath());
        }
    }

    /**
     * 从文件中读取固定长度内容。
     *
     * @param file        文件。
     * @param position    读取起始位置的偏移字节数。
     * @param length      读取长度。
     * @param charset     读取内容编码，null时按base64编码。
     * @return 文件内容字符串。
     */
    public static String readFileSegment(@NonNull File file, long position, long length, Charset charset) throws IOException {
        // A missing file throws up front, so the caller gets an IOException rather than
        // FileInputStream's message.
        if (!file.exists()) {
            throw new IOException("no such file or directory");
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            long actualSkip = fileInputStream.skip(position);
            // If skip reports fewer bytes than requested, the method fails rather than reading
            // from the wrong offset.
            if (actualSkip != position) {
                throw new IOException("file input stream skip error");
            }
            // The buffer is sized by length cast to int; a length of 0 gives an empty array, read
            // then returns 0 and the result is "". Example: file "hello", position 1, length 3
            // gives "ell" with UTF-8, or "ZWxs" when charset is null.
            byte[] buffer = new byte[(int) length];
            // This is a single read, so it may return fewer than length bytes. Only actualLength
            // bytes are decoded or encoded.
            int actualLength = fileInputStream.read(buffer);
            if (actualLength == -1) {
                throw new IOException("occur exception when read file input stream");
            }
            if (charset != null) {
                return new String(buffer, 0, actualLength, charset);
            }
            return Base64.encodeToString(buffer, 0, actualLength, Base64.NO_WRAP);
        }
    }

    /**
     * 写入编码内容到输出流。
     *
     * @param output      输出流。
     * @param data        待写入的内容。
     * @param encoding    内容的编码，null时按base64解码。
     * @return true if the operation success, else false.
     */
    public static boolean writeEncodedString(FileOutputStream output, String data, String encoding) throws IOException {
        // A named encoding goes through String.getBytes, so an unknown name throws
        // UnsupportedEncodingException outside the try and reaches the caller; a null encoding
        // means data is Base64 without line breaks, e.g. "aGk=" becomes the bytes of "hi". Only
        // write or flush failures become false, and output stays open.
        byte[] bytes = encoding != null ? data.getBytes(encoding) : Base64.decode(data, Base64.NO_WRAP);
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            AscfTrace.e(TAG, "appendFile occur exception: ", e);
            return false;
        }
        return true;
    }

    /**
     * 写入内容到缓冲区。
     *
     * @param output      输出流。
     * @param buffer      待写入的内容。
     */
    public static void writeBuffer(FileOutputStream output, ByteBuffer buffer) throws IOException {
        // Writes the buffer's remaining bytes through the stream's channel in one call; the
        // channel shares the stream's file position, and the buffer's position advances by the
        // count, which is only logged.
        int writeBytes = output.getChannel().write(buffer);
        AscfTrace.d(TAG, "write bytes: " + writeBytes);
    }

    /**
     * Returns null for a null or empty array. Masking with 0xFF turns each signed byte into 0..255
     * so negative bytes do not produce sign-extended hex, and single digits are zero-padded: byte
     * -1 gives "ff", byte 10 gives "0a".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        final int mask = 0xFF;
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            String hexValueString = Integer.toHexString(b & mask);
            if (hexValueString.length() < 2) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hexValueString);
        }

        return stringBuilder.toString();
    }

    /**
     * 将字节数组写入文件。
     *
     * @param filePath    文件路径。
     * @param flag    写入文件的flag。
     * @param arrayBuffer 字节数组。
     * @param position    字节数组写入到文件时的位置。
     * @param offset      写入arrayBuffer的起始位置。
     * @param length      写入长度。
     * @param isResizable 是否按offset和length写入。
     * @throws IOException IOException
     * @return 实际写入的字节数。
     */
    public static int writeBytesToFile(String filePath,String flag, byte[] arrayBuffer, int position,
        int offset, int length, boolean isResizable) throws IOException {
        // For a sandbox file, capacity is checked against the requested length before the channel
        // is opened.
        File file = new File(filePath);
        boolean inSandbox = SandboxFileHelper.isSandboxFile(file);
        if (inSandbox && !SandboxFileHelper.hasCapacity(file, length)) {
            throw new IOException("the maximum size of the file storage limit is exceeded");
        }
        ByteBuffer byteBuffer;
        int writeLength = -1;
        FileChannel fileChannel = null;
        try {
            fileChannel = FileChannel.open(Paths.get(filePath), toOpenOptions(flag, false));
            // A negative position leaves the channel where opening put it. Under an append flag
            // the channel has APPEND, and writes then go to the end of the file whatever position
            // is set.
            if (position >= 0) {
                fileChannel.position(position);
            }
            // Resizable mode writes a slice: an offset in 1..array length is kept, a larger one
            // throws, and zero or negative becomes 0; a negative length means "the rest" and a
            // too-large one throws. Example with 10 bytes: offset 4, length -1 writes bytes 4..9;
            // offset -3, length 5 writes bytes 0..4; offset 4, length 7 throws because only 6
            // remain.
            if (isResizable) {
                if (offset > 0 && offset <= arrayBuffer.length) {
                    // ignore. do nothing
                } else {
                    if (offset > arrayBuffer.length) {
                        throw ErrorCode.PARAMETER_ERROR.createException("The offset exceeds the content length.");
                    }
                    offset = 0;
                }

                // 不合法时复制全部内容
                if (length < 0 || length > (arrayBuffer.length - offset)) {
                    if (length > (arrayBuffer.length - offset)) {
                        throw ErrorCode.PARAMETER_ERROR.createException(
                                "The length plus offset exceeds the content length.");
                    }
                    length = arrayBuffer.length - offset;
                }

                byteBuffer = ByteBuffer.wrap(arrayBuffer, offset, length);
            } else {
                // Non-resizable mode ignores offset and length and writes the whole array; flip
                // sets the limit to the array length and the position back to 0 so the write sees
                // every byte.
                byteBuffer = ByteBuffer.allocate(arrayBuffer.length);
                byteBuffer.put(arrayBuffer);
                byteBuffer.flip();
            }
            // A single channel write; its count is the return value, and if it throws the
            // exception propagates instead of -1 being returned.
            writeLength = fileChannel.write(byteBuffer);
        } finally {
            // The sandbox size record is refreshed in the finally block so it matches the file
            // even when the write failed partway.
            if (inSandbox) {
                SandboxFileHelper.updateNodeSize(SandboxFile.fromFile(file));
            }
            IOUtil.closeQuietly(fileChannel);
        }
        return writeLength;
    }

    /**
     * 读取文件内容到字节缓冲区。
     *
     * @param filePath    文件路径。
     * @param flag    读取文件的flag。
     * @param position    读取文件起始位置。
     * @param length      期望读出的长度。
     * @param offset      写入arrayBuffer的起始位置。
     * @throws IOException IOException
     * @return 存储有文件内容的字节缓冲区。
     */
    public static ByteBuffer readBytesFromFile(String filePath,String flag, int position, int length, int offset)
            throws IOException {
        // Allocates offset + length bytes and reads into them starting at offset, so the first
        // offset bytes of the result stay zero. One read is made and may fill less; flip sets the
        // limit to offset plus the bytes read. Example: offset 2, length 4, three bytes left in
        // the file gives limit 5 and contents 0, 0, b0, b1, b2. At end of file the read returns -1
        // and the limit is just offset.
        int size = offset + length;
        FileChannel fileChannel = null;
        ByteBuffer byteBuffer;
        try {
            byteBuffer = ByteBuffer.allocate(size);
            byteBuffer.position(offset);
            // isReading is true, so append flags open without APPEND, which FileChannel.open would
            // refuse alongside READ.
            fileChannel = FileChannel.open(Paths.get(filePath), toOpenOptions(flag, true));
            fileChannel.position(position);
            fileChannel.read(byteBuffer);
            byteBuffer.flip();
        } finally {
            IOUtil.closeQuietly(fileChannel);
        }
        return byteBuffer;
    }

    /**
     * 读取zip文件
     *
     * @param filePath      zip文件路径。
     * @param entryType     读取模式，all：读取全部文件，其他值：读取部分文件。
     * @param encoding      文件内容的编码，支持utf-8和base64，默认base64。仅当entryType为all时生效
     * @param files      需要读取的文件信息，仅当entryType不为all时生效
     * @throws IOException IOException
     * @return 存储有解压文件内容的json对象。
     */
    public static JSONObject readZipEntries(String filePath, String entryType, String encoding, JSONArray files)
        throws IOException {
        // Entry names are decoded as GBK. Mode "all" reads every entry whole; any other mode reads
        // only the entries listed in files, each with its own encoding, position and length. A
        // parameter error thrown by readZipEntry escapes and ends the whole call, while the
        // ZipFile is still closed in finally.
        ZipFile zin = null;
        JSONObject entryMap;
        ZipEntry zipEntry;
        try {
            File zipFile = new File(filePath);
            zin = new ZipFile(zipFile, Charset.forName(GBK));
            final Enumeration<? extends ZipEntry> entries = zin.entries();
            entryMap = new JSONObject();
            if (entryType.equals("all")) {
                while (entries.hasMoreElements()) {
                    readZipEntry(entries.nextElement(), zin, encoding, entryMap, 0, 0, false);
                }

            } else {
                while (entries.hasMoreElements()) {
                    zipEntry = entries.nextElement();
                    // Each entry is compared with every remaining request; the first match is read
                    // and removed from files (the caller's array is changed), so it cannot match
                    // again and whatever is left afterwards is a path not found in the archive.
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject jsonObject = files.optJSONObject(i);
                        String path = JsonUtil.getObjectString(jsonObject, PATH, "");
                        String encode = JsonUtil.getObjectString(jsonObject, ENCODING, null);
                        int position = (Integer) JsonUtil.getObjectNumber(jsonObject, POSITION, 0);
                        Number length = JsonUtil.getObjectNumber(jsonObject, LENGTH, null);
                        if (zipEntry.getName().equals(path)) {
                            readZipEntry(zipEntry, zin, encode, entryMap, position, length, true);
                            files.remove(i);
                            break;
                        }
                    }
                }
                // Every request that matched no entry gets a result with empty data and a "no such
                // file" message, keyed by its requested path.
                for (int i = 0; i < files.length(); i++) {
                    JSONObject jsonObject = files.optJSONObject(i);
                    String path = jsonObject.optString(PATH);
                    JSONObject entryResult = JsonUtil.set(new JSONObject(), DATA, "");
                    JsonUtil.set(entryResult, ERR_MSG, "readZipEntry:fail err = no such file");
                    JsonUtil.set(entryMap, path, entryResult);
                }
            }
        } finally {
            IOUtil.closeQuietly(zin);
        }

        return entryMap;
    }

    /**
     * Reads one entry into entryMap under its name as data plus errMsg. Names failing isSafePath
     * throw, as do bad partial parameters, while IOExceptions, including a short read, are
     * recorded as a failed result for that entry. Data is a UTF-8 string only when encoding is
     * exactly "utf-8", otherwise Base64, so "all" mode with any other value returns Base64.
     */
    private static void readZipEntry(ZipEntry zipEntry, ZipFile zin, String encoding, JSONObject entryMap,
            int position, Object length, boolean isPartial) {
        if (!isSafePath(zipEntry.getName())) {
            throw ErrorCode.COMMON_ERROR.createException("invalid zip file.");
        }
        InputStream inputStream = null;
        try {
            inputStream = zin.getInputStream(zipEntry);
            byte[] buffer;
            if (isPartial) {
                if (!Objects.equals(encoding, "utf-8") && encoding != null) {
                    throw ErrorCode.PARAMETER_ERROR.createException(
                            "readZipEntry:fail encoding only support utf-8 or no value passed.");
                }
                // Partial reads check bounds against the entry's uncompressed size: position must
                // be within 0..size-1, and length, when given as an Integer, within
                // 1..size-position. Example size 10, position 3: null length reads 7 bytes
                // (indexes 3..9), length 8 throws. A length of any other numeric type leaves 0 and
                // fails the check.
                long lens = zipEntry.getSize();
                if (position < 0 || position > (lens - 1)) {
                    throw ErrorCode.PARAMETER_ERROR.createException("readZipEntry:fail position parameter is"
                            + " out of bounds or invalid.");
                }
                int accurateLength = 0;
                if (JsonUtil.isNull(length)) {
                    accurateLength = Math.toIntExact((lens - position));
                }
                if (length instanceof Integer) {
                    accurateLength = (int) length;
                }
                if (accurateLength < 1 || accurateLength > (lens - position)) {
                    throw ErrorCode.PARAMETER_ERROR.createException("readZipEntry:fail length parameter is"
                            + " out of bounds or invalid.");
                }
                // The count is checked again because the entry stream can end before the size the
                // ZipEntry reports.
                buffer = readStreamRange(inputStream, position, accurateLength);
                if (buffer.length != accurateLength) {
                    throw new IOException(String.format("Unexpected readed size, excepted: %s, current: %s",
                            accurateLength, buffer.length));
                }
            } else {
                buffer = readStreamRange(inputStream, 0, Long.MAX_VALUE);
            }
            JSONObject entryResult;
            if (Objects.equals(encoding, "utf-8")) {
                entryResult = JsonUtil.set(new JSONObject(), DATA, new String(buffer, StandardCharsets.UTF_8));
            } else {
                entryResult = JsonUtil.set(new JSONObject(), DATA, Base64.encodeToString(buffer, Base64.NO_WRAP));
            }
            JsonUtil.set(entryResult, ERR_MSG, "readZipEntry:ok");
            JsonUtil.set(entryMap, zipEntry.getName(), entryResult);
        } catch (IOException e) {
            JSONObject entryResult = JsonUtil.set(new JSONObject(), DATA,"");
            JsonUtil.set(entryResult, ERR_MSG, "readZipEntry:fail err = " + e.getMessage());
            JsonUtil.set(entryMap, zipEntry.getName(), entryResult);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Reads from the current stream point until end or EOF and keeps only bytes from start onward.
     * end is clamped so start + length cannot overflow, which lets (0, Long.MAX_VALUE) mean "read
     * everything"; reads are capped at end - pos so nothing past end is consumed.
     */
    private static byte[] readStreamRange(InputStream in, long start, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[BUFFER_SIZE];
        long pos = 0;
        long end = (Long.MAX_VALUE - start < length) ? Long.MAX_VALUE : start + length;
        while (pos < end) {
            int count = in.read(chunk, 0, (int) Math.min(chunk.length, end - pos));
            if (count == -1) {
                break;
            }
            // from is where the wanted bytes begin inside this chunk. Example start 1500, length
            // 100: the first read covers 0..1023 and from is 1024, so nothing is kept; the next
            // read is limited to 576 bytes, from is 476, and exactly 100 bytes are written.
            int from = (int) Math.max(0, Math.min(count, start - pos));
            if (from < count) {
                out.write(chunk, from, count - from);
            }
            pos += count;
        }
        return out.toByteArray();
    }

    /**
     * 截取文件内容。
     *
     * @param filePath 文件路径
     * @param flag 文件读写标识
     * @param len 截取长度
     * @throws IOException IOException
     */
    public static void truncateFile(String filePath,String flag, int len)
            throws IOException {
        // Sets the file to len bytes: a longer target is reached by writing one zero byte at index
        // len-1, a shorter or equal one by truncate. Example size 10: len 16 writes at index 15
        // and the size becomes 16; len 4 cuts the size to 4. A negative len makes
        // FileChannel.truncate throw IllegalArgumentException.
        FileChannel fileChannel = null;
        try {
            fileChannel = FileChannel.open(Paths.get(filePath), toOpenOptions(flag, false));
            long fileSize = fileChannel.size();
            if (len > fileSize) {
                // Under an append flag the channel has APPEND, so this write goes to the current
                // end of file regardless of this position.
                fileChannel.position(len - 1);
                byte[] zeroBytes = new byte[1];
                fileChannel.write(ByteBuffer.wrap(zeroBytes));
            } else {
                fileChannel.truncate(len);
            }
        } finally {
            IOUtil.closeQuietly(fileChannel);
        }
    }

    /**
     * Turns a flag into open options; flags are case-sensitive and a null flag fails in the
     * switch. Examples: "r+" gives READ, WRITE; "wx+" gives WRITE, TRUNCATE_EXISTING, CREATE_NEW,
     * READ; "as" gives WRITE, CREATE, SYNC, APPEND when writing and WRITE, CREATE, SYNC when
     * reading.
     */
    private static StandardOpenOption[] toOpenOptions(String flag, boolean isReading) {
        ArrayList<StandardOpenOption> options = new ArrayList<StandardOpenOption>();
        switch (flag) {
            case R:
            case R_PLUS_SYMBOL:
                options.add(StandardOpenOption.READ);
                if (flag.contains("+")) {
                    options.add(StandardOpenOption.WRITE);
                }
                break;
            case W:
            case W_PLUS_SYMBOL:
            case WX:
            case WX_PLUS_SYMBOL:
                options.add(StandardOpenOption.WRITE);
                options.add(StandardOpenOption.TRUNCATE_EXISTING);
                if (flag.contains("x")) {
                    options.add(StandardOpenOption.CREATE_NEW);
                } else {
                    options.add(StandardOpenOption.CREATE);
                }
                if (flag.contains("+")) {
                    options.add(StandardOpenOption.READ);
                }
                break;
            case A:
            case A_PLUS_SYMBOL:
            case A_S:
            case A_X:
            case A_S_PLUS_SYMBOL:
            case A_X_PLUS_SYMBOL:
                options.add(StandardOpenOption.WRITE);
                if (flag.contains("x")) {
                    options.add(StandardOpenOption.CREATE_NEW);
                } else {
                    options.add(StandardOpenOption.CREATE);
                }
                if (flag.contains("s")) {
                    options.add(StandardOpenOption.SYNC);
                }
                // APPEND cannot be combined with READ in FileChannel.open, so the reading path
                // leaves APPEND out and adds READ only for a "+" flag.
                if (isReading) {
                    if (flag.contains("+")) {
                        options.add(StandardOpenOption.READ);
                    }
                    break;
                }
                options.add(StandardOpenOption.APPEND);
                break;
            default:
                throw ErrorCode.PARAMETER_ERROR.createException("unknown flag " + flag);

        }
        return options.toArray(new StandardOpenOption[0]);
    }

    /**
     * Gets the length of a file.
     * @param file 文件
     * @return Returns the file length in bytes or -1 if the file does not exist or is not a file
     */
    public static long getFileLength(File file) {
        // Returns -1 for null, a missing path or a directory, so callers can tell these apart from
        // an empty file.
        if (file != null && file.exists() && file.isFile()) {
            return file.length();
        }
        return -1;
    }

    /**
     * A function to read a Brotli-compressed file and return its contents as a byte array.
     *
     * @param file 指定文件
     * @param errorCode 错误码
     * @return byte[] 解压后的字节数组，失败时为null
     * @throws AscfException 声明异常，该异常与errorCode对应
     */
    public static byte[] readBrotliFile(File file, ErrorCode errorCode) throws AscfException {
        // Returns null for a missing or non-regular file and for any IOException, including
        // corrupt Brotli data. StackOverflowError and OutOfMemoryError from decoding are turned
        // into an exception of the caller's error code; the try-with-resources closes the three
        // streams in reverse order.
        if (file == null || !file.exists() || !file.isFile()) {
            AscfTrace.e(TAG, "file not exists!");
            return null;
        }

        try (FileInputStream inputStream = new FileInputStream(file);
                BrotliInputStream brotliInputStream = new BrotliInputStream(inputStream);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = brotliInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return outputStream.toByteArray();
        } catch (IOException e) {
            AscfTrace.e(TAG, e.getMessage());
            return null;
        } catch (StackOverflowError | OutOfMemoryError e) {
            throw errorCode.createException("native buffer exceed size limit.");
        }
    }

    /**
     * A function to read a specified number of bytes from an input stream and return them as a byte array.
     *
     * @param in 待读取的输入流
     * @param size 需要读取的长度
     * @return byte[] 读取的字节数组
     * @throws IOException IO异常
     */
    public static byte[] readFully(InputStream in, int size) throws IOException {
        // Loops because one read may return fewer bytes than asked. Reaching EOF early throws; for
        // example size 100 on a 60-byte stream reports expected 100, current 60. Bytes past size
        // are left unread, and the stream is not closed.
        if (size < 0) {
            throw new IllegalArgumentException("size must not be less than zero.");
        }

        if (size == 0) {
            return new byte[0];
        }

        byte[] res = new byte[size];

        int readBytesCount = 0;

        while (readBytesCount < size) {
            int count = in.read(res, readBytesCount, size - readBytesCount);
            if (count == -1) {
                break;
            }
            readBytesCount += count;
        }

        if (readBytesCount != size) {
            throw new IOException(String.format("Unexpected readed size, excepted: %s, current: %s",
                    size, readBytesCount));
        }

        return res;
    }

    /**
     * close the closeable.
     *
     * @param closeable the closeable need to close.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored; only IOException from close is logged and swallowed, so
        // runtime exceptions still propagate.
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            AscfTrace.e(TAG, "An exception occurred while closing the 'Closeable' object.");
        }
    }

    /**
     * 写入字节数组到文件
     * @param target Target file
     * @param content Content
     * @throws IOException IO异常
     */
    public static void writeFile(File target, byte[] content) throws IOException {
        // Overwrites the target, creating parent directories when it does not exist yet.
        writeFileAppendable(target, content, false);
    }

    /**
     * 写入字节数组到文件
     * @param target Target file
     * @param content Content
     * @param isAppendable 是否追加
     * @throws IOException IO异常
     */
    public static void writeFileAppendable(File target, byte[] content, boolean isAppendable)
            throws IOException {
        OutputStream outputStream = null;
        try {
            // The explicit close lets a close failure reach the caller as an IOException; the
            // finally call covers the path where write throws, and a second close on a closed
            // FileOutputStream has no effect.
            outputStream = openOutputStream(target, isAppendable);
            outputStream.write(content);
            outputStream.close();
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * 打开文件
     * @param targetFile target file
     * @param isAppendable is able to be appended
     * @return file output stream
     * @throws IOException IO异常
     */
    public static FileOutputStream openOutputStream(File targetFile, boolean isAppendable) throws IOException {
        // An existing target must be a writable non-directory. For a missing one, parent
        // directories are created; mkdirs also returns false when they already exist, so the
        // isDirectory check decides whether to throw. isAppendable true appends, false truncates.
        FileOutputStream fileOutputStream;
        if (targetFile.exists()) {
            if (targetFile.isDirectory()) {
                throw new IOException("File exists but is a directory");
            }

            if (!targetFile.canWrite()) {
                throw new IOException("File cannot be written to");
            }
            fileOutputStream = new FileOutputStream(targetFile, isAppendable);
        } else {
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory could not be created");
            }

            fileOutputStream = new FileOutputStream(targetFile, isAppendable);
        }
        return fileOutputStream;
    }
}
