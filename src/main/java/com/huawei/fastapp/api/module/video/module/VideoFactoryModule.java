/*
 * Reads metadata of a video file named by a JSON uri, saves a JPEG thumbnail of one frame to a
 * per-package cache folder, and hands out factories that build a VideoModule for compression. Each
 * script entry point resolves its argument to a local path through extractUri. It then reports
 * through handleSuccessCallback, or through handleFailCallback with code 202. getVideoInfo runs on
 * the calling thread and fills one result object through getVideoInfoBean. getVideoThumbnail moves
 * its work to the shared executor, where getVideoThumbnailUri takes a frame, getResultPath picks a
 * time-stamped file and releaseThumbnail writes it and records its internal uri.
 */
package com.huawei.fastapp.api.module.video.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.IoUtils2;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * {@link VideoFactoryModule}
 * 读取视频信息和缩略图，并以传入的视频信息创建用于压缩的 {@link VideoModule}
 */
@Module(name = "hap.io.Video", registerType = BatchMode.BATCH)
public class VideoFactoryModule extends QAModule {
    private static final String FRAMERATE = "framerate";
    private static final String URI = "uri";
    private static final String TAG = "VideoFactoryModule";

    private static final String FILE_NAME_THUMBNAIL = "videoThumbnail";

    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int NORMAL_QUALITY = 60;

    @JSField(readonly = true, target = "hap.io.Video", targetType = TargetType.MODULE, uiThread = false)
    private int exportAsFunc;

    /**
     * Parses param as JSON and returns the local path for its uri entry. It returns null when the
     * uri fails FastappDirUtils.isValidPath or when any exception is thrown along the way, since
     * those are swallowed. When result is given, the raw uri is recorded in it before validation,
     * so a successful info result carries the uri as the caller wrote it.
     */
    private String extractUri(JSONObject result, String param) {
        String uri = null;
        try {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(param);
            uri = json.getString(URI);
            if (result != null) {
                result.put(URI, uri);
            }

            if (FastappDirUtils.isValidPath(uri)) {
                return FileUtils2.resolveUri(mQASDKInstance, uri);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Stores a metadata string under key as an int when it parses, and otherwise as the raw
     * string; an empty or null value goes in unchanged. For duration the value is divided by 1000
     * with integer division, turning the retriever's milliseconds into whole seconds, so "12345"
     * becomes 12.
     */
    private void getIntValue(JSONObject result, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                int intValue = Integer.parseInt(value);
                result.put(key, "duration".equals(key) ? intValue / 1000 : intValue);
            } catch (NumberFormatException e) {
                result.put(key, value);
                new StringBuilder().append("can not obtain ").append(key);
            }
        } else {
            result.put(key, value);
        }
    }

    /**
     * Same scheme as getIntValue, but parsed as a long with no scaling; used for bitrate.
     */
    private void getLongValue(JSONObject result, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                result.put(key, Long.parseLong(value));
            } catch (NumberFormatException e) {
                result.put(key, value);
                new StringBuilder().append("can not obtain ").append(key);
            }
        } else {
            result.put(key, value);
        }
    }

    /**
     * Builds a new JPEG path in <packageName>/videoThumbnail under the external cache engine dir.
     * It returns null when there is no context, when the instance is not a FastSDKInstance, or
     * when the folder cannot be obtained. File names differ only by the millisecond time stamp.
     */
    private String getResultPath() {
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return null;
        }
        String dirName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            dirName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName()
                    + File.separator + FILE_NAME_THUMBNAIL;
        }
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        File dir = FastappDirUtils.getExternalCacheEngineDir(context, dirName, true);
        if (dir == null) {
            return null;
        }
        String path = dir.getPath() + File.separator + getThumbnailFileName() + ".jpg";
        new StringBuilder().append("thumbnail dest path = ").append(path);
        return path;
    }

    private String getThumbnailFileName() {
        return FILE_NAME_THUMBNAIL + "_" + System.currentTimeMillis();
    }

    /**
     * Returns a factory that builds a VideoModule bound to the given options. Empty text,
     * unparsable text and a null parse result all yield an empty JSONObject, so VideoModule always
     * receives a non-null map, and compressVideo answers 203 for it instead of this call failing.
     */
    @JSMethod(promise = false, target = "hap.io.Video", targetType = TargetType.MODULE, uiThread = false)
    public DynaTypeModuleFactory create(String json) {
        JSONObject jsonObject;
        if (TextUtils.isEmpty(json)) {
            jsonObject = new JSONObject();
        } else {
            try {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
                if (object == null) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = object;
                }
            } catch (Exception e) {
                jsonObject = new JSONObject();
            }
        }
        return new DynaTypeModuleFactory<VideoModule>(VideoModule.class, new Object[]{jsonObject});
    }

    /**
     * Runs synchronously. A missing or invalid uri fails at once; otherwise the metadata fields
     * are added to the same result that already holds the uri.
     */
    @JSMethod(target = "hap.io.Video", targetType = TargetType.MODULE, uiThread = false)
    public void getVideoInfo(String params, JSCallback callback) {
        com.alibaba.fastjson.JSONObject result = new JSONObject();
        String videoPath = extractUri(result, params);
        if (TextUtils.isEmpty(videoPath)) {
            handleFailCallback(callback);
            return;
        }
        if (getVideoInfoBean(result, videoPath)) {
            handleSuccessCallback(result, callback);
        } else {
            handleFailCallback(callback);
        }
    }

    /**
     * The work runs on the shared executor, so the JS call returns before the thumbnail exists and
     * the callback fires from a background thread. extractUri gets null here, so a success result
     * holds only the new thumbnail uri.
     */
    @JSMethod(target = "hap.io.Video", targetType = TargetType.MODULE, uiThread = false)
    public void getVideoThumbnail(final String params, final JSCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                com.alibaba.fastjson.JSONObject result = new JSONObject();
                String videoPath = extractUri(null, params);
                if (getVideoThumbnailUri(result, videoPath)) {
                    handleSuccessCallback(result, callback);
                } else {
                    handleFailCallback(callback);
                }
            }
        });
    }

    /**
     * Puts framerate into result. It first tries the capture-framerate metadata on API 23 (M) and
     * up, then the KEY_FRAME_RATE of the first video track that declares one, and finally falls
     * back to an empty string, so the key is present in every case. A capture value such as
     * "29.97" fails parseInt and falls through to the track lookup.
     */
    private void getVideoFramerate(MediaMetadataRetriever metadataRetriever,
                                   JSONObject result, String videoPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String framerate = metadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_CAPTURE_FRAMERATE);
            if (!TextUtils.isEmpty(framerate)) {
                try {
                    int intFramerate = Integer.parseInt(framerate);
                    result.put(FRAMERATE, intFramerate);
                    return;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // Fall back to the frame rate of the first video track
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoPath);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                // Audio and other tracks are skipped, and a video track without a frame-rate key
                // lets the loop go on to later tracks.
                if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
                    if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        result.put(FRAMERATE, trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
                        break;
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            // Released in finally, so the extractor is freed even when setDataSource throws.
            mediaExtractor.release();
        }
        if (!result.containsKey(FRAMERATE)) {
            result.put(FRAMERATE, "");
        }
    }

    /**
     * Fills name, width, height, bitrate, duration, size and framerate, and returns false when an
     * IllegalArgumentException is thrown, for example by setDataSource. Once setDataSource
     * succeeds, name is always put and result already holds uri, so the emptiness check passes.
     */
    private boolean getVideoInfoBean(JSONObject result,
                                     String videoPath) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        boolean ret;
        try {
            metadataRetriever.setDataSource(videoPath);
            result.put("name", getVideoName(videoPath));
            getIntValue(result, "width", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            getIntValue(result, "height", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            getLongValue(result, "bitrate", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            getIntValue(result, "duration", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            result.put("size", getVideoSize(videoPath));
            getVideoFramerate(metadataRetriever, result, videoPath);
            ret = !result.isEmpty();
        } catch (IllegalArgumentException e) {
            ret = false;
        } finally {
            // The retriever is freed on both the success path and the failure path.
            releaseRetriever(metadataRetriever);
        }
        return ret;
    }

    /**
     * Exceptions from release are swallowed because the caller already has its result by this
     * point.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the part after the last separator, so "/sdcard/a/clip.mp4" gives "clip.mp4". With no
     * separator, lastIndexOf gives -1, start becomes 0 and the whole string is kept.
     */
    private String getVideoName(String params) {
        String videoName;
        if (!TextUtils.isEmpty(params)) {
            int start = params.lastIndexOf(File.separator) + 1;
            videoName = params.substring(start);
        } else {
            videoName = params;
        }
        return videoName;
    }

    /**
     * Length in bytes, or -1 when nothing exists at the path.
     */
    private long getVideoSize(String videoPath) {
        File file = new File(videoPath);
        if (!file.exists()) {
            return -1;
        } else {
            return file.length();
        }
    }

    /**
     * Takes a representative frame with getFrameAtTime() and saves it as a JPEG. The retriever is
     * released before any file work, and also when setDataSource fails. A null frame or a missing
     * output path gives false. Otherwise the result counts as success only if releaseThumbnail put
     * a uri into result, which needs a FastSDKInstance and an output stream that opened.
     */
    private boolean getVideoThumbnailUri(JSONObject result, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        Bitmap bitmap;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String resultPath;
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
        } catch (IllegalArgumentException e) {
            releaseRetriever(mediaMetadataRetriever);
            return false;
        }
        try {
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
        resultPath = getResultPath();
        if (bitmap == null || TextUtils.isEmpty(resultPath)) {
            return false;
        }
        releaseThumbnail(result, bitmap, resultPath);
        return !result.isEmpty();
    }

    /**
     * All failures in this class go through here, so they report the same message and code 202
     * whatever the cause.
     */
    private void handleFailCallback(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("bad params", 202));
        }
    }

    private void handleSuccessCallback(com.alibaba.fastjson.JSONObject jsonObject, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().success(jsonObject));
        }
    }

    /**
     * Writes the bitmap to resultPath as a JPEG at quality 60 and, for a FastSDKInstance, stores
     * the file's internal uri under uri. The bitmap is recycled in finally, so callers must not
     * use it afterwards. An IOException while opening the stream leaves result without a uri, and
     * the caller then reports failure.
     */
    private void releaseThumbnail(JSONObject result, Bitmap bitmap, String resultPath) {
        File desFile = new File(resultPath);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(desFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, NORMAL_QUALITY, stream);
            if (mQASDKInstance instanceof FastSDKInstance) {
                String realUri = FileUtils2.toInternalUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(), resultPath);
                result.put("uri", realUri);
            }
        } catch (IOException e) {
        } finally {
            bitmap.recycle();
            IoUtils2.closeQuietly(stream);
        }
    }

}
