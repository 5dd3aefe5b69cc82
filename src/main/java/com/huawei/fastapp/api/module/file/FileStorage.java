/*
 * Exposes a JavaScript-callable file module that lets an app inspect, list, read, write, copy,
 * move and delete files named by app-level uris, and copy a file into shared public storage
 * through the media content provider. Each JS method checks its JSON parameters, rejects uris
 * containing "..", resolves the uri to a real path through FileUtils2 or FileTransferParams, and
 * then either works on java.io.File directly or hands off to a per-package FileAdapter whose
 * outcome reaches the JS callback through ResultCallback2. Writes and moves to mass-storage uris
 * first pass two permission gates. When a grant must be requested, the call's arguments are kept
 * in fields and the whole operation is replayed once the grant arrives. The
 * isFirstRequestPermission flag carries "just granted" into that replay so the usual toast is
 * skipped once.
 */
package com.huawei.fastapp.api.module.file;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.ReadStorageCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.ExternalUriParser;
import com.huawei.fastapp.FileTypeUtils;
import com.huawei.fastapp.FileStorageHelper2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.FileTransferParams;
import com.huawei.fastapp.FileInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Failures are reported through the JS callback with codes paired to messages: 202 for bad
 * parameters, 300 or 301 for path, existence and IO problems, 200 for internal errors, and 302 to
 * 304 for public-copy path checks. Several methods instead return silently when the SDK instance
 * is not a FastSDKInstance.
 */
@Module(name = "system.file", registerType = BatchMode.BATCH)
public class FileStorage extends QAModule {
    private static final String TAG = "FileStorage";

    /**
     * Used by readText when no encoding key is given, and by writeText both as its default and as
     * the fallback when the given charset name is not supported.
     */
    private static final String DEFAULT_ENCODE_TYPE = "UTF-8";

    private static final String PARAM_URI = "uri";

    private static final String PARAM_APPEND = "append";

    private static final String PARAM_ENCODE = "encoding";

    private static final String PARAM_RECURSIVE = "recursive";

    /**
     * JSON key for the string that writeText stores; a missing or empty value is rejected.
     */
    public static final String PARAM_TEXT = "text";

    /**
     * JSON key for the bytes that writeArrayBuffer stores; a missing key or an empty array is
     * rejected.
     */
    public static final String PARAM_BUFFER = "buffer";

    private static final String PARAM_POSITION = "position";

    private static final String PARAM_LENGTH = "length";

    /**
     * srcPath and destPath are read only by copyToPublic, the worker behind copyFileToPublicDir.
     */
    private static final String PARAM_SRC_PATH = "srcPath";

    private static final String PARAM_DEST_PATH = "destPath";

    /**
     * srcUri and dstUri are the parameter keys of both copy and move.
     */
    private static final String PARAM_SRC = "srcUri";

    private static final String PARAM_DST = "dstUri";

    /**
     * Request codes for the DynamicPermission gate. checkDynamicPermission and
     * requestDynamicPermission(int) switch on them to pick the permission check and the operation
     * to replay, so the four values only need to differ from each other.
     */
    private static final int FILE_COPY_TO_PUBLIC = 35;

    private static final int FILE_MOVE_TO_EXTERNAL = 32;

    private static final int FILE_WRITE_TEXT_TO_EXTERNAL = 33;

    private static final int FILE_WRITE_BUFFER_TO_EXTERNAL = 34;

    /**
     * Set to true by a grant just before the operation is replayed. The replay sees true, skips
     * the toast and resets it to false, so the next ordinary call shows the toast again. Trace:
     * writeText on a mass uri, grant arrives, flag true, writeText reruns, else branch sets false,
     * write proceeds with no toast.
     */
    private final AtomicBoolean isFirstRequestPermission = new AtomicBoolean(false);

    /**
     * Request codes passed to checkPermission for the system permission dialog;
     * onRequestPermissionsResult maps each one back to the operation it must resume.
     */
    private static final int FILE_WRITE_STORAGE = 1001;

    private static final int FILE_WRITE_TEXT_STORAGE = 1002;

    private static final int FILE_MOVE_STORAGE = 1003;

    private static final int FILE_WRITE_ARRAY_BUFFER_STORAGE = 1004;

    /**
     * key: package name
     * value: fileAdapter
     */
    private Map<String, FileAdapter> fileApapterMap = new HashMap<>();

    /**
     * Arguments of the latest copyFileToPublicDir call, read later by copyToPublic and by both
     * permission replays; a newer call replaces them.
     */
    private JSONObject mJSONObject;

    private JSCallback mCallback;

    /**
     * Arguments of the latest writeArrayBuffer call, kept so a permission grant can replay it with
     * the same input.
     */
    private JSONObject writeBufferObj;

    private JSCallback writeBufferCallback;

    /**
     * Arguments of the latest writeText call, stored before any check so that a permission replay
     * has them.
     */
    private Object writeTextObj;

    private JSCallback writeTextCallback;

    /**
     * Arguments of the latest move call, replayed after a storage permission grant.
     */
    private Object moveObj;

    private JSCallback moveCallback;

    /**
     * Created lazily in checkDynamicPermission. requestDynamicPermission(int) does nothing while
     * it is null, which is why each caller runs checkDynamicPermission before requesting.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * 用于不同包(卡片)，使用不同的读写目录
     */
    private FileAdapter ability(FastSDKInstance instance) {
        // Returns null for a null instance or an empty package name; callers turn null into an
        // internal-error reply or a silent return.
        if (instance == null) {
            FastLogUtils.errorToFile("FileModule, instance or packageinfo is err!");
            return null;
        }
        String packageName = instance.getPackageInfo().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.errorToFile("FileModule, getPackageName is err!");
            return null;
        }
        Object cardFlag = instance.getCardCreateFlag();
        // A card instance gets its own key, so a card and an app sharing a package name never
        // share an adapter; for example "com.example.app" becomes "card.com.example.app".
        if (Boolean.TRUE.equals(cardFlag)) {
            packageName = "card." + packageName;
        }
        // The adapter is created on first use for a key and the same instance is returned for
        // every later call with that key.
        if (fileApapterMap.containsKey(packageName)) {
            return fileApapterMap.get(packageName);
        } else {
            FileAdapter adapter = new FileAdapter();
            fileApapterMap.put(packageName, adapter);
            return adapter;
        }
    }


    /**
     * Gets the description of the file or directory at the given uri.
     *
     * @param object Description of formal parameters
     */

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void get(Object object, JSCallback callback) {
        // Anything other than a JSONObject, null included, fails with 202 before the instance is
        // checked.
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Without a FastSDKInstance the call returns without invoking the callback.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
        JSONObject params = (JSONObject) object;
        String uri = params.getString(PARAM_URI);
        boolean recursive = false;
        // recursive stays false unless the key is present; a value fastjson cannot turn into a
        // boolean raises JSONException and is reported as 202 instead of defaulting.
        if (params.containsKey(PARAM_RECURSIVE)) {
            try {
                Boolean recursiveObject = params.getBooleanValue(PARAM_RECURSIVE);
                recursive = recursiveObject;
            } catch (JSONException ex) {
                notifyFail(202, "invalid param", callback);
                return;
            }
        }
        // All uri validation, resolution and the existence check happen in processGetUri, which
        // also builds the JSON reply.
        processGetUri(instance.getNativeBridge(), uri, recursive, callback);
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void mkdir(JSONObject object, JSCallback callback) {
        if (object == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
            String uri = object.getString(PARAM_URI);
            boolean recursive = false;
            if (object.containsKey(PARAM_RECURSIVE)) {
                recursive = object.getBooleanValue(PARAM_RECURSIVE);
            }
            // The one-argument checkParamValid requires a non-empty, storable internal uri with no
            // "..", and it reports the first failing rule itself.
            if (!checkParamValid(uri, callback)) {
                // 错误消息里面有详细信息
                return;
            }
            // Directory uris must end with the separator: a uri ending in "docs/" passes, one
            // ending in "docs" fails with 202.
            if (!uri.endsWith(File.separator)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            FileAdapter adapter = ability(instance);
            if (adapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            // Resolution here goes through FileTransferParams.prepareTarget rather than
            // FileUtils2.resolveUri; a false result or an empty resolved path both end in 202.
            FileTransferParams fileTransferParams = new FileTransferParams(uri);
            if (!fileTransferParams.prepareTarget((FastSDKInstance) mQASDKInstance, callback)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            String resolvedUri = fileTransferParams.getResolvedUri();
            if (TextUtils.isEmpty(resolvedUri)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            File file = new File(resolvedUri);
            // An existing path fails with 300 here, so the adapter is only asked to create paths
            // that are not there yet.
            if (file.exists()) {
                notifyFail(300, "folder already exist", callback);
                return;
            }
            // The adapter reports through ResultCallback2, so its failure reaches JS with code 300
            // and its result object as the message.
            adapter.mkdir(resolvedUri, recursive, new ResultCallback2(callback));
        } catch (JSONException ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("invalidParam", 202));
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
        }
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void access(JSONObject jsonObject, JSCallback callback) {
        if (jsonObject == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            String uri = jsonObject.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            // Any uri containing "..", anywhere in the string, is refused before resolution.
            if (uri.contains("..")) {
                notifyFail(202, "uri is illegal path", callback);
                return;
            }
            // A null from resolveUri means the uri could not be mapped to a local path, which
            // gives 300.
            String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
            if (resolveUri == null) {
                notifyFail(300, " can not resolve uri", callback);
                return;
            }
            File accessFile = new File(resolveUri);
            // The reply carries the uri exactly as the caller passed it, not the resolved path; a
            // missing file gives 301.
            if (accessFile.exists()) {
                notifySuc(uri, callback);
            } else {
                notifyFail(301, " uri not exist", callback);
            }

        } catch (JSONException ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("invalid param", 202));
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }

        }
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void readArrayBuffer(JSONObject object, JSCallback callback) {
        if (object == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            String uri = object.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            // position defaults to 0 and must not be negative.
            int position = 0;
            if (object.containsKey(PARAM_POSITION)) {
                position = object.getIntValue(PARAM_POSITION);
            }
            if (position < 0) {
                notifyFail(202, "inValid param position ", callback);
                return;
            }
            boolean hasLength = false;
            int length = -1;
            // length counts as given only when the key exists and its string form is non-empty;
            // otherwise it stays -1 and is passed to readBuffer as is. For example a length of ""
            // leaves hasLength false and length -1, while 0 is accepted.
            if (object.containsKey(PARAM_LENGTH) && !TextUtils.isEmpty(object.getString(PARAM_LENGTH))) {
                hasLength = true;
                length = object.getIntValue(PARAM_LENGTH);
            }
            if (hasLength && length < 0) {
                notifyFail(202, "inValid param length ", callback);
                return;
            }
            if (uri.contains("..")) {
                notifyFail(202, "uri is illegal path", callback);
                return;
            }
            String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
            if (resolveUri == null) {
                notifyFail(300, " can not resolve uri", callback);
                return;
            }
            ReadStorageCallback readStoragePermission = mQASDKInstance.getReadStorageDynamicPermission();
            // 大文件读取需要申请授权
            if (FileUtils2.isMassUri(uri)) {
                // Without read permission for this path the method asks for it and returns. A
                // grant calls readArrayBuffer again with the same object and callback, so every
                // check reruns from the top; a refusal ends with CODE_PERMISSION_DENIED.
                if (!readStoragePermission.hasReadPermission(mQASDKInstance.getPackageName(), resolveUri)) {
                    readStoragePermission.requestReadPermission(mQASDKInstance, resolveUri, hasPermission -> {
                        if (hasPermission) {
                            readArrayBuffer(object, callback);
                        } else {
                            notifyFail(StatusCodes4.CODE_PERMISSION_DENIED, " user reject read storage permission", callback);
                        }
                    });
                    return;
                }
            }
            File f = new File(resolveUri);
            // Existence is checked only after the permission step, so a missing mass file still
            // triggers the permission request first.
            if (!f.exists()) {
                notifyFail(301, " can not find file", callback);
                return;
            }
            FileAdapter adapter = ability((FastSDKInstance) mQASDKInstance);
            if (adapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            // position and length go to the adapter unchanged; ResultCallback2 turns its outcome
            // into the JS reply.
            adapter.readBuffer(f, position, length, new ResultCallback2(callback));
        } catch (Exception ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }

        }
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void readText(Object object, JSCallback callback) {
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Without a FastSDKInstance the call returns without invoking the callback.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        JSONObject params = (JSONObject) object;
        String uri = params.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        // A given encoding is passed to the adapter without being checked here, unlike writeText,
        // which probes it first.
        String encode = DEFAULT_ENCODE_TYPE;
        if (params.containsKey(PARAM_ENCODE)) {
            encode = params.getString(PARAM_ENCODE);
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return;
        }
        String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (resolveUri == null) {
            notifyFail(300, " can not resolve src uri", callback);
            return;
        }
        ReadStorageCallback readStoragePermission = mQASDKInstance.getReadStorageDynamicPermission();
        // 大文件读取需要申请授权
        if (FileUtils2.isMassUri(uri)) {
            if (!readStoragePermission.hasReadPermission(mQASDKInstance.getPackageName(), resolveUri)) {
                // A grant reruns readText with the same arguments, repeating all checks; a refusal
                // reports CODE_PERMISSION_DENIED.
                readStoragePermission.requestReadPermission(mQASDKInstance, resolveUri, success -> {
                    if (success) {
                        readText(object, callback);
                    } else {
                        notifyFail(StatusCodes4.CODE_PERMISSION_DENIED, " user reject read storage permission", callback);
                    }
                });
                return;
            }
        }
        File f = new File(resolveUri);
        if (!f.exists()) {
            notifyFail(301, " can not find file", callback);
            return;
        }
        FileAdapter adapter = ability((FastSDKInstance) mQASDKInstance);
        // A null adapter ends the call without any reply to JS.
        if (null == adapter) {
            return;
        }
        adapter.readText(f, encode, new ResultCallback2(callback));
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void rmdir(JSONObject object, JSCallback callback) {
        if (object == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
            String uri = object.getString(PARAM_URI);
            boolean recursive = false;
            if (object.containsKey(PARAM_RECURSIVE)) {
                recursive = object.getBooleanValue(PARAM_RECURSIVE);
            }
            // Same rules as mkdir: non-empty, storable internal uri, no "..", and a trailing
            // separator checked just below.
            if (!checkParamValid(uri, callback)) {
                // 错误消息里面有详细信息
                return;
            }
            if (!uri.endsWith(File.separator)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            FileAdapter adapter = ability(instance);
            if (adapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            FileTransferParams fileTransferParams = new FileTransferParams(uri);
            if (!fileTransferParams.prepareTarget((FastSDKInstance) mQASDKInstance, callback)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            String resolvedUri = fileTransferParams.getResolvedUri();
            if (TextUtils.isEmpty(resolvedUri)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            File file = new File(resolvedUri);
            // A missing folder fails with 300 and a regular file with 202, so the adapter only
            // receives existing directories.
            if (!file.exists()) {
                notifyFail(300, "folder not found", callback);
                return;
            }
            if (file.isFile()) {
                notifyFail(202, "param not a directory", callback);
                return;
            }
            // Whether a non-empty directory may be removed depends on recursive, which the adapter
            // receives as given.
            adapter.rmdir(resolvedUri, recursive, new ResultCallback2(callback));
        } catch (JSONException ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("invalidParam", 202));
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
        }
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void writeText(Object object, JSCallback callback) {
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // The arguments are stored before any check so that requestDynamicPermission and
        // onRequestPermissionsResult can replay this exact call.
        this.writeTextCallback = callback;
        this.writeTextObj = object;
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        JSONObject params = (JSONObject) object;
        // A missing key and an empty string are both rejected with 202, so writeText cannot create
        // an empty file.
        String text = params.containsKey(PARAM_TEXT) ? params.getString(PARAM_TEXT) : null;
        if (TextUtils.isEmpty(text)) {
            notifyFail(202, "invalid text param", callback);
            return;
        }
        String encode = DEFAULT_ENCODE_TYPE;
        if (params.containsKey(PARAM_ENCODE)) {
            encode = params.getString(PARAM_ENCODE);
            // getBytes is only a probe for whether the charset name is supported. An unsupported
            // name such as "ABC-1" falls back to UTF-8 with an IDE log instead of failing the
            // call.
            try {
                text.getBytes(encode);
            } catch (UnsupportedEncodingException ex) {
                FastLogUtils.print2Ide(6, "encode is invalid, use default value.");
                encode = DEFAULT_ENCODE_TYPE;
            }
        }
        boolean isAppend = false;
        if (params.containsKey(PARAM_APPEND)) {
            // A bad append value is logged and treated as false, so the write overwrites instead
            // of failing.
            try {
                isAppend = params.getBooleanValue(PARAM_APPEND);
            } catch (Exception ex) {
                FastLogUtils.print2Ide(6, "append is invalid, use default value.");
                isAppend = false;
            }
        }
        String uri = params.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        // Only storable internal uris may be written; the ".." check follows and resolution
        // happens only after both pass.
        if (!FileUtils2.isStorableInternalUri(uri)) {
            notifyFail(300, "uri can not be write text", callback);
            return;
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return;
        }
        String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (resolveUri == null) {
            notifyFail(300, " can not resolve src uri", callback);
            return;
        }
        FileAdapter adapter = ability((FastSDKInstance) mQASDKInstance);
        if (null == adapter) {
            return;
        }

        // First gate, mass uris only: without the DynamicPermission grant, and unless the
        // no-dialog setting allows going on, it requests the grant and returns. The grant replays
        // writeText from the stored fields.
        if (FileUtils2.isMassUri(uri) && !checkDynamicPermission(FILE_WRITE_TEXT_TO_EXTERNAL)) {
            if (!ToastUtils.isReadStorageNoDialogAllowed()) {
                requestDynamicPermission(FILE_WRITE_TEXT_TO_EXTERNAL);
                return;
            }
        }

        // Second gate, mass uris only: on Android R and later checkPermission always passes;
        // earlier it may raise the system dialog and return false, and the result comes back
        // through onRequestPermissionsResult with FILE_WRITE_TEXT_STORAGE.
        if (FileUtils2.isMassUri(uri) && !checkPermission(FILE_WRITE_TEXT_STORAGE)) {
            return;
        }
        // 大文件每次写文件的时候弹框
        if (!isFirstRequestPermission.get() && !HostUtil.isSystemType() && !ToastUtils.isReadStorageNoDialogAllowed()) {
            FastSDKInstance instance = mQASDKInstance instanceof FastSDKInstance
                    ? (FastSDKInstance) mQASDKInstance : null;
            if (null != instance) {
                FastAppInfo3 packageInfo = instance.getPackageInfo();
                if (null != packageInfo && FileUtils2.isMassUri(uri)) {
                    ToastUtils.showToastEighth(instance.getAppContext(), packageInfo.getName());
                }
            }
        } else {
            isFirstRequestPermission.set(false);
        }
        // The resolved path is written, not the uri; the adapter's outcome reaches JS through
        // ResultCallback2.
        adapter.writeText(resolveUri, text, encode, isAppend, new ResultCallback2(callback));
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void delete(Object object, JSCallback callback) {
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        String uri = ((JSONObject) object).getString(PARAM_URI);
        processDeleteUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(), uri, callback);
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void copy(Object object, JSCallback callback) {
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        JSONObject params = (JSONObject) object;
        String src = params.getString(PARAM_SRC);
        String dst = params.getString(PARAM_DST);
        // canInternal is false, so the source only needs to be non-empty and free of ".."; the
        // destination must still be a storable internal uri.
        if (checkParamValid(src, dst, false, callback)) {
            FileTransferParams fileTransferParams = new FileTransferParams(src);
            // On a false return from prepareSource or prepareDestination this method sends no
            // reply of its own; both helpers receive the callback.
            if (fileTransferParams.prepareSource((FastSDKInstance) mQASDKInstance, callback)) {
                String resolvedUri = fileTransferParams.getResolvedUri();
                boolean isRemote = fileTransferParams.isRemote();
                String fileName = fileTransferParams.getFileName();
                FileTransferParams targetParams = new FileTransferParams(dst);
                if (targetParams.prepareDestination((FastSDKInstance) mQASDKInstance, callback)) {
                    String resolvedTargetUri = targetParams.getResolvedUri();
                    // A remote source is first copied from its content Uri by copySchemaFile. A
                    // result of 2 from either helper counts as failure, and any other value counts
                    // as success.
                    if (isRemote) {
                        int copyResult = FileStorageHelper2.copySchemaFile(mQASDKInstance.getContext(), fileName, Uri.parse(resolvedUri), resolvedTargetUri);
                        if (copyResult == 2) {
                            notifyFail(300, " copy file fail", callback);
                            return;
                        }
                    }
                    // copyGeneralFile runs for local and remote sources alike, after the remote
                    // step when there is one.
                    int result = FileStorageHelper2.copyGeneralFile(resolvedUri, resolvedTargetUri,
                        false);
                    if (2 == result) {
                        notifyFail(300, " copy file fail", callback);
                        return;
                    }
                    // For a directory destination the reply names the new file: dst "docs/" with
                    // source name "a.txt" gives "docs/a.txt".
                    notifySuc(dst.endsWith(File.separator) ? dst + fileName : dst, callback);
                }
            }

        }
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void move(Object object, JSCallback callback) {
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Stored before the checks so a permission grant can replay this call with the same
        // arguments.
        this.moveObj = object;
        this.moveCallback = callback;
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        JSONObject params = (JSONObject) object;
        String srcUri = params.getString(PARAM_SRC);
        String dstUri = params.getString(PARAM_DST);
        // canInternal is true, so both src and dst must be storable internal uris.
        if (checkParamValid(srcUri, dstUri, true, callback)) {
            String src = FileUtils2.resolveUri(mQASDKInstance, srcUri);
            if (src == null) {
                notifyFail(300, " src uri is not valid", callback);
                return;
            }
            File srcFile = new File(src);
            // 当src uri 以 / 结尾或src 是一个目录,将操作失败
            if (srcUri.endsWith(File.separator) || srcFile.isDirectory()) {
                notifyFail(300, " src uri can not be a directory", callback);
                return;
            }
            if (!srcFile.exists()) {
                notifyFail(300, " can not resolve src uri", callback);
                return;
            }
            String dst = FileUtils2.resolveUri(mQASDKInstance, dstUri);
            if (dst == null) {
                notifyFail(300, " dst uri is not valid", callback);
                return;
            }
            File dstFile = new File(dst);
            // A dst ending with the separator names a directory: the resolved path gets the
            // separator appended whether or not it exists, and dstUri gets the source file name.
            // For example src "a/x.png" and dst "b/" give dstUri "b/x.png". An existing
            // non-directory there fails with 300.
            if (dstUri.endsWith(File.separator)) {
                if (!dstFile.exists()) {
                    dst = dst + File.separator;
                } else if (!dstFile.isDirectory()) {
                    //  当dst uri 是一个文件,将操作失败
                    notifyFail(300, " dest uri exists,but is not a directory", callback);
                    return;
                } else {
                    dst = dst + File.separator;
                }
                dstUri = dstUri + srcFile.getName();
            }
            // The permission gates test the final dstUri, so a move into a mass directory is
            // caught once the file name has been appended.
            if (FileUtils2.isMassUri(dstUri) && !checkDynamicPermission(FILE_MOVE_TO_EXTERNAL)) {
                if (!ToastUtils.isReadStorageNoDialogAllowed()) {
                    requestDynamicPermission(FILE_MOVE_TO_EXTERNAL);
                    return;
                }
            }
            if (FileUtils2.isMassUri(dstUri) && !checkPermission(FILE_MOVE_STORAGE)) {
                return;
            }

            // 大文件第一次操作授权，后续操作提示
            if (!isFirstRequestPermission.get() && !HostUtil.isSystemType() && !ToastUtils.isReadStorageNoDialogAllowed()) {
                FastSDKInstance instance = mQASDKInstance instanceof FastSDKInstance
                        ? (FastSDKInstance) mQASDKInstance : null;
                if (null != instance) {
                    FastAppInfo3 packageInfo = instance.getPackageInfo();
                    // Shown only for mass destinations; the else branch resets the flag, so the
                    // replay after a fresh grant skips the toast once.
                    if (null != packageInfo && FileUtils2.isMassUri(dstUri)) {
                        ToastUtils.showToastFourth(instance.getAppContext(), packageInfo.getName());
                    }
                }
            } else {
                isFirstRequestPermission.set(false);
            }
            // The resolved paths are used for the move; the reply carries the logical dstUri.
            if (!FileStorageHelper2.moveGeneralFile(src, dst)) {
                notifyFail(300, " move file fail", callback);
                return;
            }
            notifySuc(dstUri, callback);
        }
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void list(Object object, JSCallback callback) {
        if (object == null || !(object instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        JSONObject params = (JSONObject) object;
        String uri = params.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return;
        }
        String dst = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (dst == null) {
            notifyFail(300, " can not resolve dst uri", callback);
            return;
        }
        // Listing is limited to persistent internal uris or resolved paths inside the app
        // directory; anything else fails with 300.
        if (!FileUtils2.isPersistentInternalUri(uri) && !FileUtils2.isInAppDirPath(dst, mQASDKInstance)) {
            notifyFail(300, "  uri can not be listed", callback);
            return;
        }
        File dstFile = new File(dst);
        // listFiles returns null when the path is not a directory or cannot be read, which gives
        // 300 "io error"; an empty directory gives a success with an empty list.
        File[] files = dstFile.listFiles();
        if (files != null) {
            ArrayList<JSONObject> arrayList = getArrayResult(files);
            if (callback != null) {
                callback.invoke(Result.builder().success(FileInfo3.toJsonFileList(arrayList)));
            }
        } else {
            notifyFail(300, "io error", callback);
        }

    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void copyFileToPublicDir(Object param, JSCallback callback) {
        // The instanceof test also rejects null.
        if (!(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Stored so that copyToPublic and both permission replays read the same arguments.
        mCallback = callback;
        mJSONObject = (JSONObject) param;
        // The system permission gate comes first. Its grant resumes copyToPublic directly, while
        // the DynamicPermission grant inside copyToPublic calls this method again from the top.
        if (!checkPermission(FILE_WRITE_STORAGE)) {
            return;
        }
        copyToPublic();
    }

    @JSMethod(target = "system.file", targetType = TargetType.MODULE, uiThread = false)
    public void writeArrayBuffer(JSONObject jsonObject, JSCallback callback) {
        if (jsonObject == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Stored before the checks so a permission grant can replay this call with the same
        // arguments.
        this.writeBufferCallback = callback;
        this.writeBufferObj = jsonObject;
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            String uri = jsonObject.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            if (!FileUtils2.isStorableInternalUri(uri)) {
                notifyFail(300, "uri can not be write text", callback);
                return;
            }
            if (!jsonObject.containsKey(PARAM_BUFFER)) {
                notifyFail(202, "buffer invalid Param", callback);
                return;
            }
            // A null or empty byte array fails with 202, so zero bytes cannot be written.
            byte[] buffer = jsonObject.getBytes(PARAM_BUFFER);
            if (buffer == null || buffer.length <= 0) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            // position defaults to 0 and must not be negative; the adapter receives it together
            // with append.
            int position = 0;
            if (jsonObject.containsKey(PARAM_POSITION)) {
                position = jsonObject.getIntValue(PARAM_POSITION);
            }
            if (position < 0) {
                notifyFail(202, "inValid param position ", callback);
                return;
            }
            boolean append = false;
            if (jsonObject.containsKey(PARAM_APPEND)) {
                append = jsonObject.getBooleanValue(PARAM_APPEND);
            }
            String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
            if (resolveUri == null) {
                notifyFail(300, " can not resolve src uri", callback);
                return;
            }
            FileAdapter adapter = ability((FastSDKInstance) mQASDKInstance);
            if (adapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }

            // Same two-gate order as writeText: the DynamicPermission request and replay first,
            // then the system permission on releases before R.
            if (FileUtils2.isMassUri(uri) && !checkDynamicPermission(FILE_WRITE_BUFFER_TO_EXTERNAL)) {
                if (!ToastUtils.isReadStorageNoDialogAllowed()) {
                    requestDynamicPermission(FILE_WRITE_BUFFER_TO_EXTERNAL);
                    return;
                }
            }

            if (FileUtils2.isMassUri(uri) && !checkPermission(FILE_WRITE_ARRAY_BUFFER_STORAGE)) {
                return;
            }

            // appName and packageName stay empty unless the toast branch runs for a mass uri. So
            // on the replay right after a grant, or when the no-dialog setting holds, the file
            // name prefix below is not added.
            String appName = "";
            String packageName = "";
            if (!isFirstRequestPermission.get() && !HostUtil.isSystemType() && !ToastUtils.isReadStorageNoDialogAllowed()) {
                FastSDKInstance instance = mQASDKInstance instanceof FastSDKInstance
                        ? (FastSDKInstance) mQASDKInstance : null;
                if (null != instance) {
                    FastAppInfo3 packageInfo = instance.getPackageInfo();
                    if (null != packageInfo && FileUtils2.isMassUri(uri)) {
                        appName = packageInfo.getName();
                        packageName = instance.getPackageName();
                        ToastUtils.showToastEighth(instance.getAppContext(), appName);
                    }
                }
            } else {
                isFirstRequestPermission.set(false);
            }

            // 图片和视频文件名加上包名前缀
            FileTypeUtils.FileInfo fileTypeInfo = FileTypeUtils.getFileInfo(resolveUri);
            // The prefix applies only to mass uris whose detected mime type is an image or video
            // type.
            if (null != fileTypeInfo
                    && FileUtils2.isMassUri(uri)
                    && (FileTypeUtils.isImageType(fileTypeInfo.mimeType)
                    || FileTypeUtils.isVideoType(fileTypeInfo.mimeType))) {
                String separator = File.separator;
                // The name after the last separator gets "packageName-" unless it already starts
                // with the package name. For example "photo.jpg" under "com.example.app" becomes
                // "com.example.app-photo.jpg", while "com.example.app-photo.jpg" stays unchanged.
                int separatorIndex = resolveUri.lastIndexOf(separator);
                if (separatorIndex >= 0) {
                    File fileUri = new File(resolveUri);
                    String fileName = resolveUri.substring(separatorIndex + 1);
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!fileName.startsWith(packageName)) {
                            fileName = packageName + '-' + fileName;
                        }
                    }
                    // The parent is turned into its canonical path, so the rebuilt target is the
                    // canonical parent joined with the possibly prefixed name.
                    String resolveUriPath = fileUri.getParentFile().getCanonicalPath();
                    resolveUri = resolveUriPath + separator + fileName;
                }
            }
            // The possibly renamed path is what the adapter writes; the reply comes from
            // ResultCallback2.
            adapter.writeBuffer(resolveUri, buffer, position, append, new ResultCallback2(callback));
        } catch (JSONException ex) {
            notifyFail(202, "invalid param", callback);
        } catch (Exception ex) {
            notifyFail(200, "error", callback);
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which is reported: src empty, src
     * not storable (only when canInternal), src with "..", dst empty, dst not storable, dst with
     * "..".
     */
    private boolean checkParamValid(String uri, String dstUri, boolean canInternal, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "src uri not define", callback);
            return false;
        }

        if (canInternal) {
            if (!FileUtils2.isStorableInternalUri(uri)) {
                notifyFail(300, " src uri is not writable", callback);
                return false;
            }
        }
        if (uri.contains("..")) {
            notifyFail(202, " src uri is illegal path", callback);
            return false;
        }
        if (TextUtils.isEmpty(dstUri)) {
            notifyFail(202, "dest uri not define", callback);
            return false;
        }
        if (!FileUtils2.isStorableInternalUri(dstUri)) {
            notifyFail(300, " dest uri is not writable", callback);
            return false;
        }
        if (dstUri.contains("..")) {
            notifyFail(202, " dest uri is illegal path", callback);
            return false;
        }
        return true;
    }

    /**
     * Single-uri form used by mkdir and rmdir: empty gives 202, not storable gives 300, ".." gives
     * 202, first failure only.
     */
    private boolean checkParamValid(String uri, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return false;
        }
        if (!FileUtils2.isStorableInternalUri(uri)) {
            notifyFail(300, "uri is not writable", callback);
            return false;
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return false;
        }
        return true;
    }

    private void processGetUri(FilePathResolver pathResolver, String uri, boolean recursive, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return;
        }
        String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (resolveUri == null) {
            notifyFail(300, " can not resolve  uri", callback);
            return;
        }
        // Internal uris, or resolved paths inside the app directory, may be inspected; other
        // resolved paths fail with 300.
        if (!FileUtils2.isInternalUri(uri) && !FileUtils2.isInAppDirPath(resolveUri, mQASDKInstance)) {
            notifyFail(300, "  uri can not be get", callback);
            return;
        }
        File file = new File(resolveUri);
        if (!file.exists()) {
            notifyFail(300, " file not exist", callback);
            return;
        }
        // recursive is handed to FileInfo3, and the reply is its detail JSON including sub files.
        FileInfo3 fileInfo = new FileInfo3(pathResolver, file, recursive);
        if (callback != null) {
            callback.invoke(Result.builder().success(fileInfo.toJsonDetailWithSubFiles()));
        }
    }

    private void processDeleteUri(FilePathResolver pathResolver, String uri, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        // Only storable internal uris may be deleted; the ".." check follows.
        if (!FileUtils2.isStorableInternalUri(uri)) {
            notifyFail(300, "  uri is not writable", callback);
            return;
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return;
        }
        String resolveUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (resolveUri == null) {
            notifyFail(300, " can not resolve  uri", callback);
            return;
        }
        File file = new File(resolveUri);
        // Directories are refused whether named with a trailing separator or found to be one on
        // disk, so this call only ever deletes plain files.
        if (uri.endsWith(File.separator) || file.isDirectory()) {
            notifyFail(300, " file uri can not be a directory", callback);
            return;
        }
        if (!file.exists()) {
            notifyFail(300, " file not exist", callback);
            return;
        }
        // The outcome of File.delete decides between the success message and a 300 failure.
        if (file.delete()) {
            if(callback != null) {
                callback.invoke(Result.builder().success("delete sucess"));
            }
        } else {
            notifyFail(300, " delete fail", callback);
        }
    }

    /**
     * Null-safe wrapper used for every error reply; a null callback means the failure goes
     * unreported.
     */
    private void notifyFail(int code, String msg, JSCallback callback) {
        if (null != callback) {
            callback.invoke(Result.builder().fail(msg, code));
        }
    }

    /**
     * Success reply carrying a string, usually the uri or path the caller should see.
     */
    private void notifySuc(String message, JSCallback callback) {
        if (null != callback) {
            callback.invoke(Result.builder().success(message));
        }
    }

    private void copyToPublic() {
        // Reads the arguments from the fields set by copyFileToPublicDir, since the permission
        // replay calls it with no parameters.
        if (mJSONObject == null) {
            notifyFail(202, "invalidParam", mCallback);
            return;
        }
        String srcPath = mJSONObject.getString(PARAM_SRC_PATH);
        String destPath = mJSONObject.getString(PARAM_DEST_PATH);
        // The destination must not contain ".."; the source is left to prepareSource below.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath) || destPath.contains("..")) {
            notifyFail(202, "invalidParam", mCallback);
            return;
        }
        ExternalUriParser parser = new ExternalUriParser(destPath);
        File destFile = parser.getFile();
        // 目标文件路径存在
        if (null != destFile && destFile.exists()) {
            // An existing destination fails with 302, so this method never overwrites a public
            // file.
            notifyFail(302, " destFile exists.", mCallback);
            return;
        }
        String fileName = parser.getFileName();
        Uri baseUri = parser.getContentUri();
        // 目标文件的路径不合规,fastapp私有目录下非法路径和相应文件
        if (null == destFile || !FastappDirUtils.isValidPath(destFile.getPath())) {
            // A destination outside the paths FastappDirUtils accepts fails with 304.
            notifyFail(304, "destPath is legal", mCallback);
            return;
        }
        // Without a file name or a media content uri the MediaStore insert below is impossible, so
        // the call fails with 202.
        if (TextUtils.isEmpty(fileName) || null == baseUri) {
            notifyFail(202, "destPath is invalid", mCallback);
            return;
        }
        // The name must have an extension, since getContentValues derives the mime type from it:
        // "report" fails with 303, "report.pdf" passes.
        if (TextUtils.isEmpty(getFileExtension(fileName))) {
            notifyFail(303, "desFile extension not exist", mCallback);
            return;
        }

        // DynamicPermission gate; its grant replays copyFileToPublicDir, which passes the system
        // gate again and then reruns this method from the top.
        if (!checkDynamicPermission(FILE_COPY_TO_PUBLIC)) {
            if (!ToastUtils.isReadStorageNoDialogAllowed()) {
                requestDynamicPermission(FILE_COPY_TO_PUBLIC);
                return;
            }
        }

        // The source is resolved here, after every destination check; a null instance is passed
        // when the SDK instance is not a FastSDKInstance.
        FileTransferParams fileTransferParams = new FileTransferParams(srcPath);
        if (!fileTransferParams.prepareSource((mQASDKInstance instanceof FastSDKInstance)
            ? (FastSDKInstance) mQASDKInstance : null, mCallback)) {
            return;
        }
        FileOutputStream outputStream = null;
        OutputStream targetOutput = null;
        FileInputStream inputStream = null;

        try {
            File parentFile = destFile.getParentFile();
            Objects.requireNonNull(parentFile);
            // Missing parent directories are created first; failing to create them ends with 300.
            if (!parentFile.exists() && !destFile.getParentFile().mkdirs()) {
                FastLogUtils.errorToFile(TAG, "Unable to create File directory.");
                notifyFail(300, "Unable to create File directory.", mCallback);
                return;
            }
            Context context = mQASDKInstance.getContext();
            ContentResolver resolver = context.getContentResolver();
            // An existing media row for the destination path is reused; only when none is found is
            // a new row inserted with these values.
            ContentValues values = getContentValues(parser);
            Uri uri = getFileUri(parser);
            // 如果之前此本地文件没有添加进媒体扫描库，需要插入并获取到uri
            if (null == uri) {
                uri = resolver.insert(baseUri, values);
            }
            // No Uri after both the lookup and the insert fails the copy with 300.
            if (null == uri) {
                FastLogUtils.errorToFile(TAG, "uri is null");
                notifyFail(300, "uri is null, copy file to external fail ", mCallback);
                return;
            }

            // 大文件第一次操作授权，后续操作提示
            if (!isFirstRequestPermission.get() && !HostUtil.isSystemType() && !ToastUtils.isReadStorageNoDialogAllowed()) {
                FastSDKInstance instance = mQASDKInstance instanceof FastSDKInstance
                        ? (FastSDKInstance) mQASDKInstance : null;
                if (null != instance) {
                    FastAppInfo3 packageInfo = instance.getPackageInfo();
                    if (null != packageInfo) {
                        ToastUtils.showToastFirst(instance.getAppContext(), packageInfo.getName());
                    }
                }
            } else {
                isFirstRequestPermission.set(false);
            }

            // On R and later the bytes go through the content resolver stream for the media Uri;
            // on earlier releases they are written straight to destFile with plain file streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                targetOutput = resolver.openOutputStream(uri);
                Files.copy(Paths.get(fileTransferParams.getResolvedUri()), targetOutput);
            } else {
                outputStream = new FileOutputStream(destFile);
                inputStream = new FileInputStream(fileTransferParams.getFile());
                IoUtils5.copyStream(inputStream, outputStream);
            }
            // The reply is the caller's destPath, not the content Uri.
            notifySuc(destPath, mCallback);
        } catch (IllegalArgumentException | SecurityException exception) {
            FastLogUtils.errorToFile(TAG, "illegalArgumentException:" + fileTransferParams.getFileName() + " cannot be copy to " +
                    parser.getDirectoryName());
            notifyFail(300, "copy file to external fail", mCallback);
        } catch (IOException exception) {
            FastLogUtils.errorToFile(TAG, "IOException, copy file to external fail");
            notifyFail(300, "copy file to external fail", mCallback);
        } finally {
            // All three streams are closed here whichever branch ran, so the copy never closes
            // them itself.
            IoUtils5.closeQuietly(inputStream);
            IoUtils5.closeQuietly(outputStream);
            IoUtils5.closeQuietly(targetOutput);
        }
    }

    /**
     * Strips the part after the last '#', then after the last '?', keeps the text after the last
     * '/', and returns what follows the last '.'. Trace: "a/b.tar.gz?x=1#top" becomes
     * "a/b.tar.gz?x=1", then "a/b.tar.gz", then "b.tar.gz", and returns "gz". "name." and "name"
     * both return "", while ".bashrc" returns "bashrc".
     */
    private String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // idx > 0 keeps a leading '#' or '?' in place, so only a later one cuts the string.
        int idx = path.lastIndexOf('#');
        if (idx > 0) {
            path = path.substring(0, idx);
        }

        idx = path.lastIndexOf('?');
        if (idx > 0) {
            path = path.substring(0, idx);
        }

        idx = path.lastIndexOf('/');
        if (idx >= 0) {
            path = path.substring(idx + 1);
        }

        if (path.isEmpty()) {
            return "";
        }

        idx = path.lastIndexOf('.');
        if (idx >= 0) {
            return path.substring(idx + 1);
        } else {
            return "";
        }
    }

    /**
     * Returns false when there is no SDK instance or the code is not one of the four known ones.
     * The package name is looked up only for a FastSDKInstance and is otherwise passed as null.
     */
    private boolean checkDynamicPermission(int requestCode) {
        if (null == mQASDKInstance) {
            return false;
        }
        String packageName = null;
        if(mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (null == mDynamicPermission) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        // The four operations all test the same WRITE_EXTERNAL_STORAGE grant; the request code
        // only matters for choosing the replay in requestDynamicPermission.
        switch (requestCode) {
            case FILE_MOVE_TO_EXTERNAL:
            case FILE_WRITE_TEXT_TO_EXTERNAL:
            case FILE_WRITE_BUFFER_TO_EXTERNAL:
            case FILE_COPY_TO_PUBLIC:
                return mDynamicPermission.checkPermission(packageName, "WRITE_EXTERNAL_STORAGE");
            default:
                return false;
        }
    }

    /**
     * Maps a request code to a replay of the matching public method built from the stored fields;
     * unknown codes and a null mDynamicPermission do nothing.
     */
    private void requestDynamicPermission(int requestCode) {
        if (null != mDynamicPermission) {
            switch (requestCode) {
                case FILE_MOVE_TO_EXTERNAL:
                    requestDynamicPermission(() -> move(moveObj, moveCallback), moveCallback);
                    break;
                case FILE_WRITE_TEXT_TO_EXTERNAL:
                    requestDynamicPermission(() -> writeText(writeTextObj, writeTextCallback), writeTextCallback);
                    break;
                case FILE_WRITE_BUFFER_TO_EXTERNAL:
                    requestDynamicPermission(() -> writeArrayBuffer(writeBufferObj, writeBufferCallback), writeBufferCallback);
                    break;
                case FILE_COPY_TO_PUBLIC:
                    // The copy replays copyFileToPublicDir instead of copyToPublic, so the system
                    // permission gate runs again before the copy.
                    requestDynamicPermission(() -> copyFileToPublicDir(mJSONObject, mCallback), mCallback);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On R and later this returns true without asking. Earlier it checks WRITE_EXTERNAL_STORAGE,
     * and when it is missing it raises the system request with the given code and returns false so
     * the caller stops; the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermission(int requestCode) {
        boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            || PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!granted) {
            Context context = mQASDKInstance.getContext();
            final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionUtils2.requestPermissions(ActivityUtils.castTo(context, Activity.class, false),
                permissions, requestCode, new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        FileStorage.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
        }
        return granted;
    }

    /**
     * A grant sets the flag before running the replay so the replayed call skips its toast; a
     * refusal reports CODE_PERMISSION_DENIED on the given callback.
     */
    private void requestDynamicPermission(Runnable runnable, JSCallback callback) {
        mDynamicPermission.requestDynamicPermission(mQASDKInstance, hasPermission -> {
                if (hasPermission) {
                    // 标记刚完成授权，本次操作不再提示
                    isFirstRequestPermission.set(true);
                    runnable.run();
                } else {
                    notifyFail(StatusCodes4.CODE_PERMISSION_DENIED, " user reject write storage permission", callback);
                }
            },
            "WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first; the switch then resumes only the four operations this module asked
        // for.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FILE_WRITE_STORAGE:
                // FILE_WRITE_STORAGE resumes copyToPublic directly, skipping the system check in
                // copyFileToPublicDir; the other codes call their public method again with the
                // stored arguments.
                this.resolvePermissionResult(() -> {
                    copyToPublic();
                }, mCallback, permissions, grantResults);
                break;
            case FILE_WRITE_TEXT_STORAGE:
                this.resolvePermissionResult(() -> {
                    writeText(writeTextObj, writeTextCallback);
                }, writeTextCallback, permissions, grantResults);
                break;
            case FILE_MOVE_STORAGE:
                this.resolvePermissionResult(() -> {
                    move(moveObj, moveCallback);
                }, moveCallback, permissions, grantResults);
                break;
            case FILE_WRITE_ARRAY_BUFFER_STORAGE:
                this.resolvePermissionResult(() -> {
                    writeArrayBuffer(writeBufferObj, writeBufferCallback);
                }, writeBufferCallback, permissions, grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * Empty grant results, which Android delivers when the request is interrupted, are passed on
     * to the activity when the context is one and fail with 200.
     */
    private void resolvePermissionResult(Runnable runnable, JSCallback jsCallback, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            Context context = mQASDKInstance.getContext();
            if (context instanceof Activity) {
                PermissionUtils2.dispatchPermissionResult((Activity) context, permissions, grantResults);
            }
            notifyFail(200, " Error on requesting FILE_WRITE_STORAGE permission", jsCallback);
            return;
        }
        // Only a single permission with a single result is handled. A grant sets the flag and
        // replays, a refusal reports CODE_PERMISSION_DENIED, and in both cases the result is then
        // dispatched to the activity. Any other shape fails with 200.
        if (permissions.length == 1 && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isFirstRequestPermission.set(true);
                runnable.run();
            } else {
                notifyFail(StatusCodes4.CODE_PERMISSION_DENIED, " user reject write storage permission", jsCallback);
            }
            Context context = mQASDKInstance.getContext();
            Activity activity = ActivityUtils.castTo(context, Activity.class, false);
            PermissionUtils2.dispatchPermissionResult(activity, permissions, grantResults);
        } else {
            notifyFail(200, " request storage permission error", jsCallback);
        }
    }

    /**
     * Builds the MediaStore row for the destination: the display name and title are the file name,
     * the mime type comes from the lower-cased extension, and DATE_ADDED is in seconds.
     */
    private ContentValues getContentValues(ExternalUriParser parser) throws IOException {
        String extension = getFileExtension(parser.getFileName());
        String mineType = "";
        if (!TextUtils.isEmpty(extension)) {
            mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, parser.getFileName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mineType);
        values.put(MediaStore.MediaColumns.TITLE, parser.getFileName());
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // From Android Q on, the row gets a relative path instead of an absolute one. The public
        // directory's canonical path is stripped from the parent's canonical path: with directory
        // name D and parent D/sub the rest is "/sub", giving "D/sub/"; a parent equal to D leaves
        // "", giving "D/".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // 文件存在rootPath的情况获取根路径就会为空，如果文件存在目录下，获取最上层目录名并赋值外部存储的parentPath
            File parentFile = parser.getFile().getParentFile();
            Objects.requireNonNull(parentFile);
            String parentPath = parentFile.getCanonicalPath().substring(
                Environment.getExternalStoragePublicDirectory(parser.getDirectoryName()).getCanonicalPath().length());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                TextUtils.isEmpty(parentPath) ? parser.getDirectoryName() + File.separator :
                    parser.getDirectoryName() + parentPath + File.separator);
            // DATE_TAKEN is stored in milliseconds, unlike DATE_ADDED above.
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        } else {
            // Before Q the row points at the file by its absolute canonical path in the DATA
            // column.
            values.put(MediaStore.MediaColumns.DATA, parser.getFile().getCanonicalPath());
        }
        return values;
    }

    /**
     * Looks up an existing media row whose DATA equals the destination's canonical path and
     * returns the content uri with that row's id appended. It returns null when no row matches or
     * the query raises SecurityException; an IOException from getCanonicalPath propagates to
     * copyToPublic.
     */
    private Uri getFileUri(ExternalUriParser parser) throws IOException {
        Uri matchUri = null;
        try {
            ContentResolver resolver = mQASDKInstance.getContext().getContentResolver();
            String[] selectionArgs = {parser.getFile().getCanonicalPath()};
            try (Cursor cursor =
                     resolver.query(parser.getContentUri(), new String[]{MediaStore.MediaColumns._ID},
                         MediaStore.MediaColumns.DATA + "=?",
                         selectionArgs,
                         null)) {
                // Only the first matching row is used.
                if (null != cursor && cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    matchUri = Uri.withAppendedPath(parser.getContentUri(), String.valueOf(id));
                }
            }
        } catch (SecurityException ignore) {
        }
        return matchUri;
    }

    /**
     * Builds one detail JSON per entry in the order listFiles returned them. It casts
     * mQASDKInstance without checking, so callers must already know it is a FastSDKInstance, as
     * list does.
     */
    public ArrayList<JSONObject> getArrayResult(File[] files) {
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        int fileLength = files.length;
        FilePathResolver pathResolver = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
        for (int i = 0; i < fileLength; i++) {
            JSONObject jFileInfo = new FileInfo3(pathResolver, files[i]).toJsonDetail();
            arrayList.add(jFileInfo);
        }
        return arrayList;
    }

    /**
     * Adapts a FileAdapter result to a JS callback: success sends the result object as the
     * payload, and failure sends it as the message with code 300. A null callback drops the
     * result.
     */
    public static class ResultCallback2 implements FileAdapter.ResultListener {

        public final JSCallback callback;

        public ResultCallback2(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(final boolean isSuccess, final Object result) {
            if (callback != null) {
                if (isSuccess) {
                    callback.invoke(Result.builder().success(result));
                } else {
                    callback.invoke(Result.builder().fail(result, 300));
                }
            }
        }
    }
}
