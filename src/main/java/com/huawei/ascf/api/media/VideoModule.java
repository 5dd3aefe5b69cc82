/*
 * Implements the "system.video" JS module: picking images and videos from the album or camera,
 * compressing a video, reading a video's metadata and saving one to the photo album. Both pickers
 * follow one shape. The public method refuses when isRecentlyChoosingFromSys() is true; otherwise
 * it schedules a task that runs the internal method. That method validates and defaults the JSON
 * options, builds a MediaChooserOption, and passes it with a converter lambda to the inherited
 * chooseMedia flow. The converter turns picked URIs into the JSON result, and an error lambda
 * picks an error code by source. compressVideo and getVideoInfo resolve a sandbox path to a local
 * file first and report through the callback.
 */
package com.huawei.ascf.api.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.PairFunction;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.media.MediaUtils;
import com.huawei.ascf.common.utils.validator.SandboxPathValidator;
import com.huawei.ascf.common.utils.validator.SimpleJsonValidator;
import com.huawei.ascf.common.utils.validator.ValidateException;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.ascf.framework.control.sandbox.file.CapacityNotEnoughException;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.video")
public class VideoModule extends MediaBaseModule {

    private static final String TAG = "VideoModule";

    /**
     * Divisor used by compressVideo to turn the copied file's byte count into the reported size.
     */
    private static final double KILOBYTES_PER_BYTE = 1024.0;

    public VideoModule(String appId) {
        super(appId);
    }

    /**
     * Validation failures end in callback.onFail with PARAMETER_ERROR, either through the caught
     * ValidateException or through the explicit checks on the normalized media and source types.
     * Success and later failures are reported from the chooseMedia flow.
     */
    private void chooseMediaInternal(JSONObject jsonObject, ICallback callback) {
        try {
            // count defaults to 9 and must lie in 1..20, so a request for 25 is rejected as a
            // parameter error.
            int maxCount =
                    new SimpleJsonValidator()
                            .nonNullWithDefault(9)
                            .ofType(Number.class)
                            .range(1, 20)
                            .validate(jsonObject, "count")
                            .notEmpty();
            final JSONArray defaultMediaType = new JSONArray().put("image").put("video");
            // mediaType defaults to both image and video and may only hold image, video or mix.
            // normalizeMediaType reduces the array to one string, and a null result is reported
            // instead of starting a pick.
            String mediaType =
                    normalizeMediaType(
                            Objects.requireNonNull(
                                    new SimpleJsonValidator()
                                            .nonNullWithDefault(defaultMediaType)
                                            .ofType(JSONArray.class)
                                            .contains(Arrays.asList("image", "video", "mix"))
                                            .validate(jsonObject, "mediaType")
                                            .notEmpty()));
            if (mediaType == null) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("invalid input params: 'mediaType'"));
                return;
            }
            final JSONArray defaultSizeType = new JSONArray().put("original").put("compressed");
            // sizeType defaults to both original and compressed, and only those two values pass.
            JSONArray sizeType =
                    new SimpleJsonValidator()
                            .nonNullWithDefault(defaultSizeType)
                            .ofType(JSONArray.class)
                            .contains(defaultSizeType)
                            .validate(jsonObject, "sizeType")
                            .notEmpty();

            final JSONArray defaultSourceType = new JSONArray().put("album").put("camera");
            // sourceType defaults to album plus camera and is reduced to one string; a blank
            // result aborts with a parameter error.
            String sourceType =
                    normalizeSourceType(
                            Objects.requireNonNull(
                                    new SimpleJsonValidator()
                                            .nonNullWithDefault(defaultSourceType)
                                            .ofType(JSONArray.class)
                                            .contains(defaultSourceType)
                                            .validate(jsonObject, "sourceType")
                                            .notEmpty()));
            if (StringUtils.isBlank(sourceType)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("the value of sourceType is invalid"));
                return;
            }

            // Only a camera-only source turns on the default camera and the duration limit. The
            // maxDuration and camera checks below are tied to the same flag through condition().
            final boolean useDefaultCamera = "camera".equals(sourceType);
            // maxDuration defaults to 10 and must lie in 3..60; a range failure is tagged
            // CHOOSE_MEDIA_ERROR.
            int maxDuration =
                    new SimpleJsonValidator()
                            .nonNullWithDefault(10)
                            .ofType(Number.class)
                            .condition(useDefaultCamera)
                            .range(3, 60, ErrorCode.CHOOSE_MEDIA_ERROR)
                            .validate(jsonObject, "maxDuration")
                            .notEmpty();
            // camera defaults to back and may only be back or front.
            String camera =
                    new SimpleJsonValidator()
                            .nonNullWithDefault("back")
                            .ofType(String.class)
                            .condition(useDefaultCamera)
                            .contains(new JSONArray().put("back").put("front"), ErrorCode.CHOOSE_MEDIA_ERROR)
                            .validate(jsonObject, "camera")
                            .notEmpty();
            boolean compressed = !JsonUtil.contains(sizeType, "compressed");

            // Converts picked URIs to the result. Each URI is copied into the sandbox tmp
            // directory, URIs whose copy fails are logged and left out, and the set of media types
            // seen decides the top-level type.
            PairFunction<Context, List<Uri>, JSONObject> getMediaInfoResponse =
                    (context, uris) -> {
                        try {
                            final Set<String> fileTypes = new HashSet<>(3);
                            final JSONArray tempFiles = new JSONArray();
                            for (final Uri uri : uris) {
                                final String mimeType = context.getContentResolver().getType(uri);
                                final MediaUtils.MediaInfo mediaInfo =
                                        MediaUtils.getMediaInfo(SandboxFileHelper.getTmpDir(), context, uri);
                                if (mediaInfo != null) {
                                    fileTypes.add(MediaUtils.getMediaType(mimeType));
                                    final JSONObject mediaInfoJson = new JSONObject();
                                    final String fileType = mediaInfo.getFileType();
                                    mediaInfoJson.put("fileType", fileType);
                                    // tempFilePath is added only when a local copy exists, and it
                                    // is reported as a sandbox path rather than a device path.
                                    if (StringUtils.isNotEmpty(mediaInfo.getPath())) {
                                        mediaInfoJson.put(
                                                "tempFilePath",
                                                SandboxFileHelper.toSandboxPath(mediaInfo.getPath()));
                                    }
                                    mediaInfoJson.put("size", mediaInfo.getSize());
                                    // Duration, dimensions and thumbnail are reported only for
                                    // video entries.
                                    if ("video".equals(fileType)) {
                                        mediaInfoJson.put("duration", mediaInfo.getDuration());
                                        mediaInfoJson.put("width", mediaInfo.getWidth());
                                        mediaInfoJson.put("height", mediaInfo.getHeight());
                                        if (StringUtils.isNotEmpty(mediaInfo.getThumbnail())) {
                                            mediaInfoJson.put(
                                                    "thumbTempFilePath",
                                                    SandboxFileHelper.toSandboxPath(
                                                            mediaInfo.getThumbnail()));
                                        }
                                    }
                                    tempFiles.put(mediaInfoJson);
                                } else {
                                    AscfTrace.i(TAG, "create temp file for uri failed!");
                                }
                            }
                            JSONObject result = new JSONObject();
                            // Two or more distinct media types give mix, exactly one gives that
                            // type, and no successful file gives an empty string; for example, two
                            // videos and an image yield mix.
                            result.put("type", fileTypes.size() > 1 ? "mix" : fileTypes.stream().findFirst().orElse(""));
                            result.put("tempFiles", tempFiles);
                            return result;
                        } catch (JSONException | CapacityNotEnoughException e) {
                            return null;
                        }
                    };
            final MediaChooserOption mediaChooserOption = new MediaChooserOption.Builder()
                    .setMediaType(mediaType)
                    .setDurationLimit(maxDuration)
                    .setMaxCount(maxCount)
                    .setCompress(compressed)
                    .setCameraFacing(camera)
                    .setUseDefaultCamera(useDefaultCamera)
                    .setDurationLimited(useDefaultCamera)
                    .setSourceType(sourceType)
                    .build();
            // The flattened option is delivered to this lambda; a null option is reported as
            // invalid input and no pick starts.
            flattenMediaChooserOption(mediaChooserOption, choosenOption -> {
                if (choosenOption == null) {
                    callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("invalid input params."));
                    return;
                }
                boolean sourceFromAlbum = "album".equals(choosenOption.sourceType);
                // When the flow reports no specific code, the error falls back to the album or the
                // camera pick code, depending on the flattened option's source.
                chooseMedia(choosenOption, callback, getMediaInfoResponse, (code, errMsg) -> {
                    if (code == null) {
                        callback.onFail((sourceFromAlbum ?
                                ErrorCode.CHOOSE_MEDIA_ERROR : ErrorCode.CHOOSE_MEDIA_CAMERA_PICK_ERROR)
                                .createApiError(errMsg));
                    } else {
                        callback.onFail(code.createApiError(errMsg));
                    }
                });
            });
        } catch (AscfException ex) {
            // An AscfException thrown anywhere in this body maps to CHOOSE_MEDIA_ERROR, while
            // validation failures below map to PARAMETER_ERROR.
            callback.onFail(ErrorCode.CHOOSE_MEDIA_ERROR.createApiError(ex.getMessage()));
        } catch (ValidateException ec) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(ec.getMessage()));
        }
    }

    /**
     * Follows the same sequence as chooseMediaInternal, fixed to video. maxDuration defaults to 60
     * with range 1..60, there is no count or sizeType, and an explicit boolean compressed option
     * defaults to true.
     */
    private void chooseVideoInternal(JSONObject jsonObject, ICallback callback) {
        try {
            final JSONArray defaultSourceType = new JSONArray().put("album").put("camera");
            String sourceType =
                    normalizeSourceType(
                            Objects.requireNonNull(
                                    new SimpleJsonValidator()
                                            .nonNullWithDefault(defaultSourceType)
                                            .ofType(JSONArray.class)
                                            .contains(defaultSourceType)
                                            .validate(jsonObject, "sourceType")
                                            .notEmpty()));
            if (StringUtils.isBlank(sourceType)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("the value of sourceType is invalid"));
                return;
            }
            boolean useDefaultCamera = "camera".equals(sourceType);
            int maxDuration =
                    new SimpleJsonValidator()
                            .nonNullWithDefault(60)
                            .ofType(Number.class)
                            .condition(useDefaultCamera)
                            .range(1, 60)
                            .validate(jsonObject, "maxDuration")
                            .notEmpty();
            String camera =
                    new SimpleJsonValidator()
                            .nonNullWithDefault("back")
                            .ofType(String.class)
                            .condition(useDefaultCamera)
                            .contains(new JSONArray().put("back").put("front"))
                            .validate(jsonObject, "camera")
                            .notEmpty();
            boolean compressed =
                    new SimpleJsonValidator()
                            .nonNullWithDefault(true)
                            .ofType(boolean.class)
                            .validate(jsonObject, "compressed")
                            .notEmpty();
            // Converter for a video pick: builds a single JSON object rather than an array of
            // entries.
            PairFunction<Context, List<Uri>, JSONObject> getMediaInfoResponse =
                    (context, uris) -> {
                        try {
                            if (CollectionUtil.size(uris) < 1) {
                                return null;
                            }
                            // Only the first picked URI is read; any further URIs are ignored, and
                            // an empty list has already returned null above.
                            final Uri videoUri = uris.get(0);
                            // The option targets the sandbox tmp directory with a trailing
                            // separator and forces the video media type.
                            MediaUtils.MediaInfoOption mediaInfoOption =
                                    MediaUtils.MediaInfoOption.newBuilder(
                                                    SandboxFileHelper.getTmpDir() + File.separator, videoUri)
                                            .setEnabled(false)
                                            .setMediaType("video")
                                            .build();
                            MediaUtils.MediaInfo mediaInfo =
                                    MediaUtils.getMediaInfo(context, mediaInfoOption);
                            if (mediaInfo != null) {
                                JSONObject mediaInfoJson = new JSONObject();
                                if (StringUtils.isNotEmpty(mediaInfo.getPath())) {
                                    mediaInfoJson.put("tempFilePath", SandboxFileHelper.toSandboxPath(mediaInfo.getPath()));
                                }
                                mediaInfoJson.put("size", mediaInfo.getSize());
                                mediaInfoJson.put("duration", mediaInfo.getDuration());
                                mediaInfoJson.put("width", mediaInfo.getWidth());
                                mediaInfoJson.put("height", mediaInfo.getHeight());
                                return mediaInfoJson;
                            } else {
                                AscfTrace.e(TAG, "create temp file for uri failed!");
                            }
                        } catch (JSONException | CapacityNotEnoughException ignored) {
                        }
                        // Reached after a failed copy or a swallowed JSON or capacity error, so
                        // every failure reaches the chooser flow as null.
                        return null;
                    };
            final MediaChooserOption mediaChooseOption = new MediaChooserOption.Builder()
                    .setMediaType("video")
                    .setDurationLimit(maxDuration)
                    .setCompress(!compressed)
                    .setCameraFacing(camera)
                    .setUseDefaultCamera(useDefaultCamera)
                    .setDurationLimited(useDefaultCamera)
                    .setSourceType(sourceType)
                    .build();
            flattenMediaChooserOption(mediaChooseOption, choseOption -> {
                if (choseOption == null) {
                    callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("invalid input params."));
                    return;
                }
                boolean sourceFromAlbum = "album".equals(choseOption.sourceType);
                // Without a specific code, the error falls back to the video album or video camera
                // code chosen by the flattened source.
                chooseMedia(choseOption, callback, getMediaInfoResponse, (code, errMsg) -> {
                    if (code == null) {
                        callback.onFail((sourceFromAlbum ?
                                ErrorCode.CHOOSE_VIDEO_ERROR : ErrorCode.CHOOSE_VIDEO_CAMERA_PICK_ERROR)
                                .createApiError(errMsg));
                    } else {
                        callback.onFail(code.createApiError(errMsg));
                    }
                });
            });
        } catch (AscfException e1) {
            callback.onFail(ErrorCode.CHOOSE_VIDEO_ERROR.createApiError(e1.getMessage()));
        } catch (ValidateException e2) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e2.getMessage()));
        }
    }

    @NonNull
    private JSONObject createVideoInfoResult(MediaUtils.MediaInfo mediaInfo) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("orientation", mediaInfo.getOrientation());
        object.put("type", StringUtils.defaultIfBlank(mediaInfo.getType2(), "unknown"));
        object.put("size", mediaInfo.getSize() / 1000.0F);
        object.put("duration", mediaInfo.getDuration());
        object.put("width", mediaInfo.getWidth());
        object.put("height", mediaInfo.getHeight());
        return object;
    }

    @JSMethod(uiThread = true)
    public void chooseMedia(JSONObject jsonObject, ICallback callback) {
        // If a system pick has just happened, the request fails at once with cancel and nothing is
        // scheduled.
        if (isRecentlyChoosingFromSys()) {
            callback.onFail(ErrorCode.CHOOSE_MEDIA_ERROR.createApiError("cancel"));
            return;
        }
        // The real work runs later in chooseMediaInternal, which reports through the same
        // callback; a task that cannot be scheduled fails here with internal error.
        boolean scheduled = scheduleChooseMediaTask(new MediaTaskRunnable("chooseMedia") {
            @Override
            public void run() {
                chooseMediaInternal(jsonObject, callback);
            }
        }, false);
        if (!scheduled) {
            callback.onFail(ErrorCode.CHOOSE_MEDIA_ERROR.createApiError("internal error"));
        }
    }

    @JSMethod(uiThread = true)
    public void chooseVideo(JSONObject jsonObject, ICallback callback) {
        // Same guard and scheduling as chooseMedia, reported with the video error code.
        if (isRecentlyChoosingFromSys()) {
            callback.onFail(ErrorCode.CHOOSE_VIDEO_ERROR.createApiError("cancel"));
            return;
        }
        boolean scheduled = scheduleChooseMediaTask(new MediaTaskRunnable("chooseVideo") {
            @Override
            public void run() {
                chooseVideoInternal(jsonObject, callback);
            }
        }, false);
        if (!scheduled) {
            callback.onFail(ErrorCode.CHOOSE_VIDEO_ERROR.createApiError("internal error"));
        }
    }

    @JSMethod(uiThread = false)
    public void compressVideo(CompressVideoBean options, ICallback callback) {
        if (!SandboxFileHelper.matchesAllowedPattern(options.src)) {
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError("File not found or permission denied."));
            return;
        }
        if (TextUtils.isEmpty(options.src)) {
            throw ErrorCode.PARAMETER_ERROR.createException("src is not available");
        }
        // The sandbox src is mapped to a device path, which must exist and be readable before
        // compression starts.
        final String sandboxPath = SandboxFileHelper.toLocalPath(options.src);
        File file = new File(sandboxPath);
        if (!file.exists() || !file.canRead()) {
            AscfTrace.e(TAG, "File not found or permission denied.");
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError("File not found or permission denied."));
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // compressMedia takes URIs, so the single file is wrapped through AscfFileProvider into a
        // one-element list.
        Uri srcUri = AscfFileProvider.getFileUri(mAppInstance.getContext(), file);
        uris.add(srcUri);
        compressMedia(
                uris,
                new VideoTranscodeOptionsProvider(options, mAppInstance),
                new CompressMediaCallback() {
                    @Override
                    public void onCompressed(List<Uri> compressedUris, List<File> temp) {
                        String targetPath = null;
                        try {
                            if (CollectionUtil.isEmpty(compressedUris)) {
                                throw ErrorCode.COMMON_ERROR.createException("src file not exists");
                            }
                            final String compressedSrcPath = compressedUris.get(0).getPath();
                            final String fileExt = FileUtil.getFileExtension(compressedSrcPath);
                            final File mediaFile = new SandboxFile("internal://tmp", FileUtil.randomFileName(fileExt));
                            try {
                                targetPath = mediaFile.getCanonicalPath();
                                FileUtil.copyUriToFile(mAppInstance.getContext(), compressedUris.get(0), targetPath);
                            } catch (IOException e) {
                                AscfTrace.e(TAG, e.getMessage());
                                throw ErrorCode.COMMON_ERROR.createException("src file not exists");
                            }
                            JSONObject result = new JSONObject();
                            // Size is reported as text with two decimals. For example, 3072 bytes
                            // gives 3.00, and 512 bytes gives .50 because the pattern has no
                            // required leading digit.
                            double size = FileUtil.getFileSize(targetPath) / KILOBYTES_PER_BYTE;
                            String sizeTxt = new DecimalFormat("#.00").format(size);
                            JsonUtil.set(result, "tempFilePath", targetPath);
                            JsonUtil.set(result, "size", sizeTxt);
                            callback.onSuccess(result);
                        } finally {
                            // Temp files from compression are removed on success and on failure,
                            // after the result has been copied out of them.
                            for (File f : temp) {
                                FileUtil.deleteFile(f.getPath());
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        AscfTrace.w(TAG, "compress canceled");
                        callback.onFail(ErrorCode.COMMON_ERROR.createApiError("compress canceled"));
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void getVideoInfo(JSONObject jsonObject, ICallback callback) {
        try {
            // src must be a non-empty string that passes the sandbox path check. A missing or
            // unreadable file is raised as ValidateException, so it reports as a parameter error.
            String src =
                    new SimpleJsonValidator()
                            .nonNull()
                            .ofType(String.class)
                            .notEmpty()
                            .addValidator(
                                    new SandboxPathValidator(
                                            mAppInstance, true, ErrorCode.GET_VIDEO_INFO_ERROR))
                            .validate(jsonObject, "src")
                            .notEmpty();
            File file = new File(src);
            if (!file.exists() || !file.canRead()) {
                throw new ValidateException("file not found or permission denied.");
            }
            // Metadata is read from a provider URI of the file, with the video media type forced.
            final MediaUtils.MediaInfoOption mediaInfoOption =
                    MediaUtils.MediaInfoOption.newBuilder(
                                    SandboxFileHelper.getTmpDir(),
                                    AscfFileProvider.getFileUri(mAppInstance.getContext(), file))
                            .setMediaType("video")
                            .setEnabled(false)
                            .build();
            final MediaUtils.MediaInfo mediaInfo = MediaUtils.getMediaInfo(
                            mAppInstance.getContext(), mediaInfoOption);
            if (mediaInfo == null) {
                callback.onFail(ErrorCode.GET_VIDEO_INFO_ERROR.createApiError("get video info failed"));
            } else {
                callback.onSuccess(createVideoInfoResult(mediaInfo));
            }
        } catch (ValidateException e1) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e1.getMessage()));
        } catch (CapacityNotEnoughException e2) {
            // Running out of sandbox space reports the quota code, while JSON errors while
            // building the result report the generic info failure.
            callback.onFail(ErrorCode.FILE_SYSTEM_EXCEED_QUOTA_ERROR.createApiError(e2.getMessage()));
        } catch (JSONException e3) {
            callback.onFail(ErrorCode.GET_VIDEO_INFO_ERROR.createApiError("get video info failed"));
        }
    }

    @JSMethod(uiThread = true)
    public void saveVideoToPhotosAlbum(JSONObject jsonObject, ICallback callback) {
        // Delegates to the shared album-save routine with the video media kind.
        saveMediaToAlbum("video", jsonObject, callback);
    }
}
