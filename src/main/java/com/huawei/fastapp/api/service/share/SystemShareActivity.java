/*
 * Receives a share request as intent extras, checks the fields that its share type needs, and
 * shows a system share chooser built from an ACTION_SEND intent, either as text or as an image.
 * Control runs onCreate → handleIntent → dispatchRequest → parseShareRequest → the per-type check
 * → sendShareIntent, which goes straight to startChooser for text. For images it first passes the
 * storage-permission check, then moves to a background executor to download and cache the file and
 * resolve a media URI, and then calls sendImage → startChooser. The state field moves from INIT to
 * PENDING when the chooser starts and to DONE when a finish method runs; it survives recreation
 * through the saved instance state. Every outcome goes back to the caller as RESULT_OK, with a
 * return code, the instance id and the callback id in the extras.
 */
package com.huawei.fastapp.api.service.share;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.CloseUtils;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.quickgame.quickmodule.api.service.share.ShareInfo;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemShareActivity extends Activity {
    public static final String TAG = "SystemShareActivity";

    public static final String KEY_IS_REQ = "__is_req__";
    public static final String KEY_STATE = "__state__";
    public static final int STATE_INIT = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_DONE = 2;

    /**
     * Read by dispatchRequest to choose between parsing a new request, cancelling the one that is
     * outstanding, or just finishing; also gates deferFinish and tryFinish, which act only in
     * STATE_PENDING.
     */
    public int state = STATE_INIT;

    /**
     * The first onResume comes straight after onCreate, while the request is still being set up,
     * so it must not schedule a finish; only later resumes, such as returning from the chooser,
     * call deferFinish.
     */
    public boolean firstResume = true;

    // 延迟结束的时间，3000ms对应3秒
    public static final int FINISH_DELAY_MS = 3000;
    /**
     * Scheduled by deferFinish, cancelled in onPause and set to null in onDestroy, so code that
     * uses it must allow for null.
     */
    public DelayFinishTask finishHelper = new DelayFinishTask(SystemShareActivity.this);

    // APP的包名
    public String fastAppPackageName;
    // RPK实例ID
    public String instanceId;
    // 用于最终回调结果的回调ID
    public String callbackId;

    // 分享图片的临时路径，在获取文件读取权限成功之后，可以分享
    public String shareImageTransformPath;

    /**
     * 分享图片扩展名匹配表达式
     */
    public Pattern imageExtPattern = Pattern.compile("\\.jpeg|\\.jpg|\\.png|\\.gif|\\.webp",
        Pattern.CASE_INSENSITIVE);

    // 分享失败
    public static final int ERR_SHARE_FAILED = 1003;

    /**
     * The activity result is always RESULT_OK; the caller tells outcomes apart by "__ret_code__":
     * 0 here, 2 in finishWithCancel, 1 in finishWithError.
     */
    public final void finishWithSuccess() {
        state = STATE_DONE;

        Intent ret = new Intent();
        ret.putExtra("__ret_code__", RET_CODE_OK);
        ret.putExtra("__instance_id__", instanceId);
        ret.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, ret);

        finish();
    }

    /**
     * 处于等待状态且未在结束中时，以RESULT_OK结束
     */
    public void tryFinish() {
        // Only an activity still in STATE_PENDING and not already finishing closes here; this
        // result carries no extras, unlike the other finish paths.
        FastLogUtils.d(TAG, "tryFinish onState:" + String.valueOf(state));
        // 其他状态直接return
        if (state != STATE_PENDING) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        setResult(RESULT_OK);
        finish();
    }

    /**
     * 回退键点击后的处理，延迟结束
     */
    @Override
    public void onBackPressed() {
        // Back does not close the activity at once: while pending it schedules a delayed finish,
        // and in any other state the press is ignored.
        deferFinish();
    }

    /**
     * 处于等待状态时延迟结束
     */
    public final void deferFinish() {
        if (state != STATE_PENDING) {
            return;
        }

        // Copied to a local first, because onDestroy sets the field to null.
        DelayFinishTask finishHelper = this.finishHelper;
        if (finishHelper == null) {
            return;
        }

        // 3000 ms, the same value as FINISH_DELAY_MS.
        finishHelper.schedule(3000L);
    }

    public final void finishWithCancel() {
        state = STATE_DONE;

        Intent ret = new Intent();
        ret.putExtra("__ret_code__", 2);
        ret.putExtra("__instance_id__", instanceId);
        ret.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, ret);

        finish();
    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any delayed finish scheduled by deferFinish once the activity leaves the
        // foreground.
        finishHelper.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finishWithSuccess();
        } else if (resultCode == RESULT_CANCELED) {
            finishWithCancel();
        } else {
            finishWithError(ERR_SHARE_FAILED, ERR_MSG_SHARE_FAIL);
        }
    }

    // 成功返回码
    public static final int RET_CODE_OK = 0;
    public static final String ERR_MSG_SHARE_FAIL = "system_share_fail";

    public static final String NEWLINE = "\n";
    public static final String CUSTOM_MORE_TARGET = "#WiseDist.customMore#";

    public static final String MIME_TEXT = "text/plain";

    public static final String MIME_IMAGE = "image/*";

    // 不在分享面板中展示的包名
    public final List<String> getExcludedPackages() {
        // A new list is built on each call; startChooser drops every resolved activity whose
        // package name is in it.
        List<String> pkgs = new ArrayList<>();
        pkgs.add("com.tencent.mm"); // 微信
        pkgs.add(CUSTOM_MORE_TARGET);
        return pkgs;
    }

    /**
     * Return code 1, with the numeric code under "__err_code__" and the message under "__err_str".
     */
    public final void finishWithError(int errCode, String errStr) {
        FastLogUtils.w(TAG, "share fail, errCode:" + String.valueOf(errCode) + " errStr:" + String.valueOf(errStr));

        state = STATE_DONE;

        Intent ret = new Intent();
        ret.putExtra("__ret_code__", 1);
        ret.putExtra("__instance_id__", instanceId);
        ret.putExtra("__callback_id__", callbackId);
        ret.putExtra("__err_code__", errCode);
        ret.putExtra("__err_str", errStr);
        setResult(RESULT_OK, ret);

        finish();
    }

    public final void handleIntent(Intent intent) {
        FastLogUtils.d(TAG, "handleIntent on State:" + String.valueOf(state));
        // A null intent, or one for which SystemUtils3.hasTestExtra is true, ends with error 200.
        if (intent == null || SystemUtils3.hasTestExtra(intent)) {
            finishWithError(200, "handIntent, null intent");
            return;
        } else {
            // 对非初始请求不做处理
            if (intent.getBooleanExtra(KEY_IS_REQ, false)) {
                // Only intents flagged with KEY_IS_REQ are dispatched; anything else leaves the
                // activity open with no action taken.
                dispatchRequest(intent);
            }
        }
    }

    /**
     * 根据状态分发请求
     *
     * @param intent 请求intent
     */
    public final void dispatchRequest(Intent intent) {
        // If a new request arrives while the chooser is outstanding, the current share is
        // cancelled. Once DONE, the activity just finishes without setting a new result.
        switch (state) {
            case STATE_INIT:
                parseShareRequest(intent);
                break;
            case STATE_PENDING:
                finishWithCancel();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 解析分享请求intent参数
     */
    public final void parseShareRequest(Intent intent) {
        // The package name is the only extra that is required here; the ids and content fields may
        // be null and are checked per share type further on.
        fastAppPackageName = intent.getStringExtra("__fast_app_package_name__");
        if (fastAppPackageName == null) {
            finishWithError(200, "null fastAppPackageName");
            return;
        }

        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");

        shareImageTransformPath = intent.getStringExtra("__share_image_transform_path__");

        // share content
        int shareType = intent.getIntExtra("__share_type__", -1);
        String shareTitle = intent.getStringExtra("__share_title__");
        String shareSummary = intent.getStringExtra("__share_summary__");
        String shareTargetUrl = intent.getStringExtra("__share_target_url__");
        String shareImageBasePath = intent.getStringExtra("__share_image_base_path__");
        String shareMediaUrl = intent.getStringExtra("__share_media_url__");

        // 将分享参数封装为ShareInfo
        ShareInfo appInfo = new ShareInfo(shareType, shareTitle, shareSummary, shareTargetUrl, shareImageBasePath,
            shareMediaUrl);
        // A missing "__share_type__" extra reads as -1, which falls to the default branch, as does
        // any value outside 0 to 4, ending with error 202.
        switch (appInfo.getShareType()) {
            case 0: // 网页链接
                shareWebLink(appInfo);
                break;
            case 1: // 文本
                shareText(appInfo);
                break;
            case 2: // 图片
                shareImage(appInfo);
                break;
            case 3:
                shareMedia(appInfo);
                break;
            case 4:
                shareAudio(appInfo);
                break;
            default:
                finishWithError(202,
                    "invalid shareType:" + String.valueOf(appInfo.getShareType()));
                break;
        }
    }

    /**
     * 分享网页链接到第三方
     *
     * @param appInfo
     *            分享参数
     */
    public final void shareWebLink(@NonNull ShareInfo appInfo) {
        // A web link needs both a title and a target URL; summary and media URL are optional.
        if (TextUtils.isEmpty(appInfo.getTitle())) {
            finishWithError(202,
                "null title on shareType:" + appInfo.getShareType());
            return;
        }

        if (TextUtils.isEmpty(appInfo.getTargetUrl())) {
            finishWithError(202,
                "null targetUrl on shareType:" + appInfo.getShareType());
            return;
        }

        sendShareIntent(appInfo);
    }

    public final void shareText(@NonNull ShareInfo appInfo) {
        // Plain text needs only a title.
        if (TextUtils.isEmpty(appInfo.getTitle())) {
            finishWithError(202, "Text Share Failed, null title");
            return;
        }

        sendShareIntent(appInfo);
    }

    public final void shareImage(@NonNull ShareInfo appInfo) {
        // Only the base image path is checked here; the file that is actually shared comes later
        // from shareImageTransformPath.
        if (TextUtils.isEmpty(appInfo.getImagePath())) {
            finishWithError(202, "Image Share Failed, null imagePath");
            return;
        }

        sendShareIntent(appInfo);
    }

    /**
     * Types 3 and 4 need the same four fields, and each one that is missing ends with error 202.
     */
    public final void shareMedia(@NonNull ShareInfo appInfo) {
        if (TextUtils.isEmpty(appInfo.getTitle())) {
            finishWithError(202, "Audio Share Failed, null title");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getTargetUrl())) {
            finishWithError(202, "Audio Share Failed, null targetUrl");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getImagePath())) {
            finishWithError(202, "Audio Share Failed, null imagePath");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getMediaUrl())) {
            finishWithError(202, "Audio Share Failed, null mediaUrl");
            return;
        }

        sendShareIntent(appInfo);
    }

    public final void shareAudio(@NonNull ShareInfo appInfo) {
        if (TextUtils.isEmpty(appInfo.getTitle())) {
            finishWithError(202, "Audio Share Failed, null title");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getTargetUrl())) {
            finishWithError(202, "Audio Share Failed, null targetUrl");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getImagePath())) {
            finishWithError(202, "Audio Share Failed, null imagePath");
            return;
        }

        if (TextUtils.isEmpty(appInfo.getMediaUrl())) {
            finishWithError(202, "Audio Share Failed, null mediaUrl");
            return;
        }

        sendShareIntent(appInfo);
    }

    /**
     * 发送分享到第三方的intent
     *
     * @param appInfo
     *            分享参数
     */
    public final void sendShareIntent(ShareInfo appInfo) {
        // Image shares go through the permission check. If it returns false, a request has been
        // made and the flow picks up again in onRequestPermissionsResult, which calls
        // shareImageFile.
        if (2 == appInfo.getShareType()) {
            if (!checkStoragePermission()) {
                // 申请权限，开始分享图片
                return;
            }

            shareImageFile(shareImageTransformPath);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        // Empty parts become "", and non-empty parts after the title get a leading newline.
        // Example: title "T", summary "S", no media URL and target "U" give "T\nS\nU". The media
        // URL comes before the target URL.
        String title = TextUtils.isEmpty(appInfo.getTitle()) ? "" : appInfo.getTitle();
        String summary = TextUtils.isEmpty(appInfo.getSummary()) ? "" : NEWLINE + appInfo.getSummary();
        String targetUrl = TextUtils.isEmpty(appInfo.getTargetUrl()) ? "" : NEWLINE + appInfo.getTargetUrl();
        String mediaUrl = TextUtils.isEmpty(appInfo.getMediaUrl()) ? "" : NEWLINE + appInfo.getMediaUrl();
        String content = title + summary + mediaUrl + targetUrl;
        intent.setType(MIME_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        startChooser(intent);
    }

    /**
     * 分享imagePath图片到第三方应用
     *
     * @param imagePath
     *            图片路径
     */
    public final void shareImageFile(final String imagePath) {
        // Splits the name at its last dot. "a.b.png" gives base "a.b" and ext ".png". "photo."
        // gives base "photo" and ext "", because the dot is the last character. "photo" gives base
        // "photo" and ext "".
        String fileName = getFileName(imagePath);
        if (fileName == null) {
            finishWithError(202, "Image Share Failed, null imagePath");
            return;
        }

        String baseName;
        String ext;
        int pos = fileName.lastIndexOf('.');
        if (pos >= 0) {
            baseName = fileName.substring(0, pos);
        } else {
            baseName = fileName;
        }

        if (pos >= 0 && pos < fileName.length() - 1) {
            ext = fileName.substring(pos);
        } else {
            ext = "";
        }

        final String baseName1 = baseName;
        final String ext1 = ext;
        // The download and the copy block, so they run on the IO executor; sendImage then hands
        // off to the task executor.
        ExecutorHolder.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File srcFile = resolveShareFile(imagePath, fastAppPackageName, baseName1, ext1);
                if (srcFile != null) {
                    Uri fileUri = null;
                    try {
                        // From Android N on, the file is exposed through this app's FileProvider
                        // authority (package name + ".fileprovider"); older versions use a file
                        // URI. If FileProvider throws, the exception is swallowed and fileUri
                        // stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(SystemShareActivity.this,
                                getPackageName() + ".fileprovider", srcFile);
                        } else {
                            fileUri = Uri.fromFile(srcFile);
                        }
                    } catch (IllegalArgumentException exception) {
                        // ignore
                    }
                    // A MediaStore content URI is preferred; fileUri is used only when both the
                    // lookup and the insert fail.
                    Uri mediaUri = queryOrInsertMediaUri(SystemShareActivity.this, srcFile.toString(),
                        fileUri);
                    sendImage(mediaUri);
                } else {
                    finishWithError(200, "load image fail");
                }
            }
        });

    }

    /**
     * Trims the path, turns backslashes into slashes and returns the last segment, so "
     * dir\\img.png" gives "img.png". Trailing empty segments are dropped by split, so "a/" gives
     * "a"; "/" splits to an empty array and returns null.
     */
    public final String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String pathTrim = path.trim();
        pathTrim = pathTrim.replace('\\', '/');

        String[] list = pathTrim.split("/");
        if (list.length <= 0) {
            return null;
        }

        return list[list.length - 1];
    }

    /**
     * First looks for an existing image row whose DATA column equals absPath and builds a content
     * URI from its _ID. If there is none, or the query throws, it inserts a new row with that
     * path. If both fail, it returns current, which may be null.
     */
    public final Uri queryOrInsertMediaUri(Context context, final String absPath, Uri current) {
        if (TextUtils.isEmpty(absPath)) {
            return current;
        }

        Uri image = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri query = null;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(image, new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.ImageColumns.DATA + "= ?", new String[] {absPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                query = Uri.withAppendedPath(image, String.valueOf(index));
            }
        } catch (Exception e) {
            query = null;
        } finally {
            // The cursor is closed on every path, including when the query throws.
            CloseUtils.closeQuietly(cursor);
        }

        if (query == null) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.DATA, absPath);
                query = context.getContentResolver().insert(image, contentValues);
            } catch (Exception e) {
                query = null;
            }
        }

        return query != null ? query : current;
    }

    /**
     * Downloads shareImageUrl through Glide into a new cache file and returns that file on
     * success. If the download or cache setup fails and shareImageTransformPath is a local path,
     * the original path is returned as a File; otherwise the result is null, and the caller
     * finishes with error 200.
     */
    public final File resolveShareFile(String shareImageUrl, String fastAppPackageName, String baseName, String ext) {
        File dstImageFile = null;
        try {
            File tempFile = prepareCacheFile(fastAppPackageName, baseName, ext);
            if (tempFile == null) {
                return null;
            }
            String cachePath = tempFile.getCanonicalPath();
            if (downloadImageTo(shareImageUrl, cachePath, ext)) {
                return tempFile;
            }
        } catch (Exception e) {
            // ignore
        }
        if (FileUtils2.isLocalPath(shareImageTransformPath)) {
            return new File(shareImageUrl);
        }
        return dstImageFile;
    }

    @Nullable
    public final File prepareCacheFile(String fastAppPackageName, String baseName, String suffix) throws IOException {
        // A null directory ends the lookup, and resolveShareFile then falls back as described
        // there.
        File extCache = FastappDirUtils.getExternalCacheEngineDir(this, fastAppPackageName, true);
        if (extCache == null) {
            return null;
        }

        String extCachePath = extCache.getCanonicalPath();
        // Adds exactly one separator before the "tmp" subdirectory, whether or not the canonical
        // path already ends with one.
        String tmpDirPath = (extCachePath.endsWith(File.separator) ? extCachePath : extCachePath + File.separator)
            + "tmp" + File.separator;
        ensureDirectory(new File(tmpDirPath));

        return createShareFile(baseName, suffix, tmpDirPath);
    }

    /**
     * Picks the cached file name. A local transform path gets a unique temp file named from a
     * random UUID. A remote one gets the hashCode of the path, so the same path maps to the same
     * file name; the hash may be negative, as in "-123.png".
     */
    public final File createShareFile(String baseName, String suffix, String rootPath) {
        String cacheFilePath = rootPath;
        if (!cacheFilePath.endsWith(File.separator)) {
            cacheFilePath = cacheFilePath + File.separator;
        }

        // Keeps the last extension match in the suffix, ignoring case: ".PNG" gives ".PNG",
        // ".pngx" gives ".png", and ".bmp" gives "", so the file is saved with no extension.
        Matcher m = imageExtPattern.matcher(suffix);
        String extRightest = "";
        while (m.find()) {
            extRightest = m.group();
        }

        File dstImageFile = null;
        if (FileUtils2.isLocalPath(shareImageTransformPath)) {
            try {
                dstImageFile = File.createTempFile(UUID.randomUUID().toString(), extRightest, new File(cacheFilePath));
            } catch (IOException e) {
                // After this error the method returns null, which prepareCacheFile passes back to
                // resolveShareFile.
                finishWithError(200, ERR_MSG_SHARE_FAIL);
            }
        } else {
            dstImageFile = new File(cacheFilePath + shareImageTransformPath.hashCode() + extRightest);
        }
        return dstImageFile;
    }

    /**
     * Creates the directory chain when the path is missing or is not a directory.
     */
    public final void ensureDirectory(File dir) {
        if (dir != null && (!dir.exists() || !dir.isDirectory())) {
            dir.mkdirs();
        }
    }

    /**
     * submit().get() blocks until Glide has the image in its own cache; that file is then copied
     * to writePath. Any failure, including an interrupted wait, returns false.
     */
    public final boolean downloadImageTo(String urlPath, String writePath, String ext) {
        try {
            File imageFile = Glide.with(this).downloadOnly().load(urlPath).submit().get();
            String readPath = imageFile.getCanonicalPath();

            FileUtils2.copyFile(readPath, writePath);
            return true;
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    /**
     * The stream intent carries FLAG_GRANT_READ_URI_PERMISSION so the chosen app can open the
     * content URI; uri may be null if both URI lookups failed.
     */
    public final void sendImage(final Uri uri) {
        ExecutorHolder.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType(MIME_IMAGE);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                startChooser(intent);
            }
        });
    }

    /**
     * 查询可处理分享的应用，排除指定包名后弹出分享选择面板
     *
     * @param intent
     *            组装好的分享面板信息
     */
    public final void startChooser(@NonNull final Intent intent) {
        // Lists the activities that can handle the intent and skips the excluded packages. It
        // wraps each remaining target in a LabeledIntent, then launches the system chooser with
        // the first target as the base intent and the rest as extra initial intents.
        final PackageManager pm = getPackageManager();
        if (pm == null) {
            return;
        }

        final List<ResolveInfo> targetList = pm.queryIntentActivities(intent, 0);
        // If no activity can handle the intent, the share ends with error 1003.
        if (!targetList.isEmpty()) {
            final List<Intent> targetChooserList = new ArrayList<>();
            final List<String> excludedPackages = getExcludedPackages();
            for (ResolveInfo resolve : targetList) {
                ActivityInfo info = resolve.activityInfo;
                final String pkgName = info.packageName;
                if (excludedPackages.contains(pkgName)) {
                    continue;
                }

                // The same intent is retargeted on each pass; each LabeledIntent is built as a
                // copy of it, so every entry keeps its own component and package.
                intent.setClassName(pkgName, info.name);
                try {
                    intent.setPackage(pkgName);
                } catch (IllegalArgumentException exception) {
                    // 不额外进行Exception信息打印
                }

                targetChooserList
                    .add(new LabeledIntent(intent, pkgName, resolve.loadLabel(pm), resolve.icon));
            }

            // 选择面板标题的字符串资源
            Resources res = getResources();
            // The chooser title comes from a string resource.
            String chooserTitle = res.getString(1897006813);
            try {
                // If every target was excluded, the list is empty and remove(0) throws; the catch
                // below turns that into error 1003.
                Intent chooserIntent = Intent.createChooser(targetChooserList.remove(0), chooserTitle);
                if (chooserIntent == null) {
                    return;
                }
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetChooserList.toArray(new LabeledIntent[targetChooserList.size()]));

                // 分享面板的请求码
                state = STATE_PENDING;
                // State is set to PENDING before launch, so onResume and the back key can defer a
                // finish. The chooser's result, under request code 21, returns through
                // onActivityResult.
                ActivityStarter.startActivityForResult(SystemShareActivity.this, chooserIntent, 21);
            } catch (Exception exception) {
                finishWithError(ERR_SHARE_FAILED, ERR_MSG_SHARE_FAIL);
            }
        } else {
            finishWithError(ERR_SHARE_FAILED, ERR_MSG_SHARE_FAIL);
        }
    }

    // =========== 生命周期 =======================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restoring state before handleIntent matters: after recreation getIntent still carries
        // KEY_IS_REQ. A restored PENDING state therefore cancels instead of parsing the request
        // again, and a DONE state just finishes.
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 无标题栏

        final Intent intent = getIntent();
        if (savedInstanceState != null) {
            // The framework also calls this after onStart with the same bundle, so the fields are
            // simply assigned the same values again.
            onRestoreInstanceState(savedInstanceState);
        }

        handleIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // State and package name fall back to their current values when the keys are absent;
            // the ids and the transform path become null.
            state = savedInstanceState.getInt(KEY_STATE, state);

            appId = savedInstanceState.getString("__app_id__", appId);
            fastAppPackageName = savedInstanceState.getString("__fast_app_package_name__",
                fastAppPackageName);
            instanceId = savedInstanceState.getString("__instance_id__");
            callbackId = savedInstanceState.getString("__callback_id__");
            shareImageTransformPath = savedInstanceState.getString("__share_image_transform_path__");
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
    }

    public String appId;

    @Override
    public void onResume() {
        super.onResume();
        // Skips only the first resume; see firstResume.
        if (firstResume) {
            firstResume = false;
            FastLogUtils.d(TAG, "onResume, skip systemShare_firstResume at state:" + String.valueOf(state));
        } else {
            FastLogUtils.d(TAG, "onResume, state:" + String.valueOf(state));
            deferFinish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same keys that onRestoreInstanceState reads back.
        outState.putInt(KEY_STATE, state);
        outState.putString("__app_id__", appId);
        outState.putString("__fast_app_package_name__", fastAppPackageName);
        outState.putString("__instance_id__", instanceId);
        outState.putString("__callback_id__", callbackId);
        outState.putString("__share_image_transform_path__", shareImageTransformPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the helper makes any later deferFinish a no-op.
        finishHelper = null;
    }

    // ============= 权限相关 =====================

    public final boolean checkStoragePermission() {
        // From Android R on, the permission is treated as granted and no check is made.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermissions = true;
        } else {
            hasPermissions = PermissionChecker2.checkSelfPermission(this, permissions[0])
                == PackageManager.PERMISSION_GRANTED;
        }

        // Requests the permission with request code 0 and forwards the answer to
        // onRequestPermissionsResult; returning false tells sendShareIntent to stop and wait.
        if (!hasPermissions) {
            // 存储权限请求码为0
            PermissionUtils2.requestPermissions(this, permissions, 0,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, @NonNull String[] permissions,
                            @NonNull int[] grantResults) {
                        SystemShareActivity.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // onRequestFinished is called first for every request code. For code 0, a grant retries
        // the image share, while a denial or an empty result array ends with cancel.
        PermissionUtils2.onRequestFinished();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImageFile(shareImageTransformPath);
            } else {
                finishWithCancel();
            }
        }
    }
}
