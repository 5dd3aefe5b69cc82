/*
 * Shared base for media API modules: it launches the system album picker or camera, collects the
 * returned URIs, may transcode them, and hands them to a caller-supplied assembler. It also saves
 * sandbox files into public album folders and resolves network, sandbox or package paths to local
 * files. A choose request flows through these steps in order: chooseMedia, then camera permission
 * for non-album sources, createChooserIntent, onActivityResult, collectMediaUri, onChosen on a
 * single-thread executor, then either compressMedia or direct assembly, with the result posted on
 * the UI thread. The chooser flag, its timestamp and a queue of pending choose tasks are static
 * and shared by all instances. scheduleChooseMediaTask defers new requests while a chooser is
 * open, a transcode runs or tasks wait, and each completion and error path in chooseMedia calls
 * drainChooseMediaTask.
 */
package com.huawei.ascf.api.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.prompt.dialog.ListItemAdapter;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.constant.PathType;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.PairConsumer;
import com.huawei.ascf.common.utils.PairFunction;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.common.utils.media.MediaUtils;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscoder;
import com.huawei.ascf.common.utils.media.transcoder.TranscodeOptions;
import com.huawei.ascf.common.utils.media.transcoder.image.ImageTaskDescriptor;
import com.huawei.ascf.common.utils.media.transcoder.image.ImageTranscodeOptions;
import com.huawei.ascf.common.utils.media.transcoder.video.VideoTaskDescriptor;
import com.huawei.ascf.common.utils.media.transcoder.video.VideoTranscodeOptions;
import com.huawei.ascf.common.utils.validator.SandboxPathValidator;
import com.huawei.ascf.common.utils.validator.SimpleJsonValidator;
import com.huawei.ascf.common.utils.validator.ValidateException;
import com.huawei.ascf.common.widget.LoadingDialog;
import com.huawei.ascf.framework.capability.AscfFileProvider;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;
import java.util.function.Consumer;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MediaBaseModule extends BaseModule {
    protected static final String CAMERA_BACK = "back";
    protected static final String CAMERA_FRONT = "front";
    protected static final int CAMERA_MAX_DURATION_MAX = 60;
    protected static final int CAMERA_MAX_DURATION_MIN = 3;
    protected static final int CAMERA_MAX_DURATION_MIN_LEGACY = 1;
    protected static final int CHOOSE_MEDIA_DEFAULT_COUNT = 9;
    public static final int CHOOSE_MEDIA_MAX_COUNT = 20;
    public static final int CHOOSE_MEDIA_MIN_COUNT = 1;
    private static final String DEFAULT_IMAGE_EXTENSION = ".jpg";
    public static final String DEFAULT_ITEM_COLOR = "#ff000000";
    public static final String DEFAULT_ITEM_COLOR_DARK = "#ffffffff";
    protected static final int DEFAULT_QUALITY = 80;
    private static final String DEFAULT_VIDEO_EXTENSION = ".mp4";
    protected static final String MEDIA_TYPE_IMAGE = "image";
    protected static final String MEDIA_TYPE_MIX = "mix";
    protected static final String MEDIA_TYPE_UNKNOWN = "unknown";
    protected static final String MEDIA_TYPE_VIDEO = "video";
    public static final String SOURCE_TYPE_ALBUM = "album";
    public static final String SOURCE_TYPE_CAMERA = "camera";
    protected static final String SOURCE_TYPE_MIX = "mix";
    private static final String TAG = "MediaBaseModule";
    /**
     * Static, so every module instance sees the same chooser state; it is set when a chooser
     * intent is launched and cleared in onActivityResult.
     */
    private static boolean isChoosingFromSys = false;
    /**
     * Holds the System.currentTimeMillis value of the last chooser launch and is reset to 0 on its
     * result; isRecentlyChoosingFromSys reads it against a 100 ms window and
     * isStillChoosingFromSys against a 6 s window.
     */
    private static long lastChoosingFromSysTimeUs = 0;
    /**
     * Static FIFO of choose requests deferred by scheduleChooseMediaTask; it is emptied either by
     * drainChooseMediaTask, which hands each task to the API thread, or by clearChooseMediaTask on
     * activity destroy.
     */
    private static final Queue<MediaTaskRunnable> CHOOSE_MEDIA_QUEUE = new ConcurrentLinkedDeque<>();
    /**
     * Created lazily on the UI thread by showCompressLoading and set back to null by
     * hideCompressLoading, so each compression batch gets a fresh dialog and dismiss listener.
     */
    private LoadingDialog compressLoading;
    /**
     * Output URI given to the camera for a photo capture; collectMediaUri prefers it over the
     * result intent and clears it, and non-OK results clear it too.
     */
    private Uri capturePhotoUri = null;
    /**
     * A single worker, so onChosen callbacks, which may copy or transcode files, run one at a time
     * off the UI thread; it is shut down in onActivityDestroy.
     */
    protected final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Default options used when a chosen item is compressed. Images transcode straight from the
     * URI at quality 80. Videos are first copied from the content URI into a random cache file,
     * which is appended to processFiles so the caller deletes it once the transcode ends. Any
     * other media type throws, and a copy failure logs and returns null.
     */
    private final TranscodeOptionsProvider mDefaultCompressMediaOptionProvider = new TranscodeOptionsProvider() {
        @Override
        public <T extends TranscodeOptions> T provide(String contentType, Uri uri, File outputFile, List<File> processFiles) {
            if (MediaBaseModule.MEDIA_TYPE_IMAGE.equals(MediaUtils.getMediaType(contentType))) {
                return (T) new ImageTranscodeOptions(uri, outputFile, 80);
            }
            if (!MediaBaseModule.MEDIA_TYPE_VIDEO.equals(MediaUtils.getMediaType(contentType))) {
                throw new IllegalArgumentException("Unsupported media type: " + contentType);
            }
            String certainExtensionName = MediaUtils.getExtension(contentType);
            File localVideo = new File(MediaBaseModule.this.mAppInstance.getContext().getCacheDir(), FileUtil.randomFileName('.' + certainExtensionName));
            // Registered before the copy starts, so a partly written file is still deleted when
            // the copy throws.
            processFiles.add(localVideo);
            try {
                String localVideoPath = localVideo.getCanonicalPath();
                FileUtil.copyUriToFile(MediaBaseModule.this.mAppInstance.getContext(), uri, localVideoPath);
                return (T) new VideoTranscodeOptions.Builder(localVideoPath, outputFile.getCanonicalPath()).setQuality(VideoTranscodeOptions.CompressQuality.MEDIUM).build();
            } catch (IOException e) {
                AscfTrace.e(MediaBaseModule.TAG, e.getMessage());
                return null;
            }
        }
    };
    private AlertDialog saveMediaConfirmDialog;

    /**
     * Receives the outcome of compressMedia. onCompressed gets output URIs in input order plus the
     * generated files the receiver must delete. onCancelled fires when the transcoder aborts,
     * after those files were already removed.
     */
    public interface CompressMediaCallback {
        void onCancelled();

        void onCompressed(List<Uri> list, List<File> list2);
    }

    /**
     * Builds transcode options for one input; the generic return lets callers cast to image or
     * video options. Implementations may append temporary files to the list so that compressMedia
     * deletes them once the batch ends.
     */
    public interface TranscodeOptionsProvider {
        <T extends TranscodeOptions> T provide(String str, Uri uri, File file, List<File> list);
    }

    public MediaBaseModule(String moduleName) {
        super(moduleName);
    }

    /**
     * Mutable settings for one choose request; flattenMediaChooserOption overwrites sourceType and
     * mediaType in place once the user taps a menu entry.
     */
    public static class MediaChooserOption {
        protected boolean compress;
        @Nullable
        private String cameraFacing;
        private boolean useDefaultCamera;
        /**
         * The default of 1 yields a single-pick album intent; values above 1 add ALLOW_MULTIPLE
         * and cap how many results onChosen keeps.
         */
        protected int maxCount = 1;
        protected int durationLimit;
        protected boolean durationLimited;
        protected String mediaType;
        protected String sourceType;

        /**
         * Each setter writes into one shared instance and build returns that same instance.
         * Calling a setter after build therefore changes the option already returned.
         */
        public static class Builder {
            MediaChooserOption option = new MediaChooserOption();

            public Builder setCameraFacing(String facing) {
                this.option.cameraFacing = facing;
                return this;
            }

            public Builder setUseDefaultCamera(boolean useDefaultCamera) {
                this.option.useDefaultCamera = useDefaultCamera;
                return this;
            }

            public Builder setDurationLimited(boolean enable) {
                this.option.durationLimited = enable;
                return this;
            }

            public Builder setCompress(boolean compress) {
                this.option.compress = compress;
                return this;
            }

            public Builder setDurationLimit(int durationLimit) {
                this.option.durationLimit = durationLimit;
                return this;
            }

            public Builder setSourceType(String sourceType) {
                this.option.sourceType = sourceType;
                return this;
            }

            public Builder setMaxCount(int maxCount) {
                this.option.maxCount = maxCount;
                return this;
            }

            public Builder setMediaType(String mediaType) {
                this.option.mediaType = mediaType;
                return this;
            }

            public MediaChooserOption build() {
                return this.option;
            }
        }
    }

    /**
     * Runs one choose request end to end. Non-album sources first need camera permission, and a
     * denial reports PERMISSION_DENIED_ERROR through onChosenError. The inner runnable records the
     * launch, marks the chooser open and starts the intent with a ChooseMediaCallback whose
     * handlers drain queued tasks before reporting, so the next request can start. A missing
     * handler app maps to a camera or album error code chosen by sourceType.
     */
    protected void chooseMedia(@NonNull final MediaChooserOption mediaChooserOption, final ICallback callback, @NonNull final PairFunction<Context, List<Uri>, JSONObject> resultAssembler, @NonNull final PairConsumer<ErrorCode, String> onChosenError) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    Intent intent = MediaBaseModule.this.createChooserIntent(mediaChooserOption);
                    // Set before launching, so scheduleChooseMediaTask queues requests that arrive
                    // while the chooser is up.
                    MediaBaseModule.lastChoosingFromSysTimeUs = System.currentTimeMillis();
                    MediaBaseModule.isChoosingFromSys = true;
                    MediaBaseModule.this.wrapStartActivityForResult(intent, MediaBaseModule.this, new ChooseMediaCallback(callback) {
                        @Override
                        public void onError(@Nullable ErrorCode errorCode, String errorMessage) {
                            MediaBaseModule.this.drainChooseMediaTask();
                            onChosenError.accept(errorCode, errorMessage);
                        }

                        @Override
                        public void onChosen(final Context context, List<Uri> list, final Consumer<JSONObject> consumer) {
                            // Size is taken before truncation. For example, maxCount 3 with 5
                            // returned URIs keeps the first 3, and a size of zero skips
                            // compression.
                            int size = list.size();
                            if (size > mediaChooserOption.maxCount) {
                                AscfTrace.w(MediaBaseModule.TAG, "select media count is greater then max allowed.");
                                list = list.subList(0, mediaChooserOption.maxCount);
                            }
                            final List<Uri> chosen = list;
                            // When compress is set or nothing was chosen, the chosen URIs go
                            // straight to resultAssembler. Otherwise each item passes through
                            // compressMedia with the default provider, and the assembler receives
                            // the transcoded output URIs instead.
                            if (mediaChooserOption.compress || size == 0) {
                                MediaBaseModule.this.drainChooseMediaTask();
                                consumer.accept((JSONObject) resultAssembler.apply(context, chosen));
                                return;
                            }
                            MediaBaseModule.this.compressMedia(chosen, MediaBaseModule.this.mDefaultCompressMediaOptionProvider, new CompressMediaCallback() {
                                @Override
                                public void onCompressed(List<Uri> outputUriList, List<File> cachedFiles) {
                                    try {
                                        MediaBaseModule.this.drainChooseMediaTask();
                                        consumer.accept((JSONObject) resultAssembler.apply(context, outputUriList));
                                    } finally {
                                        // The generated output files are deleted only after the
                                        // assembler has built its JSON. The finally block removes
                                        // them even if assembly or delivery throws.
                                        for (File input : cachedFiles) {
                                            input.delete();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled() {
                                    MediaBaseModule.this.drainChooseMediaTask();
                                    AscfTrace.w(MediaBaseModule.TAG, "compress canceled");
                                    onChosenError.accept(null, "cancel");
                                }
                            });
                        }
                    });
                } catch (ActivityNotFoundException e) {
                    MediaBaseModule.this.drainChooseMediaTask();
                    AscfTrace.e(MediaBaseModule.TAG, "choose media failed!" + e.getMessage());
                    if (MediaBaseModule.SOURCE_TYPE_CAMERA.equals(mediaChooserOption.sourceType)) {
                        callback.onFail(ErrorCode.CHOOSE_MEDIA_CAMERA_PICK_ERROR.createApiError("open camera error"));
                    } else {
                        callback.onFail(ErrorCode.CHOOSE_MEDIA_PACKING_IMG_ERROR.createApiError("choose photos failed"));
                    }
                }
            }
        };
        // Camera and mix sources share the camera permission gate; only "album" runs immediately.
        // Otherwise the runnable runs from the permission result lambda, on whatever thread
        // delivers that result.
        if (!SOURCE_TYPE_ALBUM.equals(mediaChooserOption.sourceType)) {
            PermissionApplyService.getInstance().enqueuePermissionRequest("scope.camera", this.mAppInstance, granted -> {
                if (granted) {
                    runnable.run();
                    return;
                }
                MediaBaseModule.this.drainChooseMediaTask();
                AscfTrace.e(MediaBaseModule.TAG, "get camera permission error");
                onChosenError.accept(ErrorCode.PERMISSION_DENIED_ERROR, "permission denial: scope.camera");
            });
        } else {
            runnable.run();
        }
    }

    /**
     * Resolution order: a pending camera photo URI wins, then every ClipData item (multi-select),
     * then the single data URI. A null intent with no pending photo adds nothing, which
     * onActivityResult reports as an error.
     */
    private void collectMediaUri(Intent originIntent, List<Uri> mediaFiles) {
        Uri capturedUri = this.capturePhotoUri;
        if (capturedUri != null) {
            mediaFiles.add(capturedUri);
            // Cleared so that a later album pick cannot return a stale photo.
            this.capturePhotoUri = null;
        } else if (originIntent != null) {
            ClipData clipData = new SafeIntent(originIntent).getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    mediaFiles.add(clipData.getItemAt(i).getUri());
                }
                // ClipData results skip the data URI check entirely, so only the clip items are
                // returned.
                return;
            }
            Uri dataUri = new SafeIntent(originIntent).getData();
            if (dataUri != null) {
                mediaFiles.add(dataUri);
            }
        }
    }

    /**
     * One row of the source menu: the media and source types applied to the option when the row is
     * tapped, and the string resource shown as its label.
     */
    private static class FlattenOptionMenuData {
        @StringRes
        int labelResId;
        String mediaType;
        String sourceType;

        public FlattenOptionMenuData(String mediaType, String sourceType, @StringRes int labelResId) {
            this.mediaType = mediaType;
            this.sourceType = sourceType;
            this.labelResId = labelResId;
        }
    }

    /**
     * Turns a request that leaves the source or media type open into a concrete one by asking the
     * user. It returns null and passes the option through unchanged when the source is album, or
     * when neither the media type nor the source is mix. Otherwise it shows a list dialog,
     * rewrites the option's types from the tapped row and passes the option on. Cancelling, or a
     * failed show, passes null instead.
     */
    protected AlertDialog flattenMediaChooserOption(@NonNull MediaChooserOption mediaChooserOption, final Consumer<MediaChooserOption> consumer) {
        boolean isMixMedia = MEDIA_TYPE_MIX.equals(mediaChooserOption.mediaType);
        boolean isChooseCamera = SOURCE_TYPE_CAMERA.equals(mediaChooserOption.sourceType);
        boolean isChooseAlbum = SOURCE_TYPE_ALBUM.equals(mediaChooserOption.sourceType);
        if ((!isMixMedia && !SOURCE_TYPE_MIX.equals(mediaChooserOption.sourceType)) || isChooseAlbum) {
            consumer.accept(mediaChooserOption);
            return null;
        }
        final List<FlattenOptionMenuData> menuDataList = new ArrayList<>();
        Context context = this.mAppInstance.getContext();
        final Resources resources = context.getResources();
        FlattenOptionMenuData shotVideo = new FlattenOptionMenuData(MEDIA_TYPE_VIDEO, SOURCE_TYPE_CAMERA, 1897005384);
        FlattenOptionMenuData shotImage = new FlattenOptionMenuData(MEDIA_TYPE_IMAGE, SOURCE_TYPE_CAMERA, 1897005383);
        String mediaType = StringUtils.nullToEmpty(mediaChooserOption.mediaType);
        // Worked cases: image with a mix source lists capture photo and album image; video lists
        // capture video and album video; mix with a camera source lists only the two capture rows;
        // mix with a mix source adds a mixed album row as the third entry.
        switch (mediaType) {
            case MEDIA_TYPE_IMAGE:
                menuDataList.add(shotImage);
                menuDataList.add(new FlattenOptionMenuData(MEDIA_TYPE_IMAGE, SOURCE_TYPE_ALBUM, 1897005385));
                break;
            case MEDIA_TYPE_VIDEO:
                menuDataList.add(shotVideo);
                menuDataList.add(new FlattenOptionMenuData(MEDIA_TYPE_VIDEO, SOURCE_TYPE_ALBUM, 1897005387));
                break;
            default:
                menuDataList.add(shotImage);
                menuDataList.add(shotVideo);
                if (!isChooseCamera) {
                    menuDataList.add(new FlattenOptionMenuData(MEDIA_TYPE_MIX, SOURCE_TYPE_ALBUM, 1897005386));
                }
                break;
        }
        AlertDialog.Builder builder = DialogUtil.createDialogBuilder(context);
        // Dark mode uses white item text, light mode black.
        String itemTextColor = UIUtil.isDarkMode() ? DEFAULT_ITEM_COLOR_DARK : DEFAULT_ITEM_COLOR;
        // Labels are mapped in list order, so the row index the click listener receives matches
        // menuDataList.
        builder.setAdapter(new ListItemAdapter(this.mAppInstance.getContext(), CollectionUtil.mapWithIndex(menuDataList,
                (menuData, index) -> resources.getString(menuData.labelResId)), itemTextColor), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FlattenOptionMenuData menuData = (FlattenOptionMenuData) menuDataList.get(which);
                mediaChooserOption.sourceType = menuData.sourceType;
                mediaChooserOption.mediaType = menuData.mediaType;
                consumer.accept(mediaChooserOption);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                AscfTrace.d(MediaBaseModule.TAG, "cancel flatten media chooser dialog.");
                consumer.accept(null);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.show();
        } catch (Exception e) {
            // A show failure still returns the dialog, but the consumer has already been given
            // null, so a non-null return does not mean a choice is pending.
            AscfTrace.e(TAG, "create dialog failed" + e);
            consumer.accept(null);
        }
        return dialog;
    }

    @NonNull
    private Intent createChooserIntent(@NonNull MediaChooserOption mediaChooserOption) {
        Intent intent;
        if (SOURCE_TYPE_ALBUM.equals(mediaChooserOption.sourceType)) {
            Intent pickIntent = new Intent("android.intent.action.PICK");
            switch (StringUtils.nullToEmpty(mediaChooserOption.mediaType)) {
                case MEDIA_TYPE_IMAGE:
                    pickIntent.setType("vnd.android.cursor.dir/image");
                    break;
                case MEDIA_TYPE_VIDEO:
                    pickIntent.setType("vnd.android.cursor.dir/video");
                    break;
                default:
                    pickIntent.setType("*/*");
                    // The wildcard type plus EXTRA_MIME_TYPES lets the picker offer both images
                    // and videos.
                    pickIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"vnd.android.cursor.dir/video", "vnd.android.cursor.dir/image"});
                    break;
            }
            // For example, maxCount 1 returns a single-pick intent, while maxCount 9 adds
            // ALLOW_MULTIPLE; the count itself is enforced only later, in onChosen.
            if (mediaChooserOption.maxCount <= 1) {
                return pickIntent;
            }
            pickIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            return pickIntent;
        }
        boolean isImageType = MEDIA_TYPE_IMAGE.equals(mediaChooserOption.mediaType);
        if (isImageType) {
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
        } else {
            intent = new Intent("android.media.action.VIDEO_CAPTURE");
        }
        // Flags 1 and 2 are the platform's read and write URI grant flags, so the camera app can
        // write to the provider URI.
        intent.addFlags(1);
        intent.addFlags(2);
        Context context = this.mAppInstance.getContext();
        if (isImageType) {
            File imageFile = new File(context.getCacheDir(), FileUtil.randomFileName("_capture.jpeg"));
            // deleteOnExit only marks the capture file for removal when the VM exits; until then
            // it stays in the cache directory.
            imageFile.deleteOnExit();
            this.capturePhotoUri = AscfFileProvider.getFileUri(context, imageFile);
            intent.putExtra("output", this.capturePhotoUri);
        } else if (mediaChooserOption.durationLimited) {
            // Applied only when durationLimited is set; otherwise the video intent carries no
            // recording-limit extra.
            intent.putExtra("android.intent.extra.durationLimit", mediaChooserOption.durationLimit);
        }
        // Without useDefaultCamera, the camera app picks its own lens and mode.
        if (!mediaChooserOption.useDefaultCamera) {
            return intent;
        }
        // Any cameraFacing other than "front", including null, counts as not front.
        boolean isFront = "front".equals(mediaChooserOption.cameraFacing);
        // On the two vendor-specific branches the lens is chosen by camera id, either the front id
        // from CameraUtil or "0" otherwise. A mode extra opens photo or video mode directly.
        if (DeviceInfoUtil.isHuaweiDevice()) {
            String cameraId = CameraUtil.findFrontCameraId(context);
            intent.putExtra("default_camera", isFront ? cameraId : "0");
            if (isImageType) {
                intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode");
            } else {
                intent.putExtra("default_mode", "com.huawei.camera2.mode.video.VideoMode");
            }
            return intent;
        } else if (DeviceInfoUtil.isHonorDevice()) {
            String cameraId = CameraUtil.findFrontCameraId(context);
            intent.putExtra("default_camera", isFront ? cameraId : "0");
            if (isImageType) {
                intent.putExtra("default_mode", "com.hihonor.camera2.mode.photo.PhotoMode");
            } else {
                intent.putExtra("default_mode", "com.hihonor.camera2.mode.video.VideoMode");
            }
            return intent;
        } else {
            // Other devices receive the facing choice under several extra keys at once, as a
            // boolean and as 1/0 ints, plus the raw cameraFacing string.
            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", isFront);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", isFront);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", isFront ? 1 : 0);
            intent.putExtra("android.intent.extras.CAMERA_FACING", isFront ? 1 : 0);
            intent.putExtra("camerafacing", mediaChooserOption.cameraFacing);
            return intent;
        }
    }

    /**
     * Resolves a page-supplied path to a local file path and its origin, trying in order: empty
     * gives PARAMETER_ERROR; an http(s) URL is downloaded to the tmp sandbox (NETWORK); a sandbox
     * pattern maps to its local path (SANDBOX); then a file inside the app package (PACKAGE).
     * Anything else, or an IOException while taking the canonical path, ends in "unknown src".
     * Only the network branch reports asynchronously.
     */
    protected void resolveUniversalUrl(String wtPath, PairConsumer<ErrorCode, String> onError, PairConsumer<String, PathType> onResolve) {
        if (TextUtils.isEmpty(wtPath)) {
            onError.accept(ErrorCode.PARAMETER_ERROR, "src is null");
        } else if (URLUtil.isNetworkUrl(wtPath)) {
            processOnlineFile(wtPath, onError, onResolve);
        } else if (SandboxFileHelper.matchesAllowedPattern(wtPath)) {
            onResolve.accept(SandboxFileHelper.toLocalPath(wtPath), PathType.SANDBOX);
        } else {
            try {
                File file = StorageUtil.getAppFile(this.mAppInstance, wtPath);
                if (file != null) {
                    onResolve.accept(file.getCanonicalPath(), PathType.PACKAGE);
                    return;
                }
            } catch (IOException e) {
                AscfTrace.i(TAG, e.getMessage());
            }
            onError.accept(ErrorCode.PARAMETER_ERROR, "unknown src");
        }
    }

    /**
     * The media type picks the error code and prompt text, then filePath is validated. The request
     * is refused if a confirm dialog is already showing; otherwise the user is asked. On OK the
     * code checks the file exists, requests album write permission, copies the file into a public
     * album folder and scans it. Only image and video are accepted; any other type throws before
     * any callback fires.
     */
    protected void saveMediaToAlbum(@NonNull final String mediaType, @NonNull JSONObject param, @NonNull final ICallback callback) {
        final ErrorCode errorCode;
        int resId;
        switch (mediaType) {
            case MEDIA_TYPE_IMAGE:
                errorCode = ErrorCode.SAVE_IMAGE_TO_ALBUM_ERROR;
                resId = 1897005389;
                break;
            case MEDIA_TYPE_VIDEO:
                errorCode = ErrorCode.SAVE_VIDEO_TO_ALBUM_ERROR;
                resId = 1897005390;
                break;
            default:
                throw new IllegalArgumentException("unknown media type");
        }
        try {
            // filePath must be a non-empty string that passes SandboxPathValidator; any rule
            // failure becomes PARAMETER_ERROR through the catch below.
            final String filePath = (String) new SimpleJsonValidator().nonNull().ofType(String.class).addValidator(new SandboxPathValidator(this.mAppInstance, true, errorCode)).notEmpty().validate(param, "filePath").getValue();
            // Only one save dialog is allowed at a time on this module; a second request while it
            // is visible fails with "<type> is saving".
            if (isMediaSaving()) {
                callback.onFail(errorCode.createApiError(String.format("%s is saving", mediaType)));
                return;
            }
            showSaveMediaConfirmDialog(resId, new Runnable() {
                public void run() {
                    callback.onFail(errorCode.createApiError(String.format("saving %s cancelled", mediaType)));
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    final File mediaFile = new File(filePath);
                    // Existence is checked after confirmation, so a file deleted while the dialog
                    // was open is reported here.
                    if (!mediaFile.exists()) {
                        callback.onFail(errorCode.createApiError(String.format("%s not exists", mediaType)));
                        return;
                    }
                    PermissionApplyService.getInstance().enqueuePermissionRequest("scope.writePhotosAlbum", MediaBaseModule.this.mAppInstance, granted -> {
                        try {
                            if (!granted) {
                                AscfTrace.e(MediaBaseModule.TAG, "get scope.writePhotosAlbum permission error");
                                callback.onFail(ErrorCode.PERMISSION_DENIED_ERROR.createApiError("permission denial: scope.writePhotosAlbum"));
                                return;
                            }
                            // createAlbumFile throws IllegalArgumentException when the file's real
                            // media type differs from mediaType. The catch below turns that, and
                            // any copy error, into the same "save to album failed" result.
                            String albumFilePath = MediaBaseModule.this.createAlbumFile(mediaType, mediaFile).getPath();
                            // Both steps must succeed; a copy that fails to scan still reports
                            // failure.
                            if (FileUtil.copyFile(filePath, albumFilePath) && MediaUtils.scanFileToAlbum(MediaBaseModule.this.mAppInstance.getContext(), albumFilePath)) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(errorCode.createApiError(String.format("save %s to album failed", mediaType)));
                            }
                        } catch (Exception e) {
                            AscfTrace.e(MediaBaseModule.TAG, "save media to photos album failed" + e.getMessage());
                            callback.onFail(errorCode.createApiError(String.format("save %s to album failed", mediaType)));
                        }
                    });
                }
            });
        } catch (ValidateException e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        }
    }

    /**
     * True only while the confirm dialog is visible; the field is nulled on each button and cancel
     * path.
     */
    private boolean isMediaSaving() {
        AlertDialog alertDialog = this.saveMediaConfirmDialog;
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * Shows the loading dialog, builds one transcode task per input and submits them all as one
     * batch. Output URIs line up with the inputs: images and videos point to new cache files,
     * while other types pass their original URI through. processFiles holds the new output files
     * and cachedFiles holds intermediate copies. Intermediates are deleted whenever the batch
     * ends; outputs are deleted only on abort and are otherwise handed to the callback for
     * deletion.
     */
    protected void compressMedia(@NonNull List<Uri> inputUriList, @NonNull TranscodeOptionsProvider optionsProvider, @NonNull CompressMediaCallback compressCallback) {
        showCompressLoading();
        MediaTranscodeTaskCallback commonCallback = new MediaTranscodeTaskCallback() {
            @Override
            public void onSuccess(MediaTranscodeTask.TaskDescriptor<?, ?> descriptor) {
                AscfTrace.d(MediaBaseModule.TAG, "compress onSuccess " + descriptor.getTaskId());
            }

            @Override
            public void onFailure(MediaTranscodeTask.TaskDescriptor<?, ?> descriptor, String msg) {
                AscfTrace.i(MediaBaseModule.TAG, String.format("compress onFail %s %s", Integer.valueOf(descriptor.getTaskId()), msg));
            }

            @Override
            public void onProgress(MediaTranscodeTask.TaskDescriptor<?, ?> descriptor, int currentProgress) {
                AscfTrace.d(MediaBaseModule.TAG, String.format(Locale.ROOT, "compress onProgress %s %d", Integer.valueOf(descriptor.getTaskId()), Integer.valueOf(currentProgress)));
            }
        };
        Context context = this.mAppInstance.getContext();
        List taskDescriptors = new ArrayList();
        List<Uri> outputUriList = new ArrayList<>(inputUriList.size());
        List<File> cachedFiles = new ArrayList<>();
        List<File> processFiles = new ArrayList<>();
        for (Uri inputUri : inputUriList) {
            // The media kind comes from the content resolver's MIME type, not from the URI's name.
            String contentType = context.getContentResolver().getType(inputUri);
            String certainExtensionName = MediaUtils.getExtension(contentType);
            File outputFile = new File(context.getCacheDir(), FileUtil.randomFileName('.' + certainExtensionName));
            processFiles.add(outputFile);
            if (MEDIA_TYPE_IMAGE.equals(MediaUtils.getMediaType(contentType))) {
                outputUriList.add(AscfFileProvider.getFileUri(context, outputFile));
                taskDescriptors.add(new ImageTaskDescriptor((ImageTranscodeOptions) optionsProvider.provide(contentType, inputUri, outputFile, cachedFiles), commonCallback));
            } else if (MEDIA_TYPE_VIDEO.equals(MediaUtils.getMediaType(contentType))) {
                // An extra cache file is queued for deletion here, in addition to the local copy
                // that the provider appends to cachedFiles.
                cachedFiles.add(new File(this.mAppInstance.getContext().getCacheDir(), FileUtil.randomFileName('.' + certainExtensionName)));
                taskDescriptors.add(VideoTaskDescriptor.createSync((VideoTranscodeOptions) optionsProvider.provide(contentType, inputUri, outputFile, cachedFiles), commonCallback));
                outputUriList.add(AscfFileProvider.getFileUri(context, outputFile));
            } else {
                outputUriList.add(inputUri);
                AscfTrace.w(TAG, "invalid media type:" + contentType);
            }
        }
        // Runs once the whole batch finishes or is aborted, for example by dismissing the loading
        // dialog; the loading dialog is hidden last in both cases.
        MediaTranscoder.getInstance().submit(taskDescriptors, isAbort -> {
            for (File toDelete : cachedFiles) {
                toDelete.delete();
            }
            if (isAbort) {
                for (File toDelete2 : processFiles) {
                    toDelete2.delete();
                }
                compressCallback.onCancelled();
            } else {
                compressCallback.onCompressed(outputUriList, processFiles);
            }
            MediaBaseModule.this.hideCompressLoading();
        });
    }

    /**
     * Returns the negation of checkDomain for the given service; the meaning of the second
     * argument is defined by AscfDomainControlHelper.
     */
    protected boolean isServiceWhiteList(String service) {
        return !AscfDomainControlHelper.getInstance().checkDomain(service, 3);
    }

    /**
     * Polls every queued choose request in FIFO order, hands each to the API thread and leaves the
     * queue empty. It is called at each end of a choose flow so that deferred requests start.
     */
    protected void drainChooseMediaTask() {
        AscfTrace.d(TAG, "drainChooseMediaTask size:" + CHOOSE_MEDIA_QUEUE.size());
        while (!CHOOSE_MEDIA_QUEUE.isEmpty()) {
            Runnable runnable = CHOOSE_MEDIA_QUEUE.poll();
            if (runnable != null) {
                this.mAppInstance.getApisManager().runOnApiThread(runnable);
            }
        }
    }

    /**
     * Drops pending choose requests without running them; it is used on activity destroy.
     */
    protected void clearChooseMediaTask() {
        AscfTrace.d(TAG, "clearChooseMediaTask size:" + CHOOSE_MEDIA_QUEUE.size());
        CHOOSE_MEDIA_QUEUE.clear();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        ExecutorService executorService = this.mExecutorService;
        if (executorService != null && !executorService.isShutdown()) {
            this.mExecutorService.shutdown();
        }
        destroySaveMediaConfirmDialog();
        hideCompressLoading();
        clearChooseMediaTask();
        MediaTranscoder.getInstance().cancelAll();
    }

    @Override
    public void onActivityResult(int resultCode, Intent resultData, final ICallback callback) {
        SafeIntent safeIntent = new SafeIntent(resultData);
        super.onActivityResult(resultCode, safeIntent, callback);
        if (callback instanceof ChooseMediaCallback) {
            lastChoosingFromSysTimeUs = 0;
            isChoosingFromSys = false;
            final ChooseMediaCallback chooseMediaCallback = (ChooseMediaCallback) callback;
            // RESULT_CANCELED and any code other than RESULT_OK are handled the
            // same way. Both clear capturePhotoUri so the next launch starts fresh.
            if (resultCode == Activity.RESULT_CANCELED) {
                this.capturePhotoUri = null;
                chooseMediaCallback.onError(ErrorCode.PARAMETER_ERROR, "invalid input params.");
            } else if (resultCode != Activity.RESULT_OK) {
                this.capturePhotoUri = null;
                chooseMediaCallback.onError(ErrorCode.PARAMETER_ERROR, "invalid input params.");
            } else {
                final List<Uri> mediaFiles = new ArrayList<>();
                collectMediaUri(safeIntent, mediaFiles);
                // RESULT_OK without any URI, for example a video capture that returned no data, is
                // reported as invalid input.
                if (mediaFiles.isEmpty()) {
                    chooseMediaCallback.onError(ErrorCode.PARAMETER_ERROR, "invalid input params.");
                    return;
                }
                final Context context = this.mAppInstance.getContext();
                // onChosen may copy and transcode files, so it runs off the UI thread on the
                // single worker.
                this.mExecutorService.execute(new Runnable() {
                    public void run() {
                        chooseMediaCallback.onChosen(context, mediaFiles, new Consumer<JSONObject>() {
                            public void accept(final JSONObject result) {
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (result == null) {
                                            AscfTrace.e(MediaBaseModule.TAG, "choose media assemble result exception!");
                                            chooseMediaCallback.onError(null, "chosen wrong result");
                                            return;
                                        }
                                        callback.onSuccess(result);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    @Nullable
    protected String normalizeMediaType(@NonNull JSONArray sourceTypeList) {
        if (!JsonUtil.containsAny(sourceTypeList, MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO, MEDIA_TYPE_MIX)) {
            return null;
        }
        if (JsonUtil.containsAll(sourceTypeList, MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO) || JsonUtil.contains(sourceTypeList, MEDIA_TYPE_MIX)) {
            return MEDIA_TYPE_MIX;
        }
        if (JsonUtil.contains(sourceTypeList, MEDIA_TYPE_VIDEO)) {
            return MEDIA_TYPE_VIDEO;
        }
        return MEDIA_TYPE_IMAGE;
    }

    @Nullable
    public String normalizeSourceType(@NonNull JSONArray sourceTypeList) {
        if (!JsonUtil.containsAny(sourceTypeList, "camera", "album")) {
            return null;
        }
        if (JsonUtil.containsAll(sourceTypeList, "camera", "album")) {
            return MEDIA_TYPE_MIX;
        }
        if (JsonUtil.contains(sourceTypeList, "camera")) {
            return "camera";
        }
        return "album";
    }

    public boolean isRecentlyChoosingFromSys() {
        // True within 100 ms of the last chooser launch. After onActivityResult resets the
        // timestamp to 0, the difference is the full current epoch time, so this returns false.
        return System.currentTimeMillis() - lastChoosingFromSysTimeUs < 100;
    }

    // A system chooser launched less than 6 seconds ago is treated as still open.
    public boolean isStillChoosingFromSys() {
        // Both conditions are needed: the flag clears only when a result arrives, so the time
        // bound lets new requests run if no result ever comes back.
        return isChoosingFromSys && System.currentTimeMillis() - lastChoosingFromSysTimeUs < 6000L;
    }

    /**
     * Posts to the UI thread, creates the dialog on first use and shows it only if it is not
     * already showing, so repeated calls keep one dialog on screen.
     */
    protected void showCompressLoading() {
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (MediaBaseModule.this.compressLoading == null) {
                    MediaBaseModule.this.compressLoading = new LoadingDialog(MediaBaseModule.this.mAppInstance.getContext());
                    MediaBaseModule.this.compressLoading.setTouchPassthrough(true);
                    // Dismissing the dialog while a transcode runs aborts every task, which sends
                    // compressMedia's batch down its cancel path.
                    MediaBaseModule.this.compressLoading.setDismissListener(() -> {
                        if (MediaTranscoder.getInstance().isRunning()) {
                            AscfTrace.d(MediaBaseModule.TAG, "cancel compress loading");
                            MediaTranscoder.getInstance().abortAll();
                        }
                    });
                }
                if (!MediaBaseModule.this.compressLoading.isShowing()) {
                    MediaBaseModule.this.compressLoading.showMessage(MediaBaseModule.this.mAppInstance.getContext().getString(1897005388));
                }
            }
        });
    }

    /**
     * The field is cleared in every case, so the next showCompressLoading builds a new dialog.
     */
    protected void hideCompressLoading() {
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (MediaBaseModule.this.compressLoading == null || !MediaBaseModule.this.compressLoading.isShowing()) {
                    MediaBaseModule.this.compressLoading = null;
                    return;
                }
                MediaBaseModule.this.compressLoading.dismiss();
                MediaBaseModule.this.compressLoading = null;
            }
        });
    }

    /**
     * Runs the task at once only when no chooser is open, no transcode runs and nothing is queued;
     * otherwise it joins the queue behind earlier tasks, keeping their order. With overwrite true,
     * a task whose key matches one already queued is rejected. That rejection is the only path
     * that returns false; all others return true. Example: while the chooser is open, a second
     * task with key "x" and overwrite true returns false.
     */
    protected boolean scheduleChooseMediaTask(MediaTaskRunnable mediaTaskRunnable, boolean overwrite) {
        if (isStillChoosingFromSys() || MediaTranscoder.getInstance().isRunning() || !CHOOSE_MEDIA_QUEUE.isEmpty()) {
            if (overwrite) {
                Iterator<MediaTaskRunnable> iterator = CHOOSE_MEDIA_QUEUE.iterator();
                while (iterator.hasNext()) {
                    if (StringUtils.textEquals(iterator.next().key, mediaTaskRunnable.key)) {
                        return false;
                    }
                }
            }
            CHOOSE_MEDIA_QUEUE.add(mediaTaskRunnable);
            AscfTrace.d(TAG, "scheduleChooseMediaTask offer " + CHOOSE_MEDIA_QUEUE.size());
        } else {
            AscfTrace.d(TAG, "scheduleChooseMediaTask run ");
            mediaTaskRunnable.run();
        }
        return true;
    }

    /**
     * Queued choose work identified by a key, which scheduleChooseMediaTask compares to reject
     * duplicates.
     */
    protected abstract static class MediaTaskRunnable implements Runnable {
        private final String key;

        MediaTaskRunnable(@NonNull String key) {
            this.key = key;
        }
    }

    /**
     * Wraps the caller's ICallback for a chooser launch and forwards lifecycle calls to it.
     * onActivityResult recognises the wrapper by its type and calls onChosen or onError;
     * subclasses decide how chosen URIs and errors are reported.
     */
    protected abstract static class ChooseMediaCallback implements ICallback {
        private final ICallback callback;

        public abstract void onChosen(Context context, List<Uri> list, Consumer<JSONObject> consumer);

        public abstract void onError(@Nullable ErrorCode errorCode, String message);

        ChooseMediaCallback(ICallback callback) {
            this.callback = callback;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            this.callback.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCancel() {
            this.callback.onCancel();
        }

        @Override
        public void onSuccess(JSONObject result) {
            this.callback.onSuccess(result);
        }

        @Override
        public void onTimeout(JSONObject result) {
            this.callback.onTimeout(result);
        }

        @Override
        public void onComplete() {
            this.callback.onComplete();
        }
    }

    private void destroySaveMediaConfirmDialog() {
        // Posts to the UI thread. cancel fires the dialog's cancel listener, so the pending save
        // reports "cancelled" to its caller before the field is cleared.
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (MediaBaseModule.this.saveMediaConfirmDialog != null && MediaBaseModule.this.saveMediaConfirmDialog.isShowing()) {
                    MediaBaseModule.this.saveMediaConfirmDialog.cancel();
                    MediaBaseModule.this.saveMediaConfirmDialog = null;
                }
            }
        });
    }

    /**
     * Asks for any previous save dialog to be cancelled, then shows a confirm dialog that ignores
     * outside touches. The positive button runs onOK and then clears the field. The negative
     * button and a back or programmatic cancel both clear the field and run onCancel, so each of
     * these paths ends in one of the two callbacks.
     */
    private void showSaveMediaConfirmDialog(@StringRes final int tipsResId, @NonNull final Runnable onCancel, @NonNull final DialogInterface.OnClickListener onOK) {
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                MediaBaseModule.this.destroySaveMediaConfirmDialog();
                MediaBaseModule.this.saveMediaConfirmDialog = DialogUtil.createDialogBuilder(MediaBaseModule.this.mAppInstance.getContext()).setMessage(tipsResId).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        MediaBaseModule.this.saveMediaConfirmDialog = null;
                        onCancel.run();
                    }
                }).setPositiveButton(1897005472, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onOK.onClick(dialog, which);
                        MediaBaseModule.this.saveMediaConfirmDialog = null;
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MediaBaseModule.this.saveMediaConfirmDialog = null;
                        onCancel.run();
                    }
                }).create();
                MediaBaseModule.this.saveMediaConfirmDialog.setCanceledOnTouchOutside(false);
                MediaBaseModule.this.saveMediaConfirmDialog.show();
                final Window dialogWindow = MediaBaseModule.this.saveMediaConfirmDialog.getWindow();
                if (dialogWindow != null) {
                    // Gravity is checked again after the first layout pass
                    // and reset if something changed it.
                    dialogWindow.setGravity(Gravity.CENTER);
                    // The post runs after the dialog's first layout pass.
                    dialogWindow.getDecorView().post(new Runnable() {
                        public void run() {
                            if (dialogWindow.getAttributes().gravity != Gravity.CENTER) {
                                dialogWindow.setGravity(Gravity.CENTER);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads url with OkHttp. A network failure, non-2xx response, missing body or failed write
     * reports FILE_DOWNLOAD_ERROR; otherwise the tmp sandbox path resolves as NETWORK.
     */
    protected void processOnlineFile(String url, final PairConsumer<ErrorCode, String> onError, final PairConsumer<String, PathType> onResolve) {
        OkHttpUtil.enqueue(new Request.Builder().url(url).build(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                onError.accept(ErrorCode.FILE_DOWNLOAD_ERROR, "file download error");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String filePath = MediaBaseModule.this.saveToTmp(response);
                if (StringUtils.isNotEmpty(filePath)) {
                    onResolve.accept(filePath, PathType.NETWORK);
                } else {
                    onError.accept(ErrorCode.FILE_DOWNLOAD_ERROR, "file download error");
                }
            }
        });
    }

    @Nullable
    protected String saveToTmp(String path) {
        SandboxFile destFile = new SandboxFile("internal://tmp", FileUtil.randomFileName(FileUtil.getFileExtension(path)));
        try (SandboxFileOutputStream sandboxFileOutputStream = new SandboxFileOutputStream(destFile)) {
            if (!FileUtil.copyFileToStream(path, sandboxFileOutputStream)) {
                return null;
            }
            return destFile.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            AscfTrace.e(TAG, "save to cache exception: " + e.getMessage());
            return null;
        }
    }

    @Nullable
    private String saveToTmp(Response response) {
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        SandboxFile destFile = new SandboxFile("internal://tmp", FileUtil.randomFileName(OkHttpUtil.getFileName(response)));
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try (InputStream is = body.byteStream();
             FileOutputStream sandboxFileOutputStream = new SandboxFileOutputStream(destFile)) {
            if (!FileUtil.copyStream(is, sandboxFileOutputStream)) {
                return null;
            }
            return destFile.getCanonicalPath();
        } catch (IOException e) {
            AscfTrace.e(TAG, "save to cache exception: " + e.getMessage());
            return null;
        }
    }

    @NonNull
    protected File createAlbumFile(@NonNull String mediaType, @NonNull File mediaFile) {
        String fileSuffix;
        String suffix;
        String cacheFilePath;
        File file;
        Uri fileUri = AscfFileProvider.getFileUri(this.mAppInstance.getContext(), mediaFile);
        String cacheMediaType = MediaUtils.getMediaType(this.mAppInstance.getContext(), fileUri);
        switch (mediaType) {
            case MEDIA_TYPE_IMAGE:
                if (MEDIA_TYPE_IMAGE.equals(cacheMediaType)) {
                    fileSuffix = Environment.DIRECTORY_PICTURES;
                    suffix = DEFAULT_IMAGE_EXTENSION;
                } else {
                    throw new IllegalArgumentException("wrong media type");
                }
                break;
            case MEDIA_TYPE_VIDEO:
                if (MEDIA_TYPE_VIDEO.equals(cacheMediaType)) {
                    fileSuffix = Environment.DIRECTORY_DCIM;
                    suffix = DEFAULT_VIDEO_EXTENSION;
                } else {
                    throw new IllegalArgumentException("wrong media type");
                }
                break;
            default:
                throw new IllegalArgumentException("unknown media type");
        }
        String saveName = MediaUtils.getExtension(this.mAppInstance.getContext(), fileUri);
        String absoluteFilePath = mediaFile.getName().hashCode() + (TextUtils.isEmpty(saveName) ? suffix : "." + saveName);
        File publicDir = Environment.getExternalStoragePublicDirectory(fileSuffix);
        String parentFilePath = publicDir.getPath() + File.separator + this.mAppInstance.getPkgInfo().getPkgName();
        File file2 = new File(parentFilePath);
        // mkdirs returns false when the folder already exists, so only a new folder is logged.
        if (file2.mkdirs()) {
            AscfTrace.d(TAG, String.format("create path success: %s", parentFilePath));
        }
        File cacheFile = new File(file2, absoluteFilePath);
        // A collision is resolved once, with a millisecond timestamp; the timestamped name is not
        // checked again.
        if (!cacheFile.exists()) {
            file = cacheFile;
        } else {
            AscfTrace.w(TAG, "the media path already exists; rename it with a timestamp appended.");
            if (TextUtils.isEmpty(saveName)) {
                cacheFilePath = mediaFile.getName().hashCode() + "_" + System.currentTimeMillis() + suffix;
            } else {
                cacheFilePath = mediaFile.getName().hashCode() + "_" + System.currentTimeMillis() + "." + saveName;
            }
            file = new File(file2, cacheFilePath);
        }
        return file;
    }
}
