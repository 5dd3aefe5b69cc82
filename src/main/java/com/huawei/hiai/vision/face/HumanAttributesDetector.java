/*
 * Detects human attributes in an image by sending the image and the configuration switches to an
 * engine and collecting a list of HumanAttributesInfo. detect takes a bitmap and detectYuv takes
 * an NV21 byte array with its width, height and strides. Both build a bundle from the current
 * configuration and create a lock and condition that are shared with the callback from
 * getVisionCallback. Both then call getResult with a 5000 ms limit. The callback parses the JSON
 * under "humanAttribute_info" into a list, and the caller's list is filled only when getResult and
 * the callback's code both end at zero.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.common.VisionImageMetadata;
import com.huawei.hiai.vision.common.VisionResultCallback;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.HumanAttributeConfiguration;
import com.huawei.hiai.vision.visionkit.face.HumanAttributesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * the human attributes detector.
 */
public class HumanAttributesDetector extends VisionBase {
    private static final String TAG = "HumanAttributesDetector";


    /**
     * engine type of the human attributes detector
     */
    private int typeHumanAttributes = 131104;

    /**
     * the configuration of the detector
     */
    private HumanAttributeConfiguration mVisionConfiguration;

    /**
     * The same ID is returned by getAPIID and used for the single PluginRequest, so the two stay
     * consistent.
     */
    private static final int PLUGIN_ID = 658455;
    /**
     * checkVisionImageYuv requires the byte count to equal width * height * 2.0, rounded; for
     * example 640 x 480 needs exactly 614400 bytes.
     */
    private static final double YUV_SIZE = 2.0;
    /**
     * Both the width and the height must divide by this with no remainder, so 641 x 480 is
     * rejected even if its byte count matches.
     */
    private static final int EVEN_DIVISOR = 2;

    /**
     * construct
     *
     * @param context context
     */
    public HumanAttributesDetector(Context context) {
        super(context);
        mVisionConfiguration = new HumanAttributeConfiguration.Builder().build();
    }

    /**
     * detect bitmap sync. When visionCallback is null, sync get the result.
     *
     * @param inputImage input param
     * @param listHA list receiving the detected attributes, may be null
     * @param visionCallback callback
     * @return result
     */
    public int detect(VisionImage inputImage, List<HumanAttributesInfo> listHA,
        VisionCallback<List<HumanAttributesInfo>> visionCallback) {
        HiAILog.i(TAG, "human attribute detector in plugin apk");

        // A null image is rejected before checkPrepareResult runs. Every early error here is both
        // passed to visionCallback and returned.
        if (inputImage == null) {
            HiAILog.e(TAG, "image is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // A nonzero code from this check ends detect before any bundle or lock is built.
        int resultCode = checkPrepareResult(inputImage, visionCallback);

        HiAILog.d(TAG, "prepare result code = " + resultCode);
        if (resultCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(resultCode);
            }
            return resultCode;
        }

        Lock engineLock = new ReentrantLock();
        Condition engineCondition = engineLock.newCondition();

        // The callback's process method fills this list; it reaches listHA only after a fully
        // successful call.
        List<HumanAttributesInfo> resultList = new ArrayList<HumanAttributesInfo>(0);
        // The callback shares this one-element array as its result code. It starts at -1, so if it
        // is still nonzero after getResult, that value is returned instead of 0.
        int[] isVisionCallback = {-1};

        // The bitmap, the distance and age switches and the maximum face count are all put into
        // this bundle under fixed keys that the engine reads.
        Bundle detectBundle = mVisionConfiguration.getParam();

        // put image
        Bitmap inputBitmap = getTargetBitmap(inputImage);
        HiAILog.d(TAG, "target bitmap is" + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        detectBundle.putParcelable("bitmap_input", inputBitmap);

        // distSwitchStatus
        detectBundle.putBoolean("humanAttribute_distance", mVisionConfiguration.getDisSwitchStatus());

        // ageSwitchStatus
        detectBundle.putBoolean("humanAttribute_age", mVisionConfiguration.getAgeSwitchStatus());

        detectBundle.putInt("humanAttribute_face_num", mVisionConfiguration.getMaxFaceNum());

        // Wait for the engine's answer on this lock and condition is bounded at 5000 ms.
        VisionParam taskParam = new VisionParam(engineLock, engineCondition, 5000,
            TimeUnit.MILLISECONDS);
        IHiAIVisionCallback iVisionCallback = getVisionCallback(resultList, visionCallback, engineLock,
            engineCondition, isVisionCallback);

        // A non-null visionCallback picks the asynchronous path. A nonzero code from getResult is
        // returned as is, with no extra onError call here.
        resultCode = getResult(visionCallback != null, detectBundle,
            mVisionConfiguration.getProcessMode(), iVisionCallback,  taskParam);
        if (resultCode != 0) {
            return resultCode;
        }
        if (isVisionCallback[0] != 0) {
            return isVisionCallback[0];
        }

        // listHA may be null when the result is only wanted through visionCallback.
        if (listHA != null) {
            listHA.addAll(resultList);
        }
        return resultCode;
    }

    /**
     * detect yuv, support yuv
     *
     * @param visionimage image obtained after serialization
     * @param listHA array
     * @param visionCallback callback
     * @return result
     */
    public int detectYuv(VisionImage visionimage, List<HumanAttributesInfo> listHA,
                         VisionCallback<List<HumanAttributesInfo>> visionCallback) {
        HiAILog.i(TAG, "human attribute detectorYuv in plugin apk");
        boolean callbackNotNull = (visionCallback != null);

        // Only 210 means the YUV input is valid. Any other code, which is 200 from
        // checkVisionImageYuv, is passed to the callback and returned.
        int resultCode = checkVisionImageYuv(visionimage);
        if (resultCode != 210) {
            if (callbackNotNull) {
                visionCallback.onError(resultCode);
            }
            return resultCode;
        }

        byte[] byteArray = visionimage.getByteArray();

        // A prepare failure is returned here without calling visionCallback.
        resultCode = prepare();
        if (resultCode != 0) {
            HiAILog.e(TAG, " prepare failed: " + resultCode);
            return resultCode;
        }

        Bundle detectBundle = mVisionConfiguration.getParam();
        VisionImageMetadata metadata = visionimage.getMetadata();

        // put image
        detectBundle.putByteArray("bytearray_input", byteArray);

        // distSwitchStatus
        detectBundle.putBoolean("humanAttribute_distance", mVisionConfiguration.getDisSwitchStatus());

        // ageSwitchStatus
        detectBundle.putBoolean("humanAttribute_age", mVisionConfiguration.getAgeSwitchStatus());

        detectBundle.putInt("humanAttribute_face_num", mVisionConfiguration.getMaxFaceNum());

        // The engine gets the size and both strides with the raw bytes, because the byte array
        // carries no layout information of its own.
        detectBundle.putInt("yuv420_width", metadata.getWidth());
        detectBundle.putInt("yuv420_height", metadata.getHeight());
        detectBundle.putInt("yuv420_pixel_stride", metadata.getPixelsStride());
        detectBundle.putInt("yuv420_row_stride", metadata.getRowStride());

        Lock engineLock = new ReentrantLock();
        Condition engineCondition = engineLock.newCondition();
        VisionParam taskParam = new VisionParam(engineLock, engineCondition, 5000,
            TimeUnit.MILLISECONDS);

        // This works the same way as in detect: it starts at -1, is shared with the callback, and
        // a nonzero value after getResult becomes the return value.
        int[] isVisionCallback = { -1 };
        List<HumanAttributesInfo> resultList = new ArrayList<HumanAttributesInfo>(0);
        IHiAIVisionCallback iVisionCallback = getVisionCallback(resultList, visionCallback, engineLock,
            engineCondition, isVisionCallback);

        resultCode = getResult(callbackNotNull, detectBundle,
            mVisionConfiguration.getProcessMode(), iVisionCallback,  taskParam);
        if (resultCode != 0) {
            return resultCode;
        }

        if (isVisionCallback[0] != 0) {
            return isVisionCallback[0];
        }
        if (listHA != null) {
            listHA.addAll(resultList);
        }
        return resultCode;
    }

    private List<HumanAttributesInfo> getResultFromBundle(Bundle resultBundle) {
        List<HumanAttributesInfo> tmpResult = new ArrayList<HumanAttributesInfo>(0);
        // A missing bundle or missing key yields an empty list, so process still appends without
        // failing.
        if (resultBundle == null || resultBundle.getString("humanAttribute_info") == null) {
            HiAILog.e(TAG, "HumanAttributes result is null");
            return tmpResult;
        }
        String resultJson = resultBundle.getString("humanAttribute_info");
        Gson gson = getGson();
        // Gson turns the JSON array string into a List<HumanAttributesInfo> through the
        // TypeToken's generic type.
        tmpResult = gson.fromJson(resultJson, new TypeToken<List<HumanAttributesInfo>>() {
        }.getType());
        return tmpResult;
    }

    private IHiAIVisionCallback getVisionCallback(final List<HumanAttributesInfo> asyncResult,
        final VisionCallback<List<HumanAttributesInfo>> visionCallback,
        Lock engineLock, Condition engineCondition, final int[] isVisionCallback) {
        return new VisionResultCallback<List<HumanAttributesInfo>>(TAG,
            visionCallback, isVisionCallback, engineLock, engineCondition) {
            @Override
            public List<HumanAttributesInfo> process(Bundle resultBundle) throws RemoteException {
                List<HumanAttributesInfo> tmpResult = getResultFromBundle(resultBundle);
                // Results are appended to the list the caller created, which is the same list
                // detect and detectYuv later copy into listHA.
                asyncResult.addAll(tmpResult);
                return asyncResult;
            }
        };
    }

    private int checkVisionImageYuv(VisionImage visionimage) {
        String errMsg = "";
        // A null image, a null array or a zero-length array all end with code 200.
        if (visionimage == null || visionimage.getByteArray() == null || visionimage.getByteArray().length == 0) {
            errMsg = "Input frame or bytes is null";

        } else if (visionimage.getMetadata() == null) {
            errMsg = "Input metadata is null";
        } else {
            VisionImageMetadata metadata = visionimage.getMetadata();
            int width = metadata.getWidth();
            int height = metadata.getHeight();
            long dataBytes = visionimage.getByteArray().length;
            // A zero dimension is rejected first. After that the length must match, so for 320 x
            // 240, 153600 bytes pass and 115200 bytes fail.
            if (width == 0 || height == 0 || dataBytes != Math.round(width * height * YUV_SIZE)) {
                errMsg = "Input byteArray should be NV21 format";

            } else if (width % EVEN_DIVISOR != 0 || height  % EVEN_DIVISOR != 0) {
                errMsg = "Input width and height should be even";
            } else {
                HiAILog.i(TAG, "Input byteArray is valid");
                // 210 is the only success value; each failing branch logs its message and returns
                // 200.
                return 210;
            }
        }
        HiAILog.e(TAG, errMsg);
        return 200;
    }

    /**
     * get current api id
     *
     * @return id
     */
    @Override
    public int getAPIID() {
        // This equals the ID in getPluginRequest, so both report the same plugin.
        return PLUGIN_ID;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(PLUGIN_ID);
        List<PluginRequest> arrayList = new ArrayList<>(1);
        arrayList.add(pluginRequest);
        return arrayList;
    }

    /**
     * get Current Configuration include all config parameters
     *
     * @return configuration
     */
    @Override
    public HumanAttributeConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        // The engine type comes from an instance field and not from a constant.
        return typeHumanAttributes;
    }

    /**
     * set Current Configuration include all config parameters
     *
     * @param configuration you can reuse the configuration and change them.
     */
    public void setConfiguration(HumanAttributeConfiguration configuration) {
        // detect and detectYuv read this field while building each request, so the new
        // configuration applies from the next call on.
        mVisionConfiguration = configuration;
    }
}
