package com.huawei.ascf.api.file;

import android.content.Intent;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ZipUtil;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides functions to access file system.
 */
@Module(name = "system.file")
public class FileModule extends BaseModule {
    private static final String TAG = "FileModule";

    /**
     * Cap on one readFile or readFileSync call: 100 * 1024 * 1024 = 104,857,600 bytes.
     * readFileInner rejects a length equal to or above this, so the largest accepted read is
     * 104,857,599 bytes.
     */
    private static final long READ_FILE_MAX_SIZE = 100 * 1024 * 1024;

    /**
     * Keys are lower-case extensions. Lookups lower-case fileType with Locale.ROOT first, so "PDF"
     * and "pdf" both map to "application/pdf". The value becomes the intent's MIME type in
     * openDocument.
     */
    private static final Map<String, String> ALLOWED_FILE_TYPES_AND_MIME = new HashMap<String, String>() {{
        put("pdf", "application/pdf");
        put("doc", "application/msword");
        put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        put("ppt", "application/vnd.ms-powerpoint");
        put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        put("xls", "application/vnd.ms-excel");
        put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }};
    /**
     * The only compressionAlgorithm accepted. The match is exact and case-sensitive, so "BR" is
     * rejected.
     */
    private static final Set<String> ALLOWED_COMPRESSED_TYPE = new HashSet<String>(){{
        add("br");
    }};

    /**
     * Handle table for open, read, write, fstat, ftruncate and close. Keys are the UUID strings
     * from registerFd, and values hold the resolved "filePath" and the stored "flag". No stream or
     * OS descriptor is kept here, so close only drops the entry, and an fd stays usable until
     * then.
     */
    private final Map<String, JSONObject> fdMap = new HashMap<>();

    /**
     * Constructor
     *
     * @param name module name
     */
    public FileModule(String name) {
        super(name);
    }

    /**
     * check access the file or dir
     *
     * @param path file path
     * @param prefix exception message prefix
     * @throws AscfException if the path is invalid
     */
    private void accessInner(String path, String prefix) throws AscfException {
        if (TextUtils.isEmpty(path)) {
            throw ErrorCode.PARAMETER_ERROR.createException("path is empty.");
        }
        String scheme = Uri.parse(path).getScheme();
        if (scheme != null && !"internal".equals(scheme)) {
            throw ErrorCode.INVALID_PATH.createException(prefix + "parameter error: Invalid path.");
        }
        if (!path.startsWith("internal://")) {
            // Page files are only checked for existence. No writable or directory rule applies, so
            // a directory passes here.
            File file = StorageUtil.getPageFile(path);
            if (file == null || !file.exists()) {
                // only check file exist
                throw ErrorCode.NO_SUCH_FILE_OR_DIR.createException(prefix + "no such file or directory.");
            }
            return;
        }
        new FilePathChecker.Builder(path, prefix).setExistsCheck(true).build().check();
    }

    /**
     * Append to a file.
     *
     * @param param file param
     * @param writeError write to file Error code
     * @param openError open file Error code
     * @param prefix exception message prefix
     * @throws AscfException if failed to append to file
     */
    private void appendFileInner(
        WriteFileParam param,
        ErrorCode writeError,
        ErrorCode openError,
        String prefix
    ) throws AscfException {
        // This must run first. For text data it replaces a null encoding with "utf-8", and
        // param.encoding is read a few lines below.
        param.validateEncoding(prefix);
        final String filePath = param.filePath;
        final String fileStr = param.data;
        final String encoding = param.encoding;
        FilePathChecker pathChecker = new FilePathChecker.Builder(filePath, prefix)
            .setDirectoryCheckMessageAndError(false,
                "can not open file. It may not be a valid file.", openError)
            .setWritableCheck(true)
            .build();
        pathChecker.check();

        // The second argument opens the stream in append mode, so existing bytes are kept. The
        // checker above sets no exists check, so a missing file is not refused there.
        try (SandboxFileOutputStream outputStream =new SandboxFileOutputStream(filePath, true)) {
            // Array-buffer data is written with a null encoding, whatever param.encoding holds.
            if (!FileUtil.writeEncodedString(outputStream, fileStr, param.isArrayBuffer ? null : encoding)) {
                throw writeError.createException(prefix + "can not write data to the file.");
            }
        } catch (IOException e) {
            throw openError.createException(prefix + "can not open file. It may not be a valid file.");
        }
    }

    /**
     * Common processing function of close and closeSync.
     *
     * @param bean param in.
     * @param prefix error message prefix.
     * @param ec error code.
     */
    private void closeInner(fdBean bean, String prefix, ErrorCode ec) {
        // fd check
        if (fdMap.get(bean.fd) == null) {
            // Reached both for an unknown fd and for a second close of the same fd, because the
            // first close removed its entry.
            throw ErrorCode.PARAMETER_ERROR.createException(prefix
                + "The fd is invalid or the fd already closed.");
        }
        // fd cache check remove
        fdMap.remove(bean.fd);
    }

    /**
     * copy single file
     *
     * @param param source and dest file path
     * @param ec error code
     * @param prefix exception message prefix
     * @throws AscfException thrown when sync fail
     */
    private void copyFileInner(CopyFileBean param, ErrorCode ec, String prefix) throws AscfException {
        String srcPath = param.srcPath;
        String destPath = param.destPath;
        FilePathChecker src =
            new FilePathChecker.Builder(srcPath, prefix).setExistsCheckError(true, ec).setDirectoryCheckError(false,
                ec).build();
        FilePathChecker dest =
            new FilePathChecker.Builder(destPath, prefix).setWritableCheck(true).build();

        // destPath is checked before srcPath
        dest.check();
        src.check();
        SandboxFile destTarget = new SandboxFile(destPath);
        // A destination that is an existing directory is refused rather than copied into.
        if (destTarget.exists() && destTarget.isDirectory()) {
            throw ec.createException(prefix + "to copy the file.");
        }

        // The source is read from its resolved path, while the destination is written through
        // SandboxFile on the caller's path.
        try (FileInputStream fis = new FileInputStream(src.getResolvedPath());
             SandboxFileOutputStream fos = new SandboxFileOutputStream(destTarget)) {
            if (!FileUtil.copyStream(fis, fos)) {
                throw ec.createException(prefix + "to copy the file.");
            }
        } catch (IOException e) {
            throw ec.createException(prefix + "to copy the file.");
        }
    }

    /**
     * Common processing function of fStat and fStatSync.
     *
     * @param bean param in.
     * @param prefix error message prefix.
     * @param ec error code.
     * @return JSONObject stat info.
     */
    private JSONObject fstatInner(fdBean bean, String prefix, ErrorCode ec) {
        // The fd entry holds the resolved path from openInner, so the stats describe the file
        // resolved at open time.
        JSONObject data = getFdData(bean.fd, prefix);
        String filePath = data.optString("filePath");
        return getStats(filePath, ec);
    }

    /**
     * Common processing function of ftruncate and ftruncateSync.
     *
     * @param bean param in.
     * @param prefix error message prefix.
     * @param ec error code.
     * @throws AscfException thrown when ftruncate fail.
     */
    private void ftruncateInner(ftruncateBean bean, String prefix, ErrorCode ec) {
        JSONObject data = getFdData(bean.fd, prefix);
        String filePath = data.optString("filePath");
        // The flag stored at open time is passed on, not the caller's original one. A "w" open
        // arrives here as "r+".
        String flag = data.optString("flag");

        try {
            int length = (int)bean.length;
            // Only negatives are refused; a length of zero passes.
            if (length < 0) {
                throw ErrorCode.PARAMETER_ERROR.createException(prefix + "the length must be greater than 0");
            }
            FileUtil.truncateFile(filePath, flag, length);
        } catch (IOException e) {
            throw ec.createException(prefix + e.getMessage());
        }
    }

    /**
     * getAllStats
     *
     * @param filePath file path
     * @param basePath base path
     * @param ec error code
     * @param filesOnly whether to collect the stats of the directory's children recursively
     * @return JSONObject stat info.
     * @throws AscfException thrown when  fail.
     */
    private List<JSONObject> getAllStats(String filePath, String basePath, ErrorCode ec, boolean filesOnly)
        throws AscfException {
        // Entries are added depth-first: the path itself first, then each child followed by its
        // own descendants.
        List<JSONObject> stats = new ArrayList<>();
        SandboxFile target = new SandboxFile(filePath);
        stats.add(new JSONObject(new HashMap<String, Object>() {{
            put("path", filesOnly ? filePath.replace(basePath, "/") : filePath);
            put("stats", getStats(filePath, ec));
        }}));
        // filesOnly is the effective recursive flag. When false, only the single entry is
        // returned.
        if (!filesOnly) {
            return stats;
        }
        SandboxFile[] files = target.listFiles();
        // A null listing ends recursion at this entry.
        if (files == null) {
            return stats;
        }
        for (SandboxFile file : files) {
            stats.addAll(getAllStats(file.getInternalPath(), basePath, ec, true));
        }
        return stats;
    }

    /**
     * get data of file descriptor
     *
     * @param fd file descriptor
     * @param prefix prefix of error message
     * @return data of the file descriptor
     * @throws AscfException thrown when get data fail.
     */
    private JSONObject getFdData(String fd, String prefix) {
        JSONObject data = fdMap.get(fd);
        if (data == null) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix
                + "improper file descriptor");
        }
        return data;
    }

    /**
     * getStats
     *
     * @param filePath file path
     * @param ec error code
     * @return JSONObject stat info.
     * @throws AscfException thrown when  fail.
     */
    private JSONObject getStats(String filePath, ErrorCode ec) throws AscfException {
        try {
            File file = new SandboxFile(filePath);
            Map<String, Object> map = new HashMap<>();
            // Os.stat reports times in whole seconds, so lastAccessedTime and lastModifiedTime are
            // seconds since the epoch.
            StructStat stats = Os.stat(file.getAbsolutePath());
            Boolean isDirectory = file.isDirectory();
            Boolean isFile = file.isFile();
            map.put("mode", stats.st_mode);
            map.put("size", stats.st_size);
            map.put("lastAccessedTime", stats.st_atime);
            map.put("lastModifiedTime", stats.st_mtime);
            map.put("isDirectory", isDirectory);
            map.put("isFile", isFile);
            return new JSONObject(map);
        } catch (ErrnoException e) {
            // The errno message is passed on without the caller's prefix.
            throw ec.createException(e.getMessage());
        }
    }

    /**
     * Common processing function of mkdir and mkdirSync.
     *
     * @param param params in.
     * @param ec error code.
     * @param prefix error message prefix.
     * @throws AscfException if the operation fails.
     */
    private void mkdirInner(DirOperationBean param, ErrorCode ec, String prefix) throws AscfException {
        String dirPath = param.dirPath;
        boolean recursive = param.recursive;

        // The path must not exist yet. An existing one fails with "dirPath already exists.".
        FilePathChecker checker = new FilePathChecker.Builder(dirPath, prefix)
                .setExistsCheckMessage(false, "dirPath already exists.")
                .setWritableCheckMessage(true, "parameter error: Invalid path.")
                .enableSkipSchemeValidation()
                .build();
        checker.check();

        SandboxFile file = new SandboxFile(dirPath);
        // Without recursive, the parent must already exist. This check gives a specific message
        // where mkdir alone would just return false.
        if (!recursive && file.getParentFile() != null && !file.getParentFile().exists()) {
            throw ErrorCode.COMMON_ERROR.createException(prefix
                + ": fail, recursive is false and upper path does not exist");
        }

        boolean succeed = recursive ? file.mkdirs() : file.mkdir();
        if (!succeed) {
            // An empty prefix means the async caller, which gets the longer message.
            throw ec.createException(TextUtils.isEmpty(prefix) ? "mkdir failed with error message: system error" :
                "mkdirSync: system error");
        }
    }

    /**
     * Common processing function of open and openSync.
     *
     * @param bean params in.
     * @param prefix error message prefix.
     * @param ec error code.
     * @return String descriptor.
     * @throws AscfException if the operation fails.
     */
    private String openInner(OpenBean bean, String prefix, ErrorCode ec) {
        // filePath
        String filePath = bean.filePath;
        // flag
        String flag = bean.flag;

        FilePathChecker builtFilePath = new FilePathChecker.Builder(filePath, prefix).setDirectoryCheck(false).build();
        builtFilePath.check();

        try {
            // This runs with the caller's original flag, before it is rewritten for storage.
            FileUtil.createFile(builtFilePath.getResolvedPath(), flag);
            // The stored flag never contains "w" or "x": any flag containing "w" becomes "r+",
            // then "x" is stripped. For example "w" and "wx+" become "r+", "ax" becomes "a", "a+x"
            // becomes "a+", and "r" stays "r". Later read, write and ftruncate calls use this
            // stored flag.
            String read = flag.contains("w") ? "r+" : flag;
            read = read.replace("x", "");
            return registerFd(builtFilePath.getResolvedPath(), read);
        } catch (IOException e) {
            throw ec.createException(prefix + e.getMessage());
        } catch (AscfException ex) {
            // An AscfException from below keeps its error code; only the prefix is added.
            throw ex.getErrorCode().createException(prefix + ex.getMessage());
        }
    }

    /**
     * Read compressed file
     *
     * @param param file param
     * @param errorCode error code if read fail
     * @param prefix exception message prefix
     * @return decompressed data address
     * @throws AscfException if failed to read
     */
    private String readCompressedFileInner(CompressedBean param, ErrorCode errorCode, String prefix) throws AscfException {
        if (android.text.TextUtils.isEmpty(param.filePath)) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "filePath is required.");
        }
        File file;
        if (!param.filePath.startsWith("internal://")) {
            file = StorageUtil.getPageFile(param.filePath);
            if (file == null || !file.exists()) {
                // only check file exist
                throw ErrorCode.NO_SUCH_FILE_OR_DIR.createException(prefix + "no such file or directory.");
            }
        } else {
            final FilePathChecker pathChecker = new FilePathChecker.Builder(param.filePath, prefix)
                .setExistsCheck(true) // check file exist
                .setDirectoryCheck(false) // can't be directory
                .build();
            pathChecker.check();
            file = new File(pathChecker.getResolvedPath());
        }

        // The algorithm is checked after the path, so a missing file is reported before an
        // unsupported algorithm.
        if (!ALLOWED_COMPRESSED_TYPE.contains(param.compressionAlgorithm)) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "compressed type only.");
        }

        final byte[] decompress = FileUtil.readBrotliFile(file, errorCode);
        if (decompress == null) {
            throw errorCode.createException(prefix + "decompress error.");
        }

        // The decompressed bytes are handed over through AscfQABridge. Only the returned address
        // string goes back to the caller.
        String dataAddress = AscfQABridge.getBytesAddress(decompress);
        if (dataAddress == null) {
            throw errorCode.createException(prefix + "transportation data error.");
        }

        return dataAddress;
    }

    /**
     * Read file .
     *
     * @param param file param
     * @param errorCode error code if read fail
     * @param prefix exception message prefix
     * @return read data address
     * @throws AscfException if failed to read
     */
    private String readFileInner(ReadFileBean param, ErrorCode errorCode, String prefix) throws AscfException {
        String filePath = param.filePath;
        String encoding = param.encoding;
        Integer position = param.position;
        Integer length = param.length;

        // A null encoding is allowed here. Any other value must be a key of FileUtil.converters.
        if (encoding != null && !FileUtil.converters.containsKey(encoding)) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "encoding only support utf-8.");
        }

        // allow save file, skip scheme validation
        final FilePathChecker pathChecker = new FilePathChecker.Builder(filePath, prefix)
            .setExistsCheck(true) // check file exist
            .setDirectoryCheck(false) // can't be directory
            .enableSkipSchemeValidation()
            .build();
        pathChecker.check();

        /*
         * 1. position >= 0 && position <= fileSize
         * 2. length > 0 && length <= fileSize
         */
        final File file = new File(pathChecker.getResolvedPath());
        // position may equal the file size, but that leaves zero bytes, and the length check below
        // then fails.
        if (position < 0 || position > file.length()) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "value of position is out of range.");
        }
        // A missing length means the rest of the file. For example, a 10-byte file read from
        // position 4 gives length 6. Math.toIntExact throws ArithmeticException if the remainder
        // exceeds Integer.MAX_VALUE.
        length = length == null ? Math.toIntExact(file.length() - position) : length;
        // An empty file always fails here, because no length can be above zero and at most the
        // size.
        if (length <= 0 || length > file.length()) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "value of length is out of range.");
        }

        // This is checked after the range checks, so an oversized read reports this error only
        // once position and length are valid.
        if (length >= READ_FILE_MAX_SIZE) {
            throw errorCode.createException(prefix + "file size is out of range.");
        }

        // The region is mapped rather than read into a Java array. Only the returned address
        // string goes back to the caller.
        String dataAddress = AscfQABridge.mmapFile(pathChecker.getResolvedPath(), position, length);

        if (dataAddress == null) {
            throw errorCode.createException("mmap failed.");
        }

        return dataAddress;
    }

    /**
     * Common processing function of read and readSync.
     *
     * @param object params in.
     * @param prefix error message prefix.
     * @param ec error code.
     * @return JSONObject read file data.
     * @throws AscfException thrown when the read fails.
     */
    private JSONObject readInner(JSONObject object, String prefix, ErrorCode ec) {
        try {
            Object object1 = object.opt("fd");
            Object object2 = object.opt("arrayBuffer");
            boolean arrayBuffer = object.optBoolean("isArrayBuffer");
            String fd;
            // fd must be present and a JSON string. A number is refused.
            if (JsonUtil.isNull(object1)) {
                throw ErrorCode.PARAMETER_ERROR.createException("fd is required");
            } else if (!(object1 instanceof String)) {
                String fdFormat = "fd";
                throw ErrorCode.PARAMETER_ERROR.createException(
                    String.format("%s is not type string. value = %s, %s.", fdFormat, object1, object1));
            }

            fd = (String)object1;

            // arrayBuffer must be present and isArrayBuffer must be true. Only its presence is
            // used, never its content.
            if (JsonUtil.isNull(object2)) {
                throw ErrorCode.PARAMETER_ERROR.createException("arrayBuffer is required");
            } else if (!arrayBuffer) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                    "arrayBuffer is not type ArrayBuffer. value = " + object2);
            }

            // offset, length and position default to 0. Negatives are refused before the fd is
            // looked up, so bad numbers are reported even for an unknown fd.
            int offset = JsonUtil.getObjectNumber(object, "offset", 0).intValue();
            int length = JsonUtil.getObjectNumber(object, "length", 0).intValue();
            int position = JsonUtil.getObjectNumber(object, "position", 0).intValue();
            if (position < 0) {
                throw ErrorCode.PARAMETER_ERROR.createException("The position must be >=0");            }
            if (length < 0) {
                throw ErrorCode.PARAMETER_ERROR.createException("The length must be >=0");
            }
            if (offset < 0) {
                throw ErrorCode.PARAMETER_ERROR.createException("The offset must be >=0");
            }

            // get data of file descriptor
            JSONObject data = getFdData(fd, prefix);
            String filePath = data.optString("filePath");
            String flag = data.optString("flag");
            JSONObject result = new JSONObject();
            ByteBuffer byteBuffer = FileUtil.readBytesFromFile(filePath, flag, position, length, offset);
            int remaining = byteBuffer.remaining();
            byte[] bytes = new byte[remaining];
            byteBuffer.get(bytes);

            // The bytes travel as Base64 with NO_WRAP, so there are no line breaks. bytesRead is
            // the raw count; for example, 3 bytes give 4 Base64 characters and bytesRead 3.
            JsonUtil.set(result, "arrayBuffer", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
            JsonUtil.set(result, "bytesRead", remaining);
            return result;
        } catch (IOException e) {
            throw ec.createException(prefix + e.getMessage());
        } catch (AscfException e) {
            // Errors thrown above without a prefix get it here, keeping their own error code.
            throw e.getErrorCode().createException(prefix + e.getMessage());
        }
    }

    /**
     * common process with function readdir and readdirSync.
     *
     * @param param params in.
     * @param ec error code.
     * @param prefix error message prefix.
     * @return JSONObject read dirs.
     * @throws  AscfException thrown when params invalid.
     */
    private JSONObject readdirInner(DirBean param, ErrorCode ec, String prefix) throws AscfException {
        String dirPath = param.dirPath;
        FilePathChecker checker =
            new FilePathChecker.Builder(dirPath, prefix).setExistsCheck(true).setDirectoryCheck(true)
                .enableSkipSchemeValidation().build();
        checker.check();
        File file = new File(checker.getResolvedPath());
        File[] files = file.listFiles();
        List<String> fileList = new ArrayList<>();
        // Only bare names are returned, not paths. An empty or unlistable directory yields an
        // empty list.
        if (files != null && files.length != 0) {
            for (File file1 : files) {
                fileList.add(file1.getName());
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("files", fileList);
        return new JSONObject(map);
    }

    /**
     * Register
     *
     * @param filePath relative path
     * @param flag open flag
     * @return file descriptor
     */
    private String registerFd(String filePath, String flag) {
        // Descriptors are random UUID strings rather than small integers, so in practice a closed
        // fd is not handed out again.
        String fd = UUID.randomUUID().toString();
        // store to hash cache
        JSONObject data = new JSONObject();
        JsonUtil.set(data, "filePath", filePath);
        JsonUtil.set(data, "flag", flag);
        fdMap.put(fd, data);
        return fd;
    }

    /**
     * rename file
     *
     * @param param source and dest file path
     * @param ec error code
     * @param prefix exception message prefix
     * @throws AscfException thrown when sync fail
     */
    private void renameInner(RenameBean param, ErrorCode ec, String prefix) throws AscfException {
        String oldPath = param.oldPath;
        String newPath = param.newPath;
        FilePathChecker src =
            new FilePathChecker.Builder(oldPath, prefix).setExistsCheck(true).build();
        src.check();
        FilePathChecker dest =
            new FilePathChecker.Builder(newPath, prefix).setWritableCheck(true).build();
        dest.check();

        SandboxFile srcFile = new SandboxFile(oldPath);
        SandboxFile destFile = new SandboxFile(newPath);
        // renameTo works on the caller's paths through SandboxFile. A failure carries only the
        // prefix, with no reason.
        if (!srcFile.renameTo(destFile)) {
            throw ec.createException(prefix);
        }
    }

    /**
     * Common processing function of rmdir and rmdirSync.
     *
     * @param param params in.
     * @param ec error code.
     * @param prefix error message prefix.
     * @throws AscfException if the operation fails.
     */
    private void rmdirInner(DirOperationBean param, ErrorCode ec, String prefix) throws AscfException {
        String dirPath = param.dirPath;
        boolean recursive = param.recursive;

        // This is rejected before the checker runs, and its message carries no prefix.
        if (TextUtils.isEmpty(dirPath)) {
            throw ErrorCode.PARAMETER_ERROR.createException("dirPath is require");
        }

        FilePathChecker checker =
            new FilePathChecker.Builder(dirPath, prefix).setExistsCheck(true)
                .setDirectoryCheckError(true, ErrorCode.NO_SUCH_FILE_OR_DIR)
                .setWritableCheckMessageAndError(true, " parameter error:  Invalid path.", ErrorCode.INVALID_PATH)
                .build();
        checker.check();

        SandboxFile sandboxFile = new SandboxFile(dirPath);
        SandboxFile[] files = sandboxFile.listFiles();
        // A null listing counts as empty.
        if (!recursive && files != null && files.length != 0) {
            throw ErrorCode.DIR_NOT_EMPTY.createException(prefix + "directory not empty");
        }
        // A non-empty directory with recursive goes to deleteRecursively. An empty directory,
        // recursive or not, falls through to a plain delete.
        if (recursive && files != null && files.length != 0) {
            if (!FileUtil.deleteRecursively(sandboxFile)) {
                throw ec.createException(prefix);
            }
            return;
        }
        if (!sandboxFile.delete()) {
            throw ec.createException(prefix + "delete failed");
        }
    }

    /**
     * Save file.
     *
     * @param bean file param
     * @param prefix exception message prefix
     * @return file path to store
     * @throws AscfException if any expected error
     */
    private String saveFileInner(SaveFileBean bean, String prefix) throws AscfException {
        bean.resolve(prefix);
        SandboxFile tmpFile = new SandboxFile(bean.tempFilePath);
        SandboxFile storeFile = new SandboxFile(bean.filePath);
        if (storeFile.exists() && storeFile.isDirectory()) {
            storeFile = new SandboxFile(storeFile, tmpFile.getName());
        }
        // This is a move: after success the temp file no longer exists at its old path.
        if (!tmpFile.renameTo(storeFile)) {
            throw ErrorCode.FILE_SAVE_FAIL.createException(prefix + "Failed to copy.");
        }
        // This returns the internal path, not a resolved file-system path.
        return storeFile.getInternalPath();
    }

    /**
     * Common processing function of stat and statSync.
     *
     * @param bean params in.
     * @param ec error code.
     * @param prefix error message prefix.
     * @return JSONObject stat info.
     * @throws AscfException if the operation fails.
     */
    private JSONObject statInner(StatBean bean, ErrorCode ec, String prefix) throws AscfException {
        String path = bean.path;
        boolean recursive = bean.recursive;
        final FilePathChecker pathChecker = new FilePathChecker.Builder(path, prefix)
            .setExistsCheckError(true, ec)
            .enableSkipSchemeValidation()
            .build();
        pathChecker.check();

        File file = new File(pathChecker.getResolvedPath());
        // recursive only applies to directories. For a file it is dropped, and one entry comes
        // back.
        if (!recursive || !file.isDirectory()) {
            recursive = false;
        }
        if (recursive && !path.endsWith("/")) {
            path += "/";
        }
        List<JSONObject> stats = getAllStats(path, path, ec, recursive);
        return new JSONObject(new HashMap<String, Object>() {{
            put("stats", stats);
        }});
    }

    /**
     * Common processing function of truncate and truncateSync.
     *
     * @param param params in.
     * @param prefix error message prefix.
     * @param ec error code.
     * @throws AscfException if the filePath is a directory or the file is not writable.
     */
    private void truncateInner(truncateBean param, String prefix, ErrorCode ec) {
        String filePath = param.filePath;
        int length = (int)param.length;
        // The length is checked before the path, so a negative length is reported even for a
        // missing file. Zero is allowed.
        if (length < 0) {
            throw ErrorCode.PARAMETER_ERROR.createException(prefix + "the length must be greater than 0");
        }
        FilePathChecker pathChecker =
            new FilePathChecker.Builder(filePath, prefix).setExistsCheckError(true, ec)
                .setDirectoryCheck(false).setWritableCheckMessage(true, "Permission denied").build();
        pathChecker.check();
        try {
            // Always "r+": the file must already exist (checked above), and no flag from the
            // caller applies.
            FileUtil.truncateFile(pathChecker.getResolvedPath(), "r+", length);
        } catch (IOException e) {
            throw ec.createException(prefix + e.getMessage());
        }
    }

    /**
     * unlink file.
     *
     * @param param source and dest file path
     * @param ec error code
     * @param prefix exception message prefix
     * @throws AscfException thrown when sync fail
     */
    private void unlinkInner(FilePathBean param, ErrorCode ec, String prefix) throws AscfException {
        String filePath = param.filePath;

        final FilePathChecker pathChecker = new FilePathChecker.Builder(filePath, prefix)
            .setExistsCheck(true) // check file exist
            .setDirectoryCheck(false) // can't be directory
            .enableSkipSchemeValidation()
            .build();
        pathChecker.check();

        // Deletion uses the caller's path through SandboxFile, not the resolved one.
        SandboxFile target = new SandboxFile(filePath);
        if (!target.delete()) {
            throw ec.createException(prefix);
        }
    }

    /**
     * Writes to a file.
     *
     * @param param file param
     * @param write write to file Error code
     * @param open open file Error code
     * @param prefix file operation exception message prefix
     * @throws AscfException if failed to writes to a file
     */
    private void writeFileInner(
        WriteFileParam param,
        ErrorCode write,
        ErrorCode open,
        String prefix
    ) throws AscfException {
        param.validateEncoding(prefix);

        final String filePath = param.filePath;
        final String fileStr = param.data;
        final String encoding = param.encoding;

        final FilePathChecker pathChecker = new FilePathChecker.Builder(filePath, prefix)
            .setWritableCheck(true) // check writable to app filesDir
            .build();
        pathChecker.check();

        SandboxFile file = new SandboxFile(filePath);
        // A directory at filePath is refused with the open error code before any stream is
        // created.
        if (file.exists() && file.isDirectory()) {
            throw open.createException(prefix + "can not open file. It may not be a valid file.");
        }

        try (SandboxFileOutputStream outputStream =new SandboxFileOutputStream(file)) {
            if (param.isArrayBuffer) {
                // For array buffers, data is an address string. A null buffer is reported as "data
                // is required.".
                ByteBuffer buffer = AscfQABridge.addressToBytes(param.data);
                if (buffer == null) {
                    throw write.createException("data is required.");
                }
                File parentFile = file.getParentFile();
                // This IOException is caught below and becomes the write error code, not the open
                // one.
                if (parentFile == null || !parentFile.exists()) {
                    throw new IOException("can not open file. It may not be a valid file");
                }
                FileUtil.writeBuffer(outputStream, buffer);
            } else if (!FileUtil.writeEncodedString(outputStream, fileStr, encoding)) {
                throw write.createException(prefix + "can not write data to the file.");
            }
        } catch (IOException e) {
            AscfTrace.e(TAG, "occur exception when writeFile.", e);
            throw write.createException(prefix + "can not write data to the file.");
        }
    }

    /**
     * Common processing function of write and writeSync.
     *
     * @param bean params in.
     * @param ec error code.
     * @param prefix error message prefix.
     * @return JSONObject bytes written.
     * @throws AscfException thrown when the write fails.
     */
    private JSONObject writeInner(writeBean bean, ErrorCode ec, String prefix) {
        try {
            // get data of file descriptor
            JSONObject data = getFdData(bean.fd, prefix);
            String filePath = data.optString("filePath");
            String flag = data.optString("flag");

            String dataStr = bean.data;
            String encoding = bean.encoding;
            // position and length default to -1 and offset to 0. These values reach
            // FileUtil.writeBytesToFile unchanged.
            int position = (int)bean.position;
            int offset = (int)bean.offset;
            int length = (int)bean.length;

            // The encoding is checked even for array-buffer data. The default is "utf-8".
            if (!FileUtil.converters.containsKey(encoding)) {
                throw ErrorCode.PARAMETER_ERROR.createException(encoding + " encoding is not supported");
            }

            // "base64" is handled like an array buffer. Data is then an address for AscfQABridge,
            // not Base64 text.
            boolean isByteBuffer = bean.isArrayBuffer || "base64".equals(encoding);

            byte[] buffer;
            if (isByteBuffer) {
                ByteBuffer byteBuffer = AscfQABridge.addressToBytes(dataStr);
                if (byteBuffer == null) {
                    throw ErrorCode.PARAMETER_ERROR.createException("byteBuffer is null");
                }
                buffer = new byte[byteBuffer.remaining()];
                byteBuffer.get(buffer);
            } else {
                FileUtil.DataConverter converter = FileUtil.converters.get(encoding);
                buffer = converter.apply(dataStr);
            }
            // This writes with the fd's stored flag, so an fd opened with "w" writes as "r+".
            int bytesWritten =
                FileUtil.writeBytesToFile(filePath, flag, buffer, position, offset, length, isByteBuffer);
            return JsonUtil.set(new JSONObject(), "bytesWritten", bytesWritten);
        } catch (IOException e) {
            throw ec.createException(prefix + "err = " + e.getMessage());
        } catch (AscfException e) {
            throw e.getErrorCode().createException(prefix + e.getMessage());
        }
    }

    /**
     * Check if a given file exists.
     *
     * @param param find file param
     * @param callback if file exists return success, else return fail
     */
    @JSMethod(uiThread = false)
    public void access(AccessBean param, ICallback callback) {
        String path = param.path;
        accessInner(path, "");
        callback.onSuccess();
    }

    /**
     * Check if a given file exists.
     *
     * @param param find file param
     * @return JSONObject
     * @throws AscfException if any expected error
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object accessSync(AccessBean param) {
        Map<String, Object> res = new HashMap<>();
        accessInner(param.path, "accessSync:fail ");
        res.put("errMsg", "accessSync:ok");
        return new JSONObject(res);
    }

    /**
     * Append to a file.
     *
     * @param param file param
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void appendFile(WriteFileParam param, ICallback callback) {
        appendFileInner(param, ErrorCode.APPEND_WRITE_ERROR, ErrorCode.APPEND_OPEN_ERROR, "");
        callback.onSuccess();
    }

    /**
     * Append to a file.
     *
     * @param param file param
     * @return JSONObject if succeeds, return success
     * @throws AscfException if any expected error
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object appendFileSync(WriteFileParam param) {
        Map<String, Object> res = new HashMap<>();
        appendFileInner(param,
            ErrorCode.APPEND_SYNC_WRITE_ERROR,
            ErrorCode.APPEND_SYNC_OPEN_ERROR,
            "appendFileSync:fail ");
        res.put("errMsg", "appendFileSync:ok");
        return new JSONObject(res);
    }

    /**
     * Common processing function of close.
     *
     * @param param params in.
     * @param callback if succeeds, return success.
     */
    @JSMethod(uiThread = false)
    public void close(fdBean param, ICallback callback) {
        closeInner(param, "", ErrorCode.CLOSE_FILE_ERROR);
        callback.onSuccess();
    }

    /**
     * Common processing function of closeSync.
     *
     * @param param params in.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public void closeSync(fdBean param) {
        closeInner(param, "closeSync:fail ", ErrorCode.CLOSE_FILE_SYNC_ERROR);
    }

    /**
     * copy single file.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void copyFile(CopyFileBean param, ICallback callback) {
        copyFileInner(param, ErrorCode.COPYFILE_FAIL, "");
        callback.onSuccess();
    }

    /**
     * copy single file.
     *
     * @param param params in.
     * @return  if succeeds, return success
     * @throws AscfException thrown when the copy fails.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object copyFileSync(CopyFileBean param) {
        Map<String, Object> res = new HashMap<>();
        copyFileInner(param, ErrorCode.COPYFILE_SYNC_FAIL, "copyFileSync:fail ");
        res.put("errMsg", "copyFileSync:ok");
        return new JSONObject(res);
    }

    /**
     * Common processing function of fstat.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void fstat(fdBean param, ICallback callback) {
        callback.onSuccess(JsonUtil.set(new JSONObject(), "stats",
            fstatInner(param,
                "",
                ErrorCode.F_STAT_ERROR)));
    }

    /**
     * Common processing function of fstat.
     *
     * @param param params in.
     * @return JSONObject return success
     */
    @JSMethod(catchErr = true, uiThread = false)
    public JSONObject fstatSync(fdBean param) {
        return fstatInner(param, "fstatSync:fail ", ErrorCode.F_STAT_SYNC_ERROR);
    }

    /**
     * Common processing function of ftruncate.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void ftruncate(ftruncateBean param, ICallback callback) {
        ftruncateInner(param, "", ErrorCode.F_TRUNCATE_ERROR);
        callback.onSuccess();
    }

    /**
     * Common processing function of ftruncateSync.
     *
     * @param param params in.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public void ftruncateSync(ftruncateBean param) {
        ftruncateInner(param, "ftruncateSync:fail ", ErrorCode.F_TRUNCATE_SYNC_ERROR);
    }

    /**
     * Gets the size and digest of a file.
     *
     * @param param params in.
     * @param callback if succeeds, return file digest and size.
     */
    @JSMethod(uiThread = false)
    public void getFileInfo(FileInfoParam param, ICallback callback) {
        String filePath = param.filePath;
        String digestAlgorithm = param.digestAlgorithm;

        // An explicitly empty digestAlgorithm is refused. When omitted it defaults to "md5".
        if (TextUtils.isEmpty(digestAlgorithm)) {
            throw ErrorCode.PARAMETER_ERROR.createException("digestAlgorithm is require");
        }

        final FilePathChecker pathChecker = new FilePathChecker.Builder(filePath)
            .setError(ErrorCode.COMMON_ERROR, "no such file or directory.")
            .setExistsCheckError(true, ErrorCode.COMMON_ERROR)// is file check
            .setDirectoryCheckError(false, ErrorCode.COMMON_ERROR)// can't be directory
            .build();
        pathChecker.check();

        // size comes from the caller's path through SandboxFile, while the digest reads the
        // resolved path.
        long size = new SandboxFile(filePath).length();
        String digest =
            FileUtil.computeFileDigest(pathChecker.getResolvedPath(), digestAlgorithm.toUpperCase(Locale.ROOT));
        Map<String, Object> env = new HashMap<>();
        env.put("size", size);
        env.put("digest", digest);
        callback.onSuccess(new JSONObject(env));
    }

    /**
     * Write the saved file list under the app store directory to callback function.
     *
     * @param callback if succeeds, return savedList
     */
    @JSMethod(uiThread = false)
    public void getSavedFileList(ICallback callback) {
        // The store directory must exist. Without it the call fails with GET_SAVED_FILELIST_FAIL
        // rather than returning an empty list.
        new FilePathChecker.Builder("internal://files/store")
            .setDirectoryCheck(true)// can be directory
            .setExistsCheckError(true, ErrorCode.GET_SAVED_FILELIST_FAIL)// dirPath is not exists check
            .build()
            .check();
        List<JSONObject> savedList = new ArrayList<>();
        Map<String, Object> env = new HashMap<>();
        env.put("fileList", savedList);
        SandboxFile dir = new SandboxFile("internal://files/store");
        SandboxFile[] files = dir.listFiles();
        // An empty store still succeeds, with an empty fileList.
        if (files != null && files.length != 0) {
            for (SandboxFile file : files) {
                Map<String, Object> map = new HashMap<>();
                map.put("filePath", file.getInternalPath());
                map.put("size", file.length());
                try {
                    // createTime is the modification time from stat, in seconds. One failed stat
                    // aborts the whole list.
                    map.put("createTime", Os.stat(file.getCanonicalPath()).st_mtime);
                } catch (ErrnoException | IOException e) {
                    throw ErrorCode.GET_SAVED_FILELIST_FAIL.createException("make file stat occur exception.");
                }
                savedList.add(new JSONObject(map));
            }
            callback.onSuccess(new JSONObject(env));
        } else {
            callback.onSuccess(new JSONObject(env));
        }
    }

    /**
     * mkdir operation.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void mkdir(DirOperationBean param, ICallback callback) {
        mkdirInner(param, ErrorCode.MAKE_DIR_ERROR, "");
        callback.onSuccess();
    }

    /**
     * mkdirSync operation.
     *
     * @param param params in.
     * @return  if succeeds, return success
     * @throws AscfException thrown when mkdir fail.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object mkdirSync(DirOperationBean param) {
        Map<String, Object> res = new HashMap<>();
        mkdirInner(param, ErrorCode.MAKE_DIR_SYNC_ERROR, "mkdirSync:fail ");
        res.put("errMsg", "mkdirSync:OK");
        return new JSONObject(res);
    }

    /**
     * Common processing function of open.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void open(OpenBean param, ICallback callback) {
        String fd = openInner(param, "", ErrorCode.OPEN_FILE_ERROR);
        callback.onSuccess(JsonUtil.set(new JSONObject(), "fd", fd));
    }

    /**
     * open document
     *
     * @param bean params in.
     * @param callback if succeeds, return success
     * @throws AscfException thrown when open document fail.
     */
    @JSMethod(uiThread = false)
    public void openDocument(DocumentBean bean, ICallback callback) {
        bean.resolve();
        String resolvedPath = bean.resolvedPath;
        String fileType = bean.fileType;

        File file = new File(resolvedPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = AscfFileProvider.getFileUri(mAppInstance.getContext(), file);
        // fileType was checked against this map in resolve, so this lookup yields a MIME type.
        intent.setDataAndType(uri, ALLOWED_FILE_TYPES_AND_MIME.get(fileType.toLowerCase(Locale.ROOT)));
        // Lets the receiving app read the content URI produced by AscfFileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app handles the MIME type, nothing is started and the call fails.
        if (intent.resolveActivity(mAppInstance.getContext().getPackageManager()) != null) {
            mAppInstance.getContext().startActivity(intent);
            callback.onSuccess();
        } else {
            throw ErrorCode.CAPABILITY_IS_NOT_SUPPORTED.createException("preview is not support");
        }
    }

    /**
     * Common processing function of openSync.
     *
     * @param param params in.
     * @return JSONObject with the file descriptor.
     * @throws AscfException thrown when the open fails.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public JSONObject openSync(OpenBean param) {
        String fd = openInner(param, "openSync:fail ", ErrorCode.OPEN_FILE_SYNC_ERROR);
        return JsonUtil.set(new JSONObject(), "fd", fd);
    }

    /**
     * Common processing function of read.
     *
     * @param object params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void read(JSONObject object, ICallback callback) {
        callback.onSuccess(readInner(object, "", ErrorCode.READ_FILE_ERROR));
    }

    /**
     * Read compressed file
     *
     * @param param file param
     * @param callback if succeeds return data otherwise fail
     */
    @JSMethod(uiThread = false)
    public void readCompressedFile(CompressedBean param, ICallback callback) {
        String dataAddress =
            readCompressedFileInner(param, ErrorCode.READ_COMPRESSED_FILE_ERROR, "");

        Map<String, Object> env = new HashMap<>();
        env.put("data", dataAddress);
        callback.onSuccess(new JSONObject(env));
    }

    /**
     * Read compressed file
     *
     * @param param file param
     * @return return read data address if succeeds otherwise fail
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object readCompressedFileSync(CompressedBean param) {
        String dataAddress =
            readCompressedFileInner(param, ErrorCode.READ_COMPRESSED_FILE_SYNC_ERROR, "readCompressedFileSync:fail ");

        Map<String, Object> env = new HashMap<>();
        env.put("data", dataAddress);
        return new JSONObject(env);
    }

    /**
     * Read entire file
     *
     * @param param file param
     * @param callback if succeeds return data otherwise fail
     */
    @JSMethod(uiThread = false)
    public void readFile(ReadFileBean param, ICallback callback) {
        String dataAddress =
            readFileInner(param, ErrorCode.READ_FILE_ERROR, "");

        Map<String, Object> env = new HashMap<>();
        env.put("data", dataAddress);
        callback.onSuccess(new JSONObject(env));
    }

    /**
     * Read entire file
     *
     * @param param file param
     * @return return read data address if succeeds otherwise fail
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object readFileSync(ReadFileBean param) {
        String dataAddress =
            readFileInner(param, ErrorCode.READ_FILE_SYNC_ERROR, "readFileSync:fail ");

        Map<String, Object> env = new HashMap<>();
        env.put("data", dataAddress);
        return new JSONObject(env);
    }

    /**
     * Common processing function of readSync.
     *
     * @param object params in.
     * @return JSONObject read file data.
     * @throws AscfException thrown when the read fails.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public JSONObject readSync(JSONObject object) {
        return readInner(object, "readSync:fail ", ErrorCode.READ_FILE_SYNC_ERROR);
    }

    /**
     * Read specific entry within .zip package
     *
     * @param param file param
     * @param callback if succeeds otherwise fail
     */
    @JSMethod(uiThread = false)
    public void readZipEntry(JSONObject param, ICallback callback) {
        String filePath = JsonUtil.getObjectString(param, "filePath", "");
        String encoding = JsonUtil.getObjectString(param, "encoding", null);
        // optString returns the JSON text when entries is an array, so only the literal string
        // "all" selects every entry.
        String entriesStr = param.optString("entries");

        final FilePathChecker pathChecker = new FilePathChecker.Builder(filePath, "readZipEntry")
            .setExistsCheck(true) // check file exist
            .setDirectoryCheck(false) // can't be directory
            .build();
        pathChecker.check();

        // Encoding is enforced only when entries is "all" and an encoding is given. Per-entry
        // reads skip this check.
        if (!FileUtil.converters.containsKey(encoding) && (encoding != null && entriesStr.equals("all"))) {
            throw ErrorCode.PARAMETER_ERROR.createException("encoding only support utf-8 or no value passed.");
        }

        JSONArray entriesArray = param.optJSONArray("entries");
        if (!entriesStr.equals("all")) {
            // Otherwise entries must be a non-empty array, and every item must have a path.
            if (entriesArray == null || entriesArray.length() == 0) {
                throw ErrorCode.PARAMETER_ERROR.createException("entries is required.");
            }

            for (int i = 0; i < entriesArray.length(); i++) {
                String path = JsonUtil.getObjectString(entriesArray.optJSONObject(i), "path", null);
                if (JsonUtil.isNull(path)) {
                    throw ErrorCode.PARAMETER_ERROR.createException("path is required");
                }
            }
        }

        try {
            callback.onSuccess(JsonUtil.set(new JSONObject(),
                "entries",
                FileUtil.readZipEntries(pathChecker.getResolvedPath(), entriesStr, encoding, entriesArray)));
        } catch (IOException e) {
            throw ErrorCode.READ_ZIP_ENTRY_ERROR.createException("err = " + e.getMessage());
        }
    }

    /**
     * Common processing function of readdir.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void readdir(DirBean param, ICallback callback) {
        callback.onSuccess(readdirInner(param, ErrorCode.READ_DIR_ERROR, ""));
    }

    /**
     * readdirSync
     *
     * @param param params in.
     * @return  if succeeds, return success
     * @throws AscfException thrown when reading the directory fails.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object readdirSync(DirBean param) {
        return readdirInner(param, ErrorCode.READ_DIR_SYNC_ERROR, "readdirSync:fail ");
    }

    /**
     * Delete file in store path
     *
     * @param param delete param
     * @param callback if succeeds return, if fail return error message.
     */
    @JSMethod(uiThread = false)
    public void removeSavedFile(FilePathBean param, ICallback callback) {
        String filePath = param.filePath;
        // 可以是文件路径，不能是目录
        FilePathChecker pathChecker = new FilePathChecker.Builder(filePath)
            .setDirectoryCheck(false)
            .setExistsCheckError(true, ErrorCode.NO_SUCH_FILE_OR_DIR)
            .build();
        pathChecker.check();

        // The store-path rule is checked after existence, so a missing file outside the store
        // reports NO_SUCH_FILE_OR_DIR.
        if (!SandboxFileHelper.isStorePath(filePath)) {
            throw ErrorCode.INVALID_PATH.createException("parameter error: Invalid filePath.");
        }

        File file = new File(pathChecker.getResolvedPath());
        if (!file.delete()) {
            throw ErrorCode.REMOVE_SAVED_FILE_ERROR.createException("file delete fail");
        }
        callback.onSuccess();
    }

    /**
     * Common processing function of rename.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void rename(RenameBean param, ICallback callback) {
        // Unlike the other async methods, errors go to callback.onFail here instead of being
        // thrown.
        try {
            renameInner(param, ErrorCode.RENAME_FILE_FAIL, "");
            callback.onSuccess();
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    /**
     * renameSync
     *
     * @param param params in.
     * @return  if succeeds, return success
     * @throws AscfException thrown when the rename fails.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object renameSync(RenameBean param) {
        Map<String, Object> res = new HashMap<>();
        renameInner(param, ErrorCode.RENAME_FILE_SYNC_FAIL, "renameSync:fail ");
        res.put("errMsg", "renameSync:ok");
        return new JSONObject(res);
    }

    /**
     * Common processing function of rmdir.
     *
     * @param param params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void rmdir(DirOperationBean param, ICallback callback) {
        rmdirInner(param, ErrorCode.REMOVE_DIR_ERROR, "");
        callback.onSuccess();
    }

    /**
     * Common processing function of rmdirSync.
     *
     * @param param params in.
     * @return  if succeeds, return success
     * @throws AscfException thrown when rmdir fail.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object rmdirSync(DirOperationBean param) {
        Map<String, Object> res = new HashMap<>();
        rmdirInner(param, ErrorCode.REMOVE_DIR_SYNC_ERROR, "rmdirSync:fail ");
        res.put("errMsg", "rmdirSync:ok");
        return new JSONObject(res);
    }

    /**
     * Save file
     *
     * @param bean save file param
     * @param callback if succeeds return save file path otherwise fail
     */
    @JSMethod(uiThread = false)
    public void saveFile(SaveFileBean bean, ICallback callback) {
        String filePath = saveFileInner(bean, "");
        Map<String, Object> res = new HashMap<>();
        res.put("savedFilePath", filePath);
        callback.onSuccess(new JSONObject(res));
    }

    /**
     * Save file
     *
     * @param bean save file param
     * @return return save file path if succeeds otherwise fail
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object saveFileSync(SaveFileBean bean) {
        Map<String, Object> res = new HashMap<>();
        res.put("savedFilePath", saveFileInner(bean, "saveFileSync:fail "));
        return new JSONObject(res);
    }

    /**
     * Common processing function of stat.
     *
     * @param bean params in.
     * @param callback if succeeds, return stat info.
     */
    @JSMethod(uiThread = false)
    public void stat(StatBean bean, ICallback callback) {
        callback.onSuccess(statInner(bean, ErrorCode.STAT_FILE_ERROR, ""));
    }

    /**
     * Common processing function of statSync.
     *
     * @param bean params in.
     * @return JSONObject stat info.
     * @throws AscfException thrown when stat fail.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object statSync(StatBean bean) {
        JSONObject object =
            statInner(bean, ErrorCode.STAT_FILE_SYNC_ERROR, "statSync:fail ");

        try {
            object.put("errMsg", "statSync:ok");
        } catch (JSONException e) {
            throw ErrorCode.COMMON_ERROR.createException(e.getMessage());
        }
        return object;
    }

    /**
     * Common processing function of truncate.
     *
     * @param bean params in.
     * @param callback if succeeds, return success.
     */
    @JSMethod(uiThread = false)
    public void truncate(truncateBean bean, ICallback callback) {
        truncateInner(bean, "", ErrorCode.TRUNCATE_ERROR);
        callback.onSuccess();
    }

    /**
     * Common processing function of truncateSync.
     *
     * @param bean params in.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public void truncateSync(truncateBean bean) {
        truncateInner(bean, "truncateSync:fail ", ErrorCode.TRUNCATE_SYNC_ERROR);
    }

    /**
     * unlink file.
     *
     * @param param params in.
     * @param callback if succeeds, return success.
     */
    @JSMethod(uiThread = false)
    public void unlink(FilePathBean param, ICallback callback) {
        unlinkInner(param, ErrorCode.UNLINK_FILE_ERROR, "");
        callback.onSuccess();
    }

    /**
     * unlinkSync
     *
     * @param param params in.
     * @return  if succeeds, return success
     * @throws AscfException thrown when unlink fail.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object unlinkSync(FilePathBean param) {
        Map<String, Object> res = new HashMap<>();
        unlinkInner(param, ErrorCode.UNLINK_FILE_SYNC_ERROR, "unlinkSync:fail ");
        res.put("errMsg", "unlinkSync:ok");
        return new JSONObject(res);
    }

    /**
     * extracts a file to the specified directory
     *
     * @param param unzip param
     * @param callback ICallback interface
     */
    @JSMethod(uiThread = false)
    public void unzip(UnzipBean param, ICallback callback) {
        String zipFilePath = param.zipFilePath;
        String targetPath = param.targetPath;

        FilePathChecker zipFilePathBuilder = new FilePathChecker.Builder(zipFilePath)
            .setExistsCheck(true)
            .setDirectoryCheck(false)
            .enableSkipSchemeValidation()
            .build();

        FilePathChecker targetFilePathBuilder = new FilePathChecker.Builder(targetPath)
            .setWritableCheckMessageAndError(true, "parameter error: Invalid targetPath.", ErrorCode.INVALID_PATH)
            .build();
        // The zip is checked before the target, whatever the builder order above.
        zipFilePathBuilder.check();
        targetFilePathBuilder.check();

        File path = new File(targetFilePathBuilder.getResolvedPath());
        if (path.exists() && path.isFile()) {
            throw ErrorCode.INVALID_PATH.createException("targetPath not a directory.");
        } else if (!path.exists() && !path.mkdir()) {
            throw ErrorCode.NO_SUCH_FILE_OR_DIR.createException("no such file or directory.");
        }

        try (FileInputStream inputStream = new FileInputStream(zipFilePathBuilder.getResolvedPath())) {
            // Extraction takes the caller's targetPath, not the resolved path checked above.
            boolean success = ZipUtil.unzipStream(inputStream, targetPath);
            if (!success) {
                throw ErrorCode.COMMON_ERROR.createException("unzip file occur exception.");
            }
        } catch (IOException e) {
            throw ErrorCode.COMMON_ERROR.createException("unzip file occur exception.");
        }

        callback.onSuccess();
    }

    /**
     * Common processing function of write.
     *
     * @param object params in.
     * @param callback if succeeds, return success
     */
    @JSMethod(uiThread = false)
    public void write(writeBean object, ICallback callback) {
        callback.onSuccess(writeInner(object, ErrorCode.WRITE_ERROR, ""));
    }

    /**
     * Writes to a file.
     *
     * @param param file param
     * @param callback if succeeds return success otherwise fail
     */
    @JSMethod(uiThread = false)
    public void writeFile(WriteFileParam param, ICallback callback) {
        writeFileInner(param,
            ErrorCode.WRITE_ERROR,
            ErrorCode.WRITE_OPEN_ERROR,
            "");
        callback.onSuccess();
    }

    /**
     * Writes to a file.
     *
     * @param param file param
     * @return return success if succeeds otherwise fail
     */
    @JSMethod(catchErr = true, uiThread = false)
    public Object writeFileSync(WriteFileParam param) {
        Map<String, Object> res = new HashMap<>();
        writeFileInner(param,
            ErrorCode.WRITE_SYNC_ERROR,
            ErrorCode.WRITE_SYNC_OPEN_ERROR,
            "writeFileSync:fail ");
        res.put("errMsg", "writeFilSync:ok");
        return new JSONObject(res);
    }

    /**
     * Common processing function of writeSync.
     *
     * @param object params in.
     * @return JSONObject return success
     * @throws AscfException thrown when the write fails.
     */
    @JSMethod(catchErr = true, uiThread = false)
    public JSONObject writeSync(writeBean object) {
        return writeInner(object, ErrorCode.WRITE_SYNC_ERROR, "writeSync:fail ");
    }

    /**
     * Open access file param
     */
    public static class OpenBean {
        @Param(required = true)
        String filePath;

        /**
         * Defaults to "r". openInner rewrites the stored form.
         */
        @Param(required = false)
        String flag = "r";
    }

    /*
     * fd param
     */
    public static class fdBean {
        @Param(required = true)
        String fd;
    }

    /**
     * ftruncate param
     */
    public static class ftruncateBean {
        @Param(required = true)
        String fd;
        @Param(required = true)
        Number length = 0;
    }

    /**
     * Write path
     */
    public static class writeBean {
        @Param(required = true)
        String fd;
        @Param(required = true)
        String data;
        @Param(required = false)
        Number length = -1;
        @Param(required = false)
        String encoding = "utf-8";
        @Param(required = false)
        Number position = -1;
        @Param(required = false)
        Number offset = 0;
        @Param(required = false)
        Boolean isArrayBuffer = false;
    }

    /**
     * truncate param
     */
    public static class truncateBean {
        @Param(required = true)
        String filePath;

        @Param(required = false)
        Number length = 0;
    }

    /**
     * Find access file param
     */
    public static class AccessBean {
        @Param(required = true)
        String path;
    }

    /**
     * Write file Param
     */
    public static class WriteFileParam {
        @Param(required = true)
        String filePath;

        @Param(required = true)
        String data;

        @Param(required = false)
        String encoding = null;

        @Param(required = false)
        Boolean isArrayBuffer = false;

        /**
         * For text data, a null encoding becomes "utf-8", and any other value must be a
         * FileUtil.converters key. Array-buffer data skips both steps, so encoding may stay null.
         */
        void validateEncoding(String prefix) {
            if (!isArrayBuffer) {
                if (encoding == null) {
                    encoding = "utf-8";
                } else if (!FileUtil.converters.containsKey(encoding)) {
                    throw ErrorCode.PARAMETER_ERROR.createException(prefix + "encoding only support utf-8");
                }
            }
        }
    }

    /**
     * copy single file param
     */
    public static class CopyFileBean {
        @Param(required = true)
        String srcPath;

        @Param(required = true)
        String destPath;
    }

    /**
     * File info param
     */
    public static class FileInfoParam {
        @Param(required = true)
        String filePath;

        @Param(required = false)
        String digestAlgorithm = "md5";
    }

    /**
     * DirOperation
     */
    public static class DirOperationBean {
        @Param(required = true)
        String dirPath;

        @Param(required = false)
        Boolean recursive = false;
    }

    /**
     * directory param
     */
    public static class DirBean {
        @Param(required = true)
        String dirPath;
    }

    /**
     * read path
     */
    public static class ReadFileBean {
        @Param(required = true)
        String filePath;

        @Param(required = false)
        String encoding = null;

        @Param(required = false)
        Integer position = 0;

        /**
         * null means from position to the end of the file.
         */
        @Param(required = false)
        Integer length = null;
    }

    /**
     * File Path Bean param
     */
    public static class FilePathBean {
        @Param(required = true)
        String filePath;
    }

    /**
     * rename param
     */
    public static class RenameBean {
        @Param(required = true)
        String oldPath;

        @Param(required = true)
        String newPath;
    }

    /**
     * Stat path
     */
    public static class StatBean {
        @Param(required = true)
        String path;

        @Param(required = false)
        Boolean recursive = false;
    }

    /**
     * zip file param
     */
    public static class UnzipBean {
        @Param(required = true)
        String zipFilePath;

        @Param(required = true)
        String targetPath;
    }

    /**
     * save file param
     */
    public static class SaveFileBean {
        @Param(required = true)
        String tempFilePath;

        @Param(required = false)
        String filePath = null;

        String resolvedFilePath;
        String resolvedTempPath;

        void resolve(String prefix) {
            // With no filePath the target is the store directory itself, so saveFileInner keeps
            // the temp file's name.
            if (filePath == null) {
                filePath = "internal://files/store";
            }
            final FilePathChecker writable = new FilePathChecker.Builder(filePath, prefix)
                .setWritableCheck(true)
                .build();
            writable.check();
            final FilePathChecker temp = new FilePathChecker.Builder(tempFilePath, prefix)
                .setExistsCheck(true)
                .setDirectoryCheckMessageAndError(false,
                    "directory is not supported", ErrorCode.DIR_SAVE_NOT_SUPPORTED)
                .build();
            temp.check();

            SandboxFile storeDirFile = new SandboxFile("internal://files/store");
            // The store directory is created on demand, one level only, and only when the target
            // lies under it.
            if (filePath.startsWith("internal://files/store")
                && !storeDirFile.exists()
                && !storeDirFile.mkdir()) {
                throw ErrorCode.INIT_STORE_PATH_FAIL.createException(prefix + "init store path fail");
            }

            // This is checked after the existence check, so a missing path reports the checker's
            // error first.
            if (!tempFilePath.startsWith("internal://tmp")) {
                throw ErrorCode.FILE_SAVE_FAIL.createException("it is not a tempFilePath");
            }
            // These are set last, only once every check has passed.
            resolvedFilePath = writable.getResolvedPath();
            resolvedTempPath = temp.getResolvedPath();
        }
    }

    /**
     * compressed file param
     */
    public static class CompressedBean {
        @Param(required = true)
        String filePath;

        @Param(required = true)
        String compressionAlgorithm;
    }

    /**
     * open document path
     */
    public static class DocumentBean {
        @Param(required = true)
        String filePath;

        @Param(required = false)
        String fileType = "";

        String resolvedPath;

        void resolve() {
            final FilePathChecker pathChecker = new FilePathChecker.Builder(filePath)
                .setDirectoryCheck(false)
                .setExistsCheck(true)
                .build();
            pathChecker.check();

            if (TextUtils.isEmpty(fileType)) {
                fileType = filePath.substring(filePath.lastIndexOf('.') + 1);
            }

            if (TextUtils.isEmpty(fileType)
                || !ALLOWED_FILE_TYPES_AND_MIME.containsKey(fileType.toLowerCase(Locale.ROOT))) {
                throw ErrorCode.PARAMETER_ERROR.createException("openDocument: fail fileType is not supported");
            }

            resolvedPath = pathChecker.getResolvedPath();
        }
    }
}
