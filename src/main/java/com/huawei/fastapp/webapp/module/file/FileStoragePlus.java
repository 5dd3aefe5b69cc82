/*
 * Exposes file operations to quick-app script code: listing, existence checks, copy, delete,
 * mkdir, rmdir, rename, stat, read, write, SHA-256 digests and opening a document in another app.
 * Each script-facing method comes in two forms. The callback form answers through a JSCallback.
 * The Sync form fills a new JSONObject and returns it, carrying either the success keys or
 * errMsg/errCode. Both forms usually share one private do* routine, which receives a callback or
 * an errJson, leaves the other null, and reports through the notifyFail/notifySuccess helpers.
 * Each routine checks the URI kind with FileUtils2, resolves it to a filesystem path, and only
 * then touches java.io.File.
 */
package com.huawei.fastapp.webapp.module.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FileInfo3;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileStorageHelper2;
import com.huawei.fastapp.FileTransferParams;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.module.file.FileStorage;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileStoragePlus extends FileStorage {
    public static final String PARAM_ACCESS = "access";
    public static final String PARAM_APPEND = "append";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_DIGEST = "digest";
    public static final String PARAM_DIGEST_ALGORITHM = "digestAlgorithm";// 可选值:'sha256'
    public static final String PARAM_DIGEST_ALGORITHM_SHA256 = "sha256";
    public static final String PARAM_ENCODING = "encoding";
    public static final String PARAM_ERROR_CODE = "errCode";
    public static final String PARAM_ERROR_MESSAGE = "errMsg";
    public static final String PARAM_FILES = "files";
    public static final String PARAM_FILE_LIST = "fileList";
    public static final String PARAM_FILE_TYPE = "fileType";
    public static final String PARAM_RECURSIVE = "recursive";
    public static final String PARAM_STATS = "stats";
    public static final String PARAM_URI = "uri";

    /**
     * Parameter keys for the source and destination URIs, read by copySync and doRename.
     */
    private static final String PARAM_SRC = "srcUri";
    private static final String PARAM_DST = "dstUri";

    /**
     * 200 * 1024 * 1024 = 209715200 bytes; copySync refuses a local source file larger than this.
     */
    private static final int MAX_COPY_SIZE = 200 * 1024 * 1024;

    private static final String TAG = "FileStoragePlus";

    /**
     * Guard for the callback methods: the param must be a JSONObject and the SDK instance a
     * FastSDKInstance, so later casts of both cannot fail; on failure the callback already got the
     * error.
     */
    private boolean checkParamValid(final Object param, JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalid param", callback, null);
            return false;
        }

        if (!(sdkInstance() instanceof FastSDKInstance)) {
            notifyFail(200, "invalid instance", callback, null);
            return false;
        }

        return true;
    }

    /**
     * Same guard for the Sync methods, writing errMsg/errCode into errJson; with a null errJson it
     * returns false and reports nothing.
     */
    private boolean checkParamValid(final Object param, JSONObject errJson) {
        if (errJson == null) {
            return false;
        }
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalid param", null, errJson);
            return false;
        }

        if (!(sdkInstance() instanceof FastSDKInstance)) {
            notifyFail(200, "invalid instance", null, errJson);
            return false;
        }

        return true;
    }

    /**
     * Checks the copy URIs and writes any error into errJson. With checksrc false the source only
     * has to be non-empty and free of "..", so non-writable sources are allowed; the destination
     * must always be a storable internal URI.
     */
    private boolean checkParamValid(final String src, final String dst, boolean checksrc, JSONObject errJson) {
        if (TextUtils.isEmpty(src)) {
            notifyFail(202, "src uri not define", null, errJson);
            return false;
        }

        if (checksrc) {
            // 检测源文件路径
            if (!FileUtils2.isStorableInternalUri(src)) {
                notifyFail(300, " src uri is not writable", null, errJson);
                return false;
            }
        } else {
            if (src.contains("..")) {
                notifyFail(202, " src uri is illegal path", null, errJson);
                return false;
            }
        }

        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "dest uri not define", null, errJson);
            return false;
        }

        // 检测目的文件路径
        if (!FileUtils2.isStorableInternalUri(dst)) {
            notifyFail(300, " dest uri is not writable", null, errJson);
            return false;
        }

        return true;
    }

    /**
     * Reports a failure on whichever channel is non-null, and may report on both. It returns
     * errJson so a Sync method can finish with a single return notifyFail(...).
     */
    private JSONObject notifyFail(int code, String message, JSCallback callback, JSONObject errJson) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, code));
        }
        if (errJson != null) {
            errJson.put(PARAM_ERROR_MESSAGE, message);
            errJson.put(PARAM_ERROR_CODE, code);
        }
        return errJson;
    }

    /**
     * Success carrying only the uri key; the callback gets a fresh object while errJson is filled
     * in place and returned.
     */
    private JSONObject notifySuccess(String uri, JSCallback callback, JSONObject errJson) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(PARAM_URI, uri);
            callback.invoke(Result.builder().success(result));
        }
        if (errJson != null) {
            errJson.put(PARAM_URI, uri);
        }
        return errJson;
    }

    /**
     * Success with one arbitrary key/value pair, used for listings and stat results.
     */
    private JSONObject notifySuccess(String key, Object value, JSCallback callback, JSONObject errJson) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(key, value);
            callback.invoke(Result.builder().success(result));
        }
        if (errJson != null) {
            errJson.put(key, value);
        }
        return errJson;
    }

    /**
     * Success carrying both the uri and one extra key, used by the read and access routines.
     */
    private JSONObject notifySuccess(String uri, String key, Object value, JSCallback callback,
            JSONObject errJson) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put(PARAM_URI, uri);
            result.put(key, value);
            callback.invoke(Result.builder().success(result));
        }
        if (errJson != null) {
            errJson.put(PARAM_URI, uri);
            errJson.put(key, value);
        }
        return errJson;
    }

    /**
     * Async listing; unlike the other entry points it returns without invoking the callback when
     * the instance is not a FastSDKInstance. Only persistent internal URIs may be listed.
     */
    @Override
    @JSMethod(uiThread = false)
    public void list(final Object param, JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback, null);
            return;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }

        JSONObject paramObject = (JSONObject) param;

        // ---------------------check param----------------------------------------------
        // 检测路径
        String dst = paramObject.getString(PARAM_URI);
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", callback, null);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isPersistentInternalUri(dst)) {
            notifyFail(300, "  uri can not be listed", callback, null);
            return;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(mQASDKInstance, dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve dst uri", callback, null);
            return;
        }

        File f = new File(dstFilePath);

        // list file
        File[] files = f.listFiles();
        // listFiles yields null both for a path that is not a directory and for an I/O error, so
        // both end here as "io error".
        if (files == null) {
            notifyFail(300, "io error", callback, null);
            return;
        }

        // Entries are built by the inherited getArrayResult and wrapped by
        // FileInfo3.toJsonFileList before reaching the callback.
        ArrayList<JSONObject> result = getArrayResult(files);
        if (callback != null) {
            callback.invoke(Result.builder().success(FileInfo3.toJsonFileList(result)));
        }
    }

    /**
     * Opens the file at uri in an external viewer chosen by the fileType extension; after
     * checkParamValid the cast to FastSDKInstance is known to succeed.
     */
    @JSMethod(uiThread = false)
    public void document(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        JSONObject paramObject = (JSONObject) param;
        String uri = paramObject.getString(PARAM_URI);// 文件路径
        String fileType = paramObject.getString(PARAM_FILE_TYPE);// 文件扩展名
        FastSDKInstance fastSDKInstance = ActivityUtils.castTo(sdkInstance(), FastSDKInstance.class, false);
        FilePathResolver nativeBridge = fastSDKInstance.getNativeBridge();

        doOpenDocument(nativeBridge, uri, fileType, callback);
    }

    /**
     * Computes a digest of the file at uri together with its FileInfo3 details; digestAlgorithm
     * must be "sha256".
     */
    @JSMethod(uiThread = false)
    public void summary(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        JSONObject paramObject = (JSONObject) param;
        String uri = paramObject.getString(PARAM_URI);// 文件路径
        String digestAlgorithm = paramObject.getString(PARAM_DIGEST_ALGORITHM);// 摘要算法
        FastSDKInstance fastSDKInstance = ActivityUtils.castTo(sdkInstance(), FastSDKInstance.class, false);
        FilePathResolver nativeBridge = fastSDKInstance.getNativeBridge();

        doGetSummary(nativeBridge, uri, digestAlgorithm, callback);
    }

    /**
     * Sync listing: for each child of the directory it adds FileInfo3.toJsonDetail() to a
     * "fileList" array, in the order listFiles returns them.
     */
    @JSMethod(uiThread = false)
    public JSONObject listSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        JSONObject paramObject = (JSONObject) param;

        // ---------------------check param----------------------------------------------
        // 检测路径
        String dst = paramObject.getString(PARAM_URI);
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", null, errJson);
            return errJson;
        }

        // 检测文件路径
        if (!FileUtils2.isPersistentInternalUri(dst)) {
            notifyFail(300, "  uri can not be listed", null, errJson);
            return errJson;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve dst uri", null, errJson);
            return errJson;
        }

        File f = new File(dstFilePath);

        // list file
        File[] files = f.listFiles();
        if (files == null) {
            notifyFail(300, "io error", null, errJson);
            return errJson;
        } else {
            // An empty directory gives an empty array and still counts as success.
            JSONArray fileArray = new JSONArray();
            FilePathResolver resolver =
                    ActivityUtils.castTo(sdkInstance(), FastSDKInstance.class, false).getNativeBridge();
            for (int i = 0, length = files.length; i < length; ++i) {
                fileArray.add(new FileInfo3(resolver, files[i]).toJsonDetail());
            }

            // success
            notifySuccess(PARAM_FILE_LIST, fileArray, null, errJson);
        }

        return errJson;
    }

    /**
     * The access and accessSync pair share doAccess and differ only in the reporting channel; the
     * same holds for every later callback/Sync pair.
     */
    @JSMethod(uiThread = false)
    public void access(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doAccess(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject accessSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doAccess(param, null, errJson);
        return errJson;
    }

    /**
     * Sync copy of srcUri to dstUri. The source may be local or remote. If dstUri ends with a
     * separator, the source file name is appended to it. The returned object carries the final
     * uri.
     */
    @JSMethod(uiThread = false)
    public JSONObject copySync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        JSONObject paramObject = (JSONObject) param;
        final String src = paramObject.getString(PARAM_SRC);// 数据源
        final String dst = paramObject.getString(PARAM_DST);// 目的地址

        // Passing false accepts sources that are not writable, so read-only URIs can be copied
        // out.
        if (!checkParamValid(src, dst, false, errJson)) {
            return errJson;
        }

        FileTransferParams sourceParams = new FileTransferParams(src);
        // prepareSource resolves the source URI and also tells whether it is remote and what its
        // file name is; these are read only after it succeeds.
        if (!sourceParams.prepareSource(ActivityUtils.castTo(sdkInstance(), FastSDKInstance.class, true), null)) {
            return notifyFail(200, "check src invalid", null, errJson);
        }

        final String srcFilePath = sourceParams.getResolvedUri();
        File srcFile = new File(srcFilePath);
        // The size limit applies only when the resolved source is an existing regular file, so a
        // remote source whose resolved uri is not a local file is not checked here.
        if (srcFile.exists() && srcFile.isFile() && srcFile.length() > MAX_COPY_SIZE) {
            notifyFail(200, "file is bigger than MAX_COPY_SIZE", null, errJson);
            return errJson;
        }

        boolean isRemote = sourceParams.isRemote();
        final String srcFileName = sourceParams.getFileName();

        FileTransferParams destParams = new FileTransferParams(dst);
        if (!destParams.prepareDestination(ActivityUtils.castTo(sdkInstance(), FastSDKInstance.class, true), null)) {
            return notifyFail(200, "check dst invalid", null, errJson);
        }
        final String dstFilePath = destParams.getResolvedUri();

        // Remote sources are copied through the Context from an android Uri, local ones by path.
        // In both cases only a return code of 2 counts as failure.
        if (isRemote) {
            int code = FileStorageHelper2.copySchemaFile(sdkInstance().getContext(), srcFileName, Uri.parse(srcFilePath),
                    dstFilePath);
            if (code == 2) {
                return notifyFail(300, " copy file fail", null, errJson);
            }
        } else {
            int code = FileStorageHelper2.copyGeneralFile(srcFilePath, dstFilePath, false);
            if (code == 2) {
                return notifyFail(300, " copy file fail", null, errJson);
            }
        }

        // Example: dst "a/dir/" and source name "x.txt" report "a/dir/x.txt"; a dst not ending in
        // a separator is reported unchanged.
        return notifySuccess(dst.endsWith(File.separator) ? (dst + srcFileName) : dst, null, errJson);
    }

    /**
     * Sync delete of a single file: the URI must be storable, must exist, and must not name a
     * directory, either by a trailing separator or on disk.
     */
    @JSMethod(uiThread = false)
    public JSONObject deleteSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        // ---------------------check param----------------------------------------------
        String dst = ((JSONObject) param).getString(PARAM_URI);
        // 检测路径
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", null, errJson);
            return errJson;
        }

        // 检测文件
        if (!FileUtils2.isStorableInternalUri(dst)) {
            notifyFail(300, "  uri is not writable", null, errJson);
            return errJson;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve  uri", null, errJson);
            return errJson;
        }
        File f = new File(dstFilePath);

        // 判断路径是否存在
        if (!f.exists()) {
            notifyFail(300, " file not exist", null, errJson);
            return errJson;
        }

        // 判断路径是否是目录
        if (dst.endsWith(File.separator) || f.isDirectory()) {
            notifyFail(300, " file uri can not be a directory", null, errJson);
            return errJson;
        }

        // 删除文件
        if (f.delete()) {
            notifySuccess(dst, null, errJson);
        } else {
            notifyFail(300, " delete fail", null, errJson);
        }

        return errJson;
    }

    /**
     * Creates a directory; recursive=true also creates missing parents.
     */
    @JSMethod(uiThread = false)
    public void mkdir(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doMkdir(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject mkdirSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }
        doMkdir(param, null, errJson);
        return errJson;
    }


    /**
     * Reads a file as text in the requested encoding, or as raw bytes when encoding is given but
     * empty.
     */
    @JSMethod(uiThread = false)
    public void read(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doReadFile(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject readSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doReadFile(param, null, errJson);
        return errJson;
    }

    /**
     * Lists only the child names of a directory under the "files" key.
     */
    @JSMethod(uiThread = false)
    public void readdir(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doReaddir(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject readdirSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doReaddir(param, null, errJson);
        return errJson;
    }

    /**
     * Renames srcUri to dstUri; both must be storable and the target must not exist yet.
     */
    @JSMethod(uiThread = false)
    public void rename(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doRename(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject renameSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doRename(param, null, errJson);
        return errJson;
    }


    /**
     * Removes a directory or file; recursive=true deletes the whole tree.
     */
    @JSMethod(uiThread = false)
    public void rmdir(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doRmdir(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject rmdirSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doRmdir(param, null, errJson);
        return errJson;
    }

    /**
     * Returns stat entries for a path and, with recursive=true, for everything below it.
     */
    @JSMethod(uiThread = false)
    public void stat(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doStat(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject statSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doStat(param, null, errJson);
        return errJson;
    }

    /**
     * Writes string or byte data to a file, replacing it or appending to it.
     */
    @JSMethod(uiThread = false)
    public void write(final Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }

        doWriteFile(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject writeSync(final Object param) {
        JSONObject errJson = new JSONObject();
        if (!checkParamValid(param, errJson)) {
            return errJson;
        }

        doWriteFile(param, null, errJson);
        return errJson;
    }

    /**
     * Returns the inherited mQASDKInstance; most routines reach the instance through here.
     */
    public QASDKInstance sdkInstance() {
        return mQASDKInstance;
    }


    // ---------------------------   private method----------------------------------------------------------
    private void doOpenDocument(FilePathResolver resolver, String uri, String fileType, JSCallback callback) {
        // Only internal URIs that resolve to an existing regular file get this far. An Intent is
        // then built from the extension, and the activity is started from the instance's Context.
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, null);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback, null);
            return;
        }

        // get path
        String realFilePath = FileUtils2.resolveUri(sdkInstance(), uri);
        if (realFilePath == null) {
            notifyFail(300, " can not resolve  uri", callback, null);
            return;
        }

        // check file
        File f = new File(realFilePath);
        if (!f.exists() || !f.isFile()) {
            notifyFail(300, " file not exist", callback, null);
            return;
        }

        // open through third party app, by extension
        Intent intent = null;
        if ("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType)) {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "application/msword");
        } else if ("xls".equalsIgnoreCase(fileType) || "xlsx".equalsIgnoreCase(fileType)) {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "application/vnd.ms-excel");
        } else if ("ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)) {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "application/vnd.ms-powerpoint");
        } else if ("pdf".equalsIgnoreCase(fileType)) {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "application/pdf");
        } else if ("chm".equalsIgnoreCase(fileType)) {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "application/x-chm");
        } else if ("txt".equalsIgnoreCase(fileType)) {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "text/plain");
        } else {
            intent = getFileIntent(sdkInstance().getContext(), realFilePath, "*/*");
        }

        // getFileIntent returns null only when building the URI or Intent threw, for example when
        // no FileProvider matches the authority.
        if (intent == null) {
            notifyFail(300, " file type is not setting or supported", callback, null);
            return;
        }

        // Starting the viewer needs an Activity Context, so another Context kind fails here before
        // any launch.
        if (!(sdkInstance().getContext() instanceof Activity)) {
            notifyFail(300, " activity is not found", callback, null);
            return;
        }

        Activity activity = ActivityUtils.castTo(sdkInstance().getContext(), Activity.class, true);
        // A missing handler app or a SecurityException is swallowed, so the callback below reports
        // success whenever the launch was attempted.
        try {
            ActivityNavigator.startActivityForeground(activity, intent, "webappOpenDocument", "");
        } catch (ActivityNotFoundException e) {
            // deal silence
        } catch (SecurityException e) {
            // deal silence
        }
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * Validates the URI like doOpenDocument, hashes the file, and answers with the FileInfo3
     * detail JSON plus a "digest" field.
     */
    private void doGetSummary(FilePathResolver resolver, String uri, String digestAlgorithm,
            JSCallback callback) {
        // ---------------------check param----------------------------------------------
        // 检测路径
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, null);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback, null);
            return;
        }

        // get path
        String realFilePath = FileUtils2.resolveUri(sdkInstance(), uri);
        if (realFilePath == null) {
            notifyFail(300, " can not resolve  uri", callback, null);
            return;
        }

        // check file
        File f = new File(realFilePath);
        if (!f.exists() || !f.isFile()) {
            notifyFail(300, " file not exist", callback, null);
            return;
        }

        String summary = null;
        // Only "sha256", compared ignoring case, selects an algorithm. Any other value leaves
        // summary null and is reported as an unknown algorithm, as is a hashing failure.
        if (PARAM_DIGEST_ALGORITHM_SHA256.equalsIgnoreCase(digestAlgorithm)) {
            summary = getFileKey(f, "SHA-256");
        }

        if (TextUtils.isEmpty(summary)) {
            notifyFail(300, " unknow digest algorithm", callback, null);
            return;
        }

        // The SHA-256 digest is 32 bytes, so the digest field holds 64 lowercase hex characters.
        FileInfo3 info3 = new FileInfo3(resolver, f);
        JSONObject result = info3.toJsonDetail();

        result.put(PARAM_DIGEST, summary);

        if (callback != null) {
            callback.invoke(Result.builder().success(result));
        }
    }

    private void doMkdir(final Object param, JSCallback callback, JSONObject errJson) {
        JSONObject paramObject = (JSONObject) param;

        // ---------------------check param----------------------------------------------
        // 检测路径
        String dst = paramObject.getString(PARAM_URI);
        // getBooleanValue gives false when the key is absent, so the default is a single-level
        // mkdir.
        boolean recursive = paramObject.getBooleanValue(PARAM_RECURSIVE);
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isInternalUri(dst)) {
            // mkdir accepts any internal URI here, while rmdir and write require a storable one.
            notifyFail(300, "  uri can not be get", callback, errJson);
            return;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve  uri", callback, errJson);
            return;
        }

        File f = new File(dstFilePath);
        // An existing directory is reported as an error rather than as success. If a plain file
        // sits at the path, mkdir returns false and the result is "make directory error".
        if (f.exists() && f.isDirectory()) {
            notifyFail(300, " directory is exist", callback, errJson);
        } else {
            boolean ret = false;
            // mkdirs creates missing parents; mkdir fails when the parent does not exist.
            if (recursive) {
                ret = f.mkdirs();
            } else {
                ret = f.mkdir();
            }

            if (ret) {
                notifySuccess(dst, callback, errJson);
            } else {
                notifyFail(300, " make directory error", callback, errJson);
            }
        }
    }

    /**
     * Checks the instance type again because it needs a FastSDKInstance for resolveInstanceUri;
     * this check reports code 202.
     */
    private void doRmdir(final Object param, JSCallback callback, JSONObject errJson) {
        if (!(sdkInstance() instanceof FastSDKInstance)) {
            notifyFail(202, "sdkInstance can not cast to FastSDKInstance",
                    callback, errJson);
            return;
        }

        FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance();

        JSONObject paramObject = (JSONObject) param;

        String uri = paramObject.getString(PARAM_URI);
        boolean recursive = paramObject.getBooleanValue(PARAM_RECURSIVE);

        // ---------------------check param----------------------------------------------
        // 检测路径
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isStorableInternalUri(uri)) {
            // Only storable URIs can be removed.
            notifyFail(300, "uri can not be write text", callback, errJson);
            return;
        }

        // get path
        String path = FileUtils2.resolveInstanceUri(fastSDKInstance, uri);
        // The path comes from resolveInstanceUri, unlike the resolveUri calls in the list, mkdir
        // and rename routines.
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback, errJson);
            return;
        }

        // check file
        File f = new File(path);
        if (!f.exists()) {
            notifyFail(300, " file not exist", callback, errJson);
            return;
        }

        // start delete
        boolean success = false;
        // Recursive mode reports the outcome of deleteFile, which is decided by whether the
        // top-level entry itself was deleted.
        if (recursive) {
            // 深度删除
            success = deleteFile(f);
            if (success) {
                notifySuccess(uri, callback, errJson);
            } else {
                notifyFail(300, " can not delete file or directory", callback, errJson);
            }
        } else {
            // 只删除当前一层目录
            if (f.isDirectory()){
                // Non-recursive mode refuses a directory with children. A null listing is treated
                // as empty, and a plain file is simply deleted.
                File fs[] = f.listFiles();
                if (fs != null && fs.length > 0) {
                    notifyFail(300, "directory not empty", callback, errJson);
                    return;
                }
            }
            success = f.delete();
            if (success) {
                notifySuccess(uri, callback, errJson);
            } else {
                notifyFail(300, " can not delete file or directory", callback, errJson);
            }
        }
    }

    /**
     * Reads srcUri and dstUri and moves one to the other with File.renameTo, reporting dst on
     * success.
     */
    private void doRename(final Object param, JSCallback callback, JSONObject errJson) {
        JSONObject paramObject = (JSONObject) param;
        final String src = paramObject.getString(PARAM_SRC);// 数据源
        final String dst = paramObject.getString(PARAM_DST);// 目的地址

        // ---------------------check param----------------------------------------------
        // 检测路径
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isStorableInternalUri(src) || !FileUtils2.isStorableInternalUri(dst)) {
            // Both ends must be storable, so a rename cannot move a file into or out of a
            // read-only area.
            notifyFail(300, "  uri can not be get", callback, errJson);
            return;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String srcFilePath = FileUtils2.resolveUri(sdkInstance(), src);
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);

        if (srcFilePath == null || dstFilePath == null) {
            notifyFail(300, " can not resolve  uri", callback, errJson);
            return;
        }

        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            notifyFail(300, " old file is not exist", callback, errJson);
            return;
        }

        File dstFile = new File(dstFilePath);
        // An existing target is rejected instead of overwritten.
        if (dstFile.exists()) {
            notifyFail(300, " new file is exist", callback, errJson);
            return;
        }

        // renameTo reports failure as false; the reason is not available and is reported only as
        // "rename error".
        if (srcFile.renameTo(dstFile)) {
            notifySuccess(dst, callback, errJson);
        } else {
            notifyFail(300, " rename error", callback, errJson);
        }
    }

    /**
     * Only persistent internal URIs may be read this way. The result is the bare child names, not
     * paths or details.
     */
    private void doReaddir(final Object param, JSCallback callback, JSONObject errJson) {
        JSONObject paramObject = (JSONObject) param;

        // ---------------------check param----------------------------------------------
        // 检测路径
        String dst = paramObject.getString(PARAM_URI);
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isPersistentInternalUri(dst)) {
            notifyFail(300, "  uri can not be listed", callback, errJson);
            return;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve dst uri", callback, errJson);
            return;
        }

        File f = new File(dstFilePath);
        // Unlike list/listSync, this one checks up front that the path is an existing directory,
        // so a listFiles null below means an I/O error.
        if (!f.exists() || !f.isDirectory()) {
            notifyFail(300, " directory is not exist", callback, errJson);
            return;
        }

        // list file
        File[] files = f.listFiles();
        if (files == null) {
            notifyFail(300, "io error", callback, errJson);
            return;
        } else {
            JSONArray fileArray = new JSONArray();
            for (int i = 0, length = files.length; i < length; ++i) {
                fileArray.add(files[i].getName());
            }

            // success
            notifySuccess(PARAM_FILES, fileArray, callback, errJson);
        }

        return;
    }

    /**
     * Resolves and checks the file, then chooses a reader from the encoding parameter. An absent
     * key defaults to "utf-8", and a present but empty or null value selects raw bytes.
     */
    private void doReadFile(final Object param, JSCallback callback, JSONObject errJson) {
        if (!(sdkInstance() instanceof FastSDKInstance)) {
            notifyFail(202, "sdkInstance can not cast to FastSDKInstance",
                    callback, errJson);
            return;
        }

        FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance();

        JSONObject paramObject = (JSONObject) param;

        String uri = paramObject.getString(PARAM_URI);
        // A key present with a null value gives null here, which TextUtils.isEmpty treats as
        // empty, so such a request reads raw bytes.
        String encoding = paramObject.containsKey(PARAM_ENCODING) ? paramObject.getString(PARAM_ENCODING) : "utf-8";

        // ---------------------check param----------------------------------------------
        // 检测路径
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback, errJson);
            return;
        }

        // get path
        String path = FileUtils2.resolveInstanceUri(fastSDKInstance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback, errJson);
            return;
        }

        // check file
        File f = new File(path);
        if (!f.exists() || !f.isFile()) {
            notifyFail(300, " file not exist", callback, errJson);
            return;
        }

        // start read file
        if (TextUtils.isEmpty(encoding)) {
            // as buffer
            ArrayRequest arrayRequest = new ArrayRequest();
            // The original uri is kept for the reply, and the resolved path is used for I/O.
            arrayRequest.uri = uri;
            arrayRequest.path = path;
            doReadArray(callback, errJson, arrayRequest);
        } else {
            // Any non-empty encoding goes to doReadText; unsupported names fail there with "read
            // text error".
            TextRequest textReq = new TextRequest();
            textReq.encoding = encoding;
            textReq.uri = uri;
            textReq.path = path;
            doReadText(callback, errJson, textReq);
        }
    }

    /**
     * Reads the whole file into memory and returns the byte array under "data". An empty file
     * yields an empty array, not a failure.
     */
    private void doReadArray(JSCallback callback, JSONObject errJson, ArrayRequest req) {
        // 读文件
        byte[] buffer = readArrayData(req.path);
        if (buffer == null) {
            notifyFail(300, "read buffer error", callback, errJson);
        } else {
            notifySuccess(req.uri, PARAM_DATA, buffer, callback, errJson);
        }
    }

    /**
     * Decodes the file according to req.encoding. The switch on the String is case-sensitive, so
     * "UTF-8" matches no case and ends in failure.
     */
    private void doReadText(JSCallback callback, JSONObject errJson, TextRequest req) {
        String result = null;
        switch (req.encoding) {
            case "binary":
            case "utf8":
            case "utf-8":
                // "binary" is decoded the same way as UTF-8, and doWriteText does the same on the
                // write side.
                result = FileStorageHelper2.readFileToString(new File(req.path), "UTF-8");
                break;
            case "latin1":
                result = FileStorageHelper2.readFileToString(new File(req.path), "ISO-8859-1");
                break;
            case "utf16le":
            case "utf-16le":
                result = FileStorageHelper2.readFileToString(new File(req.path), "UTF-16LE");
                break;
            case "ucs-2":
            case "ucs2": {
                byte[] contents = readArrayData(req.path);
                if (contents != null) {
                    // little-endian pairs of bytes to chars
                    char[] cts = new char[contents.length / 2];
                    // Each char takes a low byte then a high byte. Bytes 0x41 0x00 give 0x0041
                    // 'A'. An odd final byte is dropped because the array length is
                    // contents.length / 2.
                    for (int i = 0, length = cts.length; i < length; ++i) {
                        // The & 0xFF masks stop sign extension, so the byte 0x80 (-128)
                        // contributes 0x80 and not 0xFF80.
                        cts[i] = (char) (((contents[2 * i + 1] << 8) & 0xFF00) | (contents[2 * i] & 0xFF));
                    }

                    result = new String(cts);
                }
            }
            break;
            case "ascii":
                result = FileStorageHelper2.readFileToString(new File(req.path), "US-ASCII");
                break;
            case "base64": {
                byte[] contents = readArrayData(req.path);
                if (contents != null) {
                    // Base64.DEFAULT inserts line breaks in long output, so the returned string
                    // can contain newlines.
                    contents = Base64.encode(contents, Base64.DEFAULT);
                    try {
                        result = new String(contents, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        result = null;
                    }
                }
            }
            break;
            // Each byte becomes two lowercase hex digits, so bytes {0x0a, 0xff} read back as
            // "0aff".
            case "hex": {
                byte[] contents = readArrayData(req.path);
                if (contents != null) {
                    result = byte2Hex(contents);
                }
            }
            break;
            // Unknown encoding names leave result null and are reported as a read error.
            default:
                result = null;
                break;
        }

        if (result == null) {
            notifyFail(300, "read text error", callback, errJson);
        } else {
            notifySuccess(req.uri, PARAM_DATA, result, callback, errJson);
        }

    }

    /**
     * Loads a regular file completely into memory. It returns null for a missing file, a non-file
     * or any IOException, and an empty array for an empty file.
     */
    private static byte[] readArrayData(String path) {
        File f = new File(path);
        if (!f.exists() || !f.isFile()) {
            return null;
        }
        byte[] buffer = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            inputStream = new FileInputStream(f);
            // 102400 bytes is only the starting capacity; the stream grows for larger files.
            outStream = new ByteArrayOutputStream(102400);
            byte data[] = new byte[1024];
            int length = -1;
            // read returns -1 at end of file, which ends the loop; with a non-zero buffer length
            // it does not return 0.
            while ((length = inputStream.read(data, 0, data.length)) > 0) {
                outStream.write(data, 0, length);
            }
            buffer = outStream.toByteArray();
        } catch (IOException e) {
            buffer = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // deal silence
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    // deal silence
                }
            }
        }
        return buffer;
    }

    /**
     * Validates a persistent internal URI, canonicalizes it as the base, and collects stat entries
     * depth-first. Each entry path is relative to that base. A request that produces no entries
     * fails with code 200.
     */
    private void doStat(final Object param, JSCallback callback, JSONObject errJson) {
        JSONObject paramObject = (JSONObject) param;

        // ---------------------check param----------------------------------------------
        // 检测路径
        String dst = paramObject.getString(PARAM_URI);
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isPersistentInternalUri(dst)) {
            notifyFail(300, "  uri can not be listed", callback, errJson);
            return;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve dst uri", callback, errJson);
            return;
        }

        File f = new File(dstFilePath);
        if (!f.exists()) {
            notifyFail(300, " directory is not exist", callback, errJson);
            return;
        }

        String canonicalPath = null;
        try {
            // The canonical form of the requested path becomes basePath, and every item path is
            // later measured against it.
            canonicalPath = f.getCanonicalPath();
        } catch (Exception e) {
            notifyFail(300, " path format error", callback, errJson);
            return;
        }

        // list file
        StatContext stat = new StatContext();
        // recursive defaults to false when absent, so only the requested entry itself is reported.
        stat.basePath = canonicalPath;
        stat.recursive = paramObject.getBooleanValue(PARAM_RECURSIVE);

        doStat(f, stat);
        // The base entry is normally added, so the list is empty only when doStatItem returned
        // null for it.
        if (stat.items.size() <= 0) {
            notifyFail(200, " get data error", callback, errJson);
            return;
        }

        // The order is preorder: the base first, then each child followed by its own subtree, in
        // listFiles order.
        JSONArray result = new JSONArray();
        for (StatItem item : stat.items) {
            result.add(item.info);
        }

        // result as callback
        notifySuccess(PARAM_STATS, result, callback, errJson);
    }

    /**
     * Adds the entry for f and, in recursive mode, descends into directories. A null or empty
     * listing just ends that branch.
     */
    private void doStat(File f, StatContext stat) {
        StatItem item = doStatItem(f, stat);
        if (item != null) {
            stat.items.add(item);
        }

        if (stat.recursive && f.isDirectory() == true) {
            File children[] = f.listFiles();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; ++i) {
                    doStat(children[i], stat);
                }
            }
        }
    }

    /**
     * Builds one stat entry: a mode bit set from the File permission checks plus size, times and
     * type flags.
     */
    private StatItem doStatItem(File f, StatContext stat) {
        int mode = 0;
        // Bits used: 0x40 executable, 0x80 writable, 0x100 readable, 0x200 directory. A readable
        // and writable file has mode 0x180 = 384.
        if (f.canExecute()) {
            mode |= 0x40;
        }
        if (f.canWrite()) {
            mode |= 0x80;
        }
        if (f.canRead()) {
            mode |= 0x100;
        }
        if (f.isDirectory()) {
            mode |= 0x200;
        }

        // stat
        StatItem item = new StatItem();
        // Failure to canonicalize this entry drops only this entry; the walk still visits its
        // children.
        String path = null;
        try {
            path = f.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }

        // An entry whose canonical path is shorter than the base cannot be expressed relative to
        // it and is skipped.
        if (stat.basePath.length() > path.length()) {
            return null;
        }

        // path relative to the base path of the stat request
        boolean equals = (stat.basePath.length() == path.length());
        // Example: base "/d/files" and entry "/d/files/a/b.txt" give "/a/b.txt". The base itself
        // gives "/" for a directory and "" for a file.
        path = equals ? (f.isDirectory() ? "/" : "") : (path.substring(stat.basePath.length()));

        item.info.put("path", path);
        item.info.put("mode", mode);
        item.info.put("size", f.length());
        // Both time fields are taken from lastModified(); java.io.File offers no access time.
        item.info.put("lastAccessedTime", f.lastModified());
        item.info.put("lastModifiedTime", f.lastModified());
        item.info.put("isFile", f.isFile());
        item.info.put("isDirectory", f.isDirectory());

        return item;
    }

    /**
     * Validates a storable URI, resolves it, and chooses text or byte writing by the Java type of
     * "data". The encoding defaults to "utf8" when the key is absent.
     */
    private void doWriteFile(final Object param, JSCallback callback, JSONObject errJson) {
        if (!(sdkInstance() instanceof FastSDKInstance)) {
            notifyFail(202, "sdkInstance can not cast to FastSDKInstance",
                    callback, errJson);
            return;
        }

        FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance();

        JSONObject paramObject = (JSONObject) param;

        String uri = paramObject.getString(PARAM_URI);
        // append defaults to false; in append mode the target must already exist as a regular
        // file, which is checked before the data is examined.
        boolean append = paramObject.getBooleanValue(PARAM_APPEND);

        // ---------------------check param----------------------------------------------
        // 检测路径
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isStorableInternalUri(uri)) {
            notifyFail(300, "uri can not be write text", callback, errJson);
            return;
        }

        // get path
        String path = FileUtils2.resolveInstanceUri(fastSDKInstance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback, errJson);
            return;
        }

        // check file
        if (append) {
            File f = new File(path);
            if (!f.exists() || !f.isFile()) {
                notifyFail(300, " file is not exist", callback, errJson);
                return;
            }
        }

        // start write file
        String encoding = (paramObject.containsKey(PARAM_ENCODING) ? paramObject.getString(PARAM_ENCODING) : "utf8");

        // The data key must exist, but its value may be null. A null value is not a String, so it
        // takes the byte branch and fails there as "invalid buffer param".
        if (!paramObject.containsKey(PARAM_DATA)) {
            notifyFail(202, "data not define", callback, errJson);
            return;
        }

        // Only a String value is written as text in the chosen encoding. Any other value is turned
        // into bytes by JSONObject.getBytes.
        if (paramObject.get(PARAM_DATA) instanceof String) {
            TextRequest textReq = new TextRequest();
            textReq.encoding = encoding;
            textReq.uri = uri;
            textReq.path = path;
            textReq.append = append;
            textReq.text = paramObject.getString(PARAM_DATA);
            doWriteText(callback, errJson, textReq);
        } else {
            ArrayRequest arrayReq = new ArrayRequest();
            arrayReq.uri = uri;
            arrayReq.path = path;
            arrayReq.append = append;
            arrayReq.bytes = paramObject.getBytes(PARAM_DATA);
            doWriteArray(callback, errJson, arrayReq);
        }

        return;
    }

    /**
     * Writes the raw bytes; writeArrayData requires the file to exist already, so byte writes
     * never create a file.
     */
    private void doWriteArray(JSCallback callback, JSONObject errJson, ArrayRequest req) {
        if (req.bytes == null) {
            notifyFail(202, "invalid buffer param", callback, errJson);
            return;
        }

        // 写文件
        boolean success = writeArrayData(req.path, req.bytes, req.append);
        if (!success) {
            notifyFail(300, "write buffer error", callback, errJson);
        } else {
            notifySuccess(req.uri, callback, errJson);
        }
    }

    /**
     * Encodes req.text per req.encoding and writes it. An empty string is rejected with code 202,
     * so an empty write is not possible through this path.
     */
    private void doWriteText(JSCallback callback, JSONObject errJson, TextRequest req) {
        if (TextUtils.isEmpty(req.text)) {
            notifyFail(202, "invalid text param", callback, errJson);
            return;
        }

        boolean result = false;
        // Encoding names are matched case-sensitively, as in doReadText. The ucs2, base64 and hex
        // cases go through writeArrayData and so also need an existing file.
        switch (req.encoding) {
            case "binary":
            case "utf8":
            case "utf-8":
                result = FileStorageHelper2.writeStringToFile(req.path, req.text, "UTF-8", req.append);
                break;
            case "latin1":
                result = FileStorageHelper2.writeStringToFile(req.path, req.text, "ISO-8859-1", req.append);
                break;
            case "utf16le":
            case "utf-16le":
                result = FileStorageHelper2.writeStringToFile(req.path, req.text, "UTF-16LE", req.append);
                break;
            case "ucs-2":
            case "ucs2": {
                // chars to little-endian pairs of bytes
                byte[] cts = new byte[req.text.length() * 2];
                // Each UTF-16 char becomes two bytes, low byte first: 'A' (0x0041) is written as
                // 0x41 0x00. A surrogate pair is written as two separate chars.
                for (int i = 0; i < req.text.length(); ++i) {
                    char ch = req.text.charAt(i);

                    cts[2 * i] = (byte) (ch & 0xFF);
                    cts[2 * i + 1] = (byte) ((ch & 0xFF00) >> 8);
                }

                result = writeArrayData(req.path, cts, req.append);
            }
            break;
            case "ascii":
                result = FileStorageHelper2.writeStringToFile(req.path, req.text, "US-ASCII", req.append);
                break;
            case "base64": {
                try {
                    // Invalid Base64 input makes decode throw IllegalArgumentException, which is
                    // caught below and reported as a write error.
                    byte[] buffer = Base64.decode(req.text.getBytes("UTF-8"), Base64.DEFAULT);

                    result = writeArrayData(req.path, buffer, req.append);

                } catch (UnsupportedEncodingException e) {
                    result = false;
                } catch (IllegalArgumentException e1) {
                    result = false;
                }
            }
            break;
            case "hex": {
                try {
                    // Non-hex digits make Integer.decode throw NumberFormatException, which is
                    // caught below. An odd trailing digit is silently ignored by hex2Byte.
                    byte[] buffer = hex2Byte(req.text);
                    result = writeArrayData(req.path, buffer, req.append);
                } catch (NumberFormatException e) {
                    result = false;
                }
            }
            break;
            default:
                result = false;
                break;
        }

        if (!result) {
            notifyFail(300, "write text error", callback, errJson);
        } else {
            notifySuccess(req.uri, callback, errJson);
        }
    }

    /**
     * Returns false without writing when the path is not an existing regular file. Otherwise it
     * hands the buffer to FileStorageHelper2.writeBytes at the start offset chosen here.
     */
    private static boolean writeArrayData(String path, byte[] buffer, boolean append) {
        File f = new File(path);
        if (!f.exists() || !f.isFile()) {
            return false;
        }

        // When appending, the offset is the current length, so a 10-byte file gets new data
        // starting at byte 10. Otherwise writing starts at 0.
        int offset = (append) ? (int) f.length() : 0;
        return FileStorageHelper2.writeBytes(path, buffer, offset, false);
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------
    private void doAccess(final Object param, JSCallback callback, JSONObject errJson) {
        // Any internal URI, including read-only ones, may be checked. An existing path reports
        // access=true, and a missing one reports an error instead of access=false.
        JSONObject paramObject = (JSONObject) param;

        // ---------------------check param----------------------------------------------
        // 检测路径
        String dst = paramObject.getString(PARAM_URI);
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "uri not define", callback, errJson);
            return;
        }

        // 检测文件路径
        if (!FileUtils2.isInternalUri(dst)) {
            notifyFail(300, "  uri format error", callback, errJson);
            return;
        }

        // ---------------------------check finish, do access--------------------------------------------------------------------
        String dstFilePath = FileUtils2.resolveUri(sdkInstance(), dst);
        if (dstFilePath == null) {
            notifyFail(300, " can not resolve  uri", callback, errJson);
            return;
        }

        File f = new File(dstFilePath);

        // exists() covers both files and directories, so a directory URI also succeeds.
        if (!f.exists()) {
            notifyFail(300, "fail no such file or directory", callback, errJson);
        } else {
            notifySuccess(dst, PARAM_ACCESS, f.exists(), callback, errJson);
        }


        return;
    }

    /**
     * Hashes a regular file in 1 KB chunks with the named MessageDigest algorithm and returns
     * lowercase hex. Any exception, such as an unknown algorithm or a read error, makes it return
     * null.
     */
    private static String getFileKey(File file, String algorithm) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest logInstance = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        boolean result = true;
        try {
            // getInstance throws NoSuchAlgorithmException for unknown names; the broad catch below
            // turns that into a null result.
            logInstance = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                logInstance.update(buffer, 0, len);
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    StringBuilder info = new StringBuilder();
                    info.append("close IO exception:");
                    info.append(e.toString());
                }
            }
        }

        if (!result || logInstance == null) {
            return null;
        }

        // digest() also resets the MessageDigest, but this instance is local and not reused.
        return byte2Hex(logInstance.digest());
    }

    /**
     * Deletes depth-first: children first, then f itself. Failures on children are ignored, but a
     * child left behind makes the final delete of its directory fail, and that false is returned.
     */
    private static boolean deleteFile(File f) {
        if (!f.exists()) {
            return false;
        }

        if (f.isFile()) {
            return f.delete();
        }

        // A null listing (I/O error) skips the children, and the delete below then succeeds only
        // if the directory is empty.
        File children[] = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return f.delete();

    }

    /**
     * Converts bytes to two lowercase hex digits each; an empty array gives "".
     */
    private static String byte2Hex(final byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255: -1 becomes "ff". A single digit
            // such as "a" for 10 is padded to "0a" below.
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                stringBuilder.append("0");
            }

            stringBuilder.append(temp);
        }

        return stringBuilder.toString().trim();
    }

    /**
     * Parses pairs of hex digits into bytes. Length 5 gives 2 bytes and drops the last digit. An
     * empty string gives an empty array.
     */
    private static byte[] hex2Byte(final String hex) {
        int len = (hex.length() / 2);

        byte[] result = new byte[len];
        for (int i = 0; i < len; ++i) {
            // Example: "ff" decodes "0xff" to 255, and byteValue() narrows it to -1. A non-hex
            // pair throws NumberFormatException to the caller.
            result[i] = Integer.decode("0x" + hex.substring(i * 2, i * 2 + 1)
                    + hex.substring(i * 2 + 1, i * 2 + 2)).byteValue();
        }

        return result;
    }

    /**
     * Builds an ACTION_VIEW Intent for a local file with the given MIME type. Any exception while
     * building the URI or Intent makes it return null.
     */
    private static Intent getFileIntent(Context context, String realFilePath, String miniType) {
        try {
            Uri uri = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // get provider authorities
                String pkgName = context.getApplicationContext().getPackageName();
                // The authority is the application package name plus ".FileProvider". A provider
                // with exactly this authority must be declared, or getUriForFile throws and null
                // is returned.
                String authority = pkgName + ".FileProvider";

                // get a uri through provider
                uri = FileProvider.getUriForFile(context, authority, new File(realFilePath));
            } else {
                uri = Uri.fromFile(new File(realFilePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the start run from any Context. The read grant lets the receiving app
            // open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, miniType);

            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parameters for one text read or write: the reply uri, the resolved path, the encoding and,
     * for writes, the text and append flag.
     */
    public static class TextRequest {
        public String path = null;
        public String uri = null;
        public String text = null;
        public String encoding = null;
        public boolean append = false;

    }

    /**
     * Parameters for one raw byte read or write; bytes and append are only used on the write path.
     */
    public static class ArrayRequest {
        public String path = null;
        public String uri = null;
        public byte[] bytes = null;
        public boolean append = false;
    }

    /**
     * Shared state for one stat walk: the canonical base path that entry paths are made relative
     * to, whether to descend, and the collected entries.
     */
    public static class StatContext {
        public String basePath;
        public boolean recursive;
        /**
         * 1024 is only the initial capacity; larger trees keep growing the list.
         */
        public ArrayList<StatItem> items = new ArrayList<StatItem>(1024);
    }

    /**
     * One stat entry; info holds the path, mode, size, times and type fields and is added to the
     * reply as is.
     */
    public static class StatItem {
        public JSONObject info = new JSONObject();
    }

}
