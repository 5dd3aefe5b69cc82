/*
 * Sends one bitmap plus a non-empty text to the vision service and returns a code, a message and
 * up to four bitmaps in a PandoraResult. detect validates the image and text, calls prepare, and
 * builds a Bundle from the configuration holding a converted target bitmap, the original size and
 * the text. It then hands the Bundle with an IHiAIVisionCallback to getResult under a 150-second
 * limit. The service callback parses JSON from common_text and collects result bitmaps from fixed
 * keys. It records a result code and then either forwards to the caller's VisionCallback or
 * signals the lock and condition given to getResult. detect copies values into the caller's result
 * only when both getResult and the callback report 0.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.PandoraConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.PandoraResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PandoraDetector extends VisionBase {
    private static final String TAG = "PandoraDetector";
    /**
     * Limit passed to getResult in seconds, not milliseconds, so the wait is 150 s.
     */
    private static final int MAX_DETECT_TIME_IN = 150;
    /**
     * Minimum sizes used by checkImage: a 12 x 12 bitmap passes, while 12 x 11 fails.
     */
    private static final int IMAGE_MIN_WIDTH = 12;
    private static final int IMAGE_MIN_HEIGHT = 12;
    private static final int TEXT_MAX_LENGTH = 20;
    /**
     * Default configuration; detect reads this field on each call, so a replacement from
     * setVisionConfiguration applies to the next detect.
     */
    private PandoraConfiguration mVisionConfiguration = new PandoraConfiguration.Builder().build();

    public PandoraDetector(Context context) {
        super(context);
    }

    /**
     * inputText must be non-empty. checkVisionImage must return exactly 210 to proceed. Its flag is
     * false here, because getAPIID() returns 664586, not 656425.
     */
    public int detect(VisionImage image, String inputText, PandoraResult result, VisionCallback<PandoraResult> callback) {
        HiAILog.i(TAG, "detectText detect");
        // Every rejection here and in the checkImage step below yields 200, and with a callback
        // also calls onError(200).
        if (image == null || TextUtils.isEmpty(inputText) || checkVisionImage(image, getAPIID() == 656425) != 210) {
            HiAILog.e(TAG, "image OR parameters is null");
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }
        // checkImage adds the recycled-bitmap test and the 12-pixel minimum on top of
        // checkVisionImage.
        if (!checkImage(image)) {
            HiAILog.e(TAG, "checkImage fail");
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }
        // The Bundle and target bitmap are built only after prepare returns 0; any other prepare
        // code is returned unchanged.
        int prepareResult = prepare();
        HiAILog.i(TAG, "PandoraDetector prepare result = " + prepareResult);
        if (0 != prepareResult) {
            if (null != callback) {
                callback.onError(prepareResult);
            }
            return prepareResult;
        }
        Bundle bundle = getBundle(image, inputText);
        boolean async = null != callback;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        PandoraResult asyncPandoraResult = new PandoraResult();
        // Starts at 101; only onResult sets 0, and onError stores the service's code.
        int[] resultCode = new int[]{101};
        IHiAIVisionCallback iHiAIVisionCallback = createVisionCallback(lock, condition, asyncPandoraResult, callback, resultCode);
        int detectResult = getWaitResultCode(async, lock, condition, iHiAIVisionCallback, bundle);
        // There is no early return for asynchronous mode here. When a callback is given and
        // getResult returns 0, the code below still runs: it returns 101 if onResult has not fired
        // yet, or copies the values and returns 0 if it has.
        if (0 != detectResult) {
            return detectResult;
        }
        if (resultCode[0] != 0) {
            return resultCode[0];
        }
        // setBitmapList receives the same list object that onResult collected.
        result.setCode(asyncPandoraResult.getCode());
        result.setMessage(asyncPandoraResult.getMessage());
        result.setBitmapList(asyncPandoraResult.getBitmapList());
        return detectResult;
    }

    private Bundle getBundle(VisionImage image, String inputText) {
        Bundle mVisionConfigurationBundle = mVisionConfiguration.getParam();
        // The bitmap sent is the target bitmap after conversion, while bitmap_width and
        // bitmap_height carry the original image's size, so the two may differ.
        Bitmap mTargetBitmap = getTargetBitmap(image);
        HiAILog.d(TAG, "label target bitmap is " + mTargetBitmap.getWidth() + " * " + mTargetBitmap.getHeight());
        // bitmapConversion makes sure the service gets an ARGB_8888 bitmap, copying only when the
        // config differs.
        mVisionConfigurationBundle.putParcelable("bitmap_input", bitmapConversion(mTargetBitmap));
        mVisionConfigurationBundle.putInt("bitmap_width", image.getBitmap().getWidth());
        mVisionConfigurationBundle.putInt("bitmap_height", image.getBitmap().getHeight());
        mVisionConfigurationBundle.putString("text_input", inputText);
        return mVisionConfigurationBundle;
    }

    private int getWaitResultCode(boolean async, Lock lock, Condition condition, IHiAIVisionCallback iHiAIVisionCallback, Bundle mVisionConfigurationBundle) {
        HiAILog.d(TAG, "MAX_DETECT_TIME == " + MAX_DETECT_TIME_IN);
        // Gives getResult the lock and condition the callback signals, with the 150-second limit.
        VisionParam params = new VisionParam(lock, condition,  MAX_DETECT_TIME_IN, TimeUnit.SECONDS);
        return getResult(async, mVisionConfigurationBundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, params);
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "PandoraDetector getConfiguration");
        return mVisionConfiguration;
    }

    public void setVisionConfiguration(PandoraConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public int getAPIID() {
        // Fixed API id, also used by getPluginRequest; the flag passed to checkVisionImage in
        // detect depends on this value.
        return 664586;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(this.getAPIID());
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(pluginRequest);
        return list;
    }

    public int getVersion() {
        // Returns the engine's version, or 101 when getEngineInfoNew yields no engine info.
        EngineInfo mEngineInfo = getEngineInfoNew();
        if (null != mEngineInfo) {
            int version = mEngineInfo.getVersion();
            HiAILog.d(TAG, "PandoraDetector version = " + version);
            return version;
        }
        return 101;
    }

    /**
     * Returns true when the image has a usable bitmap of at least the minimum size.
     */
    private boolean checkImage(VisionImage image) {
        int height;
        int weight;
        // Null and recycled bitmaps are rejected before their size is read.
        if (null == image || image.getBitmap() == null || image.getBitmap().isRecycled()) {
            return false;
        }
        height = image.getBitmap().getHeight();
        weight = image.getBitmap().getWidth();
        // Both sides must reach the minimum; the local named weight holds the width.
        return height >= IMAGE_MIN_HEIGHT && weight >= IMAGE_MIN_WIDTH;
    }

    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final PandoraResult asyncPandoraResult, final VisionCallback<PandoraResult> callback, final int[] resultCode) {
        IHiAIVisionCallback iHiAIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PandoraDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PandoraDetector onResult");
                Gson mGson = getGson();
                // Code and message come as JSON under common_text, while the bitmaps come under
                // separate keys read by getBitmap.
                String resultString = bundle.getString("common_text");
                PandoraResult data = mGson.fromJson(resultString, PandoraResult.class);
                List<Bitmap> bitmaps = new ArrayList<>();
                getBitmap(bundle, bitmaps);
                // The bitmap list is stored only when the JSON parses to a non-null object.
                // Otherwise the scratch result keeps its defaults while the code still becomes 0.
                if (data != null) {
                    asyncPandoraResult.setCode(data.getCode());
                    asyncPandoraResult.setMessage(data.getMessage());
                    asyncPandoraResult.setBitmapList(bitmaps);
                }
                // Set before the callback or signal so a woken synchronous detect already sees 0.
                resultCode[0] = 0;
                if (callback != null) {
                    callback.onResult(asyncPandoraResult);
                } else {
                    // Only synchronous calls signal, since nothing waits on the condition in
                    // asynchronous mode.
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "PandoraDetector onError");
                // Stores the service error so detect returns it instead of copying values.
                resultCode[0] = errorCode;
                if (callback != null) {
                    callback.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "PandoraDetector callback" + iHiAIVisionCallback);
        return iHiAIVisionCallback;
    }


    // Collects up to four result bitmaps returned by the service.
    private static void getBitmap(Bundle bundle, List<Bitmap> bitmapList) {
        // Reads the four fixed keys pandora_bitmap_0 to pandora_bitmap_3. Absent ones are skipped
        // and order is kept, so bitmaps only at keys 0 and 2 give a two-element list in that
        // order.
        Bitmap bitmapOne = bundle.getParcelable("pandora_bitmap_0");
        Bitmap bitmapTwo = bundle.getParcelable("pandora_bitmap_1");
        Bitmap bitmapThree = bundle.getParcelable("pandora_bitmap_2");
        Bitmap bitmapFour = bundle.getParcelable("pandora_bitmap_3");
        if (bitmapOne != null) {
            bitmapList.add(bitmapOne);
        }
        if (bitmapTwo != null) {
            bitmapList.add(bitmapTwo);
        }
        if (bitmapThree != null) {
            bitmapList.add(bitmapThree);
        }
        if (bitmapFour != null) {
            bitmapList.add(bitmapFour);
        }
    }

    /**
     * bitmap conversion
     *
     * @param bitmap source bitmap
     * @return argb_8888 bitmap
     */
    private Bitmap bitmapConversion(Bitmap bitmap) {
        // A bitmap already in ARGB_8888 is returned as is. Any other config, including a null
        // config, is copied into a new mutable ARGB_8888 bitmap.
        if (!Bitmap.Config.ARGB_8888.equals(bitmap.getConfig())) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bitmap;
    }
}
