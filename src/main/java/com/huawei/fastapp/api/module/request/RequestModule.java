package com.huawei.fastapp.api.module.request;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HttpClientConfigurator;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.Ipv6PreferringDns;
import com.huawei.fastapp.MediaFileUtils;
import com.huawei.fastapp.NetworkInspectorInterceptor;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.module.request.upload.UploadProcessor;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.ReadStorageCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Provides io capabilities such as upload, download.
 *
 */
@Module(name = "system.request", globalRegistration = true,
    registerType = BatchMode.BATCH)
public class RequestModule extends QAModule {
    /**
     * Request code shared by checkDynamicPermission and requestDynamicPermission to select the
     * write-storage check; any other code makes the check return false and the request do nothing.
     */
    private static final int   DOWNLOAD_TO_EXTERNAL = 0x25;
    /**
     * Sent to pending onDownloadComplete callbacks when a download ended with a status other than
     * successful, when its file could not be copied or mapped to a URI, or when processing threw.
     */
    private static final int   ERROR_CODE_DOWNLOAD_FAILED = 1000;
    /**
     * Sent when DownloadManager has no row for a directly queried id, and when the script's token
     * is empty or not a number.
     */
    private static final int   ERROR_CODE_DOWNLOAD_NOT_EXIST = 1001;
    private static final String TAG = "RequestModule";
    private static final String KEY_URL = "url";
    private static final String KEY_FILES = "files";
    private static final String KEY_URI = "uri";
    private static final String KEY_DES = "description";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_FORM_DATA = "data";
    private static final String KEY_FILENAME = "filename";
    private static final String KEY_HEADER = "header";
    private static final String KEY_USER_AGENT = "user-agent";
    private static final String KEY_METHOD = "method";
    private static final String STATUS_TEXT = "statusText";
    /**
     * Prefix of every URI returned for a download; the copied file's path relative to the app's
     * fastappEngine folder is appended after it.
     */
    private static final String INTERNAL_MASS_URL = "internal://mass/";
    private static final String FASTAPP_DIR = "fastappEngine";
    /**
     * Name of the private preferences file, kept in the app's pref directory, that maps
     * "download_<id>" keys to returned URIs.
     */
    private static final String REQUEST_DOWNLOADS_FILE_NAME = "request_downloads.xml";
    /**
     * True only between a permission grant and the download call it replays, so that replay skips
     * the first-use toast; download resets it to false when it skips the toast.
     */
    private final AtomicBoolean isFirstRequestPermission = new AtomicBoolean(false);
    /**
     * Pending onDownloadComplete callbacks keyed by download id. Every read and write synchronizes
     * on the map itself, and each handler removes the whole list before invoking it, so a later
     * event for the same id finds nothing to answer.
     */
    private final Map<Long, List<JSCallback>> callbacksMap = new HashMap<>();
    /**
     * Starts from the shared HttpClientManager client and is reconfigured by initClient before
     * mClient is built from it.
     */
    private volatile OkHttpClient.Builder clientBuilder;
    /**
     * Built on the first upload and reused by every later upload on this module.
     */
    private OkHttpClient mClient;
    /**
     * Last download arguments and callback; the permission callbacks re-run download with these,
     * so a second download call made while a prompt is open replaces what gets replayed.
     */
    private JSCallback downloadCallback;
    private JSCallback uploadCallback;
    /**
     * Last upload arguments; the read-permission callback in upload re-runs upload with uploadObj
     * and uploadCallback.
     */
    private Object downloadObj;
    private Object uploadObj;
    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();
    private DynamicPermission mDynamicPermission;

    /**
     * Cache from download id to returned URI. Only the weak reference holds the map, so the
     * collector may clear it at any time; a cleared cache makes processDownloadFileStatus fall
     * back to processDownloadFile, which copies the file again.
     */
    private WeakReference<Map<Long, String>> downloadedFileWeakRef = new WeakReference<>(new HashMap<>());

    /**
     * Listens for ACTION_DOWNLOAD_COMPLETE once registered and routes the finished id to
     * processDownloadFile in broadcast mode.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives -1; a broadcast for an id with no pending callbacks
                // reaches a handler that finds no list and returns without invoking anything.
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                processDownloadFile(extraDownloadId, true);
            } catch (BadParcelableException e) {
                // Reading the extras can throw BadParcelableException when the bundle cannot be
                // unparceled; the broadcast is then dropped after logging.
                FastLogUtils.eF(TAG,"Failed to parse Bundle.");
            }
        }
    };


    /**
     * Stores the URI in the weak cache, creating and referencing a new map with capacity 20 when
     * the previous one was cleared.
     */
    private void addDownloadedLocalFile(long downloadId, String filePath) {
        Map<Long, String> map = downloadedFileWeakRef.get();
        if (map == null) {
            map = new HashMap<>(20);
            downloadedFileWeakRef = new WeakReference<>(map);
        }
        map.put(downloadId, filePath);
    }

    /**
     * Copies each header entry whose key and value are non-null into the DownloadManager request,
     * values via getString. A default user agent from UserAgentProvider is added only when no key
     * equals "user-agent" ignoring case; for {"User-Agent":"x","a":"1"} exactly those two headers
     * are sent. A null header map yields just the default user agent.
     */
    private void addRequestHeader(JSONObject header, DownloadManager.Request request) {
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        final String userAgent = userAgentProvider.getUserAgent(mQASDKInstance);
        JSONObject headerJsonObject = header != null ? header : new JSONObject();
        boolean setUserAgentFlag = false;
        for (String key : headerJsonObject.keySet()) {
            if (key == null || headerJsonObject.get(key) == null) {
                continue;
            }
            if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                setUserAgentFlag = true;
            }
            request.addRequestHeader(key, headerJsonObject.getString(key));
        }
        if (!setUserAgentFlag) {
            request.addRequestHeader(KEY_USER_AGENT, userAgent);
        }
    }

    private boolean checkDownloadInput(Object arg, JSCallback jsCallback) {
        if (arg instanceof JSONObject) {
            JSONObject args = (JSONObject) arg;
            String url = args.getString(KEY_URL);
            if (!TextUtils.isEmpty(url) && !url.trim().isEmpty()) {
                if (url.trim().toLowerCase(Locale.US).startsWith("http://")
                        || url.trim().toLowerCase(Locale.US).startsWith("https://")) {
                    return true;
                }
            }
        }
        if (jsCallback != null) {
            Map<String, Object> errorMap = new HashMap<>(1);
            errorMap.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            jsCallback.invoke(Result.builder().fail(errorMap, 202));
        }
        return false;
    }

    /**
     * Returns true only when an SDK instance exists and DynamicPermission reports
     * WRITE_EXTERNAL_STORAGE granted for DOWNLOAD_TO_EXTERNAL. The package name stays null for
     * instances that are not FastSDKInstance.
     */
    private boolean checkDynamicPermission(int requestCode) {
        if (mQASDKInstance == null) {
            return false;
        }
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        // Created once and kept, because requestDynamicPermission uses this same helper and does
        // nothing while it is null.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        if (requestCode == DOWNLOAD_TO_EXTERNAL) {
            return mDynamicPermission.checkPermission(packageName, "WRITE_EXTERNAL_STORAGE");
        }
        return false;
    }

    /**
     * Every entry must be an object with a non-blank uri that FileUtils2.resolveUri turns into a
     * path; the first failing entry returns false. A null or empty array is rejected before the
     * loop.
     */
    private boolean checkUploadFilesInput(JSONArray files) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        int size = files.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = files.getJSONObject(i);
            if (jsonObject == null) {
                return false;
            }
            String uri = jsonObject.getString(KEY_URI);
            if (TextUtils.isEmpty(uri) || uri.trim().isEmpty()) {
                FastLogUtils.eF(TAG, "checkUploadFilesInput: input uri err, uri=" + uri);
                return false;
            }
            String inputPath = FileUtils2.resolveUri(mQASDKInstance, uri);
            if (inputPath == null) {
                FastLogUtils.eF(TAG, "checkUploadFilesInput: input uri err, filePath=null");
                return false;
            }
        }
        return true;
    }

    /**
     * Valid when url is non-blank and files passes isCheckFile; unlike download, the URL scheme is
     * not checked here. A ClassCastException or JSONException while reading, such as files not
     * being an array, counts as invalid and answers ERR_INVALID_REQUEST with code 202.
     */
    private boolean checkUploadInput(Object arg, JSCallback jsCallback) {
        if (arg instanceof JSONObject) {
            try {
                JSONObject args = (JSONObject) arg;
                String url = args.getString(KEY_URL);
                JSONArray files = args.getJSONArray(KEY_FILES);
                boolean validInput = !TextUtils.isEmpty(url) && !url.trim().isEmpty() && isCheckFile(files);
                if (validInput) {
                    return true;
                }
            } catch (ClassCastException | JSONException ignored) {
            }
        }
        if (jsCallback != null) {
            Map<String, Object> errorMap = new HashMap<>(1);
            errorMap.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            jsCallback.invoke(Result.builder().fail(errorMap, 202));
        }
        return false;
    }

    /**
     * The runtime WRITE_EXTERNAL_STORAGE request is made only below API level 30 and only while
     * the permission is missing. The method returns false right after asking, so download stops
     * there and the result lambda replays download on a grant; otherwise it returns true.
     */
    private boolean checkWriteExternalStoragePermission() {
        if (Build.VERSION.SDK_INT < 30 && !PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils2.requestPermissions(
                    ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false),
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    58, (requestCode, permissions, grantResults) -> {
                        // An empty result array means the permission interaction was interrupted;
                        // it is forwarded to PermissionUtils2 and reported as a denial with code
                        // 201.
                        if (grantResults.length == 0) {
                            if (mQASDKInstance.getContext() instanceof Activity) {
                                PermissionUtils2.handlePermissionResult((Activity) mQASDKInstance.getContext(),
                                        permissions, grantResults);
                            }
                            if (downloadCallback != null) {
                                downloadCallback.invoke(Result.builder().fail("user deny FILE_WRITE_STORAGE.", 201));
                            }
                            return;
                        }
                        // Only the request code passed above is acted on, and exactly one
                        // permission with one result is expected; any other shape is answered as
                        // an error with code 201.
                        if (requestCode == 58) {
                            if (permissions.length != 1 || grantResults.length != 1) {
                                if (downloadCallback != null) {
                                    downloadCallback.invoke(
                                            Result.builder().fail("Error on requesting FILE_WRITE_STORAGE permission.",
                                            201));
                                }
                                return;
                            }
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // Set before replaying so the replayed download skips the
                                // first-use toast.
                                isFirstRequestPermission.set(true);
                                download(downloadObj, downloadCallback);
                            } else if (downloadCallback != null) {
                                downloadCallback.invoke(Result.builder().fail("user deny FILE_WRITE_STORAGE", 201));
                            }
                        }
                        // Every result that reaches this point is also handed to PermissionUtils2
                        // after the callback or replay has run.
                        PermissionUtils2.handlePermissionResult(ActivityUtils.castTo(mQASDKInstance.getContext(),
                                Activity.class, false), permissions, grantResults);
                    });
            return false;
        }
        return true;
    }

    /**
     * Deletes a regular file already at the target so the copy starts from an empty file, and
     * creates missing parent directories. A directory at the path is left in place.
     */
    private void createFilePath(File dstFile) {
        if (dstFile == null) {
            return;
        }
        if (dstFile.exists() && dstFile.isFile()) {
            dstFile.delete();
        }
        if (dstFile.getParentFile() != null && !dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
        }
    }

    /**
     * Runs for each newly enqueued id so onDownloadComplete cannot answer this token from an entry
     * saved earlier under the same id.
     */
    private void deleteDownloadInfo(long token) {
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            preferences.edit().remove(getDownloadKey(token)).apply();
        }
    }

    /**
     * Copies the stream to <external files>/fastappEngine/<package>/Download/<filename>. Image and
     * video names get a "<package>-" prefix unless they already start with the package, so package
     * com.x and photo.jpg give com.x-photo.jpg, while notes.txt stays notes.txt. Returns null when
     * there is no package, no external directory, an unwritable directory, no canonical path, or
     * no file after copying.
     */
    private File downloadFileCopy(Context context, InputStream inputStream, String filename) throws IOException {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        MediaFileUtils.MediaFileType fileType = MediaFileUtils.getFileType(filename);

        boolean isNeedRename = fileType != null
                && (MediaFileUtils.isImageFileType(fileType.fileType) || MediaFileUtils.isVideoFileType(fileType.fileType));
        File cacheDir = context.getExternalFilesDir(FASTAPP_DIR + File.separator + packageName
                + File.separator + Environment.DIRECTORY_DOWNLOADS);
        if (cacheDir == null) {
            return null;
        }

        File dstFile = null;
        if (cacheDir.canWrite()) {
            String dstFolderPath = FileUtils2.getCanonicalPathOrNull(cacheDir);
            if (dstFolderPath != null) {
                String fileDstPath;
                if (isNeedRename && !filename.startsWith(packageName)) {
                    fileDstPath = dstFolderPath + File.separator + packageName + "-" + filename;
                } else {
                    fileDstPath = dstFolderPath + File.separator + filename;
                }
                dstFile = new File(fileDstPath);
                createFilePath(dstFile);
                IoUtils3.copyToFile(inputStream, dstFile);
            }
        }
        if (dstFile != null && dstFile.exists()) {
            return dstFile;
        }
        return null;
    }

    /**
     * Returns the data field unchanged when it is an array. Otherwise getJSONArray throws and the
     * field is read as an object, each non-null entry becoming {"name": key, "value": text};
     * {"a":1,"b":null} becomes [{"name":"a","value":"1"}].
     */
    private JSONArray getDataArray(JSONObject optionsObj) {
        JSONArray array;
        try {
            array = optionsObj.getJSONArray(KEY_FORM_DATA);
        } catch (Exception ignored) {
            JSONObject data = optionsObj.getJSONObject(KEY_FORM_DATA);
            Iterator<String> iterator = data.keySet().iterator();
            array = new JSONArray();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (key instanceof String) {
                    Object value = data.get((String) key);
                    if (value != null) {
                        String valueText = String.valueOf(value);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", key);
                        jsonObject.put("value", valueText);
                        array.add(jsonObject);
                    }
                }
            }
        }
        return array;
    }

    private String getDownloadFileUri(Context context, File downloadedFile) {
        if (downloadedFile != null) {
            if (downloadedFile.exists()) {
                String downloadFileUri = FileUtils2.getCanonicalPathOrNull(downloadedFile);
                String packageName = null;
                if (mQASDKInstance instanceof FastSDKInstance) {
                    packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
                }
                File appFileDir = null;
                if (!TextUtils.isEmpty(packageName)) {
                    appFileDir = context.getExternalFilesDir(FASTAPP_DIR + File.separator + packageName);
                }
                if (appFileDir != null) {
                    String appFilePath = FileUtils2.getCanonicalPathOrNull(appFileDir);
                    if (downloadFileUri != null && appFilePath != null && downloadFileUri.startsWith(appFilePath)) {
                        String massUri = downloadFileUri.substring(appFilePath.length());
                        StringBuilder massUriBuilder = new StringBuilder(INTERNAL_MASS_URL);
                        if (massUri.length() > 0 && massUri.charAt(0) == '/') {
                            massUriBuilder.append(massUri.substring(1));
                        } else {
                            massUriBuilder.append(massUri);
                        }
                        return massUriBuilder.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives "" when no URI is stored and null when the preferences cannot be opened;
     * onDownloadComplete treats both as nothing stored.
     */
    private String getDownloadInfo(long token) {
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            return preferences.getString(getDownloadKey(token), "");
        }
        return null;
    }

    /**
     * Id 42 becomes the key "download_42"; save, read and delete all go through this so their keys
     * match.
     */
    private String getDownloadKey(long downloadId) {
        return "download_" + downloadId;
    }

    private String getDownloadedLocalFile(long downloadId) {
        Map<Long, String> map = downloadedFileWeakRef.get();
        if (map != null) {
            return map.get(downloadId);
        }
        return null;
    }

    /**
     * Opens request_downloads.xml in the app's pref directory by building the framework's
     * non-public SharedPreferencesImpl through reflection with a (File, int) constructor in
     * private mode. A new instance is built on each call. Any reflection failure returns null,
     * which turns save and delete into no-ops and makes getDownloadInfo return null.
     */
    private SharedPreferences getSharedPreferences() {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        File dir = FastappDirUtils.getPrefDir(mQASDKInstance.getContext(), packageName, true);
        String prefPath = FileUtils2.getCanonicalPathOrNull(dir);
        String prefFileName = prefPath + File.separator + REQUEST_DOWNLOADS_FILE_NAME;
        File prefFile = new File(prefFileName);
        try {
            Class<?> c = Class.forName("android.app.SharedPreferencesImpl");
            Constructor<?> constructor = c.getDeclaredConstructor(File.class, int.class);
            constructor.setAccessible(true);
            return (SharedPreferences) constructor.newInstance(prefFile, Context.MODE_PRIVATE);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InstantiationException | InvocationTargetException ignored) {
        }
        return null;
    }

    /**
     * Takes and removes the pending list under the lock, then invokes each non-null callback
     * outside it with "Download Failed" and code 1000.
     */
    private void handleDownloadFailedError(long token) {
        List<JSCallback> tmpList;
        synchronized (callbacksMap) {
            List<JSCallback> list = callbacksMap.get(token);
            if (list == null) {
                return;
            }
            tmpList = new ArrayList<>(list);
            callbacksMap.remove(token);
        }
        if (tmpList.size() > 0) {
            for (JSCallback callback : tmpList) {
                if (callback != null) {
                    FastLogUtils.eF(TAG, "Download Failed " + ERROR_CODE_DOWNLOAD_FAILED);
                    callback.invoke(Result.builder().fail("Download Failed", ERROR_CODE_DOWNLOAD_FAILED));
                }
            }
        }
    }

    /**
     * Same take-and-remove pattern as the failure handler, but answers each non-null callback with
     * "Download not exist" and code 1001.
     */
    private void handleDownloadNotExist(long token) {
        List<JSCallback> tmpList;
        synchronized (callbacksMap) {
            List<JSCallback> list = callbacksMap.get(token);
            if (list == null) {
                return;
            }
            tmpList = new ArrayList<>(list);
            callbacksMap.remove(token);
        }
        if (tmpList.size() > 0) {
            for (JSCallback callback : tmpList) {
                if (callback != null) {
                    FastLogUtils.eF(TAG, "Download not exist " + ERROR_CODE_DOWNLOAD_NOT_EXIST);
                    callback.invoke(Result.builder().fail("Download not exist", ERROR_CODE_DOWNLOAD_NOT_EXIST));
                }
            }
        }
    }

    /**
     * Used when the token is missing or unparsable, before any pending list exists, so only the
     * caller's callback is answered.
     */
    private void handleDownloadNotExistError(JSCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().fail(
                    "the token is null or parse exception", ERROR_CODE_DOWNLOAD_NOT_EXIST));
        }
    }

    /**
     * Answers every pending callback with {uri: localUri}; only then is the URI persisted and the
     * entry removed from DownloadManager. When no callback is pending, nothing is saved and the
     * DownloadManager entry stays, so a later onDownloadComplete still sees a successful status
     * and uses the cached URI or copies the file again.
     */
    private void handleDownloadSuccess(String localUri, long downloadId, DownloadManager downloadManager) {
        List<JSCallback> tmpList;
        synchronized (callbacksMap) {
            List<JSCallback> list = callbacksMap.get(downloadId);
            if (list == null) {
                return;
            }
            tmpList = new ArrayList<>(list);
            callbacksMap.remove(downloadId);
        }
        if (tmpList.size() > 0) {
            HashMap<String, String> data = new HashMap<>(1);
            data.put(KEY_URI, localUri);
            for (JSCallback callback : tmpList) {
                if (callback != null) {
                    callback.invoke(Result.builder().success(data));
                }
            }
            saveDownloadInfo(downloadId, localUri);
            downloadManager.remove(downloadId);
        }
    }

    /**
     * Wraps the message under statusText, matching the shape of the input-validation errors.
     */
    private void handleFail(JSCallback jsCallback, int code, String errorMessage) {
        if (jsCallback != null) {
            Map<String, Object> errorMap = new HashMap<>(1);
            errorMap.put(STATUS_TEXT, errorMessage);
            jsCallback.invoke(Result.builder().fail(errorMap, code));
        }
    }

    /**
     * Answers with the plain message "Invalid Param" and code 202 rather than a statusText map.
     */
    private void handleInvalidParamError(JSCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }

    /**
     * Derives the upload client from the shared HttpClientManager client, applies
     * HttpClientConfigurator (passing the instance only when it is a FastSDKInstance), adds the
     * network inspector interceptor when available and sets Ipv6PreferringDns. upload calls it
     * only while mClient is null.
     */
    private void initClient() {
        if (clientBuilder == null) {
            initClientBuilder();
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            clientBuilder = HttpClientConfigurator.getInstance().configure(clientBuilder, fastSDKInstance);
        } else {
            clientBuilder = HttpClientConfigurator.getInstance().configure(clientBuilder, null);
        }
        if (NetworkInspectorInterceptor.isInspectorAvailable()) {
            clientBuilder.addNetworkInterceptor(new NetworkInspectorInterceptor());
        }
        clientBuilder.dns(new Ipv6PreferringDns());
        mClient = clientBuilder.build();
    }

    private void initClientBuilder() {
        clientBuilder = HttpClientManager.getInstance().getClient().newBuilder();
    }

    /**
     * A null or empty array is rejected; otherwise the per-entry checks decide.
     */
    private boolean isCheckFile(JSONArray files) {
        if (files != null && !files.isEmpty()) {
            if (!checkUploadFilesInput(files)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * isBroadCast decides what a missing row means. After a completion broadcast it is reported as
     * failed (1000), since the download was likely cancelled. On a direct query it is reported as
     * not existing (1001). Exceptions are logged and pending callbacks are reported as failed (1000).
     */
    private void processDownloadFile(long downloadId, boolean isBroadCast) {
        // With no context the method returns before any handler runs, so pending callbacks for
        // this id stay in callbacksMap.
        if (mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "processDownloadFile: null==mQASDKInstance.getContext");
            return;
        }
        DownloadManager manager = ActivityUtils.castTo(mQASDKInstance.getContext().getSystemService(
                Context.DOWNLOAD_SERVICE), DownloadManager.class, true);
        if (manager == null) {
            FastLogUtils.eF(TAG, "processDownloadFile: the downloadManager is null");
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        String localUri = null;
        Cursor cursor = null;
        InputStream inputStream = null;
        try {
            cursor = manager.query(query);
            // The id filter matches at most one download, so only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String fileLocalUri = cursor.getString(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_LOCAL_URI));
                    // The title is used as the copy's file name; download sets it to the script's
                    // filename when one is given.
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                    if (TextUtils.isEmpty(fileLocalUri)) {
                        String err = "processDownloadFile: the file local uri is null";
                        FastLogUtils.eF(TAG, err);
                        FastLogUtils.print2Ide(Log.ERROR, err);
                        handleDownloadFailedError(downloadId);
                        return;
                    }
                    // The file is read through the content resolver from the local URI
                    // DownloadManager reports and copied into the app folder, so the returned URI
                    // points at the copy.
                    inputStream = mQASDKInstance.getContext().getContentResolver().openInputStream(
                            Uri.parse(fileLocalUri));
                    File downloadFile = downloadFileCopy(mQASDKInstance.getContext(), inputStream, fileName);
                    if (downloadFile != null && downloadFile.exists()) {
                        localUri = getDownloadFileUri(mQASDKInstance.getContext(), downloadFile);
                    }
                    // The URI is cached before the callbacks are answered so a later status check
                    // can reuse it without copying again.
                    if (!TextUtils.isEmpty(localUri)) {
                        addDownloadedLocalFile(downloadId, localUri);
                        handleDownloadSuccess(localUri, downloadId, manager);
                    } else {
                        String err = "processDownloadFile: the download file uri is null";
                        FastLogUtils.eF(TAG, err);
                        FastLogUtils.print2Ide(Log.ERROR, err);
                        handleDownloadFailedError(downloadId);
                    }
                    return;
                }
                // Any status other than successful that reaches here is answered as a failure with
                // code 1000.
                String err = "processDownloadFile: download status=" + status;
                FastLogUtils.eF(TAG, err);
                FastLogUtils.print2Ide(Log.ERROR, err);
                handleDownloadFailedError(downloadId);
            } else {
                // A broadcast for an id with no row is treated as a cancelled download and
                // reported as failed, while a direct status query reports it as not existing.
                if (isBroadCast) {
                    String errorMessage = "processDownloadFile: may be cancled";
                    FastLogUtils.eF(TAG, errorMessage);
                    FastLogUtils.print2Ide(Log.ERROR, errorMessage);
                    handleDownloadFailedError(downloadId);
                } else {
                    handleDownloadNotExist(downloadId);
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getDownloadFileUri: Exception.");
            handleDownloadFailedError(downloadId);
        } finally {
            // Cursor and stream are closed on every path, including the early returns inside the
            // try.
            IoUtils3.closeQuietly(cursor);
            IoUtils3.closeQuietly(inputStream);
        }
    }

    /**
     * Pending, paused and running downloads register the completion receiver, and the already
     * queued callback is answered when the broadcast arrives. A successful download uses the
     * cached URI or, when the cache misses, copies again in non-broadcast mode. Every other value,
     * including STATUS_FAILED and the -1 from queryDownloadFileStatus, is answered as a failure
     * with code 1000.
     */
    private void processDownloadFileStatus(int downloadStatus, long downloadId) {
        if (downloadStatus == DownloadManager.STATUS_PENDING) {
            registerDownloadCompleteBroadcastReceiver();
        } else if (downloadStatus == DownloadManager.STATUS_PAUSED) {
            registerDownloadCompleteBroadcastReceiver();
        } else if (downloadStatus == DownloadManager.STATUS_RUNNING) {
            registerDownloadCompleteBroadcastReceiver();
        } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            String mDownloadFileUri = getDownloadedLocalFile(downloadId);
            if (mDownloadFileUri != null) {
                handleDownloadSuccess(mDownloadFileUri, downloadId,
                        ActivityUtils.castTo(mQASDKInstance.getContext().getSystemService(
                        Context.DOWNLOAD_SERVICE), DownloadManager.class, false));
            } else {
                processDownloadFile(downloadId, false);
            }
        } else {
            handleDownloadFailedError(downloadId);
        }
    }

    /**
     * Returns the DownloadManager status for the id, or -1 when the service is unavailable, no row
     * exists, or the query throws.
     */
    private int queryDownloadFileStatus(long downloadId) {
        DownloadManager manager = ActivityUtils.castTo(
                mQASDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE),
                DownloadManager.class, true);
        if (manager == null) {
            return -1;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                return status;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryDownloadFileStatus: Exception.");
        } finally {
            IoUtils3.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * Registered on the application context so it outlives the activity; onActivityDestroy
     * unregisters it.
     */
    private void registerDownloadCompleteBroadcastReceiver() {
        mQASDKInstance.getContext().getApplicationContext().registerReceiver(mReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Acts only for DOWNLOAD_TO_EXTERNAL and only once checkDynamicPermission has created the
     * helper.
     */
    private void requestDynamicPermission(int requestCode) {
        if (mDynamicPermission != null && requestCode == DOWNLOAD_TO_EXTERNAL) {
            requestDynamicPermission();
        }
    }

    /**
     * Written after a successful download so later onDownloadComplete calls for the token are
     * answered without querying DownloadManager.
     */
    private void saveDownloadInfo(long token, String localUri) {
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            preferences.edit().putString(getDownloadKey(token), localUri).apply();
        }
    }

    /**
     * Throws IllegalArgumentException when the receiver is not registered; onActivityDestroy
     * catches it.
     */
    private void unRegisterDownloadCompleteBroadcastReceiver() {
        mQASDKInstance.getContext().getApplicationContext().unregisterReceiver(mReceiver);
    }

    /**
     * This method is used to download a file and return a temporary URI to the file.
     *
     * @param arg The arg
     * @param jsCallback the jsCallback
     */
    @JSMethod(uiThread = false, target = "system.request",
        targetType = TargetType.MODULE)
    public void download(Object arg, JSCallback jsCallback) {
        if (!checkDownloadInput(arg, jsCallback)) {
            FastLogUtils.eF(TAG, "download: input err: the url is null.");
            return;
        }
        // Stored before the remaining checks so either permission callback can replay this exact
        // call.
        downloadObj = arg;
        downloadCallback = jsCallback;
        JSONObject args = (JSONObject) arg;
        String url = args.getString(KEY_URL);
        // A URL restricted by DomainRestrictHelper fails with code 202 before anything is enqueued
        // or any permission is requested.
        if (domainRestrictHelper.isUrlRestricted(url, 3)) {
            FastLogUtils.iF(TAG, "download url is not supported: " + url);
            if (downloadCallback != null) {
                downloadCallback.invoke(Result.builder().fail("url is not supported.", 202));
            }
            return;
        }
        String description = args.getString(KEY_DES);
        String fileName = args.getString(KEY_FILENAME);
        JSONObject header = null;
        // A header value that is not an object is logged and ignored, and the default user agent
        // is still added.
        try {
            header = args.getJSONObject(KEY_HEADER);
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "header invalid.");
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        addRequestHeader(header, request);
        boolean isFilenameNull = TextUtils.isEmpty(fileName);
        if (!isFilenameNull) {
            // Names longer than 255 bytes in the default charset are rejected; in UTF-8, 100
            // characters of 3 bytes each make 300 bytes and fail.
            if (fileName.getBytes(Charset.defaultCharset()).length > 255) {
                if (jsCallback != null) {
                    jsCallback.invoke(Result.builder().fail("Invalid Param", 202));
                }
                return;
            }
            request.setTitle(fileName);
            // The title is set first, but a name that FileUtils2.isFilePathValid rejects still
            // aborts with code 202 before enqueueing.
            boolean fileNameStatus = FileUtils2.isFilePathValid(fileName);
            if (!fileNameStatus) {
                if (jsCallback != null) {
                    jsCallback.invoke(Result.builder().fail("Invalid Param", 202));
                }
                return;
            }
        }
        if (!TextUtils.isEmpty(description)) {
            request.setDescription(description);
        }
        // media read and write external storage permission
        if (!checkDynamicPermission(DOWNLOAD_TO_EXTERNAL) && !ToastUtils.isReadStorageNoDialogAllowed()) {
            // Prompts through DynamicPermission and stops; a grant replays download with the
            // stored arguments. The prompt is skipped when the no-dialog mode from ToastUtils is
            // allowed.
            requestDynamicPermission(DOWNLOAD_TO_EXTERNAL);
            return;
        }
        // get write external storage permission
        if (!checkWriteExternalStoragePermission()) {
            // Stops while the runtime prompt is open; that prompt's callback replays download on a
            // grant.
            return;
        }
        DownloadManager downloadManager = ActivityUtils.castTo(mQASDKInstance.getContext().getSystemService(
                Context.DOWNLOAD_SERVICE), DownloadManager.class, true);
        // Shows a toast with the app name on an ordinary call from a non-system host outside
        // no-dialog mode; a call replayed after a grant skips it and clears the flag.
        if (!isFirstRequestPermission.get() && !HostUtil.isSystemType() && !ToastUtils.isReadStorageNoDialogAllowed()) {
            FastSDKInstance fastSDKInstance = null;
            if (mQASDKInstance instanceof FastSDKInstance) {
                fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            }
            if (fastSDKInstance != null) {
                FastAppInfo3 appInfo = fastSDKInstance.getPackageInfo();
                if (appInfo != null) {
                    ToastUtils.showToastFifth(fastSDKInstance.getAppContext(), appInfo.getName());
                }
            }
        } else {
            isFirstRequestPermission.set(false);
        }

        // When DownloadManager is unavailable nothing is enqueued and 0 is returned as the token.
        long token = 0;
        if (downloadManager != null) {
            token = downloadManager.enqueue(request);
            // Clears any stored URI for the new id so onDownloadComplete waits for this download.
            deleteDownloadInfo(token);
        }
        if (jsCallback != null) {
            Map<String, Object> tokenMap = new HashMap<>(1);
            tokenMap.put(KEY_TOKEN, token);
            FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
            // Apps declaring a minimum platform version of 1076 or higher get the token as a
            // string, older ones as a number; onDownloadComplete reads it with getString and
            // parses it either way.
            if (appInfo != null && appInfo.getMinPlatformVersion() >= 1076) {
                tokenMap.put(KEY_TOKEN, String.valueOf(token));
            }
            jsCallback.invoke(Result.builder().success(tokenMap));
        }
        // Registered after enqueueing so the completion broadcast reaches processDownloadFile.
        registerDownloadCompleteBroadcastReceiver();
    }

    @Override
    public void onActivityDestroy() {
        // Unregistering fails when no download registered the receiver; that case is only logged.
        super.onActivityDestroy();
        try {
            unRegisterDownloadCompleteBroadcastReceiver();
        } catch (IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "onActivityDestroy: receiver not registered.");
        }
    }

    /**
     * This method is used to obtain the location of the downloaded file based on the download token.
     */
    @JSMethod(uiThread = false, target = "system.request",
        targetType = TargetType.MODULE)
    public void onDownloadComplete(final Object arg, JSCallback jsCallback) {
        // Any non-object argument is answered with "Invalid Param" and code 202.
        if (!(arg instanceof JSONObject)) {
            FastLogUtils.eF(TAG, "onDownloadComplete: input err");
            FastLogUtils.print2Ide(Log.ERROR, "onDownloadComplete: input err");
            handleInvalidParamError(jsCallback);
            return;
        }
        JSONObject args = (JSONObject) arg;
        String tokenStr = args.getString(KEY_TOKEN);
        // An empty token and a non-numeric token both answer with code 1001 without touching
        // callbacksMap.
        if (TextUtils.isEmpty(tokenStr)) {
            FastLogUtils.eF(TAG, "onDownloadComplete: the token is null");
            FastLogUtils.print2Ide(Log.ERROR, "onDownloadComplete: the token is null");
            handleDownloadNotExistError(jsCallback);
            return;
        }
        long downloadId;
        try {
            downloadId = Long.parseLong(tokenStr);
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "onDownloadComplete: NumberFormatException.");
            FastLogUtils.print2Ide(Log.ERROR, "onDownloadComplete: NumberFormatException.");
            handleDownloadNotExistError(jsCallback);
            return;
        }
        // A stored URI answers at once; without a callback the preferences are not read and the
        // null callback is queued, which the handlers skip.
        if (jsCallback != null) {
            String downloadInfo = getDownloadInfo(downloadId);
            if (!TextUtils.isEmpty(downloadInfo)) {
                Map<String, Object> uriMap = new HashMap<>(1);
                uriMap.put(KEY_URI, downloadInfo);
                jsCallback.invoke(Result.builder().success(uriMap));
                return;
            }
        }
        // The callback is queued before the status is queried, so a completion broadcast handled
        // on another thread in between still finds it.
        synchronized (callbacksMap) {
            List<JSCallback> list = callbacksMap.get(downloadId);
            if (list == null) {
                list = new ArrayList<>();
                callbacksMap.put(downloadId, list);
            }
            list.add(jsCallback);
        }

        // The status decides whether the queued callback is settled now or when the completion
        // broadcast arrives.
        int downloadStatus = queryDownloadFileStatus(downloadId);
        processDownloadFileStatus(downloadStatus, downloadId);
    }

    /**
     * This method is used to upload local files to a server.
     *
     * @param arg The arg
     * @param jsCallback the jsCallback
     */
    @JSMethod(uiThread = false, target = "system.request",
        targetType = TargetType.MODULE)
    public void upload(final Object arg, JSCallback jsCallback) {
        // Builds the shared client before validation, so even a rejected first call leaves it
        // ready.
        if (mClient == null) {
            initClient();
        }
        if (!checkUploadInput(arg, jsCallback)) {
            FastLogUtils.eF(TAG, "upload: input err.");
            return;
        }
        // Stored so the read-permission callback can re-run this upload.
        uploadObj = arg;
        uploadCallback = jsCallback;
        JSONObject optionsObj = (JSONObject) arg;
        String url = optionsObj.getString(KEY_URL);
        // A URL restricted by DomainRestrictHelper is answered with code 202 and statusText "url
        // is not supported.".
        if (domainRestrictHelper.isUrlRestricted(url, 4)) {
            handleFail(jsCallback, 202, "url is not supported.");
            FastLogUtils.iF(TAG, "upload url is not supported: " + url);
            return;
        }
        JSONObject header = null;
        try {
            header = optionsObj.getJSONObject(KEY_HEADER);
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "header invalid.");
        }
        JSONArray fileArray = optionsObj.getJSONArray(KEY_FILES);
        // Only mass URIs are checked for read permission. The first one without it starts a single
        // request covering the whole file list and returns; a grant re-runs upload with the stored
        // arguments, and a denial triggers no replay.
        ReadStorageCallback readStoragePermissionCallback = mQASDKInstance.getReadStorageDynamicPermission();
        for (int i = 0; i < fileArray.size(); i++) {
            JSONObject fileObject = fileArray.getJSONObject(i);
            String uri = fileObject.getString(KEY_URI);
            if (FileUtils2.isMassUri(uri)) {
                String filePath = FileUtils2.resolveUri(mQASDKInstance, uri);
                if (!readStoragePermissionCallback.checkPermission(mQASDKInstance.getPackageName(), filePath)) {
                    readStoragePermissionCallback.requestPermission(mQASDKInstance,
                            fileArray.toJavaList(JSONObject.class), (res) -> {
                        if (res) {
                            upload(uploadObj, uploadCallback);
                        }
                    });
                    return;
                }
            }
        }
        JSONArray formDataArray = getDataArray(optionsObj);
        // The method is uppercased with Locale.US, so "put" becomes "PUT"; a missing method
        // defaults to POST.
        String method = optionsObj.getString(KEY_METHOD);
        String methodStr;
        if (method != null) {
            methodStr = method.toUpperCase(Locale.US);
            FastLogUtils.iF(TAG, "upload get method from optionsObj:method" + methodStr);
        } else {
            methodStr = "POST";
        }
        // process headers
        Request.Builder requestBuilder = new Request.Builder();
        // UploadProcessor writes the script headers into the builder, then fillRequest sets the
        // URL, method, files and form data.
        UploadProcessor processor = new UploadProcessor(mQASDKInstance);
        processor.addHeaders(header, requestBuilder);

        try {
            processor.fillRequest(requestBuilder, url, methodStr, fileArray, formDataArray, null);
            Callback okhttpCallback = new Callback() {
                @Override
                public void onFailure(@NotNull Call call, IOException e) {
                    String errorMessage = "upload failed:" + e.getClass().getName();
                    handleFail(jsCallback, 200, errorMessage);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    // The processor turns the response into the result payload; without a callback
                    // the response is closed here to release its connection.
                    if (jsCallback != null) {
                        Result.Payload payload = processor.buildResult(response, false);
                        jsCallback.invoke(payload);
                    } else {
                        response.close();
                    }
                }
            };

            Request request = requestBuilder.build();
            Call call = mClient.newCall(request);
            // Sent asynchronously, so upload returns at once and the callback runs when OkHttp
            // finishes.
            call.enqueue(okhttpCallback);

        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "upload failed, runtime exception: " + e.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "upload failed, runtime exception.");
            handleFail(jsCallback, 202, "Exception occurred during processing upload.");
        } catch (Exception e) {
            FastLogUtils.eF("upload: buildRequestBody exception.");
            FastLogUtils.print2Ide(Log.ERROR, "upload: buildRequestBody exception.");
            handleFail(jsCallback, 202, "Exception occurred during processing upload.");
        }
    }

    /**
     * Request dynamic permission 'WRITE_EXTERNAL_STORAGE' by QA
     */
    private void requestDynamicPermission() {
        // A grant sets isFirstRequestPermission and replays download with the stored arguments; a
        // refusal answers the stored download callback with code 201.
        mDynamicPermission.requestDynamicPermission(mQASDKInstance, (res) -> {
            if (res) {
                isFirstRequestPermission.set(true);
                download(downloadObj, downloadCallback);
            } else {
                if (downloadCallback != null) {
                    downloadCallback.invoke(
                            Result.builder().fail("user reject write storage permission", 201));
                }
            }
        }, "WRITE_EXTERNAL_STORAGE");
    }
}
