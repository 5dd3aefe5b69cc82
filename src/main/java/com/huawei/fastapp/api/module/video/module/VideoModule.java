/*
 * Holds one compression job for a video described by the options given at construction, and runs
 * it through the shared VideoController. compressVideo checks state and options, turns them into
 * an ItemState with a source path and a time-stamped destination through checkVideoBean, and
 * enqueues it under a new id from IdGenerator. The listener forwards progress to onprogressupdate
 * and the final outcome to that call's callback. isInCompress, compressTaskId and videoInfoBean
 * are shared between the JS methods and the listener, so abort and destroy cancel by the latest
 * id, and onSuccess reads the destination from the bean.
 */
package com.huawei.fastapp.api.module.video.module;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.ItemState;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.module.websocket.IdGenerator;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.VideoController;
import com.huawei.fastapp.IntStringPair;
import com.huawei.fastapp.CompressListener;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;

public class VideoModule extends QAModule implements Destroyable {
    private static final String FILE_NAME_VIDEO = "videoCompress";
    private static final String TARGET_FLAG = "__generated__by__hap.io.Video";

    private static final String TAG = "VideoModule";

    /**
     * True from enqueue until onSuccess, onFail or abort; while it is set, compressVideo turns
     * away a second job on this instance.
     */
    private boolean isInCompress;

    private JSONObject videoInfo;

    /**
     * 视频信息Bean
     */
    private ItemState videoInfoBean = null;

    /**
     * 压缩任务Id
     */
    private int compressTaskId = -1;

    /**
     * Instantiates a new Video Compress module.
     *
     * @param result 视频信息
     */
    public VideoModule(JSONObject result) {
        // Stored as given; the options are only checked when compressVideo runs.
        this.videoInfo = result;
    }

    /**
     * 压缩进度回调
     */
    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    public JSCallback onprogressupdate = null;

    /**
     * 检查传入视频的信息，并生成视频信息bean
     *
     * @param param          参数
     * @param quickappIntance 快应用实例
     * @return 是否生成成功
     */
    private boolean checkVideoBean(com.alibaba.fastjson.JSONObject param, QASDKInstance quickappIntance) {
        // An unresolvable uri stops the check here, before the output folder is touched.
        String videoPath = FileUtils2.resolveUri(quickappIntance, param.getString("uri"));
        if (videoPath == null) {
            return false;
        }

        String videoDest = getVideoDest();
        if (TextUtils.isEmpty(videoDest)) {
            return false;
        }
        videoInfoBean = new ItemState(videoPath, videoDest);

        // The options are checked in order (height, width, bitrate, framerate) and the chain stops
        // at the first invalid one. An absent key yields -1, which is stored as is and passes. For
        // example, width 0 gives (false, -1), and the method returns false with only the height
        // set on the bean. videoInfoBean is replaced even when the check fails.
        Pair<Boolean, Integer> p = getRealValue(param, "height");
        if (p.first) {
            videoInfoBean.setHeight(p.second);
            p = getRealValue(param, "width");
            if (p.first) {
                videoInfoBean.setWidth(p.second);
                p = getRealValue(param, "bitrate");
                // A requested bitrate above the source's own bitrate is rejected, and
                // compressVideo answers 202.
                if (p.first && checkVideoBitrate(p.second, videoInfoBean.getSrcPath())) {
                    videoInfoBean.setBitrate(p.second);
                    p = getRealValue(param, "framerate");
                    if (p.first) {
                        videoInfoBean.setFramerate(p.second);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 检查视频比特率
     *
     * @param destBitrate 期望的比特率
     * @param videoPath    视频所在路径
     * @return 未指定比特率或源视频比特率不低于期望值时为true
     */
    private boolean checkVideoBitrate(int destBitrate, String videoPath) {
        // -1 is the value getRealValue gives for an absent key.
        if (-1 == destBitrate) {
            return true;
        }
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);
            // A missing bitrate entry makes parseInt throw NumberFormatException, which is a
            // subclass of IllegalArgumentException, so that case also gives false.
            int srcBitrate = Integer.parseInt(metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            return srcBitrate >= destBitrate;
        } catch (IllegalArgumentException e) {
            return false;
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                // nothing more to free
            }
        }
    }

    /**
     * 取消视频压缩
     *
     * @param callback 取消结果回调
     */
    @JSMethod(uiThread = false)
    public void abort(JSCallback callback) {
        // The cancel is sent whatever the state, even with -1 before any task exists; only the
        // reply depends on isInCompress, and it is 200 when no job was running.
        VideoController.getInstance().cancelTask(compressTaskId);
        if (isInCompress) {
            isInCompress = false;
            if (callback != null) {
                callback.invoke(Result.builder().success());
            }
        } else {
            handleFailCallback(callback, "Not in compress state.", 200);
        }
    }

    /**
     * 压缩视频
     *
     * @param callback 压缩结果回调
     */
    @JSMethod(uiThread = false)
    public void compressVideo(JSCallback callback) {
        // The checks run in this order, so a busy instance answers 205 even when its options are
        // bad, and empty options answer 203 before any parsing.
        if (isInCompress) {
            handleFailCallback(callback, "Please wait for the last compress task", 205);
        } else if (videoInfo == null || videoInfo.isEmpty()) {
            handleFailCallback(callback, "Empty video entry", 203);
        } else if (!checkVideoBean(videoInfo, mQASDKInstance)) {
            handleFailCallback(callback, "Bad params", 202);
        } else {
            // Set before enqueueing, so a second call made while the task is still queued is
            // turned away.
            isInCompress = true;

            // Each job gets a new id, and abort and destroy act on the latest one.
            compressTaskId = IdGenerator.nextId();
            VideoController.getInstance().enqueueTask(compressTaskId, videoInfoBean, new CompressListener() {
                @Override
                public void onProgress(int progress) {
                    if (onprogressupdate != null) {
                        com.alibaba.fastjson.JSONObject progressJSON = new JSONObject();
                        progressJSON.put("progress", progress);
                        onprogressupdate.invokeAndKeepAlive(Result.builder().callback(progressJSON));
                    }
                }

                @Override
                public void onSuccess() {
                    isInCompress = false;
                    if (callback != null) {
                        // The output file is checked only after the controller reports success; if
                        // it is absent or is a directory, the caller gets 300.
                        com.alibaba.fastjson.JSONObject result = getCompressResult();
                        if (result == null) {
                            callback.invoke(Result.builder().fail("can not find dest path", 300));
                        } else {
                            callback.invoke(Result.builder().success(result));
                        }
                    }
                }

                @Override
                public void onFail(IntStringPair error) {
                    isInCompress = false;
                    if (callback != null) {
                        // The code and message come straight from the controller's error pair.
                        callback.invoke(Result.builder().fail(error.message, error.code));
                    }
                }
            });
        }
    }

    /**
     * 组装压缩结果
     *
     * @return 压缩结果，目标文件不存在时为null
     */
    private com.alibaba.fastjson.JSONObject getCompressResult() {
        com.alibaba.fastjson.JSONObject result = new JSONObject();
        // Reads the destination chosen in checkVideoBean, so this must run only after a successful
        // check.
        File dest = new File(videoInfoBean.getDestPath());
        if (!dest.exists() || dest.isDirectory()) {
            return null;
        }

        String uri = FileUtils2.mapToTmpUri(videoInfoBean.getDestPath());
        String name = dest.getName();
        long size = dest.length();

        result.put("uri", uri);
        result.put("name", name);
        result.put("size", size);

        return result;
    }

    /**
     * 获取唯一的文件名
     *
     * @return 文件名
     */
    private String getPhotoFileName() {
        return FILE_NAME_VIDEO + "_" + System.currentTimeMillis();
    }

    /**
     * 获取传入参数可以有效解析的数据
     *
     * @param param 传入参数
     * @param key   传入参数对应的key
     * @return 值
     */
    private Pair<Boolean, Integer> getRealValue(com.alibaba.fastjson.JSONObject param, String key) {
        // Gives three outcomes. An absent key gives (true, -1), meaning the value is left to the
        // default. A positive value gives (true, value), so 720 gives (true, 720). Zero or a
        // negative value gives (false, -1), as does a parse failure.
        if (param.containsKey(key)) {
            try {
                int value = param.getIntValue(key);
                if (value > 0) {
                    return new Pair<>(true, value);
                } else {
                    return new Pair<>(false, -1);
                }
            } catch (NumberFormatException e) {
                new StringBuilder().append(key).append(" should be a integer greater than zero");
                return new Pair<>(false, -1);
            }
        } else {
            return new Pair<>(true, -1);
        }
    }

    /**
     * 获取视频压缩完成后的路径
     *
     * @return 视频压缩后的路径
     */
    private String getVideoDest() {
        // Uses the same folder scheme as the thumbnail path: <packageName>/videoCompress under the
        // external cache engine dir, with a time-stamped .mp4 name. It returns null when there is
        // no context, when the instance is not a FastSDKInstance, or when there is no folder.
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return null;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return null;
        }

        String dirName = ((FastSDKInstance)mQASDKInstance).getPackageInfo().getPackageName()
                + File.separator + FILE_NAME_VIDEO;
        File dir = FastappDirUtils.getExternalCacheEngineDir(context, dirName, true);

        if (dir == null) {
            return null;
        }
        String path = dir.getPath() + File.separator + getPhotoFileName() + ".mp4";
        new StringBuilder().append("video dest path = ").append(path);
        return path;
    }

    /**
     * 处理错误信息
     *
     * @param callback 回调callback
     * @param errorMsg 错误信息
     * @param errorNo  错误代码
     */
    private void handleFailCallback(JSCallback callback, String errorMsg, int errorNo) {
        // A null callback is allowed and simply gets no reply.
        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMsg, errorNo));
        }
    }

    @Override
    public void destroy() {
        // Cancels this instance's own task through the shared VideoController by compressTaskId.
        VideoController.getInstance().cancelTask(compressTaskId);
    }
}
