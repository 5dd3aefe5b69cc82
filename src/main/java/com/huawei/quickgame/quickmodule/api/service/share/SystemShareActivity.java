/*
 * Runs one share request from the intent that starts it, checks the fields each share type needs,
 * and opens the platform chooser with either a text intent or an image stream intent. Text kinds
 * go straight from requestShare through share to doShare. Images are first downloaded and copied
 * into a cache tmp folder on a pool thread, turned into a content or MediaStore URI, then shared
 * back on the main thread. The state field (0 start, 1 sharing, 2 ended) drives routing, lifecycle
 * handling and which result code is returned. Every ending puts the caller's instance and callback
 * ids into the result intent with RESULT_OK.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.PermissionHelper2;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.permission.GamePermissionRequest;
import com.huawei.secure.android.common.activity.SafeActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统分享页面
 *
 */
public class SystemShareActivity extends SafeActivity {

    /**
     * 文字分享类型
     */
    private static final String TEXT = "text/plain";

    /**
     * 图片分享类型
     */
    private static final String IMAGE = "image/*";

    /**
     * 延后finish 调度
     */
    private static final int DELAY_FINISH_MS = 3000;

    /**
     * 权限请求码
     */
    private static final int REQUEST_CODE = 0;

    /**
     * 状态 启动状态
     */
    private static final int INIT_STATE = 0;

    /**
     * 状态 分享过程中
     */
    private static final int SHARING_STATE = 1;

    /**
     * 状态 分享结束
     */
    private static final int END_STATE = 2;

    /**
     * 系统分享失败
     */
    private static final int SYSTEM_SHARE_FAIL = 1003;

    /**
     * 系统分享失败信息
     */
    private static final String SYSTEM_SHARE_MSG = "system_share_fail";

    /**
     * 屏蔽的包名
     */
    private static final String PACKAGE_NAME = "#WiseDist.customMore#";

    /**
     * INTENT 是否为请求
     */
    public static final String NAME_IS_REQ = "__is_req__";

    /**
     * 状态 STATE
     */
    private static final String NAME_STATE = "__state__";

    /**
     * 换行符
     */
    private static final String TURN = "\n";

    /**
     * Log tag, used when onRestoreInstanceState gets a null bundle.
     */
    private static final String TAG = "SystemShareActivity";

    /**
     * 延后结束任务
     */
    private DelayFinish delayFinishTask;

    /**
     * 当前状态
     */
    private int state = INIT_STATE;

    /**
     * appId
     */
    private String appId;

    /**
     * 快应用包名
     */
    private String fastAppPackageName;

    /**
     * 调用接口实例ID
     */
    private String instanceId;

    /**
     * 调用接口回调ID
     */
    private String callbackId;

    /**
     * transform的 图片路径
     */
    private String mTransformPath;

    /**
     * 首次resume判断
     */
    private boolean systemShareFirstResume = true;

    /**
     * SystemShareActivity
     */
    public SystemShareActivity() {
        // The task gets a reference to this activity at construction, before onCreate runs.
        delayFinishTask = new DelayFinish(this);
    }

    /**
     * 取消分享结束
     */
    private void cancelFinish() {
        // Ret code 2 marks a cancel; the three finish helpers return 0 for success, 1 for failure
        // and 2 for cancel.
        state = END_STATE;
        Intent result = new Intent();
        result.putExtra("__ret_code__", END_STATE);
        result.putExtra("__instance_id__", instanceId);
        result.putExtra("__callback_id__", callbackId);

        // 返回取消
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    /**
     * 判断权限
     *
     * @return true 已有权限；false 无权限并已发起申请
     */
    private boolean checkPermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the first entry of the array is checked, and it is the only one requested.
        if (PermissionChecker2.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper2.requestPermissions(this, permissions, REQUEST_CODE);
            // A reason dialog is shown alongside the system prompt and is dismissed in
            // onRequestPermissionsResult; the caller must stop on false and wait for that
            // callback.
            GamePermissionRequest.showPermissionReasonDialog(this, permissions);
            return false;
        }
        return true;
    }

    /**
     * 用于修正图片文件名的方法
     *
     * @param shortName
     * @param subFix
     * @param tempPath
     * @return File
     */
    private File correcteFilePath(String shortName, String subFix, String tempPath) {
        // Ensures the later concatenations build paths inside the folder, for example "/cache/tmp"
        // becomes "/cache/tmp/".
        if (!tempPath.endsWith(File.separator)) {
            tempPath = tempPath + File.separator;
        }
        File imageFile;
        String imagePrefix;
        String imageSuffix = "";

        // 从url中提取图片后缀
        Pattern pattern = Pattern.compile("\\.jpeg|\\.jpg|\\.png|\\.gif|\\.webp", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(subFix);
        // Keeps the last match, case kept as found: ".JPG" gives ".JPG", while ".bmp" matches
        // nothing and leaves the suffix empty.
        while (matcher.find()) {
            imageSuffix = matcher.group();
        }

        // 本地路径文件处理
        if (FileUtils2.isLocalPath(mTransformPath)) {
            try {
                imagePrefix = UUID.randomUUID().toString();
                imageFile = File.createTempFile(imagePrefix, imageSuffix, new File(tempPath));
            } catch (IOException e) {
                // On this path the method returns null after the failure result is set, and the
                // caller stops with null as well.
                failFinish(200, SYSTEM_SHARE_MSG);
                imageFile = null;
            }
        } else {

            // 网络路径文件处理
            imageFile = new File(tempPath + mTransformPath.hashCode() + imageSuffix);
        }

        return imageFile;
    }

    /**
     * 分享
     *
     * @param shareIntent
     */
    private void doShare(@NonNull Intent shareIntent) {
        PackageManager pm = this.getPackageManager();
        if (pm == null) {
            return;
        }
        // Lists every activity that can take the intent; no handler at all ends the request with
        // code 1003.
        List<ResolveInfo> lResolveInfo = pm.queryIntentActivities(shareIntent, 0);
        if (lResolveInfo.isEmpty()) {
            failFinish(SYSTEM_SHARE_FAIL, SYSTEM_SHARE_MSG);
            return;
        }
        List<Intent> targetIntents = new ArrayList<>();
        List<String> skipPackageNameList = getShareMoreSkipPackageName();
        for (ResolveInfo info : lResolveInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            // Entries in the skip list from getShareMoreSkipPackageName are left out of the
            // chooser.
            if (skipPackageNameList.contains(activityInfo.packageName)) {
                continue;
            }

            // The same intent is re-targeted on each pass, and each LabeledIntent is built from it
            // at that moment, carrying that activity's package, label and icon.
            shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
            try {
                shareIntent.setPackage(activityInfo.packageName);
            } catch (IllegalArgumentException e) {
                // 不做处理
            }

            LabeledIntent targetIntent = new LabeledIntent(shareIntent, activityInfo.packageName, info.loadLabel(pm), info.icon);

            targetIntents.add(targetIntent);
        }

        String title = getResources().getString(1897006813);
        try {
            // The first target becomes the chooser's base intent and the rest are passed as
            // initial intents; if every target was skipped, remove(0) throws on the empty list and
            // the catch below ends with code 1003.
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), title);
            if (chooserIntent == null) {
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new LabeledIntent[targetIntents.size()]));
            // State is set before starting so lifecycle callbacks that follow see SHARING_STATE;
            // request code 21 is not checked again in onActivityResult.
            state = SHARING_STATE;
            this.startActivityForResult(chooserIntent, 21);
        } catch (Exception e) {
            failFinish(SYSTEM_SHARE_FAIL, SYSTEM_SHARE_MSG);
        }
    }

    /**
     * 分享失败自我结束
     *
     * @param errCode
     * @param errStr
     */
    private void failFinish(int errCode, String errStr) {
        new StringBuilder().append("share fail, errCode:").append(String.valueOf(errCode)).append(" errStr:").append(String.valueOf(errStr));

        // 更改状态
        state = END_STATE;

        // 设置错误信息
        Intent result = new Intent();
        // Ret code 1 signals failure; the error code and message go in separate extras.
        result.putExtra("__ret_code__", SHARING_STATE);
        result.putExtra("__instance_id__", instanceId);
        result.putExtra("__callback_id__", callbackId);
        result.putExtra("__err_code__", errCode);
        result.putExtra("__err_str", errStr);

        // 返回结果
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    /**
     * 获取图片名
     *
     * @param mUri
     * @return 图片名字符串
     */
    private String getImageName(String mUri) {
        if (TextUtils.isEmpty(mUri)) {
            return null;
        }
        // Backslashes are normalized first, so "a\\b/c.png" gives "c.png"; a trailing slash is
        // dropped by split, so "dir/" gives "dir".
        String[] splitedUrl = mUri.trim().replace('\\', '/').split("/");
        // A path of only slashes, such as "/", splits to an empty array and yields null.
        if (splitedUrl.length <= 0) {
            return null;
        }
        return splitedUrl[splitedUrl.length - 1];
    }

    /*
     * 获取图片uri
     */
    private Uri getMediaUriFromPath(Context context, String path, Uri uri) {
        if (TextUtils.isEmpty(path)) {
            return uri;
        }

        Uri mediaUri = null;
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Looks up an existing MediaStore image row whose DATA column equals the file path,
            // and builds a content URI from its _ID.
            cursor = context.getContentResolver().query(baseUri, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "= ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(columnIndex);
                mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
            }
        } catch (Exception ignored) {
            // 不作处理
        } finally {
            // Runs whether or not the query threw, so the cursor is released on every path.
            IoUtils5.closeQuietly(cursor);
        }

        // With no existing row, a new one is inserted for the path; any failure here is ignored.
        if (mediaUri == null) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                mediaUri = context.getContentResolver().insert(baseUri, values);
            } catch (Exception ignored) {
                // 不做处理
            }
        }

        // The MediaStore URI wins when found or inserted; otherwise the caller's URI is returned,
        // which may itself be null.
        if (mediaUri != null) {
            return mediaUri;
        } else {
            return uri;
        }
    }

    /**
     * 获取分享黑名单列表
     *
     * @return List
     */
    private List<String> getShareMoreSkipPackageName() {
        // A new list is built on each call and holds two fixed package names that doShare leaves
        // out.
        ArrayList<String> list = new ArrayList<>();
        list.add("com.tencent.mm");
        list.add(PACKAGE_NAME);

        return list;
    }

    /**
     * 获取分享图片临时路径
     *
     * @param fastAppPackageName
     * @param shortName
     * @param subFix
     * @return File
     */
    @Nullable
    private File getShareTmpImgPath(String fastAppPackageName, String shortName, String subFix)
            throws IOException {
        // 分享图片存放路径
        File appDir = FastappDirUtils.getExternalCacheEngineDir(this, fastAppPackageName, true);
        if (appDir == null) {
            return null;
        }
        // The canonical form resolves links and relative parts before "tmp/" is appended.
        String tempPath = appDir.getCanonicalPath();
        if (!tempPath.endsWith(File.separator)) {
            tempPath = tempPath + File.separator;
        }
        tempPath = tempPath + "tmp" + File.separator;
        File tempFile = new File(tempPath);
        mkDirs(tempFile);
        return correcteFilePath(shortName, subFix, tempPath);
    }

    /**
     * 分发不同类型分享
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        new StringBuilder().append("handleIntent on State:").append(String.valueOf(state));
        // A null intent or one SystemUtils3.hasTestExtra flags ends with code 200.
        if (intent == null || SystemUtils3.hasTestExtra(intent)) {
            failFinish(200, "handIntent, null intent");
            return;
        }
        boolean isRequest = intent.getBooleanExtra(NAME_IS_REQ, false);
        // Without the request flag no result is set and the activity stays open.
        if (isRequest) {
            processRequest(intent);
        }
    }

    /**
     * 创建文件目录
     *
     * @param dir
     */
    private void mkDirs(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * 路由请求
     *
     * @param intent
     */
    private void processRequest(Intent intent) {
        // Because onCreate restores state before calling handleIntent, a recreated activity
        // already sharing returns a cancel instead of sharing again, and one already ended just
        // closes.
        if (state == INIT_STATE) {
            requestShare(intent);
        } else if (state == SHARING_STATE) {
            cancelFinish();
        } else {
            this.finish();
        }
    }

    /**
     * 请求分享开始
     *
     * @param intent
     */
    private void requestShare(Intent intent) {
        fastAppPackageName = intent.getStringExtra("__fast_app_package_name__");

        // Checked first, since the package name picks the cache folder that image shares write to.
        if (fastAppPackageName == null) {
            failFinish(200, "null fastAppPackageName");
            return;
        }
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        mTransformPath = intent.getStringExtra("__share_image_transform_path__");
        int shareType = intent.getIntExtra("__share_type__", -1);
        String shareTitle = intent.getStringExtra("__share_title__");
        String shareSummary = intent.getStringExtra("__share_summary__");
        String shareTargetUrl = intent.getStringExtra("__share_target_url__");
        String shareImageBasePath = intent.getStringExtra("__share_image_base_path__");
        String shareMediaUrl = intent.getStringExtra("__share_media_url__");
        ShareInfo shareInfo =
                new ShareInfo(shareType, shareTitle, shareSummary, shareTargetUrl, shareImageBasePath, shareMediaUrl);
        // Types 0 to 4 map to default, text, image, audio and video; any other value, including -1
        // when the extra is absent, fails with code 202.
        switch (shareInfo.getShareType()) {
            case 0:
                shareDefault(shareInfo);
                break;
            case 1:
                shareText(shareInfo);
                break;
            case 2:
                shareImage(shareInfo);
                break;
            case 3:
                shareAudio(shareInfo);
                break;
            case 4:
                shareVideo(shareInfo);
                break;
            default:
                failFinish(202, "invalid shareType:" + String.valueOf(shareInfo.getShareType()));
                break;
        }
    }

    /**
     * 保存图片
     *
     * @param imgUrl
     * @param fastAppPackageName
     * @param shortName
     * @param subFix
     * @return File
     */
    private File saveImageForShare(String imgUrl, String fastAppPackageName, String shortName, String subFix) {
        File imageFile = null;

        try {
            // Builds the target file under the app's tmp folder; an IOException from that or a
            // failed copy falls through to the local-path fallback.
            File realImageFile = getShareTmpImgPath(fastAppPackageName, shortName, subFix);
            if (null == realImageFile) {
                return null;
            }

            boolean success = saveImgToFile(imgUrl, realImageFile.getCanonicalPath(), subFix);
            if (success) {
                return realImageFile;
            }
        } catch (Exception ignored) {
            // 不作处理
        }

        // 分享本地图片
        if (FileUtils2.isLocalPath(mTransformPath)) {
            imageFile = new File(imgUrl);
        }

        return imageFile;
    }

    /**
     * 保存图片到文件
     *
     * @param imgUrl
     * @param imgFilePath
     * @param subFix
     * @return true 保存成功；false 保存失败
     *
     * */
    private boolean saveImgToFile(String imgUrl, String imgFilePath, String subFix) {
        try {
            // Blocks until Glide has the image in its own download cache, so this must run off the
            // main thread; the cached file is then copied to the tmp target.
            String absPath = ((File) Glide.with(this).downloadOnly().load(imgUrl).submit().get()).getCanonicalPath();
            FileUtils2.copyFile(absPath, imgFilePath);
            return true;
        } catch (Exception ignored) {
            // 下载或复制失败
        }
        return false;
    }

    /**
     * 分享类型
     *
     * @param shareInfo
     */
    private void share(ShareInfo shareInfo) {
        // Image type ignores the text fields and needs storage permission first; without it the
        // share resumes from onRequestPermissionsResult once the user answers.
        if (2 == shareInfo.getShareType()) {
            if (!checkPermission()) {
                return;
            }
            shareImage(mTransformPath);
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Each empty part becomes "" and each non-empty part after the title gets a leading
        // newline, so title "T", summary "S", target "U" and media "M" give "T\nS\nM\nU", with the
        // media URL placed before the target URL.
        String title = TextUtils.isEmpty(shareInfo.getTitle()) ? "" : shareInfo.getTitle();
        String summary = TextUtils.isEmpty(shareInfo.getSummary()) ? "" : TURN + shareInfo.getSummary();
        String shareWebPageUrl = TextUtils.isEmpty(shareInfo.getTargetUrl()) ? "" : TURN + shareInfo.getTargetUrl();
        String shareAudioUrl = TextUtils.isEmpty(shareInfo.getMediaUrl()) ? "" : TURN + shareInfo.getMediaUrl();
        String shareUrl = title + summary + shareAudioUrl + shareWebPageUrl;
        shareIntent.setType(TEXT);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        doShare(shareIntent);
    }

    /**
     * 音频分享
     *
     * @param systemShareInfo
     */
    private void shareAudio(@NonNull ShareInfo systemShareInfo) {
        // Title, target URL, image path and media URL must all be non-empty, checked in that
        // order; the first missing one ends with code 202.
        if (TextUtils.isEmpty(systemShareInfo.getTitle())) {
            failFinish(202, "Audio Share Failed, null title");
            return;
        }
        if (TextUtils.isEmpty(systemShareInfo.getTargetUrl())) {
            failFinish(202, "Audio Share Failed, null targetUrl");
            return;
        }
        if (TextUtils.isEmpty(systemShareInfo.getImagePath())) {
            failFinish(202, "Audio Share Failed, null imagePath");
            return;
        }
        if (TextUtils.isEmpty(systemShareInfo.getMediaUrl())) {
            failFinish(202, "Audio Share Failed, null mediaUrl");
            return;
        }
        this.share(systemShareInfo);
    }

    /**
     * 默认类型分享
     *
     * @param shareInfo
     */
    private void shareDefault(@NonNull ShareInfo shareInfo) {
        // Default type needs a title and a target URL; the text then also includes any summary and
        // media URL given.
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            failFinish(202, "null title on shareType:" + shareInfo.getShareType());
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getTargetUrl())) {
            failFinish(202, "null targetUrl on shareType:" + shareInfo.getShareType());
            return;
        }
        this.share(shareInfo);
    }

    /**
     * 分享图片类型
     *
     * @param shareInfo
     */
    private void shareImage(@NonNull ShareInfo shareInfo) {
        // Only presence of an image path is checked here; the picture actually shared comes from
        // mTransformPath in share.
        if (TextUtils.isEmpty(shareInfo.getImagePath())) {
            failFinish(202, "Image Share Failed, null imagePath");
            return;
        }
        this.share(shareInfo);
    }

    /**
     * 主线程中开启分享
     *
     * @param uri
     */
    private void shareInMainThread(final Uri uri) {
        // Posted to the main thread because it is called from the pool worker in
        // shareImage(String), and doShare starts an activity and changes state.
        ThreadPoolHelper.INSTANCE.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(IMAGE);
                // Lets the chosen target read the content URI without holding its own permission
                // on it.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                doShare(shareIntent);
            }
        });
    }

    /**
     * 文本类型分享
     *
     * @param shareInfo
     */
    private void shareText(@NonNull ShareInfo shareInfo) {
        // Only the title is required; empty summary, target and media parts are skipped in share.
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            failFinish(202, "Text Share Failed, null title");
            return;
        }
        this.share(shareInfo);
    }

    /**
     * 视频类型分享
     *
     * @param shareInfo
     */
    private void shareVideo(@NonNull ShareInfo shareInfo) {
        // Needs the same four fields as audio, in the same order, and its error messages read the
        // same as audio's.
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            failFinish(202, "Audio Share Failed, null title");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getTargetUrl())) {
            failFinish(202, "Audio Share Failed, null targetUrl");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getImagePath())) {
            failFinish(202, "Audio Share Failed, null imagePath");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getMediaUrl())) {
            failFinish(202, "Audio Share Failed, null mediaUrl");
            return;
        }
        this.share(shareInfo);
    }

    /**
     * 成功自我结束
     */
    private void successFinish() {
        // Ret code 0 signals a successful share.
        state = END_STATE;
        Intent result = new Intent();
        result.putExtra("__ret_code__", INIT_STATE);
        result.putExtra("__instance_id__", instanceId);
        result.putExtra("__callback_id__", callbackId);

        // 返回成功
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    /**
     * 调度延后结束
     */
    private void tryScheduleDelayFinish() {
        // Only a live chooser session schedules a delayed finish, so back presses before sharing
        // or after an end do nothing.
        if (state != SHARING_STATE) {
            return;
        }
        if (delayFinishTask == null) {
            return;
        }
        delayFinishTask.scheduleRun(DELAY_FINISH_MS);
    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }

    /**
     * 分享页面返回事件监听
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            返回码
     * @param data
     *            intent实例
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is handled; only the result code picks success, cancel or failure 1003.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            successFinish();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cancelFinish();
        } else {
            failFinish(SYSTEM_SHARE_FAIL, SYSTEM_SHARE_MSG);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so back only schedules a finish 3000 ms later
        // while sharing.
        tryScheduleDelayFinish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature is called before any content is set, as the window requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();

        // State and ids are restored before handleIntent reads state in processRequest.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delayFinishTask = null;
    }

    /**
     * 暂停事件
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending delayed finish, so a resume-triggered finish runs only while the
        // activity stays in the foreground.
        delayFinishTask.cancelSchedule();
    }

    /**
     * onRequestPermissionsResult 回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            GamePermissionRequest.dismissPermissionReasonDialog(this, permissions);
            // 权限申请被中断时grantResults可能为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, the image share restarts from the stored transform path; a denial, or
                // an interrupted request with empty results, returns a cancel.
                shareImage(mTransformPath);
            } else {
                cancelFinish();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Missing keys keep the current values for state, appId and package name; the ids and
            // transform path are replaced even when absent.
            state = savedInstanceState.getInt(NAME_STATE, state);
            appId = savedInstanceState.getString("__app_id__", appId);
            fastAppPackageName =
                savedInstanceState.getString("__fast_app_package_name__", fastAppPackageName);
            instanceId = savedInstanceState.getString("__instance_id__");
            callbackId = savedInstanceState.getString("__callback_id__");
            mTransformPath = savedInstanceState.getString("__share_image_transform_path__");
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume right after creation is skipped; later resumes schedule the delayed
        // finish when still sharing.
        if (systemShareFirstResume == true) {
            systemShareFirstResume = false;
            new StringBuilder().append("onResume, skip systemShare_firstResume at state:").append(String.valueOf(state));
            return;
        }
        new StringBuilder().append("onResume, state:").append(String.valueOf(state));
        tryScheduleDelayFinish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onRestoreInstanceState; appId is only carried through this save
        // and restore and is never set from the intent.
        outState.putInt(NAME_STATE, state);
        outState.putString("__app_id__", appId);
        outState.putString("__fast_app_package_name__", fastAppPackageName);
        outState.putString("__instance_id__", instanceId);
        outState.putString("__callback_id__", callbackId);
        outState.putString("__share_image_transform_path__", mTransformPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * 尝试结束当前页面
     */
    public void tryFinishSystemShare() {
        new StringBuilder().append("tryFinish onState:").append(String.valueOf(state));
        // Acts only during a live share and not when already finishing; the result is RESULT_OK
        // with no data, so no ret code or ids are returned.
        if (state != SHARING_STATE) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 分享图片类型
     *
     * @param imageUri
     */
    private void shareImage(final String imageUri) {
        final String shortName;
        final String subFix;
        String imageName = getImageName(imageUri);
        if (imageName == null) {
            failFinish(202, "Image Share Failed, null imagePath");
            return;
        }
        // For "photo.jpg" pos is 5, giving "photo" and ".jpg"; "photo." gives an empty suffix
        // because the dot is last, and "photo" with no dot keeps the whole name and an empty
        // suffix.
        int pos = imageName.lastIndexOf('.');
        if (pos >= 0) {
            shortName = imageName.substring(0, pos);
        } else {
            shortName = imageName;
        }
        if (pos >= 0 && pos < imageName.length() - 1) {
            subFix = imageName.substring(pos);
        } else {
            subFix = "";
        }

        // Downloading, copying and the MediaStore queries run on a pool thread; only the chooser
        // launch returns to the main thread.
        ThreadPoolHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                File imgFile = saveImageForShare(imageUri, fastAppPackageName, shortName, subFix);
                if (null != imgFile) {
                    Uri uri = null;
                    try {
                        // From Android N on, file URIs cannot be handed to other apps, so a
                        // FileProvider content URI with authority package name plus
                        // ".fileprovider" is used; older versions share the file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(SystemShareActivity.this,
                                getPackageName() + ".fileprovider", imgFile);
                        } else {
                            uri = Uri.fromFile(imgFile);
                        }
                    } catch (IllegalArgumentException ignored) {
                    }

                    // The MediaStore URI replaces the provider or file URI when one can be found
                    // or inserted for the file path.
                    uri = getMediaUriFromPath(SystemShareActivity.this, imgFile.toString(), uri);

                    shareInMainThread(uri);
                } else {
                    failFinish(200, "load image fail");
                }
            }
        });
    }
}
