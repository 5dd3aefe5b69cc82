/*
 * Implements the system.image script module: choosing images, compressing them, reading image
 * info, previewing images or mixed media, and saving to the album. Each entry validates its JSON
 * argument with SimpleJsonValidator and reports validation failures as PARAMETER_ERROR through the
 * callback. SandboxFileHelper converts between sandbox paths and local paths. Choosing goes from
 * chooseImage to a scheduled task, then to chooseImageInternal and startChooseImage. The chooser
 * dialog from startChooseImage is kept so that a second request is refused while it shows and so
 * that onActivityDestroy can close it. Compression runs on mExecutorService. Both preview methods
 * hand PreviewOptions to the host activity or to PreviewMediaActivity.
 */
package com.huawei.ascf.api.media;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.constant.PathType;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.BitmapUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.media.MediaUtils;
import com.huawei.ascf.common.utils.validator.SimpleJsonValidator;
import com.huawei.ascf.common.utils.validator.ValidateException;
import com.huawei.ascf.common.widget.previewmeida.MediaSource;
import com.huawei.ascf.common.widget.previewmeida.PreviewMediaActivity;
import com.huawei.ascf.common.widget.previewmeida.PreviewMediaHost;
import com.huawei.ascf.common.widget.previewmeida.PreviewOptions;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.ascf.framework.control.sandbox.file.CapacityNotEnoughException;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.image")
public class ImageModule extends MediaBaseModule {
    /**
     * This media type tag is shared by the chooser, the preview sources, the info lookup and the
     * album save. previewMedia also compares each source's type with it, ignoring case.
     */
    public static final String NORMAL_PREMEDIA_TYPE = "image";
    private static final String TAG = "ImageModule";
    /**
     * Upper bound on the entries accepted in previewImage's urls and in previewMedia's sources;
     * the lower bound is 1.
     */
    private static final int PREVIEW_IMAGE_URLS_MAX_LENGTH = 1000;

    /**
     * Holds the dialog returned by flattenMediaChooserOption. While it is showing, chooseImage
     * refuses new requests; destroyImageChooser cancels it and drops it.
     */
    private AlertDialog chooseImageChooser;

    public ImageModule(String packageName) {
        super(packageName);
    }

    /**
     * Runs inside the scheduled choose task. It validates count (default 9, bounded 1 to 20),
     * sourceType and sizeType, then builds the chooser option and starts the chooser. A
     * ValidateException from any field ends in PARAMETER_ERROR carrying the validator's message.
     */
    private void chooseImageInternal(JSONObject jsonObject, ICallback callback) {
        try {
            int count = (int) new SimpleJsonValidator().nonNullWithDefault(9)
                    .ofType(Number.class)
                    .range(1, 20, false, true)
                    .validate(jsonObject, "count").notEmpty();

            // Used when sourceType is absent. contains() also limits any given entries to these
            // two values.
            JSONArray defaultSourceType = new JSONArray().put("album").put("camera");
            JSONArray sourceType = (JSONArray) new SimpleJsonValidator().nonNullWithDefault(defaultSourceType)
                    .ofType(JSONArray.class)
                    .contains(defaultSourceType)
                    .validate(jsonObject, "sourceType").notEmpty();
            Objects.requireNonNull(sourceType);
            // normalizeSourceType reduces the array to the string that the chooser option takes.
            // An empty result means no usable source was given.
            String parsedSourceType = normalizeSourceType(sourceType);

            if (StringUtils.isEmpty(parsedSourceType)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("the value of sourceType is invalid"));
                return;
            }

            JSONArray defaultSizeType = new JSONArray().put("original").put("compressed");
            JSONArray sizeType = (JSONArray) new SimpleJsonValidator().nonNullWithDefault(defaultSizeType)
                    .ofType(JSONArray.class)
                    .contains(defaultSizeType)
                    .validate(jsonObject, "sizeType").notEmpty();
            boolean compress = JsonUtil.contains(sizeType, "original");

            MediaChooserOption options = new MediaChooserOption.Builder()
                    .setMediaType(NORMAL_PREMEDIA_TYPE)
                    .setMaxCount(count)
                    .setSourceType(parsedSourceType)
                    .setCompress(compress)
                    .build();
            startChooseImage(options, callback);
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * Reads showmenu (default true), current (default 0) and sources into a PreviewMediaParam.
     */
    private PreviewMediaParam convertToPreMediaEntity(JSONObject jsonObject) throws JSONException, ValidateException {
        PreviewMediaParam previewMediaParam = new PreviewMediaParam();
        previewMediaParam.setShowMenu(jsonObject.optBoolean("showmenu", true));
        previewMediaParam.setCurrent(jsonObject.optInt("current", 0));
        ArrayList<MediaSource> mediaSources = new ArrayList<>();
        previewMediaParam.setSources(handlePreviewMediaUrl(jsonObject.optJSONArray("sources"), mediaSources));
        return previewMediaParam;
    }

    /**
     * Cancels the dialog only if it is still showing, but always clears the reference so that a
     * later chooseImage is not blocked.
     */
    private void destroyImageChooser() {
        if (chooseImageChooser != null && chooseImageChooser.isShowing()) {
            chooseImageChooser.cancel();
        }
        chooseImageChooser = null;
    }

    /**
     * Fills mediaSources from urls in order and returns the position of current. Network URLs pass
     * through unchanged and sandbox paths become local paths. Any other entry aborts the whole
     * preview with ValidateException. The last match wins: urls [a, b, a] with current a gives 2,
     * and no match gives 0.
     */
    private int handlePreviewImageUrl(@NonNull JSONArray urls, @NonNull ArrayList<MediaSource> mediaSources,
        String current) throws ValidateException {
        int index = 0;
        int size = JsonUtil.size(urls);
        for (int i = 0; i < size; i++) {
            // Entries are trimmed before the checks and before the comparison with current, while
            // current itself is compared as given.
            String url = urls.optString(i).trim();

            if (URLUtil.isNetworkUrl(url)) {
                mediaSources.add(new MediaSource(url, NORMAL_PREMEDIA_TYPE, null));
            } else if (SandboxFileHelper.matchesAllowedPattern(url)) {
                mediaSources.add(new MediaSource(SandboxFileHelper.toLocalPath(url), NORMAL_PREMEDIA_TYPE, null));
            } else {
                AscfTrace.w(TAG, "urls format is invalid");
                throw new ValidateException("urls format is invalid");
            }

            if (TextUtils.equals(url, current)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Appends one MediaSource per entry and returns the same list it was given. The type defaults
     * to image. getJSONObject throws JSONException when an entry is not an object.
     */
    private ArrayList<MediaSource> handlePreviewMediaUrl(@NonNull JSONArray sources,
        @NonNull ArrayList<MediaSource> mediaSources) throws JSONException, ValidateException {
        int size = JsonUtil.size(sources);
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = sources.getJSONObject(i);

            String url = jsonObject.optString("url").trim();
            String type = jsonObject.optString("type", NORMAL_PREMEDIA_TYPE);
            String poster = jsonObject.optString("poster");

            // Only image entries with sandbox paths become local paths. A sandbox path under
            // another type, such as video, stays in sandbox form, as do network URLs.
            if (type.equalsIgnoreCase(NORMAL_PREMEDIA_TYPE) && SandboxFileHelper.matchesAllowedPattern(url)) {
                mediaSources.add(new MediaSource(SandboxFileHelper.toLocalPath(url), type, poster));
            } else if (URLUtil.isNetworkUrl(url) || SandboxFileHelper.matchesAllowedPattern(url)) {
                mediaSources.add(new MediaSource(url, type, poster));
            } else {
                AscfTrace.w(TAG, "urls format is invalid");
                throw new ValidateException("urls format is invalid");
            }
        }

        return mediaSources;
    }

    /**
     * Builds the getImageInfo result for a local path. It holds width, height and orientation, the
     * type (or unknown when blank), and the path converted back to sandbox form. A missing,
     * non-regular or unreadable file, a null media info and JSON assembly errors all become
     * GET_IMAGE_INFO_ERROR.
     */
    private JSONObject resolveImageInfo(@NonNull String src) throws AscfException {
        File file = new File(src);
        if (!file.exists() || (!file.isFile()) || (!file.canRead())) {
            AscfTrace.e(TAG, "getImageInfo file not found!");
            throw new AscfException(ErrorCode.GET_IMAGE_INFO_ERROR, "file is not exist");
        }

        try {
            // The file is passed to MediaUtils as a FileProvider content URI, together with the
            // sandbox temp directory.
            MediaUtils.MediaInfoOption option = MediaUtils.MediaInfoOption.newBuilder(SandboxFileHelper.getTmpDir(),
                    AscfFileProvider.getFileUri(mAppInstance.getContext(), file))
                    .setMediaType(NORMAL_PREMEDIA_TYPE)
                    .setEnabled(false)
                    .build();
            MediaUtils.MediaInfo mediaInfo = MediaUtils.getMediaInfo(mAppInstance.getContext(), option);
            if (mediaInfo == null) {
                throw new AscfException(ErrorCode.GET_IMAGE_INFO_ERROR, "getImageInfo error");
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("width", mediaInfo.getWidth());
            jsonObject.put("height", mediaInfo.getHeight());
            jsonObject.put("path", SandboxFileHelper.toSandboxPath(src));
            jsonObject.put("type", StringUtils.defaultIfBlank(mediaInfo.getType2(), "unknown"));
            jsonObject.put("orientation", mediaInfo.getOrientation());
            return jsonObject;
        } catch (JSONException e) {
            AscfTrace.e(TAG, "getImageInfo assemble result exception!");
            throw new AscfException(ErrorCode.GET_IMAGE_INFO_ERROR, "getImageInfo error", e);
        } catch (CapacityNotEnoughException e) {
            throw new AscfException(ErrorCode.FILE_SYSTEM_EXCEED_QUOTA_ERROR, e.getMessage());
        }
    }

    /**
     * Lets the dialog turn the chooser option into a flattened option, then runs chooseMedia with
     * a converter for the picked URIs and an error handler. A null flattened option means the
     * inputs could not be used.
     */
    private void startChooseImage(MediaChooserOption mediaChooserOption, ICallback callback) {
        this.chooseImageChooser = flattenMediaChooserOption(mediaChooserOption, flattenMediaChooserOption -> {
            if (flattenMediaChooserOption == null) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("invalid input params."));
                return;
            }
            chooseMedia(flattenMediaChooserOption, callback, (context, results) -> {
                try {
                    JSONObject tempResult = new JSONObject();
                    JSONArray tempFilePaths = new JSONArray();
                    JSONArray tempFiles = new JSONArray();
                    for (Uri uri : results) {
                        String extension = MediaUtils.getExtension(context.getContentResolver().getType(uri));
                        String path = "internal://tmp" + File.separator + uri.hashCode() + "." + extension;
                        SandboxFile file = new SandboxFile(path);
                        // Both streams close when the copy ends, input before output, so the size
                        // read below is that of the finished file.
                        try (SandboxFileOutputStream sandboxFileOutputStream = new SandboxFileOutputStream(file);
                            InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                            FileUtil.copyStream(inputStream, sandboxFileOutputStream);
                        }
                        tempFilePaths.put(path);

                        JSONObject tempFile = new JSONObject();
                        tempFile.put("path", path);
                        tempFile.put("size", FileUtil.getFileLength(file));

                        tempFiles.put(tempFile);
                    }
                    tempResult.put("tempFilePaths", tempFilePaths);
                    tempResult.put("tempFiles", tempFiles);
                    return tempResult;
                } catch (Exception e) {
                    AscfTrace.e(TAG, "chooseImage create result failed", e);
                }
                return null;
            }, (errorCode, errorMessage) -> {
                // A null error code falls back to CHOOSE_IMAGE_ERROR.
                ErrorCode finalErrorCode = (errorCode != null) ? errorCode : ErrorCode.CHOOSE_IMAGE_ERROR;
                callback.onFail(finalErrorCode.createApiError(errorMessage));
            });
        });
    }

    /**
     * Checks previewMedia's input. sources must be present with 1 to 1000 entries, showmenu must
     * be a Boolean defaulting to true, and current must be an Integer defaulting to 0.
     */
    private void validatePreMediaParams(JSONObject jsonObject) throws ValidateException, JSONException {
        new SimpleJsonValidator().sizeRange(1, PREVIEW_IMAGE_URLS_MAX_LENGTH).nonNull()
                .validate(jsonObject, "sources");
        new SimpleJsonValidator().nonNullWithDefault(Boolean.TRUE)
                .ofType(Boolean.class)
                .validate(jsonObject, "showmenu");
        new SimpleJsonValidator().nonNullWithDefault(0)
                .ofType(Integer.class)
                .validate(jsonObject, "current").notEmpty();
    }

    /**
     * 图片选择。调起图片选择器并选择一张或多张图片
     *
     * @param jsonObject jsonObject rel:图片相关信息
     * @param callback callback rel:选择图片的结果回调
     */
    @JSMethod(uiThread = true)
    public void chooseImage(JSONObject jsonObject, ICallback callback) {
        // A showing chooser dialog or a recent system chooser launch makes this call fail with
        // cancel instead of opening a second picker.
        boolean isChoosingMedia = (chooseImageChooser != null && chooseImageChooser.isShowing());
        if ((isRecentlyChoosingFromSys()) || isChoosingMedia) {
            callback.onFail(ErrorCode.CHOOSE_IMAGE_ERROR.createApiError("cancel"));
            return;
        }

        // Validation and the chooser run later inside the scheduled task. If scheduling is
        // refused, the caller gets the same cancel error.
        boolean scheduled = scheduleChooseMediaTask(new MediaTaskRunnable("chooseImage") {
            @Override
            public void run() {
                chooseImageInternal(jsonObject, callback);
            }
        }, true);
        if (!scheduled) {
            callback.onFail(ErrorCode.CHOOSE_IMAGE_ERROR.createApiError("cancel"));
        }
    }

    /**
     * 图片压缩。对给定路径的图片进行压缩
     *
     * @param jsonObject jsonObject rel:需要压缩的图片路径和质量
     * @param callback callback rel:异步回调函数
     */
    @JSMethod(uiThread = false)
    public void compressImage(JSONObject jsonObject, ICallback callback) {
        try {
            // src must be a non-empty string. quality defaults to 80 and is bounded to 0 to 100.
            String src = (String) new SimpleJsonValidator().nonNull().ofType(String.class).notEmpty()
                    .validate(jsonObject, "src").notEmpty();
            int quality = (Integer) new SimpleJsonValidator().nonNullWithDefault(80)
                    .ofType(Integer.class).range(0, 100, 80)
                    .validate(jsonObject, "quality").notEmpty();

            // Resolution and compression run on mExecutorService, so this method returns before
            // the callback fires.
            mExecutorService.execute(() -> {
                // Resolve errors that carry no code are reported as PARAMETER_ERROR.
                resolveUniversalUrl(src, (code, message) -> callback.onFail(Optional.ofNullable(code)
                    .map(errorCode -> errorCode.createApiError(message))
                    .orElse(ErrorCode.PARAMETER_ERROR.createApiError("can not resolve src."))), (srcPath, type) -> {
                    String fileExtension = FileUtil.getFileExtension(src);
                    SandboxFile sandboxFileOutput = new SandboxFile("internal://tmp",
                            FileUtil.randomFileName(fileExtension));
                    try (SandboxFileOutputStream os = new SandboxFileOutputStream(sandboxFileOutput)) {
                        String tempFilePath = sandboxFileOutput.getInternalPath();
                        JSONObject result = new JSONObject();
                        // When compressFile returns false, the source bytes are copied unchanged
                        // into the output, so a tempFilePath is still returned.
                        if (!BitmapUtil.compressFile(srcPath, quality, sandboxFileOutput)) {
                            FileUtil.copyFileToStream(srcPath, os);
                        }
                        result.put("tempFilePath", tempFilePath);
                        callback.onSuccess(result);
                    } catch (JSONException | IOException | IllegalArgumentException e) {
                        AscfTrace.e(TAG, "compressImage failed");
                        callback.onFail(ErrorCode.SAVE_IMAGE_ERROR.createApiError("can not create result."));
                    }
                });
            });
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * 获取图片信息
     *
     * @param jsonObject jsonObject rel:图片的路径
     * @param callback callback rel:返回图片信息的结果回调
     */
    @JSMethod(uiThread = false)
    public void getImageInfo(JSONObject jsonObject, ICallback callback) {
        try {
            String url = (String) new SimpleJsonValidator().nonNull().ofType(String.class)
                    .validate(jsonObject, "src").notEmpty();
            // Sources outside the service whitelist are refused before any path resolution.
            if (!isServiceWhiteList(url)) {
                callback.onFail(ErrorCode.SERVER_DOMAIN_NOT_ALLOWED_ERROR.createApiError("getImageInfo error"));
                return;
            }

            resolveUniversalUrl(url, (code, message) -> callback.onFail(Optional.ofNullable(code)
                .map(errorCode -> errorCode.createApiError(message))
                .orElse(ErrorCode.PARAMETER_ERROR.createApiError("getImageInfo error"))),
                (srcPath, type) -> {
                    try {
                        // PACKAGE paths are first copied into temp storage by saveToTmp, so
                        // resolveImageInfo receives a file path. An empty path from either step
                        // fails as an invalid relative path.
                        if (type == PathType.PACKAGE) {
                            srcPath = saveToTmp(srcPath);
                        }

                        if (StringUtils.isEmpty(srcPath)) {
                            callback.onFail(ErrorCode.GET_IMAGE_INFO_ERROR.createApiError("Invalid relative path."));
                            return;
                        }

                        callback.onSuccess(resolveImageInfo(srcPath));
                    } catch (AscfException e) {
                        callback.onFail(ErrorCode.GET_IMAGE_INFO_ERROR.createApiError(e.getMessage()));
                    }
                });
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        }
    }

    @Override
    public void onActivityDestroy() {
        // Base teardown runs first, then any open chooser dialog is closed.
        super.onActivityDestroy();
        destroyImageChooser();
    }

    /**
     * 图片预览
     *
     * @param jsonObject jsonObject rel:需要预览的图片文件
     * @param callback callback rel:异步回调函数
     */
    @JSMethod(uiThread = false)
    public void previewImage(JSONObject jsonObject, ICallback callback) {
        try {
            JSONArray urls = (JSONArray) new SimpleJsonValidator().nonNull().ofType(JSONArray.class)
                    .sizeRange(1, PREVIEW_IMAGE_URLS_MAX_LENGTH).validate(jsonObject, "urls").notEmpty();
            boolean showMenu = (Boolean) new SimpleJsonValidator().nonNullWithDefault(true)
                    .ofType(Boolean.class).validate(jsonObject, "showmenu").notEmpty();
            // current defaults to empty, which means no preferred starting image.
            String current = (String) new SimpleJsonValidator().nonNullWithDefault("")
                    .ofType(String.class).validate(jsonObject, "current").notEmpty();

            // A non-empty current must be a network URL or a sandbox path, the same two forms
            // accepted for urls.
            if (StringUtils.isNotEmpty(current) && (!URLUtil.isNetworkUrl(current))
                    && (!SandboxFileHelper.matchesAllowedPattern(current))) {
                AscfTrace.w(TAG, "current format is invalid'");
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("current format is invalid'"));
                return;
            }

            ArrayList<MediaSource> mediaSources = new ArrayList<>();
            int mediaIndex = handlePreviewImageUrl(urls, mediaSources, current);

            PreviewOptions previewOptions = PreviewOptions.from(mediaSources)
                    .setTitle(mAppInstance.getPkgInfo().getPkgName()).setEnableSave(showMenu).setIndex(mediaIndex);

            // An activity implementing PreviewMediaHost shows the preview itself; otherwise
            // PreviewMediaActivity is launched.
            if (mAppInstance.getActivity() instanceof PreviewMediaHost) {
                ((PreviewMediaHost) mAppInstance.getActivity()).preview(previewOptions);
            } else {
                PreviewMediaActivity.start(mAppInstance.getActivity(), previewOptions);
            }

            // Success is reported once the preview has been handed off, not when the user closes
            // it.
            callback.onSuccess();
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * 多媒体预览
     *
     * @param jsonObject jsonObject rel:需要预览的图片文件
     * @param callback callback rel:异步回调函数
     */
    @JSMethod(uiThread = false)
    public void previewMedia(JSONObject jsonObject, ICallback callback) {
        try {
            // Validation must come first, because convertToPreMediaEntity passes sources on
            // without a null check of its own.
            validatePreMediaParams(jsonObject);
            PreviewMediaParam previewMediaParam = convertToPreMediaEntity(jsonObject);

            PreviewOptions previewOptions = PreviewOptions.from(previewMediaParam.getSources())
                    .setTitle(mAppInstance.getPkgInfo().getPkgName())
                    .setEnableSave(previewMediaParam.isShowMenu()).setIndex(previewMediaParam.getCurrent());
            if (mAppInstance.getActivity() instanceof PreviewMediaHost) {
                ((PreviewMediaHost) mAppInstance.getActivity()).preview(previewOptions);
            } else {
                PreviewMediaActivity.start(mAppInstance.getActivity(), previewOptions);
            }
            callback.onSuccess();
        } catch (ValidateException | JSONException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
            AscfTrace.e(TAG, e.getMessage());
        }
    }

    /**
     * 图片保存相册
     *
     * @param jsonObject jsonObject rel:保存的图片路径
     * @param callback callback rel:异步回调函数
     */
    @JSMethod(uiThread = true)
    public void saveImageToPhotosAlbum(JSONObject jsonObject, ICallback callback) {
        // Delegates to the shared album save with the image type tag.
        saveMediaToAlbum(NORMAL_PREMEDIA_TYPE, jsonObject, callback);
    }
}
